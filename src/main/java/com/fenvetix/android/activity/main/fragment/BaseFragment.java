/*
 * Base for fragments hosted in MainActivity that share the activity's navigation bar. When the
 * host activity is created, it wipes the bar's action, back and title contents and then calls the
 * subclass's initNavigationBar, so each fragment starts from a blank bar.
 */
package com.fenvetix.android.activity.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.ui.component.NavigationBar;

public abstract class BaseFragment extends BaseFragement implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be MainActivity; any other host throws a
		// ClassCastException here.
		MainActivity activity = (MainActivity) getActivity();
		NavigationBar navigationBar = activity.navigationBar;
		if (navigationBar != null) {
			// Clears text, icons and backgrounds that a previously shown fragment may have set on
			// the shared bar.
			navigationBar.reset();
			navigationBar.actionIconView.setVisibility(View.GONE);
			navigationBar.actionTextView.setText(null);
			navigationBar.actionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			navigationBar.actionTextView.setBackgroundResource(0);
			navigationBar.backTextView.setText(null);
			navigationBar.backTextView.setBackgroundResource(0);
			navigationBar.titleTextView.setText(null);
			navigationBar.titleTextView.setBackgroundResource(0);
			// Runs only when the bar exists, so subclasses may rely on a non-null argument.
			initNavigationBar(navigationBar);
		}
	}

	/**
	 * 初始化NavigationBar
	 */
	public abstract void initNavigationBar(NavigationBar navigationBar);

	public abstract void onNavigationItemClick(
			NavigationBar.NavigationBarItem navigationBarItem);

}
