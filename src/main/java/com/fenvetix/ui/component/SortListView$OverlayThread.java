package com.fenvetix.ui.component;

import android.view.View;

/**
 * A Runnable posted on the view's handler, not a thread. It hides the letter overlay.
 */
class SortListView$OverlayThread
  implements Runnable
{
  final SortListView sortListView;

  SortListView$OverlayThread(SortListView view)
  {
    sortListView = view;
  }

  @Override
  public void run()
  {
    sortListView.overlayText.setVisibility(View.GONE);
  }
}
