/*
 * Adds content to an IconItemView row: three text lines on the left, a centre image and three text
 * lines on the right. It inflates its layout into the container that the base inflateViews
 * returns, then caches the seven child views in fields.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.ui.R;

public class FromToInfoItemView extends IconItemView {

    private TextView leftFirstLineText;
    private TextView leftSecondLineText;
    private TextView leftThirdLineText;
    private ImageView centerImageView;
    private TextView rightFirstLineText;
    private TextView rightSecondLineText;
    private TextView rightThirdLineText;

    public FromToInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Declared final, so subclasses cannot change how these views are built.
     */
    @Override
    protected final ViewGroup inflateViews(ViewGroup v) {

        ViewGroup parent = super.inflateViews(v);
        // A null container from the base class means nothing was built, so null is passed on and
        // no lookup runs.
        if (parent == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing parent attaches the inflated views to it, so the findViewById calls below can
        // find them in this view's hierarchy.
        inflater.inflate(R.layout.l_tick_info_item, parent);
        leftFirstLineText = (TextView) findViewById(R.id.left_first_line_text);
        leftSecondLineText = (TextView) findViewById(R.id.left_second_line_text);
        leftThirdLineText = (TextView) findViewById(R.id.left_third_line_text);
        centerImageView = (ImageView) findViewById(R.id.center_imageview);
        rightFirstLineText = (TextView) findViewById(R.id.right_first_line_text);
        rightSecondLineText = (TextView) findViewById(R.id.right_second_line_text);
        rightThirdLineText = (TextView) findViewById(R.id.right_third_line_text);

        return parent;
    }
}
