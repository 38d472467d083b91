package com.fenvetix.android.activity.business.homepage;

import android.view.View;

import com.fenvetix.android.activity.business.homepage.data.HomeItem;
import com.fenvetix.android.bll.business.jiaoyijilu.SlideView;

public abstract interface GroupListAdapter$OnItemStateListener
{
  /**
   * For header taps, item is null and itemIndex is -1.
   */
  public abstract void onItemClick(HomeItem item, int sectionIndex, int itemIndex, View view);

  public abstract void onSlideStateChanged(SlideView slideView);
}
