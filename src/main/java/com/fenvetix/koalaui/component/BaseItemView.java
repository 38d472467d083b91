/*
 * A LinearLayout that inflates a fixed layout with a top color bar, a center container and a
 * bottom color bar, and sizes and colors the bars from XML attributes. Each constructor inflates
 * first and applies attributes second, because the bar setters use the views found during
 * inflation.
 */
package com.fenvetix.koalaui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvetix.android.R;

public class BaseItemView extends LinearLayout{
    public LinearLayout centerContainer;
    public ImageView topBar;
    public ImageView bottomBar;

    public BaseItemView(Context context) {
        super(context);
        initViews(this);
        applyAttributes(null);
    }

    public BaseItemView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initViews(this);
        applyAttributes(attributes);
    }

    public ViewGroup initViews(ViewGroup parent) {
        // Inflating with a parent attaches the children to it, so findViewById on this view finds
        // them; content for the item goes into the returned center container.
        LayoutInflater.from(getContext()).inflate(R.layout.l_baseitemview, parent);
        topBar = (ImageView) findViewById(R.id.top_color_bar);
        bottomBar = (ImageView) findViewById(R.id.bottom_color_bar);
        centerContainer = (LinearLayout) findViewById(R.id.center_container);
        return centerContainer;
    }

    public void applyAttributes(AttributeSet attributes) {
        // The context-only constructor passes null, so the bars keep the sizes from the layout;
        // the topBar check covers a layout without that id.
        if (attributes == null || topBar == null) {
            return;
        }

        TypedArray array = getContext().obtainStyledAttributes(attributes, R.styleable.BaseItemView);
        // Indices 3 and 2 are the top height and color, 1 and 0 the bottom ones. A default height
        // of 0 hides a bar, and a default color of 0 is transparent.
        setTopBarHeight((int) array.getDimension(3, 0));
        setTopBarColor(array.getColor(2, 0));
        setBottomBarHeight((int) array.getDimension(1, 0));
        setBottomBarColor(array.getColor(0, 0));
        array.recycle();
    }

    public void setTopBarHeight(int height) {
        // A height of 0 or less hides the bar with GONE, so it takes no space; a positive value
        // sets its height in pixels and shows it.
        if (height > 0) {
            ViewGroup.LayoutParams params = topBar.getLayoutParams();
            params.height = height;
            topBar.setLayoutParams(params);
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
    }

    public void setTopBarColor(int color) {
        topBar.setBackgroundColor(color);
    }


    /**
     * Same rule as the top bar: a positive height shows the bar, anything else sets it to GONE.
     */
    public void setBottomBarHeight(int height) {
        if (height > 0) {
            ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
            params.height = height;
            bottomBar.setLayoutParams(params);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void setBottomBarColor(int color) {
        bottomBar.setBackgroundColor(color);
    }
}
