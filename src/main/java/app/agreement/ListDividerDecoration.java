/*
 * Draws a divider under each list item except the one at the start position that the section
 * provider reports for that item's view type. getItemOffsets and onDraw apply the same test, so
 * the reserved space and the drawn line match. Each line starts a fixed inset from the left
 * padding, and the inset strip is painted with the white background drawable.
 */
package app.agreement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;

import app.bill.util.AppUtils;

/**
 * 在普通list布局分割线
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int[] LIST_DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    public Drawable divider;
    public Drawable background;

    public final SectionAdapter sectionProvider;

    /**
     * Set to 20dp converted to pixels in the constructor; the divider starts this far right of the
     * left padding.
     */
    public int dividerInset;

    public ListDividerDecoration(Context context, SectionAdapter headContract) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // This is a color resource, so it yields a color drawable used to fill the inset strip.
        background = context.getResources().getDrawable(R.color.white);
        sectionProvider = headContract;
        dividerInset = AppUtils.dpToPx(context, 20.0F);
    }

    /**
     * 获取子view的类型，没有时返回-1
     */
    public final int getViewType(RecyclerView parent, View view) {
        final RecyclerView.ViewHolder holder =  parent.getChildViewHolder(view);
        if (holder != null) {
            return  holder.getItemViewType();
        }
        return -1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position;

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        position = lp.getViewAdapterPosition();

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int type = -1;
        if (holder != null) {
            type = holder.getItemViewType();
        }
        // Example: if findSectionStart returns 4 for this item's type, the item at position 4 gets
        // no bottom space, while positions 5 and 6 each get one divider height. A view with no
        // holder uses type -1.
        if (sectionProvider.findSectionStart(type) != position) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every line spans from the inset to the right padding.
        int left = dividerInset + parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int type = getViewType(parent, child);

            // This compares the adapter position, as getItemOffsets does.
            if (sectionProvider.findSectionStart(type) != params.getViewAdapterPosition()) {
                // The line fills the bottom offset reserved in getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                // 左侧缩进部分用背景色填充
                background.setBounds(parent.getPaddingLeft(), top, left, bottom);
                background.draw(c);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
