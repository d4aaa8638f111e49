/*
 * Draws a 3x3 dot grid and turns one touch gesture into a pattern string: cell indices 0 to 8,
 * numbered row by row, in the order the finger reached them. Touch events add cells to the ordered
 * cells list, onDraw paints that list, and lifting the finger passes the string to the listener.
 * clearPattern empties the list again.
 */
package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案：按下后依次划过的格子（序号 0-8）组成图案，抬起时回调
 */
public class PatternView extends View {

    public interface OnPatternListener {
        void onPatternComplete(String pattern);
    }

    /**
     * Ordered and without duplicates: a cell passed over twice keeps its first position.
     */
    private final List<Integer> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        cells.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the width so the cells are square; a 600-pixel width gives 200-pixel
        // cells.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        // Column is cell % 3 and row is cell / 3; cell 5 sits at column 2, row 1, with its centre
        // at (2.5, 1.5) cell sizes.
        return (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize();
    }

    private void addCellAt(float x, float y) {
        // The hit area is a square of half-width 0.35 cells around each centre. Because 0.35 is
        // under 0.5 the areas never overlap, so one touch point adds at most one cell. Only
        // sampled points count, so a fast stroke can skip a cell.
        float radius = cellSize() * 0.35f;
        for (int i = 0; i < 9; i++) {
            if (!cells.contains(i) && Math.abs(x - centerX(i)) < radius && Math.abs(y - centerY(i)) < radius) {
                cells.add(i);
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press starts a new pattern, discarding what the last one left.
                cells.clear();
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                // A gesture that touched no cell reports nothing.
                if (!cells.isEmpty() && listener != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int cell : cells) {
                        sb.append(cell);
                    }
                    listener.onPatternComplete(sb.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() * 0.2f;
        paint.setColor(Color.parseColor("#2F7CF6"));
        // Lines are drawn first so the dots are painted over their ends.
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)), centerX(cells.get(i)), centerY(cells.get(i)), paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setColor(cells.contains(i) ? Color.parseColor("#2F7CF6") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
    }
}
