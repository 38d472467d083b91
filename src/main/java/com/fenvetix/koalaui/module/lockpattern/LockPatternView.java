package com.fenvetix.koalaui.module.lockpattern;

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
 * The gesture lock pattern view: a 3x3 grid of dots. A finger drawn across the dots selects them
 * in order; lifting it reports the selected cells to the PatternListener. setPattern shows a
 * pattern in a display mode (Wrong draws it red) until clearPattern.
 */
public class LockPatternView extends View {

    /** One dot of the grid. The nine cells are shared, so lists of cells compare by position. */
    public static final class PatternCell {
        public static final PatternCell[][] CELLS = new PatternCell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new PatternCell(r, c);
                }
            }
        }

        public final int row;
        public final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static PatternCell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    public enum DisplayMode {
        Correct, Wrong, Animate
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    public final ArrayList<PatternCell> pattern = new ArrayList<>(9);
    public final boolean[][] patternDrawLookup = new boolean[3][3];
    public DisplayMode patternDisplayMode = DisplayMode.Correct;
    public PatternListener listener;
    public float inProgressX = -1;
    public float inProgressY = -1;
    public boolean patternInProgress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setPattern(DisplayMode displayMode, List<PatternCell> cells) {
        pattern.clear();
        pattern.addAll(cells);
        clearPatternDrawLookup();
        for (PatternCell cell : cells) {
            patternDrawLookup[cell.row][cell.column] = true;
        }
        patternDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        clearPatternDrawLookup();
        patternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public final void clearPatternDrawLookup() {
        for (boolean[] row : patternDrawLookup) {
            java.util.Arrays.fill(row, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the grid takes the width, and the height follows unless the layout fixes it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    public float getCenterXForColumn(int column) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        return getPaddingLeft() + column * cell + cell / 2f;
    }

    public float getCenterYForRow(int row) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        return getPaddingTop() + row * cell + cell / 2f;
    }

    /** The cell whose dot (a third of the cell's size around its centre) holds the point, or null. */
    public final PatternCell hitCell(float x, float y) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        float cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        float radius = Math.min(cellW, cellH) / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - getCenterXForColumn(c), dy = y - getCenterYForRow(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return PatternCell.of(r, c);
                }
            }
        }
        return null;
    }

    public final void addCell(PatternCell cell) {
        if (patternDrawLookup[cell.row][cell.column]) {
            return;
        }
        // A dot lying straight between the last one and this one is passed over, so it joins too.
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
                PatternCell middle = PatternCell.of(last.row + dr / 2, last.column + dc / 2);
                if (!patternDrawLookup[middle.row][middle.column]) {
                    patternDrawLookup[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        patternDrawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                patternInProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first dot may be under the finger already
            case MotionEvent.ACTION_MOVE:
                if (patternInProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        PatternCell cell = hitCell(event.getHistoricalX(i), event.getHistoricalY(i));
                        if (cell != null) addCell(cell);
                    }
                    PatternCell cell = hitCell(x, y);
                    if (cell != null) addCell(cell);
                    inProgressX = x;
                    inProgressY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (patternInProgress) {
                    patternInProgress = false;
                    invalidate();
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                patternInProgress = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = patternDisplayMode == DisplayMode.Wrong ? Color.parseColor("#ff3e3e")
                : Color.parseColor("#3db3f9");
        float cell = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        paint.setStrokeWidth(cell / 20f);
        paint.setStyle(Paint.Style.STROKE);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean on = patternDrawLookup[r][c];
                paint.setColor(on ? color : Color.LTGRAY);
                canvas.drawCircle(getCenterXForColumn(c), getCenterYForRow(r), cell / 3f, paint);
                if (on) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(getCenterXForColumn(c), getCenterYForRow(r), cell / 10f, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
            }
        }
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(getCenterXForColumn(a.column), getCenterYForRow(a.row),
                    getCenterXForColumn(b.column), getCenterYForRow(b.row), paint);
        }
        if (patternInProgress && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(getCenterXForColumn(last.column), getCenterYForRow(last.row),
                    inProgressX, inProgressY, paint);
        }
    }

    /** When the Animate display mode started, in elapsedRealtime milliseconds. */
    public long animatingPeriodStart;
}
