/*
 * Robolectric tests that drive the game screen through its views and check the engine's state
 * together with what the screen shows or speaks. Each test calls start(), which builds a fresh
 * GameActivity and fills the shared fields with its engine and the shadow of the newest
 * text-to-speech instance. The order test saves a game first, so the activity loads that game.
 * Board children are reached by index and compared with the engine cells of the same index, and a
 * dialog is read as the latest one shown.
 */
package cloud.tellevel.melnitsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.tellevel.melnitsa.content.ItemCatalog;
import cloud.tellevel.melnitsa.content.StoryCatalog;
import cloud.tellevel.melnitsa.data.GameStore;
import cloud.tellevel.melnitsa.engine.GameEngine;
import cloud.tellevel.melnitsa.model.Cell;
import cloud.tellevel.melnitsa.ui.EnergyDialog;
import cloud.tellevel.melnitsa.ui.OrdersDialog;
import cloud.tellevel.melnitsa.ui.StoryDialog;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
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
public class GameActivityTest {

    /**
     * These fields are set anew by start(), which every test calls before using them.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameEngine engine;
    private ShadowTextToSpeech tts;

    private void start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        engine = activity.engineForTest();
        // The newest speech instance is the activity's own, since the activity was built just
        // before.
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init listener is called by hand with SUCCESS, and every assertion on spoken text
        // comes after this call.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private void tapCell(int index) {
        // Child n of the board view stands for engine cell n.
        activity.boardForTest().getChildAt(index).performClick();
    }

    private Dialog click(int id) {
        activity.findViewById(id).performClick();
        // Returns the last dialog shown, which is the one this click opened if it opened any.
        return ShadowDialog.getLatestDialog();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingTwoEqualItemsSelectsThenMerges() {
        start();
        // In a new game, cells 7 and 8 hold equal level-1 items, so the first tap selects 7 and
        // the second merges it into 8.
        tapCell(7);
        assertTrue(activity.boardForTest().getChildAt(7).getContentDescription().toString().startsWith("Выбрано."));
        tapCell(8);
        assertTrue(engine.cell(7).isEmpty());
        assertEquals(2, engine.cell(8).level);
        assertEquals("Получился Трава уровня 2.", status());
        // The status line is also spoken word for word.
        assertEquals(status(), tts.getLastSpokenText());
    }

    @Test
    public void generatorTapPutsLevelOneItemInFirstEmptyCell() {
        start();
        // Cell 0 is a generator and cell 1 is the first empty cell; the new game's energy of 20
        // out of 30 drops by one.
        tapCell(0);
        Cell made = engine.cell(1);
        assertTrue(made.isItem());
        assertEquals(ItemCatalog.CHAIN_GARDEN, made.chain);
        assertEquals(1, made.level);
        assertEquals(19, engine.energy());
        assertEquals("⚡ 19/30", text(activity.getWindow().getDecorView(), R.id.energyChip));
    }

    @Test
    public void energyDialogSellsTenForTenCoinsOnly() {
        start();
        Dialog dialog = click(R.id.energyChip);
        assertTrue(dialog instanceof EnergyDialog);
        View buy = dialog.findViewById(R.id.energyBuy);
        // A new game has no coins, so this purchase is refused and energy stays at 20.
        buy.performClick();
        assertEquals(activity.getString(R.string.energy_buy_no_coins), text(dialog.getWindow().getDecorView(), R.id.energyFeedback));
        assertEquals(20, engine.energy());

        // Completing the first chapter pays 10 coins, the pack's exact price, and 20 plus the
        // pack's 10 reaches the cap of 30.
        engine.completeChapter(0);
        buy.performClick();
        assertEquals(30, engine.energy());
        assertEquals(0, engine.coins());
        assertEquals(activity.getString(R.string.energy_buy_success, 30, 30), text(dialog.getWindow().getDecorView(), R.id.energyFeedback));
        assertEquals("⚡ 30/30", text(activity.getWindow().getDecorView(), R.id.energyChip));
    }

    @Test
    public void coinsChipTellsTheCoins() {
        start();
        activity.findViewById(R.id.coinsChip).performClick();
        assertEquals("Монет: 0.", status());
    }

    @Test
    public void hintMarksTwoCellsForThreeSeconds() {
        start();
        activity.findViewById(R.id.hintButton).performClick();
        ViewGroup board = activity.boardForTest();
        // The hint for a new game is the pair 7 and 8; both descriptions gain the hint suffix,
        // which is gone after three seconds.
        assertTrue(board.getChildAt(7).getContentDescription().toString().endsWith(". Подсказка"));
        assertTrue(board.getChildAt(8).getContentDescription().toString().endsWith(". Подсказка"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(board.getChildAt(7).getContentDescription().toString().endsWith(". Подсказка"));

        activity.findViewById(R.id.hintButton).performClick();
        // A pause and resume while a hint is showing must still leave the marks cleared three
        // seconds later.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(board.getChildAt(7).getContentDescription().toString().endsWith(". Подсказка"));
    }

    @Test
    public void readBoardSpeaksTheSummary() {
        start();
        activity.findViewById(R.id.readBoardButton).performClick();
        assertEquals(engine.boardSummary(), tts.getLastSpokenText());
    }

    @Test
    public void ordersPayReadyOnesAndListWhatIsMissing() throws Exception {
        JSONObject saved = new JSONObject(new GameEngine().serialize());
        // Two level-2 stones are written into cells 1 and 2 of a new game's save, which is stored
        // through GameStore so that start() loads this board.
        saved.getJSONArray("board").put(1, Cell.item(ItemCatalog.CHAIN_STONE, 2).toJson())
                .put(2, Cell.item(ItemCatalog.CHAIN_STONE, 2).toJson());
        new GameStore(RuntimeEnvironment.getApplication()).save(GameEngine.deserialize(saved.toString()));
        start();
        Dialog dialog = click(R.id.ordersButton);
        assertTrue(dialog instanceof OrdersDialog);
        ViewGroup list = dialog.findViewById(R.id.ordersList);
        // The third row is order 2, which asks for two level-2 stones; the board holds them, so
        // submitting it pays 22 coins.
        list.getChildAt(2).findViewById(R.id.orderSubmit).performClick();
        assertEquals(22, engine.coins());
        assertEquals(1, engine.ordersCompleted());
        // After the submit, the first row shows the caftan order, which nothing on the board
        // meets.
        assertEquals("Кафтан для Прошки", text(list.getChildAt(0), R.id.orderTitle));

        list.getChildAt(0).findViewById(R.id.orderSubmit).performClick();
        // A refused order speaks what is missing and completes nothing.
        assertEquals("Не хватает: 1 × Кафтан.", tts.getLastSpokenText());
        assertEquals(1, engine.ordersCompleted());
    }

    @Test
    public void storyChapterReadsThroughToAChoiceThenLocksTheNext() {
        start();
        Dialog dialog = click(R.id.storyButton);
        assertTrue(dialog instanceof StoryDialog);
        View next = dialog.findViewById(R.id.storyNext);
        // Six clicks move from the first of seven lines to the seventh, and the next click shows
        // the choices.
        for (int i = 0; i < 6; i++) next.performClick();
        assertEquals("7 из 7", text(dialog.getWindow().getDecorView(), R.id.storyProgress));
        next.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.storyChoices).getVisibility());
        dialog.findViewById(R.id.storyChoice0).performClick();
        // The first choice finishes chapter 1, giving stage 1 and 10 coins.
        assertEquals(1, engine.storyStage());
        assertEquals(10, engine.coins());
        assertEquals(StoryCatalog.get(0).results[0] + " Глава завершена: Глава 1. Тихая мельница. +10 монет.",
                text(dialog.getWindow().getDecorView(), R.id.storyLine));

        dialog.dismiss();
        activity.findViewById(R.id.storyButton).performClick();
        // Chapter 2 stays locked until two more orders are done, so the story button only reports
        // that count.
        assertEquals("Заказов до главы «Глава 2. Шестерёнки»: ещё 2.", status());
    }

    @Test
    public void backSavesAndANewGameScreenRestoresTheBoard() {
        start();
        tapCell(7);
        tapCell(8);
        // Going back saves and finishes the activity; a second activity built afterwards reads the
        // same save, so the merge is still there.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        GameEngine restored = Robolectric.buildActivity(GameActivity.class).setup().get().engineForTest();
        assertTrue(restored.cell(7).isEmpty());
        assertEquals(2, restored.cell(8).level);
    }
}
