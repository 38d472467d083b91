package com.fenvetix.android.activity.business.homepage;

import android.view.View;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.homepage.data.HomeItem;
import com.fenvetix.android.bll.business.jiaoyijilu.SlideView;
import com.fenvetix.ui.component.TwoLineTextView;

class GroupListAdapter$Holder implements View.OnClickListener, SlideView.SlideViewListener
{
    Button deleteButton;
    int itemIndex;
    HomeItem item;
    int sectionIndex;
    final GroupListAdapter adapter;
    SlideView slideView;
    TwoLineTextView contentView;

    /**
     * Only forwards to the private constructor. The byte argument is ignored.
     */
    GroupListAdapter$Holder(GroupListAdapter groupListAdapter, View view, byte unused)
    {
      this(groupListAdapter, view);
    }

    private GroupListAdapter$Holder(GroupListAdapter groupListAdapter, View view)
    {
      this.adapter = groupListAdapter;
      this.slideView = (SlideView) view.findViewById(R.id.slideview);
      SlideView contentSlideView = this.slideView;
      // Both layouts are inflated into the slide view before the lookups below, which search
      // inside it.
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
      // sectionIndex and itemIndex are set by the adapter when it binds this row.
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
