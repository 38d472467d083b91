/*
 * ViewGroup that places its children left to right and wraps them onto a new row when the next
 * child would pass the right edge. onMeasure measures each child unconstrained and sums their
 * widths plus spacing. It then derives columns, left margin and row count from the last child's
 * size, which treats all children as one size. onLayout places the children row by row using the
 * pixel spacing set through setSpacing. The measured height is the row count times the last
 * child's height.
 */
package com.ralrolor.safelottery.custom_control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralrolor.safelottery.util.ScreenUtil;

public class AutoWrapView extends ViewGroup {

    // 行数
    private int rows = 0;

    // 每行的列数
    private int columns = 0;

    // 额外的左空白
    private int leftover = 0;

    // 以像素为单位的水平间距
    private int spacing = 0;

    // 是否应该在其列水平居中？
    public boolean centered = false;
    private int totalWidth;                 //总宽度

    public AutoWrapView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    public AutoWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapView(Context context) {
        super(context);
    }

    /**
     * 设置水平间距
     * 
     * @param spacing
     */
    public final void setSpacing(int spacing) {
        // The argument is in dp and is stored as pixels, so measure and layout work in device
        // pixels.
        this.spacing = ScreenUtil.dip2px(getContext(), spacing);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        int width = 0;
        int height = 0;
        
        // Starting at 1 together with the "> 1" remainder test below keeps an exact fit from
        // adding a row. Example: 6 children 100 px wide, spacing 10 and parent 350 give rowWidth
        // 330 and totalWidth 661. That is 2 rows with remainder 1, so no third row.
        totalWidth = 1;
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            //分别得到childwidth和childheight
            width = v.getMeasuredWidth();
            height = v.getMeasuredHeight();
            totalWidth += width + spacing;
        }

        final int parentwidth = MeasureSpec.getSize(widthMeasureSpec);

        //一行可以有几列以及左空白 columns 可能2列 可能3列
        if (width != 0) {
            // Columns ignore spacing and leftover is half the unused width. A parent of 350 with
            // children 100 wide gives 3 columns and a leftover of 25.
            columns = parentwidth / width;
            leftover = (parentwidth - (columns * width)) / 2;
        }

        //group有几行
        if (columns * width != 0) {
            // Math.max keeps at least one cell per row when a child is wider than the parent, so
            // the division below never divides by zero.
            int rowWidth = Math.max(1, parentwidth / (width + spacing)) * (width + spacing);
            rows = totalWidth / rowWidth;

            if (totalWidth % rowWidth > 1)
                rows++;
        }

        // With no children or zero-width children this falls back to one row. The height is then
        // one child's height, or 0 when there are no children.
        if (rows == 0) {
            rows = 1;
        }

        setMeasuredDimension(parentwidth, rows * height);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {

    	int x = 0;
        int y = 0;
        int row = 0;
        int col = 0;

        final int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View v = getChildAt(i);
            //得到childwidth和childheight
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            
            //x  一行内累计的宽度 + 间距
            x += width + spacing;
            
            //y  group内累计的高度
            y = row * height + height;
            
            //超出宽度则换行 这里就是x重新设值 就是回到了左边
            if (x > r - l) {
                x = width + spacing;
                row++;
                y = row * height + height;
            }

            // Adding leftover at the first child of each row shifts that child and, because x
            // accumulates, the rest of its row. This applies only when there are more children
            // than columns.
            if (centered) {
                col = i;
                if (columns != 0 && cCount > columns && col % columns == 0)
                    x += leftover;
            }
            // x and y are the right and bottom edges, so the child's left and top come from
            // subtracting its size.
            v.layout(x - width, y - height, x, y);
        }
    }

}
