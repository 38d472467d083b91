/*
 * GridView that lays out at full content height and draws thin divider lines between its cells.
 * onMeasure replaces the height constraint so that every row is measured. After the children are
 * drawn, dispatchDraw derives the column count from the first child's width and strokes the right
 * and bottom edges of each cell, skipping the last column's right edge and the last row's bottom
 * edge. It also adds vertical lines for the empty slots of an incomplete last row.
 */
package com.fenvetix.android.activity.business.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.fenvetix.android.R;

public class HomeGridView extends GridView {

	public HomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeGridView(Context context) {
		super(context);
	}

	public HomeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by two because the top two bits of a measure spec hold the
        // mode. An AT_MOST height this large lets the grid grow tall enough for all its rows
        // rather than scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
	
	@Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // With no children there is nothing to frame.
        if (getChildAt(0) == null) {
            return;
        }
        View localView = getChildAt(0);
        // Columns are taken as equal-width: a 1080-pixel grid with 270-pixel cells gives 4.
        int column = getWidth() / localView.getWidth();

        int childCount = getChildCount();
        int row;
        // Rows are rounded up: 10 children over 4 columns give 3 rows, so lastRowMinNum is 8 and
        // only cells 1 to 8 get a bottom line.
        if (childCount % column == 0) {
            row = childCount / column;
        } else {
            row = childCount / column + 1;
        }

        int lastRow = row - 1;
        int lastRowMinNum = lastRow * column;

        // Two paints share one colour; the second draws each line again 0.5 pixel over to thicken
        // it.
        Paint p = new Paint();
        Paint p5 = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p5.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p5.setStrokeWidth(1);
        p.setColor(getResources().getColor(R.color.home_grid_color));
        p5.setColor(getResources().getColor(R.color.home_grid_color));

        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // 画右边线
            if ((i + 1) % column != 0) {
                // Skipped when i+1 is a multiple of column, which is the rightmost cell of a row.
                canvas.drawLine(cellView.getRight(), cellView.getTop(),
                        cellView.getRight(), cellView.getBottom(), p);
                canvas.drawLine(cellView.getRight() + 0.5f, cellView.getTop(),
                        cellView.getRight() + 0.5f, cellView.getBottom(), p5);
            }
            // 画下边线
            if ((i + 1) <= lastRowMinNum) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), p);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom() + 0.5f,
                        cellView.getRight(), cellView.getBottom() + 0.5f, p5);
            }
        }

        // With 10 children and 4 columns, 2 slots are empty, so vertical lines go at the last
        // child's right edge and one cell width beyond it.
        if (childCount % column != 0) {
            // 画补充框
            for (int i = 0; i < (column - childCount % column); i++) {
                View childView = getChildAt(childCount - 1);
                canvas.drawLine(childView.getRight() + childView.getWidth()
                        * i, childView.getTop(),
                        childView.getRight() + childView.getWidth() * i,
                        childView.getBottom(), p);
                canvas.drawLine(childView.getRight() + childView.getWidth() * i
                        + 0.5f, childView.getTop(), childView.getRight()
                        + childView.getWidth() * i + 0.5f,
                        childView.getBottom(), p5);
            }
        }
    }
}
