/*
 * Frame item that adds its own delete mark, an ImageView that stays invisible until
 * showDeleteButton is called. Clicks on the mark go to an OnDeleteClickListener with this item.
 * Whether the mark may be shown comes from the deletable XML attribute, and a movable flag is read
 * alongside it.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

public class DragGridViewItem extends FrameLayout implements View.OnClickListener {
	OnDeleteClickListener deleteListener;

	private boolean deletable = true;
	private boolean movable = true;
	private ImageView deleteButton;

	boolean active = true;

	public DragGridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public DragGridViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public void onClick(View view) {
		// Only clicks on the delete mark are forwarded, and only when a listener is set.
		if ((view == deleteButton) && (deleteListener != null))
			deleteListener.onDeleteClick(this);
	}

	public final void showDeleteButton() {
		// When the item is not deletable, the call does nothing.
		if (deletable){
			// The mark is added during construction, before children declared in XML, so it is
			// moved to the end of the child list to draw above them.
			if (indexOfChild(deleteButton) < getChildCount() - 1){
				removeView(deleteButton);
				addView(deleteButton);
			}
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	public final void hideDeleteButton() {
		// INVISIBLE keeps the mark's layout space, unlike GONE.
		deleteButton.setVisibility(View.INVISIBLE);
	}

	private void initView(AttributeSet attrs) {
		int padding = Dimension.dpToPx(5.0F, getContext());

		deleteButton = new ImageView(getContext());
		LayoutParams deleteButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deleteButtonParams.gravity = 51;
		deleteButton.setLayoutParams(deleteButtonParams);
		deleteButton.setOnClickListener(this);
		deleteButton.setImageResource(R.drawable.l_delete);
		// The 5dp padding goes on the right and bottom only.
		deleteButton.setPadding(0, 0, padding, padding);
		deleteButton.setVisibility(View.INVISIBLE);
		addView(deleteButton);

		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DragGridViewItem);
			// Both flags default to true when the attributes are absent or no attribute set is
			// given.
			deletable = typedArray.getBoolean(0, true);
			movable = typedArray.getBoolean(1, true);
			typedArray.recycle();
		}
	}

	/** Told when the delete mark of a DragGridViewItem is clicked. */
	public interface OnDeleteClickListener {
	    /**
	     * Receives the item whose delete mark was clicked.
	     */
	    void onDeleteClick(DragGridViewItem item);
	}
}
