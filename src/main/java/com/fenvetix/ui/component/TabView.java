/*
 * Draws a bar of up to four tabs from the l_tabview layout, styled by attributes. initAttributes
 * reads the backgrounds, colors, texts, icon and tab count, then inflates the layout and binds a
 * frame, label and tips view for each of the first tabCount tabs, adding a separator to every
 * frame except the last. Clicking a label makes it the selected tab: it gets the selected frame
 * background, label background and color, and every other tab returns to the normal styling.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

public class TabView extends LinearLayout
  implements View.OnClickListener
{
  private int normalFrameBackground;
  private int selectedFrameBackground;
  private int iconResId;
  private int tipsBackground;
  private int tipsTextColor;
  private float tabTextSize;
  private int normalTextColor;
  private int selectedTextColor;
  private int[] normalTextBackgrounds = new int[4];
  private int[] selectedTextBackgrounds = new int[4];
  private String[] tabTexts = new String[4];
  /**
   * -1 until a label is clicked.
   */
  private int selectedIndex = -1;
  private Tab[] tabs = new Tab[4];
  /**
   * Read from attribute 0 with a default of 4; the arrays and id tables hold four entries.
   */
  private int tabCount = 4;
  private int[] tabIds = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
  private int[] tabImageIds = { R.id.tab1image, R.id.tab2image, R.id.tab3image, R.id.tab4image };
  private int[] tabTipIds = { R.id.tab1tips, R.id.tab2tips, R.id.tab3tips, R.id.tab4tips };

  public TabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout editor nothing is inflated or bound.
    if (isInEditMode()) return;
    initAttributes(context, attrs);
  }

  public void onClick(View v) {
    // An unknown view id leaves index at -1, so every tab gets the normal styling.
    int index = -1;
    int id = v.getId();
    if (id == R.id.tab1image) {
      index = 0;
    } else if (id == R.id.tab2image) {
      index = 1;
    } else if (id == R.id.tab3image) {
      index = 2;
    } else if (id == R.id.tab4image) {
      index = 3;
    }
    this.selectedIndex = index;
    for (int i = 0; i < this.tabCount; ++i) {
      if (this.selectedIndex != i) {
        this.tabs[i].frame.setBackgroundResource(this.normalFrameBackground);
        this.tabs[i].label.setBackgroundResource(this.normalTextBackgrounds[i]);
        this.tabs[i].label.setTextColor(this.normalTextColor);
      } else {
        this.tabs[i].frame.setBackgroundResource(this.selectedFrameBackground);
        // If no selected background is set, the label keeps its previous background.
        if (this.selectedTextBackgrounds[i] != 0)
          this.tabs[i].label.setBackgroundResource(this.selectedTextBackgrounds[i]);
        this.tabs[i].label.setTextColor(this.selectedTextColor);
      }
    }
  }

  private void initAttributes(Context context, AttributeSet attrs)
  {
    // Indices follow the R.styleable.TabView order.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView);
    // Text size for the tips views, read from attribute 9.
    float textSize;
    try
    {
      this.normalFrameBackground = a.getResourceId(4, 0);
      this.selectedFrameBackground = a.getResourceId(5, 0);
      this.iconResId = a.getResourceId(6, 0);
      this.tipsBackground = a.getResourceId(7, 0);
      this.tipsTextColor = a.getColor(8, Color.WHITE);
      this.tabCount = a.getInt(0, 4);
      this.tabTextSize = a.getDimension(1, 0.0F);
      this.normalTextColor = a.getColor(2, Color.BLACK);
      this.selectedTextColor = a.getColor(3, Color.BLACK);
      this.normalTextBackgrounds[0] = a.getResourceId(10, 0);
      this.normalTextBackgrounds[1] = a.getResourceId(11, 0);
      this.normalTextBackgrounds[2] = a.getResourceId(12, 0);
      this.normalTextBackgrounds[3] = a.getResourceId(13, 0);
      this.selectedTextBackgrounds[0] = a.getResourceId(14, 0);
      this.selectedTextBackgrounds[1] = a.getResourceId(15, 0);
      this.selectedTextBackgrounds[2] = a.getResourceId(16, 0);
      this.selectedTextBackgrounds[3] = a.getResourceId(17, 0);
      this.tabTexts[0] = a.getString(18);
      this.tabTexts[1] = a.getString(19);
      this.tabTexts[2] = a.getString(20);
      this.tabTexts[3] = a.getString(21);
      textSize = a.getDimension(9, 0.0F);
    } finally { a.recycle(); }
    // Inflated only after the TypedArray is recycled; the views attach to this TabView.
    LayoutInflater.from(context).inflate(R.layout.l_tabview, this, true);

    for (int i = 0; i < this.tabCount; ++i) {
      this.tabs[i] = new Tab(this, (byte) 0);
      this.tabs[i].frame = (FrameLayout)findViewById(this.tabIds[i]);
      this.tabs[i].frame.setBackgroundResource(this.normalFrameBackground);
      this.tabs[i].frame.setVisibility(View.VISIBLE);

      this.tabs[i].label = ((TextView)findViewById(this.tabImageIds[i]));
      // Only positive sizes are applied, so a missing attribute keeps the layout's size.
      if (Float.compare(this.tabTextSize, 0.0F) > 0) {
        // Pixels, matching the pixel value that getDimension returns.
        this.tabs[i].label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.tabTextSize);
      }
      this.tabs[i].label.setTextColor(this.normalTextColor);
      this.tabs[i].label.setOnClickListener(this);
      this.tabs[i].label.setBackgroundResource(this.normalTextBackgrounds[i]);
      // The icon is drawn on the right side of the label.
      if (this.iconResId != 0) {
        Drawable drawable = context.getResources().getDrawable(this.iconResId);
        if (drawable != null) {
          this.tabs[i].label.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
      }
      // Only an explicitly empty string skips setText.
      if (!"".equals(this.tabTexts[i])) {
        this.tabs[i].label.setText(this.tabTexts[i]);
      }
      this.tabs[i].tips = ((TextView)findViewById(this.tabTipIds[i]));

      this.tabs[i].tips.setTextColor(this.tipsTextColor);
      this.tabs[i].tips.setBackgroundResource(this.tipsBackground);
      if (Float.compare(textSize, 0.0F) > 0) {
        this.tabs[i].tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      }
      // The last tab gets no separator.
      if (i >= this.tabCount - 1)
        continue;
      ImageView lineImageView = new ImageView(context);
      lineImageView.setBackgroundResource(this.iconResId);
      // The separator uses iconResId as its background, with wrap-content width, match-parent
      // height and gravity 5, which is Gravity.RIGHT.
      lineImageView.setLayoutParams(new FrameLayout.LayoutParams(
        -2, 
        -1, 
        5));
      // Index 0 puts it beneath the frame's other children.
      this.tabs[i].frame.addView(lineImageView, 0);
    }
  }

  /** The views of one tab of a TabView. */
  static class Tab {
      FrameLayout frame;
      TextView label;
      TextView tips;

      Tab(TabView tabView, byte unused) {
      }
  }
}
