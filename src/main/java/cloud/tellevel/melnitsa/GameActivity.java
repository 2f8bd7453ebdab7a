/*
 * Runs the game screen: it loads a saved GameEngine or starts a new one, builds one BoardCellView
 * per engine cell, and sends taps, hints and dialog actions to the engine before redrawing the
 * title, chips, board and action buttons from engine state. A main-looper Handler runs a
 * one-second ticker that advances the engine clock and refreshes the chips and board, plus a
 * one-shot clearHint that removes hint highlighting after three seconds. The fields selected,
 * hintFrom and hintTo are screen-only state that renderBoard reads, with -1 meaning none. The
 * engine is saved on back, pause and stop.
 */
package cloud.tellevel.melnitsa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import cloud.tellevel.melnitsa.content.StoryCatalog;
import cloud.tellevel.melnitsa.data.GameStore;
import cloud.tellevel.melnitsa.engine.GameEngine;
import cloud.tellevel.melnitsa.engine.Hint;
import cloud.tellevel.melnitsa.engine.InteractionResult;
import cloud.tellevel.melnitsa.model.Order;
import cloud.tellevel.melnitsa.ui.BoardCellView;
import cloud.tellevel.melnitsa.ui.EnergyDialog;
import cloud.tellevel.melnitsa.ui.Haptics;
import cloud.tellevel.melnitsa.ui.Narrator;
import cloud.tellevel.melnitsa.ui.OrdersDialog;
import cloud.tellevel.melnitsa.ui.SettingsDialog;
import cloud.tellevel.melnitsa.ui.SoundCues;
import cloud.tellevel.melnitsa.ui.SquareGridLayout;
import cloud.tellevel.melnitsa.ui.StoryDialog;
import cloud.tellevel.melnitsa.util.GameSettings;

import com.google.android.material.button.MaterialButton;

import java.util.List;

public class GameActivity extends AppCompatActivity {
    /**
     * HINT_MS is how long a hint highlight stays before clearHint runs, and TICK_MS is the ticker
     * period, both in milliseconds.
     */
    private static final long HINT_MS = 3000L;
    private static final long TICK_MS = 1000L;
    private SquareGridLayout boardGrid;
    private TextView chapterTitle;
    private MaterialButton coinsChip;
    private MaterialButton energyChip;
    private GameEngine engine;
    private Haptics haptics;
    private MaterialButton hintButton;
    private Narrator narrator;
    private MaterialButton ordersButton;
    private MaterialButton readBoardButton;
    private GameSettings settings;
    private SoundCues sounds;
    private TextView statusText;
    private GameStore store;
    private MaterialButton storyButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Slot i holds the view for engine cell i. buildBoard fills it, and renderBoard reads both by
     * the same index, so the two orders must match.
     */
    private final BoardCellView[] cells = new BoardCellView[GameEngine.CELL_COUNT];
    /**
     * Cell index carried from one tap to the next and passed back into engine.interact; -1 means
     * nothing is selected.
     */
    private int selected = -1;
    private int hintFrom = -1;
    private int hintTo = -1;
    /**
     * Limits the welcome announcement to the first onResume of this activity instance.
     */
    private boolean firstResume = true;

    // Advances the engine clock once per second while the activity is resumed.
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (engine != null) {
                engine.tick(now());
                updateChips();
                renderBoard();
            }
            // Reposts itself every time, so the loop runs until onPause or onDestroy removes it.
            handler.postDelayed(this, TICK_MS);
        }
    };
    /**
     * Clears both hint indices and redraws; any pending run is cancelled when a cell is tapped, a
     * new hint is shown, or the activity pauses.
     */
    private final Runnable clearHint = new Runnable() {
        @Override
        public void run() {
            hintFrom = -1;
            hintTo = -1;
            renderBoard();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.store = new GameStore(this);
        this.settings = new GameSettings(this);
        this.settings.saveDefaults();
        // load may return null, and a fresh engine is used in that case.
        this.engine = this.store.load();
        if (this.engine == null) {
            this.engine = new GameEngine();
        }
        this.narrator = new Narrator(this);
        this.haptics = new Haptics(this);
        this.sounds = new SoundCues();
        // The layout must be set before bindViews, and buildBoard must fill cells before
        // renderAll, because renderBoard indexes every slot.
        setContentView(R.layout.activity_game);
        bindViews();
        buildBoard();
        applySettings();
        applyTextScale();
        renderAll();
        setStatus(getString(R.string.status_default));
        // The back gesture goes through saveAndFinish, so the engine is stored before the activity
        // finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                saveAndFinish();
            }
        });
    }

    private void bindViews() {
        this.chapterTitle = findViewById(R.id.chapterTitle);
        this.coinsChip = findViewById(R.id.coinsChip);
        this.energyChip = findViewById(R.id.energyChip);
        this.boardGrid = findViewById(R.id.boardGrid);
        this.statusText = findViewById(R.id.statusText);
        this.hintButton = findViewById(R.id.hintButton);
        this.readBoardButton = findViewById(R.id.readBoardButton);
        this.ordersButton = findViewById(R.id.ordersButton);
        this.storyButton = findViewById(R.id.storyButton);
        MaterialButton backButton = findViewById(R.id.backButton);
        MaterialButton gameSettingsButton = findViewById(R.id.gameSettingsButton);
        backButton.setOnClickListener(v -> saveAndFinish());
        gameSettingsButton.setOnClickListener(v -> {
            this.haptics.tap();
            this.sounds.select();
            new SettingsDialog(this, this.settings, this.narrator, this.haptics, this.sounds, this::applyTextScaleAndRender).show();
        });
        this.coinsChip.setOnClickListener(v -> {
            this.haptics.tap();
            this.sounds.select();
            String msg = getString(R.string.coins_announce_format, this.engine.coins());
            setStatus(msg);
            this.narrator.announce(msg, null);
        });
        this.energyChip.setOnClickListener(v -> {
            this.haptics.tap();
            this.sounds.select();
            showEnergyDialog();
        });
        this.hintButton.setOnClickListener(v -> showHint());
        this.readBoardButton.setOnClickListener(v -> readBoard());
        this.ordersButton.setOnClickListener(v -> showOrders());
        this.storyButton.setOnClickListener(v -> showStory());
    }

    private void buildBoard() {
        this.boardGrid.removeAllViews();
        // Two density-independent pixels converted to pixels; for example, a density of 3.0 gives
        // a margin of 6.
        int margin = Math.round(getResources().getDisplayMetrics().density * 2.0f);
        for (int i = 0; i < GameEngine.CELL_COUNT; i++) {
            BoardCellView cell = new BoardCellView(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Row and column come from the flat index; for example, with a SIZE of 6, index 13
            // lands in row 2, column 1.
            params.rowSpec = GridLayout.spec(i / GameEngine.SIZE, 1.0f);
            params.columnSpec = GridLayout.spec(i % GameEngine.SIZE, 1.0f);
            // Zero size with weight 1.0 in both specs lets the grid share its space equally among
            // the cells.
            params.width = 0;
            params.height = 0;
            params.setMargins(margin, margin, margin, margin);
            cell.setLayoutParams(params);
            // The loop variable is copied into a final local so each click lambda keeps its own
            // index.
            final int index = i;
            cell.setOnClickListener(v -> onCellTapped(index));
            this.boardGrid.addView(cell);
            this.cells[i] = cell;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applySettings();
        // Ticking before rendering applies the time that passed while the activity was paused.
        this.engine.tick(now());
        renderAll();
        // Removing first keeps a single ticker loop even if onResume runs twice without a pause.
        this.handler.removeCallbacks(this.ticker);
        this.handler.postDelayed(this.ticker, TICK_MS);
        // A hint still showing at pause gets its clear again.
        if (this.hintFrom >= 0 || this.hintTo >= 0) this.handler.postDelayed(this.clearHint, HINT_MS);
        if (this.firstResume) {
            this.firstResume = false;
            announceWelcome();
        }
    }

    private void announceWelcome() {
        // Reads the title text that renderAll has just set, or the free-play string once the story
        // is complete.
        String title = this.engine.isStoryComplete() ? getString(R.string.free_play) : this.chapterTitle.getText().toString();
        String welcome = getString(R.string.welcome_format, title);
        this.narrator.announce(welcome, this.statusText);
    }

    private void onCellTapped(int index) {
        InteractionResult result = this.engine.interact(index, this.selected, now());
        // An out-of-range selection from the engine is treated as no selection.
        this.selected = (result.selected < 0 || result.selected >= GameEngine.CELL_COUNT) ? -1 : result.selected;
        // Any tap ends the current hint and cancels its pending clear, so the highlight doesn't
        // linger over the new board.
        this.hintFrom = -1;
        this.hintTo = -1;
        this.handler.removeCallbacks(this.clearHint);
        renderAll();
        setStatus(result.message);
        // feedback runs after the redraw and status update, and the same message is then spoken.
        feedback(result);
        this.narrator.announce(result.message, null);
    }

    private void feedback(InteractionResult result) {
        // An error result gets error cues whatever its kind; only non-error results reach the
        // switch.
        if (result.isError()) {
            this.haptics.error();
            this.sounds.error();
            return;
        }
        // Merges and generator output get success cues, and every other kind gets a plain tap and
        // select sound.
        switch (result.kind) {
            case MERGED:
                this.haptics.success();
                this.sounds.merge();
                return;
            case GENERATOR_PRODUCED:
                this.haptics.success();
                this.sounds.generator();
                return;
            default:
                this.haptics.tap();
                this.sounds.select();
                return;
        }
    }

    private void showHint() {
        Hint hint = this.engine.findHint();
        this.hintFrom = hint.from;
        this.hintTo = hint.to;
        // Cancelling an earlier clear gives a repeated hint press its full three seconds.
        this.handler.removeCallbacks(this.clearHint);
        renderAll();
        setStatus(hint.message);
        this.narrator.announce(hint.message, null);
        this.haptics.tap();
        this.sounds.select();
        this.handler.postDelayed(this.clearHint, HINT_MS);
    }

    private void readBoard() {
        // The status line shows a short notice while the narrator reads the full summary.
        String summary = this.engine.boardSummary();
        setStatus(getString(R.string.board_announced));
        this.narrator.announce(summary, this.statusText);
        this.haptics.tap();
        this.sounds.select();
    }

    private void showEnergyDialog() {
        new EnergyDialog(this, this.engine, this.narrator, this.haptics, this.sounds, this::renderAll).show();
    }

    private void showOrders() {
        new OrdersDialog(this, this.engine, this.narrator, this.haptics, this.sounds, this::renderAll).show();
    }

    private void showStory() {
        // Three cases: story finished, next chapter ready to open in a dialog, or an error naming
        // the orders still needed and the next chapter's title.
        if (this.engine.isStoryComplete()) {
            String msg = getString(R.string.story_complete_short);
            setStatus(msg);
            this.narrator.announce(msg, null);
            this.haptics.tap();
            this.sounds.select();
        } else if (this.engine.isChapterAvailable()) {
            new StoryDialog(this, this.engine, StoryCatalog.get(this.engine.storyStage()), this.narrator, this.haptics, this.sounds, this::renderAll).show();
        } else {
            String need = getString(R.string.story_need_orders_format, this.engine.ordersNeededForNextChapter(), StoryCatalog.get(this.engine.storyStage()).title);
            setStatus(need);
            this.narrator.announce(need, null);
            this.haptics.error();
            this.sounds.error();
        }
    }

    private void renderAll() {
        updateChapterTitle();
        updateChips();
        renderBoard();
        updateActions();
    }

    private void updateChapterTitle() {
        if (this.engine.isStoryComplete()) {
            this.chapterTitle.setText(R.string.free_play);
            return;
        }
        String title = StoryCatalog.get(this.engine.storyStage()).title;
        // Drop a leading "N. " prefix from the catalog title.
        int sep = title.indexOf(". ");
        // Cuts at the first ". " only; for example, "3. The Mill" becomes "The Mill", and a title
        // without it is used unchanged.
        if (sep >= 0) {
            title = title.substring(sep + 2);
        }
        // The stage is shown one-based, so stage 0 displays as chapter 1.
        this.chapterTitle.setText(getString(R.string.game_chapter_format, this.engine.storyStage() + 1, title));
    }

    private void updateChips() {
        this.coinsChip.setText(getString(R.string.coins_chip, this.engine.coins()));
        this.coinsChip.setContentDescription(getString(R.string.coins_chip_desc, this.engine.coins()));
        this.energyChip.setText(getString(R.string.energy_chip, this.engine.energy(), this.engine.maxEnergy()));
        this.energyChip.setContentDescription(getString(R.string.energy_chip_desc, this.engine.energy(), this.engine.maxEnergy()));
    }

    private void renderBoard() {
        long now = now();
        boolean large = this.settings.isLargeText();
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i].bind(this.engine.cell(i), i, i == this.selected, i == this.hintFrom || i == this.hintTo, large, now);
        }
    }

    private void updateActions() {
        List<Order> orders = this.engine.activeOrders();
        int orderCount = orders.size();
        // ready is true when at least one active order can be fulfilled; the loop stops at the
        // first one found.
        boolean ready = false;
        for (Order order : orders) {
            if (this.engine.canFulfill(order)) {
                ready = true;
                break;
            }
        }
        this.ordersButton.setText(getString(R.string.btn_orders_format, orderCount));
        // Only the content description changes when an order is ready; the visible text shows just
        // the count.
        this.ordersButton.setContentDescription(getString(ready ? R.string.orders_button_ready_desc : R.string.orders_button_desc, orderCount));
        if (this.engine.isStoryComplete()) {
            this.storyButton.setText(R.string.btn_story);
            this.storyButton.setContentDescription(getString(R.string.story_button_done_desc));
        } else if (this.engine.isChapterAvailable()) {
            this.storyButton.setText(R.string.btn_story_alert);
            this.storyButton.setContentDescription(getString(R.string.story_button_alert_desc));
        } else {
            this.storyButton.setText(R.string.btn_story);
            // Describes progress as the one-based stage out of the catalog's chapter count.
            this.storyButton.setContentDescription(getString(R.string.story_button_desc, this.engine.storyStage() + 1, StoryCatalog.count()));
        }
    }

    private void applySettings() {
        // Copies the stored preferences into the helpers; it runs on every resume, so changes made
        // away from this screen take effect.
        this.narrator.setEnabled(this.settings.isTtsEnabled());
        this.narrator.setRate(this.settings.getSpeechRate());
        this.haptics.setEnabled(this.settings.isHapticsEnabled());
        this.sounds.setEnabled(this.settings.isSoundsEnabled());
    }

    private void applyTextScale() {
        boolean large = this.settings.isLargeText();
        // setTextSize with one argument uses scaled pixels, so these sizes also follow the system
        // font scale.
        this.chapterTitle.setTextSize(large ? 20.0f : 17.0f);
        this.statusText.setTextSize(large ? 18.0f : 16.0f);
        this.coinsChip.setTextSize(large ? 16.0f : 15.0f);
        this.energyChip.setTextSize(large ? 16.0f : 15.0f);
        float buttonText = large ? 18.0f : 16.0f;
        this.hintButton.setTextSize(buttonText);
        this.readBoardButton.setTextSize(buttonText);
        this.ordersButton.setTextSize(buttonText);
        this.storyButton.setTextSize(buttonText);
    }

    /**
     * Passed to SettingsDialog as its callback, so a text-size change resizes the labels and
     * redraws the cells with the new large flag.
     */
    private void applyTextScaleAndRender() {
        applyTextScale();
        renderAll();
    }

    private void setStatus(String text) {
        this.statusText.setText(text);
    }

    /**
     * Wall-clock time in milliseconds; the ticker, taps and rendering each read it fresh and pass
     * it to the engine.
     */
    private long now() {
        return System.currentTimeMillis();
    }

    private void saveGame() {
        // Guards against a lifecycle callback arriving before onCreate has set the store or
        // engine.
        if (this.store != null && this.engine != null) {
            this.store.save(this.engine);
        }
    }

    private void saveAndFinish() {
        saveGame();
        finish();
    }

    @Override
    protected void onPause() {
        // Saving here and again in onStop covers both paths out of the foreground.
        saveGame();
        this.handler.removeCallbacks(this.ticker);
        // Cancelling clearHint leaves hintFrom and hintTo set; onResume posts the clear again.
        this.handler.removeCallbacks(this.clearHint);
        if (this.narrator != null) {
            this.narrator.stop();
        }
        // Speech is stopped, not shut down, so the narrator can be reused after resume; onDestroy
        // shuts it down.
        super.onPause();
    }

    @Override
    protected void onStop() {
        saveGame();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes both runnables again so neither can touch views after the activity is destroyed.
        this.handler.removeCallbacks(this.ticker);
        this.handler.removeCallbacks(this.clearHint);
        if (this.narrator != null) {
            this.narrator.shutdown();
        }
        if (this.sounds != null) {
            this.sounds.release();
        }
        super.onDestroy();
    }

    /**
     * Package-private accessors that expose the engine and board grid to tests.
     */
    GameEngine engineForTest() {
        return this.engine;
    }

    ViewGroup boardForTest() {
        return this.boardGrid;
    }
}
