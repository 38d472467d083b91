/*
 * Extends TwoLineTextView by adding one TextView, the primary text, to the container that the
 * parent's inflateViews returns, and styling it from TwoLineSingleLineTextView attributes.
 * setPrimaryText, setValueTextAppearance and applyAttributes all use textView, which exists only
 * once inflateViews has received a non-null container.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

public class TwoLineSingleLineTextView extends TwoLineTextView
{
  private TextView textView;

  public TwoLineSingleLineTextView(Context context)
  {
    super(context);
  }

  public TwoLineSingleLineTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setPrimaryText(CharSequence text)
  {
    this.textView.setText(text);
  }

  @Override
  protected final void applyAttributes(AttributeSet attrs)
  {
    if (attrs == null) return;
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TwoLineSingleLineTextView);
    Dimension.dpToPx(10.f, this.getContext());
    String line1 = a.getString(0);
    if (line1 != null) {
      setPrimaryText(line1);
    }
    String primaryHintText = a.getString(1);
    if (primaryHintText != null) {
      this.textView.setHint(primaryHintText);
    }
    float primaryTextSize = a.getDimension(2, 0.0F);
    if (primaryTextSize != 0.0F) {
      // Pixels, matching getDimension.
      this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
    }
    int primaryTextColor = a.getColor(3, 0);
    if (primaryTextColor != 0) {
      this.textView.setTextColor(primaryTextColor);
    }

    int primaryHintTextColor = a.getColor(4, 0);
    if (primaryHintTextColor != 0) {
      this.textView.setHintTextColor(primaryHintTextColor);
    }
    // The style comes from attribute 5 with a default of 0 (Typeface.NORMAL); 1 gives bold, 2
    // italic and 3 bold italic.
    int primaryTypeFace = a.getInt(5, 0);
    this.textView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT, primaryTypeFace));

    // The left margin is always written, as 0 when the attribute is absent, replacing any margin
    // already set.
    int layout_marginLeft = (int)a.getDimension(6, 0.0F);
    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)this.textView.getLayoutParams();
    mp.leftMargin = layout_marginLeft;
    this.textView.setLayoutParams(mp);
    // Recycled before super.applyAttributes reads its own attributes.
    a.recycle();
    super.applyAttributes(attrs);
  }

  @Override
  protected final ViewGroup inflateViews(ViewGroup parentView) {
    ViewGroup parent = super.inflateViews(parentView);
    // With no container, no text view is created.
    if (parent == null) {
      return null;
    }
    this.textView = new TextView(getContext());
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    this.textView.setLayoutParams(lp);
    parent.addView(this.textView);
    return parent;
  }

  /** Style of the value (primary) text, e.g. R.style.text_style_large. */
  public final void setValueTextAppearance(int resId)
  {
    this.textView.setTextAppearance(getContext(), resId);
  }
}
