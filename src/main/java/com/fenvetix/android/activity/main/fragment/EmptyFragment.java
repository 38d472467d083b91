/*
 * Tab placeholder that supplies no view of its own, since onCreateView returns null. Its only work
 * is to give the shared toolbar a title, hide its action button and put it in default mode.
 */
package com.fenvetix.android.activity.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.view.MainToolbar;

import main.fragment.BaseMainFragment;

public class EmptyFragment extends BaseMainFragment {
  @Override public int inflaterLayout() {
    return R.layout.fragment_main_empty;
  }

  @Override public void setMainToolbar(MainToolbar mainToolbar, String title) {
    mainToolbar.setTitle(title);
    mainToolbar.hideAction();
    mainToolbar.setDefaultMode(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  @Override public void initWidget(View source) {
  }

  /**
   * Only calls the base implementation.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }
}
