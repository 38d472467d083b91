/*
 * A row item with a left icon, a left text area, a divider line, right text, a right icon and a
 * right arrow. inflateViews builds these from one layout inside the container the base class
 * supplies, and returns the left text area so subclasses add their own content there.
 * applyAttributes reads XML attributes into the children and only acts once inflateViews has set
 * the fields; the public setters forward straight to the child views and need the same order.
 * Clicks on the five clickable children come to onClick, which classifies the clicked view as an
 * ItemType.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

public class IconItemView extends BaseItemView implements View.OnClickListener {

    /**
     * Mirrors the last value given to setRightLineVisible.
     */
    private boolean         rightLineVisible;
    /**
     * Mirrors the last value given to setItemsClickable.
     */
    private boolean         clickable;

    public ImageView        leftIcon;
    private ViewGroup       leftTextContainer;
    private LineShape       rightLine;
    public TextView         rightText;
    private ImageView       rightIcon;
    private ImageView       rightArrow;

    /**
     * onClick does nothing while this is null.
     */
    private OnClickItemListener clickListener;

    // ////////////////////////////////////////////////////////////////
    // / Constructor
    // ////////////////////////////////////////////////////////////////
    public IconItemView(Context context) {
        super(context);
    }

    public IconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ////////////////////////////////////////////////////////////////
    // / Events
    // ////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Unknown stays for a view that is none of the five children; matching uses equals on
            // the view references.
            ItemType type = ItemType.Unknown;
            if (v.equals(leftIcon)) {
                type = ItemType.LeftIcon;
            } else if (v.equals(leftTextContainer)) {
                type = ItemType.LeftContent;
            } else if (v.equals(rightText)) {
                type = ItemType.RightText;
            } else if (v.equals(rightIcon)) {
                type = ItemType.RightIcon;
            } else if (v.equals(rightArrow)) {
                type = ItemType.RightArrow;
            }
        }
    }

    // ////////////////////////////////////////////////////////////////
    // / Public methods
    // ////////////////////////////////////////////////////////////////
    public final void setLeftIconDrawable(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
    }

    /**
     * set right icon drawable
     */
    public final void setRightIconDrawable(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);

    }

    /**
     * Sets a drawable resource as the content of right icon
     */
    public final void setRightIconResource(int resId) {
        rightIcon.setImageResource(resId);
    }

    public final void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public final void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    /**
     * Show or hide line on right side
     */
    public final void setRightLineVisible(boolean visible) {
        rightLineVisible = visible;
        // Uses GONE rather than INVISIBLE, so a hidden line takes no space in the row.
        if (visible)
            rightLine.setVisibility(VISIBLE);
        else
            rightLine.setVisibility(GONE);
    }

    public final void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public final void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public final void setRightTextResource(int resId) {
        rightText.setText(resId);
    }

    public final void setRightTextSize(int unit, float size) {
        rightText.setTextSize(unit, size);
    }

    public final void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public final void setRightTextStyle(int tf) {
        // tf is a Typeface style such as Typeface.BOLD, applied to the default family. It is set
        // on the text paint, not through TextView.setTypeface.
        rightText.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, tf));
    }

    /**
     * Toggles all five children together; leftTextContainer is also made clickable in
     * inflateViews.
     */
    public final void setItemsClickable(boolean b) {
        clickable = b;
        if (b) {
            leftIcon.setClickable(true);
            leftTextContainer.setClickable(true);
            rightText.setClickable(true);
            rightIcon.setClickable(true);
            rightArrow.setClickable(true);
        } else {
            leftIcon.setClickable(false);
            leftTextContainer.setClickable(false);
            rightText.setClickable(false);
            rightIcon.setClickable(false);
            rightArrow.setClickable(false);
        }
    }

    // ////////////////////////////////////////////////////////////////
    // / Protected methods
    // ////////////////////////////////////////////////////////////////
    @Override
    protected void applyAttributes(AttributeSet attrs) {
        // The child views must already be inflated.
        if (attrs != null && rightArrow != null) {
            // Defaults before reading: the arrow is invisible but still takes space, and the line
            // is hidden. Attributes 18 and 3 below may override both.
            setRightArrowVisibility(INVISIBLE);
            setRightLineVisible(false);

            // Attributes are read by their index in R.styleable.IconItemView, so the numbers below
            // must follow the attribute order of that styleable.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IconItemView);

            // A 10dp default, converted to pixels, used for every margin attribute left unset.
            final int DEFAULT_PADDING = Dimension.dpToPx(10, getContext());
            // Left side
            {
                int resId = a.getResourceId(0, 0);
                leftIcon.setImageResource(resId);

                // getDimension returns pixels, truncated to int for the margin.
                int rightMargin = (int) a.getDimension(1, DEFAULT_PADDING);
                // The cast requires the icon's layout parameters to be margin parameters; any
                // other type throws ClassCastException.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) leftIcon.getLayoutParams();
                lp.rightMargin = rightMargin;
                leftIcon.setLayoutParams(lp);

                // Visibility values must be View.VISIBLE, INVISIBLE or GONE; without the attribute
                // the left icon is GONE.
                int visible = a.getInt(2, View.GONE);
                leftIcon.setVisibility(visible);
            }

            // Right icon
            {
                int resId = a.getResourceId(15, 0);
                setRightIconResource(resId);

                int visible = a.getInt(16, View.GONE);
                setRightIconVisibility(visible);

                int rightMargin = (int) a.getDimension(17, DEFAULT_PADDING);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightIcon.getLayoutParams();
                lp.rightMargin = rightMargin;
                rightIcon.setLayoutParams(lp);
            }

            // Right arrow
            {
                int visible = a.getInt(18, View.GONE);
                setRightArrowVisibility(visible);
            }

            // Line
            {
                // Without attribute 3 the line stays hidden.
                boolean visible = a.getBoolean(3, false);
                setRightLineVisible(visible);

                int rightMargin = (int) a.getDimension(4, DEFAULT_PADDING);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightLine.getLayoutParams();
                lp.rightMargin = rightMargin;
                rightLine.setLayoutParams(lp);
            }

            // Right text
            {
                String text = a.getString(5);
                if (text != null) {
                    setRightText(text);
                }

                String hintText = a.getString(7);
                if (hintText != null) {
                    rightText.setHint(hintText);
                }

                // Zero means the attribute is absent, so the layout's own size is kept; a given
                // size is applied in pixels.
                float size = a.getDimension(8, 0);
                if (size != 0) {
                    setRightTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }

                // Colour 0 is read as absent, so fully transparent cannot be set from XML.
                int color = a.getColor(9, 0);
                if (color != 0) {
                    setRightTextColor(color);
                }

                int hintColor = a.getColor(10, 0);
                if (hintColor != 0) {
                    rightText.setHintTextColor(hintColor);
                }

                int textStyle = a.getInt(11, Typeface.NORMAL);
                setRightTextStyle(textStyle);

                int padding = (int) a.getDimension(14, DEFAULT_PADDING);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rightText.getLayoutParams();
                lp.rightMargin = padding;
                rightText.setLayoutParams(lp);

                int bg = a.getResourceId(13, 0);
                rightText.setBackgroundResource(bg);

                // The right text is GONE unless attribute 12 makes it visible.
                int visible = a.getInt(12, View.GONE);
                setRightTextVisibility(visible);
            }

            // Clickable
            {
                // Without attribute 19 all five children end up not clickable, including the left
                // text container made clickable during inflation.
                boolean clickable = a.getBoolean(19, false);
                setItemsClickable(clickable);
            }

            // The array is recycled before the base class reads its own attributes from the same
            // set.
            a.recycle();
            super.applyAttributes(attrs);
        }
    }

    @Override
    protected ViewGroup inflateViews(ViewGroup v) {

        // A null container from the base class is passed on unchanged and nothing is inflated.
        ViewGroup parent = super.inflateViews(v);
        if (parent == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing parent attaches the row layout to it, so the findViewById calls below can reach
        // the children.
        inflater.inflate(R.layout.l_rowitemview, parent);

        // Left icon
        leftIcon = (ImageView) findViewById(R.id.left_icon);

        // Left text container
        leftTextContainer = (ViewGroup) findViewById(R.id.left_text_container);
        leftTextContainer.setClickable(true);

        // Right line
        rightLine = (LineShape) findViewById(R.id.right_line);

        // Right text
        rightText = (TextView) findViewById(R.id.right_text);

        // Right icon
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        // Right arrow
        rightArrow = (ImageView) findViewById(R.id.right_arrow);

        // Set on click listener
        leftIcon.setOnClickListener(this);
        // All five children share this view as listener, and onClick tells them apart.
        leftTextContainer.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // Returns the left text area rather than parent, so a subclass calling super.inflateViews
        // inflates into it, as FromToInfoItemView does.
        return leftTextContainer;
    }

    /** Which part of an IconItemView was clicked. */
    public enum ItemType {
        /**
         * Unknown is the default when the clicked view matches none of the others.
         */
        Unknown, LeftIcon, LeftContent, RightText, RightIcon, RightArrow
    }

    /**
     * Declares no methods.
     */
    @SuppressWarnings("unused")
    public interface OnClickItemListener {
    }
}
