/*
 * Lays out a GridLayout with GameEngine.SIZE columns and rows as a square whose side comes from
 * the parent's constraints. onMeasure picks the side, measures the children inside an exact square
 * and then reports that square as its own size.
 */
package cloud.tellevel.melnitsa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import cloud.tellevel.melnitsa.engine.GameEngine;

/** Квадратное поле 6×6 с фиксированным 6-колоночным GridLayout. */
public class SquareGridLayout extends GridLayout {

    public SquareGridLayout(Context context) {
        super(context);
        init();
    }

    public SquareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setColumnCount(GameEngine.SIZE);
        setRowCount(GameEngine.SIZE);
        setAlignmentMode(ALIGN_BOUNDS);
        setUseDefaultMargins(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Если обе стороны не ограничены, меряем как обычный GridLayout. Иначе берём
        // наименьшую известную сторону и меряем квадрат с одинаковой EXACTLY-рамкой.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // With one side unconstrained the other is used; otherwise the smaller wins. For example,
        // width 1080 EXACTLY and height 1500 AT_MOST give a side of 1080.
        int side = widthMode == MeasureSpec.UNSPECIFIED
                ? height
                : (heightMode == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height));
        // A zero side falls back to normal GridLayout measuring instead of a 0×0 square.
        if (side <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int squareSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
        // Overrides whatever size the superclass measured so the reported size is exactly side by
        // side.
        setMeasuredDimension(side, side);
    }
}
