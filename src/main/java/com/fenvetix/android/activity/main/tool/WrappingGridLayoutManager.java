/*
 * Measures a RecyclerView grid so that, in any mode other than EXACTLY, it wraps its items. Each
 * item is taken from the recycler, measured with an unspecified height, and its decorated size
 * plus margins is written into the shared measuredSizes array before the view goes back to the
 * recycler. The height adds up only the heights at selected positions, and the width comes from
 * the first item alone. measuredSizes must hold at least two entries before onMeasure runs,
 * because the loop writes into it without creating it.
 */
package com.fenvetix.android.activity.main.tool;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappingGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch pair for the item just measured: index 0 is its width and index 1 its height, both
     * including decoration and margins. Each loop pass reads it right after writing it.
     */
    public int[] measuredSizes;

    /**
     * Hands GridLayoutManager a null context and a span count of one.
     */
    protected WrappingGridLayoutManager() {
        super(null, 1);

    }

    @Override
    public void onMeasure(
            RecyclerView.Recycler recycler, RecyclerView.State state,
            int widthSpec, int heightSpec
    ) {

        // Only an EXACTLY mode keeps the given size; AT_MOST and UNSPECIFIED both fall back to the
        // measured totals.
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;


        for (int i = 0; i < getItemCount(); i++) {
            // Starting from UNSPECIFIED with size 0 lets the child take its natural height unless
            // its layout params give a fixed height.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int[] measuredSizes = this.measuredSizes;
            if (i < getItemCount()) {
                // getViewForPosition looks the view up with no time limit.
                View view = recycler.getViewForPosition(i);

                if (view.getVisibility() == View.GONE) {
                    measuredSizes[0] = 0;
                    measuredSizes[1] = 0;
                } else {
                    super.measureChildWithMargins(view, 0, 0);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The child's width is bounded by the parent's widthSpec less padding and
                    // decoration, so items wrap to the grid width.
                    int widthMeasureSpec = ViewGroup.getChildMeasureSpec(
                            widthSpec,
                            getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight
                                    (view),
                            params.width
                    );
                    heightMeasureSpec = ViewGroup.getChildMeasureSpec(
                            heightMeasureSpec,
                            getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom
                                    (view),
                            params.height
                    );
                    view.measure(widthMeasureSpec, heightMeasureSpec);

                    // Margins are added because the decorated size covers only the view and its
                    // item decorations.
                    measuredSizes[0] = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
                    measuredSizes[1] = getDecoratedMeasuredHeight(view) + params.bottomMargin + params.topMargin;
                    recycler.recycleView(view);
                }
            }


            // Only items at these positions add their height to the total
            boolean endOfRaw;
            // Worked example: positions 0, 1, 4, 7, 8, 11, 14 and so on count. For i = 9 the
            // offset is 1, so it is skipped; for i = 11 the offset is 3, so it counts.
            if (i == 0 || i == 1 || i == 4 || i == 7) {
                endOfRaw = true;
            } else if (i >= 8) {
                int offset = i - 8;
                endOfRaw = offset == 0 || offset % 3 == 0;
            } else {
                endOfRaw = false;
            }

            if (endOfRaw) {
                height += this.measuredSizes[1];
            }


            // The width is taken from item 0 only; wider later items do not widen the view.
            if (i == 0) {
                width = this.measuredSizes[0];
            }

        }

        /**
         * Measures this RecyclerView to fit the height and width of the contents, according to the
         * specified widthSpec and heightSpec modes.
         */
        setMeasuredDimension(
                widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : height
        );

    }

}
