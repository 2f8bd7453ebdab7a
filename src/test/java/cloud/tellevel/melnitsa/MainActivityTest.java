/*
 * Robolectric tests of the home screen: the spoken welcome, when the continue button shows, how
 * new game and continue open the game screen, the help dialog and the settings. A save is made
 * through GameStore on the test application before an activity is built, because a home screen
 * built after it shows the continue button. startedActivity reports which screen a click asked to
 * open.
 */
package cloud.tellevel.melnitsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cloud.tellevel.melnitsa.data.GameStore;
import cloud.tellevel.melnitsa.engine.GameEngine;
import cloud.tellevel.melnitsa.ui.HelpDialog;
import cloud.tellevel.melnitsa.ui.SettingsDialog;
import cloud.tellevel.melnitsa.util.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void saveGameWithChapterDone() {
        GameEngine engine = new GameEngine();
        // Finishing the first chapter with choice 0 leaves stage 1 and 10 coins, which
        // continueOpensTheSavedGame checks after loading.
        engine.completeChapter(0);
        new GameStore(RuntimeEnvironment.getApplication()).save(engine);
    }

    private static String startedActivity(MainActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's record, so a second call
        // returns the next intent or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void welcomeIsSpokenAndContinueFollowsTheSave() {
        MainActivity activity = start();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(activity.getString(R.string.home_announce), tts.getLastSpokenText());
        // There is no save yet, so there is nothing to continue.
        assertEquals(View.GONE, activity.findViewById(R.id.continueButton).getVisibility());

        saveGameWithChapterDone();
        assertEquals(View.VISIBLE, start().findViewById(R.id.continueButton).getVisibility());
    }

    @Test
    public void newGameWithoutSaveStartsAtOnce() {
        MainActivity activity = start();
        activity.findViewById(R.id.newGameButton).performClick();
        assertEquals(GameActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void newGameOverSaveAsksThenClearsIt() {
        saveGameWithChapterDone();
        MainActivity activity = start();
        activity.findViewById(R.id.newGameButton).performClick();
        // With a save present, the click only asks for confirmation, and no screen starts yet.
        assertEquals(null, startedActivity(activity));

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main thread before the save and the started screen are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(new GameStore(activity).hasSaved());
        assertEquals(GameActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void continueOpensTheSavedGame() {
        saveGameWithChapterDone();
        MainActivity activity = start();
        activity.findViewById(R.id.continueButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent from the continue button is handed to a new game screen, which loads the
        // saved stage and coins.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertEquals(1, game.engineForTest().storyStage());
        assertEquals(10, game.engineForTest().coins());
    }

    @Test
    public void howToPlayOpensTheRules() {
        start().findViewById(R.id.howToButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HelpDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.helpClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAreStoredAndApplied() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        TextView title = activity.findViewById(R.id.homeTitle);
        float normalSize = title.getTextSize();
        activity.findViewById(R.id.settingsButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog);

        // Speech starts enabled, so one click turns it off.
        dialog.findViewById(R.id.setTts).performClick();
        assertFalse(new GameSettings(activity).isTtsEnabled());
        dialog.findViewById(R.id.setLargeText).performClick();
        assertTrue(new GameSettings(activity).isLargeText());
        // Large text scales the title by 40/34, so a size of 34 becomes 40.
        assertEquals(40f / 34f, title.getTextSize() / normalSize, 0.001f);

        TextView rate = dialog.findViewById(R.id.setRate);
        float[] expected = {GameSettings.RATE_FAST, GameSettings.RATE_SLOW, GameSettings.RATE_NORMAL};
        String[] labels = {activity.getString(R.string.rate_fast), activity.getString(R.string.rate_slow),
                activity.getString(R.string.rate_normal)};
        // Each click moves the rate one step, from normal to fast, then slow, then back to normal,
        // and the button's label follows.
        for (int i = 0; i < expected.length; i++) {
            rate.performClick();
            assertEquals(expected[i], new GameSettings(activity).getSpeechRate(), 0f);
            assertEquals(activity.getString(R.string.settings_rate_value, labels[i]), rate.getText().toString());
        }

        // The game screen changes the same settings; the home screen follows them on return.
        dialog.dismiss();
        new GameSettings(activity).setTtsEnabled(true);
        new GameSettings(activity).setLargeText(false);
        // After the pause and resume, the title is back to its normal size, and opening the help
        // speaks its announcement again, so speech is on.
        controller.pause().resume();
        assertEquals(normalSize, title.getTextSize(), 0.001f);
        activity.findViewById(R.id.howToButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.help_announce), tts.getLastSpokenText());
    }
}
