/*
 * Presents a list of HomeItemList sections as one flat row list. A position maps to a section by
 * adding up each section's itemCount, and the same walk backs getCount, getHomeItem,
 * getSectionForPosition and getPositionForSection. createItemView fills a recycled slide row for
 * the item, and bindSectionHeader shows a title above the first row of each section. Row, delete,
 * header and slide events go to itemStateListener when one is set. When specialItem is set,
 * notifyDataSetChanged first rebuilds one extra section from the sections that have no items.
 */
package com.fenvetix.android.activity.business.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.homepage.data.HomeItem;
import com.fenvetix.android.activity.business.homepage.data.HomeItemList;
import com.fenvetix.android.bll.business.jiaoyijilu.SlideView;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.ui.component.TwoLineTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupListAdapter extends GroupListBaseAdapter {

	private Context context;
	List sections;
	public OnItemStateListener itemStateListener;
	private HomeItemList specialItem;

	public GroupListAdapter(Activity activity, List sections) {
		this.context = activity;
		this.sections = sections;
	}

	public Object getItem(int position) {
		return getHomeItem(position);
	}

	/**
	 * Without specialItem this only notifies. Otherwise the old special section is removed first
	 * so repeated calls do not append it twice. A fresh copy is then appended last, holding
	 * specialItem's entry for each empty section whose type is not ActivityList, MessageList or
	 * TransactionRecords, and it is skipped when no section qualifies.
	 */
	public void notifyDataSetChanged() {

		if (specialItem == null) {
			super.notifyDataSetChanged();
			return;
		}
		
		for (int i = 0; i < sections.size(); i++) {
			if (((HomeItemList) sections.get(i)).equals(specialItem)) {
				sections.remove(i);
			}
		}
		
		ArrayList list = new ArrayList();
		Iterator iterator = sections.iterator();
		while (true) {
			if (!iterator.hasNext())
			{
				if (!list.isEmpty()) {
					List template = this.sections;
					HomeItemList copiedList = specialItem.copy();
					copiedList.items = list;
					template.add(copiedList);
				}
				
				super.notifyDataSetChanged();
				return;
			}
			
			HomeItemList section = (HomeItemList) iterator.next();
			boolean hide = section.listType.equals("ActivityList");
			hide = hide || section.listType.equals("MessageList");
			hide = hide || section.listType.equals("TransactionRecords");
			// only sections without items are collected
			hide = hide || (section.items != null && !section.items.isEmpty());
			if (!hide)
				list.add(specialItem.findItem(section.listKey));
		}
	}

	/**
	 * Counts by itemCount rather than items.size(), and getHomeItem returns null for any position
	 * past a section's items list.
	 */
	public int getCount() {
		int i = 0;
		Iterator iterator = sections.iterator();
		while (true) {
			if (!iterator.hasNext())
				return i;
			HomeItemList section = (HomeItemList) iterator.next();
			i += section.itemCount();
		}
	}

	/**
	 * Finds the section whose range holds position and indexes into its items. With counts 2 and
	 * 3, position 3 falls in the second section at index 1, and positions past the total return
	 * null.
	 */
	public final HomeItem getHomeItem(int position) {
		int i = 0;

		Iterator iterator = this.sections.iterator();

		while (iterator.hasNext()) {
			HomeItemList section = (HomeItemList) iterator.next();
			if (i <= position && position < i + section.itemCount()) {
				int index = position - i;
				if (section.items != null && index < section.items.size())
					return (HomeItem) section.items.get(index);
				return null;
			}
			i += section.itemCount();
		}

		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public final View createItemView(final int position, View view) {
		Holder holder;
		// A new row gets a Holder stored as its tag, and recycled rows reuse theirs, so every view
		// property set below must be reset on each bind.
		if (view == null) {
			view = View.inflate(this.context, R.layout.item_grouplistview, null);
			holder = new Holder(this, view, (byte) 0);
			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		holder.item = holder.adapter.getHomeItem(position);
		
		if (holder.item.listName == null)
		{
			holder.slideView.setVisibility(View.GONE);
		}
		else
		{
			holder.slideView.setVisibility(View.VISIBLE);
			// Closing resets a recycled row that was left slid open.
			holder.slideView.close();
			holder.sectionIndex = holder.adapter.getSectionForPosition(position);
			
			// index of the item inside its section
			int sectionIndex = holder.adapter.getSectionForPosition(position);
	        // With section counts 2 and 3, position 3 is in section 1, pos becomes 2 and itemIndex
	        // 1.
	        int pos = 0;
	        for (int i = 0; i < sectionIndex; i++)
	            pos += ((HomeItemList) holder.adapter.sections.get(i)).itemCount();
			holder.itemIndex = position - pos;
			
			HomeItem item = holder.item;
			TwoLineTextView contentView = holder.contentView;
			ImageView iconView = contentView.leftIcon;
			String listName = item.listName;
			iconView.getContext();
			// Cleared first so a recycled row whose list type matches no branch below shows no
			// stale icon.
			iconView.setImageDrawable(null);
			
			String file;
			// ActivityList and MessageList pick a pink or gray bundled drawable by isNew. The
			// other types load a png from a directory, named by a field of the item's json, and
			// transfer payees get an icon only when BusinessType is "01".
			if ("ActivityList".equals(listName))
			{
				int resId = (item.isNew ? R.drawable.icon_news_pink : R.drawable.icon_news_gray);
				iconView.setImageBitmap(BitmapFactory.decodeResource(iconView.getResources(), resId));
			}
			else if ("MessageList".equals(listName))
			{
				int resId = (item.isNew ? R.drawable.icon_news_pink : R.drawable.icon_news_gray);
				iconView.setImageBitmap(BitmapFactory.decodeResource(iconView.getResources(), resId));
			}
			else if ("PopularList".equals(listName))
			{
				file = item.json.optString("Icon");
				HomeItem.loadImage(iconView, HomeItem.shortcutDir + file + ".png");
			}
			else if ("CreditPayeeList".equals(listName))
			{
				file = item.json.optString("BankId");
				HomeItem.loadImage(iconView, HomeItem.bankDir + file + ".png");
			}
			else if ("MobileList".equals(listName))
			{
				file = item.json.optString("OperatorId");
				HomeItem.loadImage(iconView, HomeItem.operatorDir + file + ".png");
			}
			else if ("TransferPayeeList".equals(listName) && item.json.optString("BusinessType").equals("01"))
			{
				file = item.json.optString("BankId");
				HomeItem.loadImage(iconView, HomeItem.bankDir + file + ".png");
			}
			
			TextView hintView = contentView.rightText;
			Resources hintResources = hintView.getResources();
	        int grayColor = hintResources.getColor(R.color.gray_727485);
	        // Text and color are reset because the row may be recycled from one that showed a
	        // hint.
	        hintView.setText("");
	        hintView.setTextColor(grayColor);
			if ("PopularList".equals(item.listName))
			{
				// popular items show no hint
			}
			else if ("TransferPayeeList".equals(item.listName))
			{
				hintView.setText("转账到此卡");
			}
			else if ("MobileList".equals(item.listName))
			{
				hintView.setText("为此号码充值");
			}
			else if ("CreditPayeeList".equals(item.listName))
			{
				// optInt yields 0 when ResidueDay is missing, which takes the else branch; a
				// positive count is shown in orange.
				int residueDay = item.json.optInt("ResidueDay");
				if (residueDay > 0)
				{
					hintView.setText(String.format("距离还款日%d天", new Object[] { Integer.valueOf(residueDay) }));
			        int orangeColor = hintResources.getColor(R.color.orange_ff9900);
			        hintView.setTextColor(orangeColor);
				}
				else
				{
					hintView.setText("立即还款");
				}
			}
			
			contentView.setFirstLineText(item.title);
			contentView.setSecondLineText(item.subTitle);
			contentView.setSecondLineVisibility(StringUtil.isNotEmpty(item.subTitle) ? View.VISIBLE : View.GONE);
			
			Button deleteButton = holder.deleteButton;
			// Message and activity rows offer an ignore action and other rows a delete action;
			// popular and transaction rows hide the button altogether.
			if (("MessageList".equals(listName)) || ("ActivityList".equals(listName)))
			{
				deleteButton.setText(R.string.btn_ignore);
				deleteButton.setBackgroundResource(R.drawable.selector_slide_view_ignore);
			}
			else
			{
				deleteButton.setText(R.string.btn_delete);
				deleteButton.setBackgroundResource(R.drawable.selector_slide_view_delete);
			}
			
			int deleteVisibility = View.VISIBLE;
			if ((listName.equals("PopularList")) || (listName.equals("TransactionRecords")))
				deleteVisibility = View.GONE;
			deleteButton.setVisibility(deleteVisibility);
		}
		
		return view;
	}

	/**
	 * The title is shown only on the first row of its section and only when non-empty; clicking it
	 * reports the section with a null item and itemIndex -1.
	 */
	protected final void bindSectionHeader(View view, final int position,
			boolean isFirstInSection) {
		int sectionIndex = getSectionForPosition(position);
		String title = getSections()[sectionIndex].toString();

		TextView textView = (TextView) view
				.findViewById(R.id.grouplistview_title);
		textView.setText(title);
		textView.setVisibility((isFirstInSection && StringUtil.isNotEmpty(title)) ? View.VISIBLE
				: View.GONE);
		textView.setOnClickListener(new SectionHeaderClickListener(this, sectionIndex));
	}

	/**
	 * An index outside the sections falls back to 0. Otherwise the result is the sum of itemCount
	 * over earlier sections, so counts 2 and 3 give 2 for section 1.
	 */
	public int getPositionForSection(int sectionIndex) {
		if ((sectionIndex < 0) || (sectionIndex >= this.sections.size()))
			sectionIndex = 0;
		int position = 0;
		int i = 0;
		while (i < this.sections.size()) {
			if (sectionIndex == i)
				return position;
			HomeItemList section = (HomeItemList) this.sections.get(i);
			position += section.itemCount();
			i++;
		}

		return  0;
	}

	/**
	 * Negative positions and positions beyond the total map to section 0, and a section with
	 * itemCount 0 never matches.
	 */
	public int getSectionForPosition(int position) {
		int pos = 0;
		int i = 0;
		while (i < this.sections.size()) {
			if ((pos <= position)
					&& (position < pos
							+ ((HomeItemList) this.sections.get(i)).itemCount())) {
				return i;
			}

			pos += ((HomeItemList) this.sections.get(i)).itemCount();
			i++;
		}

		return 0;
	}

	public Object[] getSections() {
		String[] sectionStrings = new String[this.sections.size()];
		int sectionNum = sections.size();
		for(int i=0; i<sectionNum;i++)
		{
			sectionStrings[i] = ((HomeItemList) this.sections.get(i)).listTitle;
		}
		
		return sectionStrings;
	}

	static class SectionHeaderClickListener implements View.OnClickListener
	{
	    final GroupListAdapter adapter;
	    final int sectionIndex;

	    SectionHeaderClickListener(GroupListAdapter groupListAdapter, int index)
	    {
	      this.adapter = groupListAdapter;
	      this.sectionIndex = index;
	    }

	    public void onClick(View view)
	    {
	      if (this.adapter.itemStateListener != null)
	      {
	        this.adapter.itemStateListener.onItemClick(null, sectionIndex, -1, view);
	      }
	    }
	  }

	/**
	 * Holds one row's views together with the item and the section and item indexes set by the
	 * last createItemView call, and serves as its click and slide listener.
	 */
	static class Holder implements View.OnClickListener, SlideView.SlideViewListener
	{
	    Button deleteButton;
	    int itemIndex;
	    HomeItem item;
	    int sectionIndex;
	    final GroupListAdapter adapter;
	    SlideView slideView;
	    TwoLineTextView contentView;

	    Holder(GroupListAdapter groupListAdapter, View view, byte unused)
	    {
	      this(groupListAdapter, view);
	    }

	    /**
	     * Inflates the front content into the slide view's content container and the back views
	     * into its back container. The content and the delete button share this click handler, and
	     * the view passed on tells them apart.
	     */
	    private Holder(GroupListAdapter groupListAdapter, View view)
	    {
	      this.adapter = groupListAdapter;
	      this.slideView = (SlideView) view.findViewById(R.id.slideview);
	      SlideView contentSlideView = this.slideView;
	      View.inflate(contentSlideView.getContext(), R.layout.item_two_content, contentSlideView.contentContainer);
	      SlideView backSlideView = this.slideView;
	      View.inflate(backSlideView.getContext(), R.layout.item_slide_backviews, backSlideView.backContainer);
	      this.slideView.listener = this;
	      this.contentView = (TwoLineTextView) this.slideView.findViewById(R.id.grouplistview_content);
	      this.deleteButton = (Button) this.slideView.findViewById(R.id.btn_delete);
	      this.contentView.setOnClickListener(this);
	      this.deleteButton.setOnClickListener(this);
	    }

	    @Override
	    public void onClick(View view)
	    {
	      this.slideView.close();
	      if (this.adapter.itemStateListener == null)
	      {
	        return;
	      }
	      this.adapter.itemStateListener.onItemClick(this.item,this.sectionIndex, this.itemIndex, view);
	    }

	    @Override
	    public final void onSlideStateChanged(SlideView slideView)
	    {
	      if (this.adapter.itemStateListener == null)
	        return;
	      this.adapter.itemStateListener.onSlideStateChanged(slideView);
	    }
	  }

	/**
	 * Callbacks for row and header clicks and slide changes; sectionIndex and itemIndex locate the
	 * item inside its section.
	 */
	public abstract interface OnItemStateListener
	{
	  public abstract void onItemClick(HomeItem item, int sectionIndex, int itemIndex, View view);

	  public abstract void onSlideStateChanged(SlideView slideView);
	}
}
