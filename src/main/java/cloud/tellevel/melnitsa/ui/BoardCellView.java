/*
 * Card view that draws one board square: bind picks the empty, item or generator branch from the
 * cell, and each branch sets the emoji, the badge visibility, colours, stroke, elevation, scale
 * and spoken description. Every branch writes all of these, so rebinding a view from one kind of
 * cell to another leaves nothing from the earlier state. Theme colours are read once in the
 * constructor, and the layout is inflated straight into this card.
 */
package cloud.tellevel.melnitsa.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cloud.tellevel.melnitsa.R;
import cloud.tellevel.melnitsa.content.ItemCatalog;
import cloud.tellevel.melnitsa.engine.GameEngine;
import cloud.tellevel.melnitsa.model.Cell;

import com.google.android.material.card.MaterialCardView;

public class BoardCellView extends MaterialCardView {

    private final TextView emojiView;
    private final TextView badgeView;
    private final int surfaceColor;
    private final int surfaceElevatedColor;
    private final int strokeColor;
    private final int primaryColor;
    private final int goldColor;

    public BoardCellView(Context context) {
        super(context);

        setRadius(dp(12));
        setCardElevation(dp(2));
        setUseCompatPadding(false);
        setPreventCornerOverlap(true);
        setClickable(true);
        setFocusable(true);
        // Marked important for accessibility so screen readers read the content description that
        // bind sets.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

        // attachToRoot is true, so the layout's views become children of this card and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_board_cell, this, true);
        emojiView = findViewById(R.id.cellEmoji);
        badgeView = findViewById(R.id.cellBadge);

        surfaceColor = ContextCompat.getColor(context, R.color.surface);
        surfaceElevatedColor = ContextCompat.getColor(context, R.color.surface_elevated);
        strokeColor = ContextCompat.getColor(context, R.color.stroke);
        primaryColor = ContextCompat.getColor(context, R.color.primary);
        goldColor = ContextCompat.getColor(context, R.color.gold);
    }

    public void bind(Cell cell, int index, boolean selected, boolean hinted, boolean largeText, long now) {
        // The board is 6 cells wide; row and column are 1-based for accessibility text
        int row = index / GameEngine.SIZE + 1;
        int column = index % GameEngine.SIZE + 1;

        // A null cell is drawn the same as an empty one.
        if (cell == null || cell.isEmpty()) {
            bindEmpty(row, column, selected, hinted);
            return;
        }

        if (cell.isGenerator()) {
            bindGenerator(cell, row, column, selected, hinted, largeText, now);
        } else {
            bindItem(cell, row, column, selected, hinted, largeText);
        }
    }

    private void bindEmpty(int row, int column, boolean selected, boolean hinted) {
        emojiView.setText("");
        emojiView.setTextSize(28f);
        // INVISIBLE keeps the emoji's space in the layout, while the badge is removed entirely.
        emojiView.setVisibility(INVISIBLE);
        badgeView.setVisibility(GONE);

        setCardBackgroundColor(surfaceColor);
        setStrokeColor(strokeColor);
        setStrokeWidth(dp(1));
        // Empty cells lie flat; items use 2 dp and generators 5 dp.
        setCardElevation(0);
        setScale(1f);
        setContentDescription(description(row, column, getString(R.string.a11y_empty), selected, hinted));
    }

    private void bindItem(Cell cell, int row, int column, boolean selected, boolean hinted, boolean largeText) {
        String name = ItemCatalog.itemName(cell.chain, cell.level);
        emojiView.setText(ItemCatalog.itemEmoji(cell.chain, cell.level));
        // Large text scales the emoji by 1.2 (28 × 1.2 = 33.6 sp) and the badge from 10 to 12 sp.
        emojiView.setTextSize(largeText ? 33.6f : 28f);
        emojiView.setVisibility(VISIBLE);
        badgeView.setText(getString(R.string.a11y_badge_level, cell.level));
        badgeView.setTextSize(largeText ? 12f : 10f);
        badgeView.setVisibility(VISIBLE);

        int chainColor = ContextCompat.getColor(getContext(), ItemCatalog.chainColorRes(cell.chain));
        // The background is 20% of the chain's colour mixed into the surface colour.
        setCardBackgroundColor(blend(surfaceColor, chainColor, 0.20f));
        applyStateStroke(selected, hinted, chainColor);
        setCardElevation(dp(2));
        setScale(selected ? 1.02f : 1f);
        setContentDescription(description(
                row,
                column,
                getString(R.string.a11y_item, name, cell.level),
                selected,
                hinted
        ));
    }

    private void bindGenerator(Cell cell, int row, int column, boolean selected, boolean hinted,
                               boolean largeText, long now) {
        String name = ItemCatalog.generatorName(cell.generatorChain);
        emojiView.setText(ItemCatalog.generatorEmoji(cell.generatorChain));
        emojiView.setTextSize(largeText ? 33.6f : 28f);
        emojiView.setVisibility(VISIBLE);

        // Milliseconds until the generator is ready again; zero or negative means that time has
        // passed.
        long cooldown = cell.readyAt - now;
        String description;
        // A cooldown is shown only when charges are used up and readyAt is still ahead; a drained
        // generator whose time has passed falls to the empty branch.
        if (cell.charges <= 0 && cooldown > 0L) {
            // Rounds up to whole seconds, so 1500 ms shows 2 and 1 ms shows 1, never 0 while still
            // waiting.
            int seconds = (int) ((cooldown + 999L) / 1000L);
            description = getString(R.string.a11y_generator_cooldown, name, seconds);
            badgeView.setText(getString(R.string.a11y_badge_cooldown, seconds));
        } else if (cell.charges > 0) {
            description = getString(R.string.a11y_generator_charges, name, cell.charges);
            badgeView.setText(getString(R.string.a11y_badge_charges, cell.charges));
        } else {
            description = getString(R.string.a11y_generator_empty, name);
            badgeView.setText(R.string.a11y_badge_empty);
        }
        badgeView.setTextSize(largeText ? 12f : 10f);
        badgeView.setVisibility(VISIBLE);

        // Generators mix 14% gold into the raised surface colour, whatever their chain.
        setCardBackgroundColor(blend(surfaceElevatedColor, goldColor, 0.14f));
        applyStateStroke(selected, hinted, goldColor);
        setCardElevation(dp(5));
        setScale(selected ? 1.02f : 1f);
        setContentDescription(description(row, column, description, selected, hinted));
    }

    /**
     * Selection wins over a hint; both use a 3 dp stroke, while the plain state uses a 1 dp stroke
     * with 35% of the accent colour.
     */
    private void applyStateStroke(boolean selected, boolean hinted, int chainColor) {
        if (selected) {
            setStrokeColor(primaryColor);
            setStrokeWidth(dp(3));
        } else if (hinted) {
            setStrokeColor(goldColor);
            setStrokeWidth(dp(3));
        } else {
            setStrokeColor(blend(strokeColor, chainColor, 0.35f));
            setStrokeWidth(dp(1));
        }
    }

    /**
     * Selection wraps the row-and-column text first and the hint wraps the result, so the hint
     * text is outermost.
     */
    private String description(int row, int column, String cellDescription, boolean selected, boolean hinted) {
        String description = getString(R.string.a11y_row_col, row, column, cellDescription);
        if (selected) {
            description = getString(R.string.a11y_selected_prefix, description);
        }
        if (hinted) {
            description = getString(R.string.a11y_hint_suffix, description);
        }
        return description;
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    private String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    /**
     * Rounds to whole pixels; e.g. at density 2.75, 12 dp becomes 33 px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Mixes each RGB channel linearly and returns an opaque colour, with amount clamped to 0..1;
     * e.g. red 200 blended with red 100 at 0.2 gives 200 × 0.8 + 100 × 0.2 = 180.
     */
    private static int blend(int base, int accent, float amount) {
        float clamped = Math.max(0f, Math.min(1f, amount));
        float inverse = 1f - clamped;
        int red = Math.round(Color.red(base) * inverse + Color.red(accent) * clamped);
        int green = Math.round(Color.green(base) * inverse + Color.green(accent) * clamped);
        int blue = Math.round(Color.blue(base) * inverse + Color.blue(accent) * clamped);
        return Color.rgb(red, green, blue);
    }
}
