package com.fenvetix.android.activity.business.homepage;

import android.view.View;

class GroupListAdapter$1 implements View.OnClickListener
{
    final GroupListAdapter adapter;
    final int sectionIndex;

    GroupListAdapter$1(GroupListAdapter groupListAdapter, int index)
    {
      this.adapter = groupListAdapter;
      this.sectionIndex = index;
    }

    /**
     * Header taps reach the listener with a null item and itemIndex -1.
     */
    public void onClick(View view)
    {
      if (this.adapter.itemStateListener != null)
      {
        this.adapter.itemStateListener.onItemClick(null, sectionIndex, -1, view);
      }
    }
  }
