/*
 * Shows one story chapter in a dialog that moves through three modes: its lines one at a time,
 * then a two-option choice, then the outcome. advance() steps lineIndex and switches to the choice
 * mode after the last line. choose() asks the engine to complete the chapter and, on success,
 * switches to the result mode. render() rebuilds the text, progress chip, button visibility and
 * accessibility descriptions from mode and lineIndex, and can read the new text aloud through the
 * narrator. Narration stops when the dialog is dismissed.
 */
package cloud.tellevel.melnitsa.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.tellevel.melnitsa.R;
import cloud.tellevel.melnitsa.content.StoryCatalog;
import cloud.tellevel.melnitsa.engine.GameEngine;
import cloud.tellevel.melnitsa.engine.StoryResult;

import com.google.android.material.button.MaterialButton;

public class StoryDialog extends Dialog {
    /**
     * Mode only moves forward, from lines to choice to result. No code sets it back to MODE_LINE.
     */
    private static final int MODE_LINE = 0;
    private static final int MODE_CHOICE = 1;
    private static final int MODE_RESULT = 2;
    private final GameEngine engine;
    private final StoryCatalog.Chapter chapter;
    private final Narrator narrator;
    private final Haptics haptics;
    private final SoundCues sounds;
    private final Runnable onChapterCompleted;
    private final TextView title;
    private final TextView subtitle;
    private final TextView progress;
    private final TextView line;
    private final MaterialButton next;
    private final MaterialButton repeat;
    private final LinearLayout choices;
    private final MaterialButton choice0;
    private final MaterialButton choice1;
    /**
     * Index into chapter.lines, starting at 0. It stays on the last line after leaving line mode,
     * which the Math.min caps in render() rely on.
     */
    private int lineIndex;
    /**
     * Null until a choice succeeds or showResult() runs; currentText() then falls back to
     * chapter.results[0].
     */
    private String resultText;
    private int mode = MODE_LINE;

    public StoryDialog(
            Context context,
            GameEngine engine,
            StoryCatalog.Chapter chapter,
            Narrator narrator,
            Haptics haptics,
            SoundCues sounds,
            Runnable onChapterCompleted) {
        super(context, R.style.Theme_Melnitsa_Dialog);
        this.engine = engine;
        this.chapter = chapter;
        this.narrator = narrator;
        this.haptics = haptics;
        this.sounds = sounds;
        this.onChapterCompleted = onChapterCompleted;
        setContentView(R.layout.dialog_story);
        title = findViewById(R.id.storyTitle);
        subtitle = findViewById(R.id.storySubtitle);
        progress = findViewById(R.id.storyProgress);
        line = findViewById(R.id.storyLine);
        next = findViewById(R.id.storyNext);
        repeat = findViewById(R.id.storyRepeat);
        choices = findViewById(R.id.storyChoices);
        choice0 = findViewById(R.id.storyChoice0);
        choice1 = findViewById(R.id.storyChoice1);
        // Swaps the first sentence break for a middle dot, e.g. "Part 1. Start" becomes "Part 1 ·
        // Start".
        title.setText(chapter.title.replace(". ", " · "));
        subtitle.setText(chapter.subtitle);
        // Expects at least two choices; button 0 and button 1 map to choose(0) and choose(1), and
        // the same indexes pick chapter.results.
        choice0.setText(chapter.choices[0]);
        choice1.setText(chapter.choices[1]);
        choice0.setContentDescription(getContext().getString(R.string.story_choice_desc, 1, chapter.choices[0]));
        choice1.setContentDescription(getContext().getString(R.string.story_choice_desc, 2, chapter.choices[1]));
        MaterialButton close = findViewById(R.id.storyClose);
        close.setOnClickListener(v -> dismiss());
        close.setContentDescription(getContext().getString(R.string.story_close_desc));
        MaterialButton dismissButton = findViewById(R.id.storyCloseButton);
        dismissButton.setOnClickListener(v -> dismiss());
        dismissButton.setContentDescription(getContext().getString(R.string.story_close_desc));
        next.setOnClickListener(v -> advance());
        repeat.setOnClickListener(v -> narrateCurrent());
        choice0.setOnClickListener(v -> choose(0));
        choice1.setOnClickListener(v -> choose(1));
        // Fills the views without speaking. The show listener makes the first announcement with
        // the title prepended, so nothing is spoken twice.
        render(false);
        setOnShowListener(dialog -> {
            styleWindow();
            narrator.announce(title.getText() + ". " + currentText(), line);
        });
        // Stops any speech still running once the dialog closes, whichever close button or back
        // action caused it.
        setOnDismissListener(dialog -> narrator.stop());
    }

    private void advance() {
        // Taps outside line mode are ignored; the next button is also hidden then.
        if (mode != MODE_LINE) {
            return;
        }
        // With 3 lines, taps at index 0 and 1 advance; the tap at index 2 switches to choice mode
        // and leaves lineIndex at 2.
        if (lineIndex < chapter.lines.size() - 1) {
            lineIndex++;
            render(true);
        } else {
            mode = MODE_CHOICE;
            render(true);
        }
    }

    private void choose(int choice) {
        // On failure the mode stays MODE_CHOICE, so the user can pick again, and only the engine's
        // message is spoken.
        StoryResult result = engine.completeChapter(choice);
        if (!result.ok) {
            haptics.error();
            sounds.error();
            narrator.announce(result.message, line);
            return;
        }
        // Joins the chapter's text for the picked option with the engine's message, separated by a
        // space.
        resultText = chapter.results[choice] + " " + result.message;
        mode = MODE_RESULT;
        haptics.success();
        sounds.success();
        render(true);
        // Runs after render(), so the result is already on screen; a null callback is allowed.
        if (onChapterCompleted != null) {
            onChapterCompleted.run();
        }
    }

    private void narrateCurrent() {
        narrator.announce(currentText(), line);
    }

    private String currentText() {
        if (mode == MODE_RESULT) {
            return resultText != null ? resultText : chapter.results[0];
        }
        if (mode == MODE_CHOICE) {
            return chapter.choicePrompt;
        }
        return chapter.lines.get(lineIndex);
    }

    private void render(boolean announceAfterRender) {
        String text = currentText();
        line.setText(text);
        // Caps the position at the line count so the description never goes past the total.
        line.setContentDescription(getContext().getString(
                R.string.story_line_desc,
                text,
                Math.min(lineIndex + 1, chapter.lines.size()),
                chapter.lines.size()));
        if (mode == MODE_RESULT) {
            // In result mode the chip shows the chapter's bonus coins, and its description reads
            // as step 1 of 1.
            progress.setText(getContext().getString(R.string.story_bonus_chip, chapter.bonusCoins));
            progress.setContentDescription(getContext().getString(R.string.story_progress, 1, 1));
        } else if (mode == MODE_CHOICE) {
            progress.setText(R.string.story_choice_progress);
            progress.setContentDescription(chapter.choicePrompt);
        } else {
            progress.setText(getContext().getString(
                    R.string.story_progress, lineIndex + 1, chapter.lines.size()));
            progress.setContentDescription(getContext().getString(
                    R.string.story_progress, lineIndex + 1, chapter.lines.size()));
        }
        next.setVisibility(mode == MODE_LINE ? View.VISIBLE : View.GONE);
        repeat.setVisibility(mode == MODE_RESULT ? View.GONE : View.VISIBLE);
        choices.setVisibility(mode == MODE_CHOICE ? View.VISIBLE : View.GONE);
        // Describes the line the next tap will show. At index 2 of 3 lines, Math.min gives 3 of 3
        // instead of 4.
        next.setContentDescription(getContext().getString(
                R.string.story_next_desc,
                Math.min(lineIndex + 2, chapter.lines.size()),
                chapter.lines.size()));
        repeat.setContentDescription(getContext().getString(R.string.story_repeat_desc));
        if (announceAfterRender) {
            narrator.announce(text, line);
        }
    }

    /**
     * Switches to the result mode directly with the given message. It skips the engine, haptics,
     * sounds and the completion callback, but still speaks the text.
     */
    public void showResult(String message) {
        resultText = message;
        mode = MODE_RESULT;
        render(true);
    }

    private void styleWindow() {
        Window window = getWindow();
        // getWindow() can return null; the window is left unstyled then.
        if (window == null) {
            return;
        }
        // A transparent window background with full width and content height lets the layout's own
        // background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
