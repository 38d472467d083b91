/*
 * Makes a LinearLayoutManager size its RecyclerView to wrap its items. During a measuring pass,
 * onMeasure calls measureItem for each position. measureItem fetches the view, measures it with
 * the parent padding and decoration removed, writes its width and height plus margins into
 * childSize, and recycles it. Sizes are summed along the orientation, and the first item's size is
 * used across it. An empty adapter or a structure change falls back to the default measurement.
 */
package com.fenvetix.android.activity.main.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappingLinearLayoutManager extends LinearLayoutManager {


    public WrappingLinearLayoutManager(Context context) {
        super(context);
    }


    /**
     * Overwrites childSize[0] and childSize[1] with the item's decorated size plus margins, so
     * childSize needs at least two slots. A GONE item reports 0 by 0 and returns early.
     */
    public final void measureItem(RecyclerView.Recycler recycler, int i, int widthMeasureSpec, int heightSpec, int[] childSize) {
        View view = recycler.getViewForPosition(i);

        if (view.getVisibility() == View.GONE) {
            childSize[0] = 0;
            childSize[1] = 0;
            return;
        }
        super.measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The incoming spec is replaced by one limited by padding, decoration and the item's own
        // params.width.
        widthMeasureSpec = ViewGroup.getChildMeasureSpec(
                widthMeasureSpec,

                getPaddingLeft()
                        + getPaddingRight()
                        + getDecoratedLeft(view)
                        + getDecoratedRight(view),

                params.width
        );
        int heightMeasureSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                getPaddingTop()
                        + getPaddingBottom()
                        + getDecoratedTop(view)
                        + getDecoratedBottom(view),
                params.height
        );
        view.measure(widthMeasureSpec, heightMeasureSpec);

        childSize[0] = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
        childSize[1] = getDecoratedMeasuredHeight(view) + params.bottomMargin + params.topMargin;
        recycler.recycleView(view);
    }

    /**
     * One array is reused for every item, so callers must read it right after each measureItem
     * call.
     */
    public int[] childSize = new int[2];

    /**
     * Measures this RecyclerView to fit the height and width of the contents, according to the
     * specified widthSpec and heightSpec modes.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void onMeasure(
            RecyclerView.Recycler recycler, RecyclerView.State state,
            int widthSpec, int heightSpec
    ) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int w_measured = 0;
        int h_measured = 0;


        // With no items, or after adapter structure changes, the superclass measures instead, and
        // none of the wrapping below applies.
        if (state.getItemCount() == 0 || state.didStructureChange()) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        // Outside a measuring pass this method neither measures items nor sets a size.
        if (state.isMeasuring()) {
            for (int i = 0; i < getItemCount(); i++) {
                if (getOrientation() == HORIZONTAL) {
                    // Example: three horizontal items 100, 120 and 80 px wide give w_measured 300,
                    // while the height is that of item 0.
                    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    measureItem(recycler, i, widthMeasureSpec, heightSpec, childSize);
                    w_measured += childSize[0];
                    h_measured = i == 0 ? childSize[1] : h_measured;
                } else {
                    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    measureItem(recycler, i, widthSpec, heightMeasureSpec, childSize);
                    h_measured += childSize[1];
                    w_measured = i == 0 ? childSize[0] : w_measured;
                }
            }


            // AT_MOST is treated like UNSPECIFIED, so the summed size is used even when it exceeds
            // the given limit.
            setMeasuredDimension(
                    widthMode == View.MeasureSpec.EXACTLY ? widthSize : w_measured,
                    heightMode == View.MeasureSpec.EXACTLY ? heightSize : h_measured
            );
        }

    }

    /**
     * Returning false stops the RecyclerView from scrolling vertically in either orientation.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
