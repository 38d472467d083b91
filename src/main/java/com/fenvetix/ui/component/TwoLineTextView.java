/*
 * Extends IconItemView with a pair of stacked TextViews, inflated from l_twolinetextview into the
 * root that the parent's inflateViews returns, and lets callers or XML attributes set each line's
 * text, hint, size, colour and typeface. The two TextView fields are filled only in inflateViews,
 * so every setter here and applyAttributes depend on that having run first. XML attributes are
 * read from the TwoLineTextView styleable by index, and a zero or null value is mostly treated as
 * not given, leaving the layout's default.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

public class TwoLineTextView extends IconItemView {
    /**
     * Set only in inflateViews; the first-line setters use it without a null check.
     */
    private TextView firstLineView;
    private TextView secondLineView;

    public TwoLineTextView(Context context) {
        super(context);
    }

    public TwoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setFirstLineText(CharSequence text) {
        firstLineView.setText(text);
    }

    /**
     * The size is in pixels, which matches the pixel value getDimension returns in applyAttributes.
     */
    public final void setFirstLineTextSize(float size) {
        firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public final void setFirstLineTextColor(int color) {
        firstLineView.setTextColor(color);
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public final void setSecondLineVisibility(int visibility) {
        secondLineView.setVisibility(visibility);
    }

    public final void setSecondLineText(CharSequence text) {
        secondLineView.setText(text);
    }

    public final void setSecondLineHint(CharSequence text) {
        secondLineView.setHint(text);
    }

    public final void setSecondLineTextColor(int color) {
        secondLineView.setTextColor(color);
    }

    @Override
    protected void applyAttributes(AttributeSet attrs) {
        // Does nothing when there are no XML attributes or the child views aren't inflated yet,
        // and in that case super.applyAttributes is skipped too, since it is called only at the
        // end of this block.
        if (attrs != null && firstLineView != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TwoLineTextView);

            Dimension.dpToPx(10f, this.getContext());
             // Indexes 0 to 12 are read by position from R.styleable.TwoLineTextView and used as
             // first-line text, hint, size, colour, hint colour, style and bottom margin, then
             // second-line text, hint, size, colour, hint colour and style.
             String firstLineText = ta.getString(0);
            if (firstLineText != null) {
                this.setFirstLineText(firstLineText);
            }

             String firstLineHint = ta.getString(1);
            if (firstLineHint != null) {
                this.firstLineView.setHint(firstLineHint);
            }

             // getDimension returns pixels; 0 counts as unset, so an explicit 0dp size is ignored
             // and the layout's size kept.
             float firstLineSize = ta.getDimension(2, 0.0F);
            if (firstLineSize != 0.0F) {
                this.setFirstLineTextSize(firstLineSize);
            }

             // A colour of 0 counts as unset, so fully transparent black cannot be set through
             // XML.
             int attrValue = ta.getColor(3, 0);
            if (attrValue != 0) {
                this.setFirstLineTextColor(attrValue);
            }

            attrValue = ta.getColor(4, 0);
            if (attrValue != 0) {
                this.firstLineView.setHintTextColor(attrValue);
            }

            // Unlike the other attributes the style is applied unconditionally; a missing value
            // gives style 0, so the line gets the default typeface in normal style.
            attrValue = ta.getInt(5, 0);
            this.firstLineView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, attrValue));
            // The bottom margin is also applied unconditionally, so a missing attribute sets it to
            // 0; the cast needs the inflated line's layout params to be MarginLayoutParams, and
            // setLayoutParams is called so the new margin takes effect.
            attrValue = (int) ta.getDimension(6, 0.0F);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.firstLineView.getLayoutParams();
            marginLayoutParams.bottomMargin = attrValue;
            this.firstLineView.setLayoutParams(marginLayoutParams);

            String secondLineText = ta.getString(7);
            if (secondLineText != null) {
                this.setSecondLineText(secondLineText);
            }

            secondLineText = ta.getString(8);
            if (secondLineText != null) {
                this.setSecondLineHint(secondLineText);
            }

            float secondLineSize = ta.getDimension(9, 0.0F);
            if (secondLineSize != 0.0F) {
                this.secondLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondLineSize);
            }

             attrValue = ta.getColor(10, 0);
            if (attrValue != 0) {
                this.setSecondLineTextColor(attrValue);
            }

            attrValue = ta.getColor(11, 0);
            if (attrValue != 0) {
                this.secondLineView.setHintTextColor(attrValue);
            }

            attrValue = ta.getInt(12, 0);
            this.secondLineView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, attrValue));
            // The array is released here, before super.applyAttributes reads the parent's
            // attributes on its own.
            ta.recycle();
            super.applyAttributes(attrs);
        }
    }

    @Override
    protected ViewGroup inflateViews(ViewGroup container) {
        // Inflates the two-line layout into the root built by the parent and looks up both lines;
        // when the parent returns null nothing is inflated and both TextView fields stay null.
        ViewGroup root = super.inflateViews(container);
        if (root == null) {
            root = null;
        } else {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            inflater.inflate(R.layout.l_twolinetextview, root);
            this.firstLineView = (TextView) this.findViewById(R.id.first_line_text);
            this.secondLineView = (TextView) this.findViewById(R.id.second_line_text);
        }

        return root;
    }

}
