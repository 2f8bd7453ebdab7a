/*
 * Home screen that leads into the game. onCreate builds the save store, settings and feedback
 * helpers, binds the views and wires four buttons; each button gives a tap vibration and a sound
 * cue before it acts. onResume shows the continue button only while the store reports a save,
 * reapplies the settings and text size, and speaks the screen announcement once. Starting a new
 * game over an existing save needs confirmation, and confirming clears the store before
 * GameActivity starts. Speech stops on pause; the narrator and sound cues are released on destroy.
 */
package cloud.tellevel.melnitsa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cloud.tellevel.melnitsa.data.GameStore;
import cloud.tellevel.melnitsa.ui.Haptics;
import cloud.tellevel.melnitsa.ui.HelpDialog;
import cloud.tellevel.melnitsa.ui.Narrator;
import cloud.tellevel.melnitsa.ui.SettingsDialog;
import cloud.tellevel.melnitsa.ui.SoundCues;
import cloud.tellevel.melnitsa.util.GameSettings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** Экран «Мельница» с логотипом, названием, подзаголовком и кнопками. */
public class MainActivity extends AppCompatActivity {

    private GameStore store;
    private GameSettings settings;
    private Narrator narrator;
    private Haptics haptics;
    private SoundCues sounds;

    private TextView homeTitle;
    private TextView homeSubtitle;
    private TextView homeHint;
    private TextView millEmoji;
    private MaterialButton continueButton;
    private MaterialButton newGameButton;
    private MaterialButton howToButton;
    private MaterialButton settingsButton;

    /**
     * True only until the first onResume, so the home announcement is spoken once per activity
     * instance and not again on each return from the game.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        store = new GameStore(this);
        settings = new GameSettings(this);
        // Runs before applySettings, which is the first code here that reads the settings.
        settings.saveDefaults();
        narrator = new Narrator(this);
        haptics = new Haptics(this);
        sounds = new SoundCues();
        applySettings();
        applyTextScale();

        millEmoji = findViewById(R.id.millEmoji);
        homeTitle = findViewById(R.id.homeTitle);
        homeSubtitle = findViewById(R.id.homeSubtitle);
        homeHint = findViewById(R.id.homeHint);
        continueButton = findViewById(R.id.continueButton);
        newGameButton = findViewById(R.id.newGameButton);
        howToButton = findViewById(R.id.howToButton);
        settingsButton = findViewById(R.id.settingsButton);
        // Second call, now that the views are bound; the call above returns early because
        // homeTitle is still null.
        applyTextScale();

        continueButton.setContentDescription(getString(R.string.home_continue_desc));
        newGameButton.setContentDescription(getString(R.string.home_new_game_desc));
        howToButton.setContentDescription(getString(R.string.home_how_to_desc));
        settingsButton.setContentDescription(getString(R.string.home_settings_desc));

        continueButton.setOnClickListener(v -> {
            haptics.tap();
            sounds.select();
            startGame();
        });
        newGameButton.setOnClickListener(v -> {
            haptics.tap();
            sounds.select();
            requestNewGame();
        });
        howToButton.setOnClickListener(v -> {
            haptics.tap();
            sounds.select();
            new HelpDialog(this, narrator).show();
        });
        settingsButton.setOnClickListener(v -> {
            haptics.tap();
            sounds.select();
            // applyTextScale is passed to the dialog as a callback, so a large-text change can
            // resize this screen without waiting for onResume.
            new SettingsDialog(this, settings, narrator, haptics, sounds,
                    this::applyTextScale).show();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, since a game played in GameActivity can create or remove the
        // save while this screen is paused. Settings too can change in the game's own dialog.
        updateContinueVisibility();
        applySettings();
        applyTextScale();
        if (firstResume) {
            firstResume = false;
            narrator.announce(getString(R.string.home_announce), homeTitle);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden continue button takes no space in the layout.
     */
    private void updateContinueVisibility() {
        boolean hasSaved = store.hasSaved();
        continueButton.setVisibility(hasSaved ? View.VISIBLE : View.GONE);
    }

    /**
     * With no save there is nothing to lose, so the game starts at once; otherwise the player must
     * confirm first.
     */
    private void requestNewGame() {
        if (!store.hasSaved()) {
            startGame();
            return;
        }
        // The negative button has a null listener, so it only closes the dialog and the save stays
        // untouched.
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.new_game_confirm_title)
                .setMessage(R.string.new_game_confirm_message)
                .setNegativeButton(R.string.new_game_confirm_negative, null)
                .setPositiveButton(R.string.new_game_confirm_positive, (d, w) -> {
                    // The save is cleared before the launch, not after it.
                    store.clear();
                    startGame();
                })
                .show();
    }

    private void startGame() {
        startActivity(new Intent(this, GameActivity.class));
    }

    private void applySettings() {
        narrator.setEnabled(settings.isTtsEnabled());
        narrator.setRate(settings.getSpeechRate());
        haptics.setEnabled(settings.isHapticsEnabled());
        sounds.setEnabled(settings.isSoundsEnabled());
    }

    private void applyTextScale() {
        // Вызывается и до привязки view, тогда пропускаем.
        if (homeTitle == null) return;
        // Sizes are in sp. With large text, for example, the title grows from 34 to 40 and every
        // button from 16 to 18.
        boolean large = settings.isLargeText();
        homeTitle.setTextSize(large ? 40f : 34f);
        homeSubtitle.setTextSize(large ? 17f : 15f);
        homeHint.setTextSize(large ? 19f : 16f);
        millEmoji.setTextSize(large ? 60f : 48f);
        float btn = large ? 18f : 16f;
        continueButton.setTextSize(btn);
        newGameButton.setTextSize(btn);
        howToButton.setTextSize(btn);
        settingsButton.setTextSize(btn);
    }

    @Override
    protected void onPause() {
        // Stops speech whenever the screen leaves the foreground, for example when GameActivity is
        // opened.
        if (narrator != null) narrator.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Released only here, because onResume keeps reusing the same narrator and sound
        // instances.
        if (narrator != null) narrator.shutdown();
        if (sounds != null) sounds.release();
        super.onDestroy();
    }
}
