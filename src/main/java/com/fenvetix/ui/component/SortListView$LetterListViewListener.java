package com.fenvetix.ui.component;

import android.view.View;

class SortListView$LetterListViewListener
  implements IndexLayout.OnTouchingLetterChangedListener
{
  final SortListView sortListView;

  SortListView$LetterListViewListener(SortListView view)
  {
    sortListView = view;
  }

  /**
   * Moves to the first row of the touched group and shows its label for 1.5 s. Labels longer than
   * one character use size 30 instead of 70. Letters with no group are ignored.
   */
  @Override
  public final void onTouchingLetterChanged(String s)
  {
    if (sortListView.letterPositions.get(s) != null)
    {
      int i = ((Integer)sortListView.letterPositions.get(s)).intValue();
      sortListView.listView.setSelection(i);
      if (sortListView.sections[i].length() > 1)
      {
        sortListView.overlayText.setText(sortListView.sections[i]);
        sortListView.overlayText.setTextSize(30.0F);
      }
      else
      {
        sortListView.overlayText.setText(sortListView.sections[i]);
        sortListView.overlayText.setTextSize(70.0F);
      }
      sortListView.overlayText.setVisibility(View.VISIBLE);
      // Removing the pending hide before posting again restarts the 1500 ms timer on each letter
      // change.
      sortListView.handler.removeCallbacks(sortListView.overlayThread);
      sortListView.handler.postDelayed(sortListView.overlayThread, 1500L);
    }
  }
}
