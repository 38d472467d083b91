/*
 * Reserves space for divider lines in a grid RecyclerView and draws them, acting on items whose
 * view type matches verticalMode or horizontalMode and, when drawing, a footer type.
 * getItemOffsets gives each cell room above, below and on its right, and drops the right inset
 * when isLastInSpan marks the cell as the end of its row. onDraw makes two passes over the
 * attached children: a horizontal line along each cell's top, then a vertical line along its right
 * side. Both passes extend across the empty cells of an unfinished last row, whose count comes
 * from the provider's getHeight() modulo getSpanCount2.
 */
package app.agreement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import main.view.ZhangGuiHeaderContract;

/**
 * 在Grid布局分割线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The list has a single attribute, so the theme's listDivider drawable is read at index 0.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * The one drawable for every line: its intrinsic height sizes horizontal lines and the top and
     * bottom offsets, and its intrinsic width sizes vertical lines and right offsets.
     */
    public final Drawable divider;

    public static final int VERTICAL_MODE = 1;
    public static final int HORIZONTAL_MODE = 2;
    public static final int FOOTER_MODE = 4;

    /**
     * View types treated as grid cells and as footer. They are public and can be reassigned, and
     * horizontalMode is also compared against the constants to choose the row rules.
     */
    public int verticalMode = VERTICAL_MODE;
    public int horizontalMode = HORIZONTAL_MODE;
    public int footerMode = FOOTER_MODE;

    /**
     * Supplies getHeight(), used for the single-line check and the last-row fill count, and
     * getMaxLines(), used as a position shift in isLastInSpan.
     */
    public final ZhangGuiHeaderContract sectionProvider;

    public GridDividerDecoration(Context context, ZhangGuiHeaderContract provider) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);

        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        sectionProvider = provider;
    }

    public final boolean isItemOfType(RecyclerView parent, View view, int type) {
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        return holder != null && holder.getItemViewType() == type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        position = lp.getViewAdapterPosition();
        // Returns -1 for a non-grid layout manager; then isLastInSpan is always false, so every
        // matching cell gets a right offset.
        int spanCount = getSpanCount2(parent);
        int childCount = parent.getAdapter().getItemCount();

        if (isItemOfType(parent, view, horizontalMode) || isItemOfType(parent, view, verticalMode)) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // Single-line case: the horizontal rule on a grid whose getHeight() fits in one row,
            // e.g. getHeight() 3 with span 4.
            boolean isSingleLine = horizontalMode == HORIZONTAL_MODE && (layoutManager instanceof GridLayoutManager) && sectionProvider.getHeight() <= spanCount;
            if (isSingleLine) {
                // 处理一行布局
                if (isLastInSpan(horizontalMode, parent, position, spanCount)) {
                    outRect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight());
                } else {
                    outRect.set(0, divider.getIntrinsicHeight(), divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
                }
            } else {
                // 处理多行布局
                boolean deal = false;
                layoutManager = parent.getLayoutManager();
                // deal is true once the position minus 7 reaches getHeight() rounded down to whole
                // rows. Example: getHeight() 10 with span 4 rounds to 8, so position 15 (15-7=8)
                // sets deal and position 14 (7) does not.
                if (horizontalMode == HORIZONTAL_MODE && (layoutManager instanceof GridLayoutManager) && position >= 7) {
                    int height = sectionProvider.getHeight();
                    deal = !(position - 7 < (height - (height % spanCount)));
                } else if (horizontalMode == VERTICAL_MODE && (layoutManager instanceof GridLayoutManager) && position > 3) {
                    deal = true;
                }
                // Both outcomes of deal apply the same offsets as the single-line case: divider
                // height above and below, and divider width on the right except at a row end.
                if (deal) {
                    if (isLastInSpan(horizontalMode, parent, position, spanCount)) {
                        outRect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight());
                    } else {
                        outRect.set(0, divider.getIntrinsicHeight(), divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
                    }
                } else {
                    if (isLastInSpan(horizontalMode, parent, position, spanCount)) {
                        outRect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight());
                    } else {
                        outRect.set(0, divider.getIntrinsicHeight(), divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // First pass: horizontal lines. show is the number of empty cells in the last row:
        // getHeight() 10 with span 4 leaves remainder 2, so show is 2, and a full last row gives
        // 0. With a span of -1 the remainder is always 0.
        final int childCount = parent.getChildCount();
        final int spanCount = getSpanCount2(parent);
        int remainder = sectionProvider.getHeight() % spanCount;

        int show = remainder == 0 ? 0 : spanCount - remainder;

        for (int i = 0; i < childCount; i++) {

            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (isItemOfType(parent, child, horizontalMode) || isItemOfType(parent, child, verticalMode)) {
                int left;
                int top;
                int right;
                int bottom;

                // The line runs along the child's top, offset by its bottom margin. It is one
                // divider height tall and reaches past the right edge by the divider width to meet
                // the vertical line.
                left = child.getLeft() - params.leftMargin;
                top = child.getTop() + params.bottomMargin;
                right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                bottom = divider.getIntrinsicHeight() + top;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                // 最后一行时向后增大
                if (childCount == i + 1 && show != 0) {
                    for (int x = 0; x < show; x++) {
                        left = child.getLeft() - params.leftMargin + (x + 1) * child.getWidth();
                        top = child.getTop() + params.bottomMargin;
                        // Segment x covers empty cell x+1: its left moves by (x+1) child widths,
                        // and its right adds (x+1) widths plus (x+2) divider widths.
                        right = child.getRight() + params.rightMargin + (x + 2) * divider.getIntrinsicWidth() + (x + 1) * child.getWidth();
                        bottom = divider.getIntrinsicHeight() + top;
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }
            } else if (isItemOfType(parent, child, footerMode)) {
                int preLeft;
                RecyclerView.LayoutParams preLayoutParams;
                int top;
                int right;
                int bottom;
                // The footer gets no line of its own; it extends the line of the child attached
                // just before it. If the footer is the first attached child, getChildAt(-1)
                // returns null and the footer is skipped.
                View preView = parent.getChildAt(i - 1);
                if (preView == null) {
                    continue;
                }
                preLayoutParams = (RecyclerView.LayoutParams) preView.getLayoutParams();
                top = preView.getTop() + preLayoutParams.bottomMargin;

                // These are the same filler segments as above, anchored on the preceding child, so
                // a short last row is still covered when the footer follows it.
                for (int x = 0; x < show; x++) {
                    preLeft = preView.getLeft() - preLayoutParams.leftMargin + (preView.getWidth() * (x + 1));
                    top = preView.getTop() + preLayoutParams.bottomMargin;
                    right = preView.getRight() + preLayoutParams.rightMargin + (preView.getWidth() * (x + 1)) + (divider.getIntrinsicWidth() * (x + 2));
                    bottom = divider.getIntrinsicHeight() + top;
                    divider.setBounds(preLeft, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
        // ----------------------画竖线-------------------
        final int childCount1 = parent.getChildCount();
        final int spanCount1 = getSpanCount2(parent);
        int remainder1 = sectionProvider.getHeight() % spanCount1;
        int show1 = remainder1 == 0 ? 0 : spanCount1 - remainder1;

        for (int i = 0; i < childCount1; i++) {

            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (isItemOfType(parent, child, horizontalMode) || isItemOfType(parent, child, verticalMode)) {

                int left;
                int top;
                int right;
                int bottom;

                // The vertical line sits just right of the child, one divider width wide, and
                // spans its full height including the top and bottom margins.
                top = child.getTop() - params.topMargin;
                bottom = child.getBottom() + params.bottomMargin;
                left = child.getRight() + params.rightMargin;
                right = divider.getIntrinsicWidth() + left;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                // 最后一行时向后增大
                if (childCount1 == i + 1 && show1 != 0) {
                    for (int x = 0; x < show1; x++) {
                        // Filler line x lies right of empty cell x+1. Its left shifts by (x+1)
                        // child widths and (x+1) divider widths, leaving room for the lines before
                        // it.
                        left = child.getRight() + params.rightMargin + (x + 1) * child.getWidth() + divider.getIntrinsicWidth() * (x + 1);
                        top = child.getTop() - params.topMargin;
                        right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth() * (x + 2) + (x + 1) * child.getWidth();
                        bottom = child.getBottom() + params.bottomMargin;
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }
            } else if (isItemOfType(parent, child, footerMode)) {
                int preRight;
                RecyclerView.LayoutParams preLayoutParams;
                int left;
                int top;
                int right;
                int bottom;

                View preView = parent.getChildAt(i - 1);
                if (preView == null) {
                    continue;
                }
                preLayoutParams = (RecyclerView.LayoutParams) preView.getLayoutParams();
                left = preView.getRight() + params.rightMargin;

                for (int x = 0; x < show1; x++) {
                    preRight = preView.getRight() + preLayoutParams.rightMargin + (divider.getIntrinsicWidth() * (x + 1)) + (preView.getWidth() * (x + 1));
                    top = preView.getTop() - preLayoutParams.topMargin;
                    right = left + divider.getIntrinsicWidth() * (x + 2) + (x + 1) * preView.getWidth();
                    bottom = preView.getBottom() + preLayoutParams.bottomMargin;
                    divider.setBounds(preRight, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    /**
     * 获取每行数量的
     */
    public final int getSpanCount2(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 是否是行或列的最后一项
     */
    public final boolean isLastInSpan(int type, RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        switch (type) {
            case VERTICAL_MODE:
                if (layoutManager instanceof GridLayoutManager) {
                    // Vertical rule: a cell ends its row when pos+1 is a multiple of the span,
                    // e.g. positions 3 and 7 with span 4.
                    return ((pos + 1) % spanCount == 0);
                }
                break;
            case HORIZONTAL_MODE:
                if (layoutManager instanceof GridLayoutManager) {
                    // Horizontal rule: the position is first shifted by getMaxLines(). With
                    // getMaxLines() 2 and span 4, positions 1, 5 and 9 end a row.
                    return (pos - sectionProvider.getMaxLines() + 1) % spanCount == 0;
                }
                break;
        }
        return false;
    }
}
