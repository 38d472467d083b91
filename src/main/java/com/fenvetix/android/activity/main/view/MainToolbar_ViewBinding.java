/*
 * Fills MainToolbar's view fields from the inflated layout, wires its click handlers and sets its
 * two title colors. MainToolbar.initView triggers it through ButterKnife.bind. Each required
 * lookup throws when the id is missing from the layout or has the wrong type. Each click listener
 * is debounced, so a quick double tap runs the handler once.
 */
package com.fenvetix.android.activity.main.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainToolbar_ViewBinding implements Unbinder {
  /**
   * view is the toolbar itself, so the lookups search the toolbar_main layout inflated into it.
   */
  public MainToolbar_ViewBinding(MainToolbar mainToolbar, View view) {
      mainToolbar.customHeaderView = Utils.findRequiredViewAsType(view, R.id.customHeaderView, "field 'customHeaderView'", RelativeLayout.class);
      // The message button is both a field and a click source, so it is found once, cast, and then
      // given its listener.
      View messageBtnView = Utils.findRequiredView(view, R.id.toolbarMessageBtn, "field 'toolbarMessageBtn' and method 'toolbarMessageBtnClicked'");
      mainToolbar.toolbarMessageBtn = Utils.castView(messageBtnView, R.id.toolbarMessageBtn, "field 'toolbarMessageBtn'", ImageButton.class);
      messageBtnView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
              mainToolbar.toolbarMessageBtnClicked(view);
          }
      });
      mainToolbar.messageCount = Utils.findRequiredViewAsType(view, R.id.message_count, "field 'messageCount'", TextView.class);
      View popBtnView = Utils.findRequiredView(view, R.id.popBtn, "field 'popBtn' and method 'popBtnClick'");
      mainToolbar.popBtn = Utils.castView(popBtnView, R.id.popBtn, "field 'popBtn'", ImageButton.class);
      popBtnView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
              mainToolbar.popBtnClick(view);
          }
      });
      mainToolbar.mainToolbarTitle = Utils.findRequiredViewAsType(view, R.id.mainToolbarTitle, "field 'mainToolbarTitle'", TextView.class);
      mainToolbar.line = Utils.findRequiredView(view, R.id.line, "field 'line'");
      mainToolbar.systemBar = Utils.findRequiredView(view, R.id.systemBar, "field 'systemBar'");
      mainToolbar.actionTextView = Utils.findRequiredViewAsType(view, R.id.actionTextView, "field 'actionTextView'", TextView.class);
      // The action area and the service center button get no fields, only click handlers.
      // MainToolbar finds the service button by id when it needs it.
      Utils.findRequiredView(view, R.id.actionTapView, "method 'onMessageClicked'").setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
              mainToolbar.onMessageClicked(view);
          }
      });
      Utils.findRequiredView(view, R.id.toolbarMessageBtn1, "method 'ontoolbarMessageBtn1Clicked'").setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View view) {
              mainToolbar.ontoolbarMessageBtn1Clicked();
          }
      });
      // Title colors are read from resources here, so defaultTitleColor and zhangGuiTitleColor are
      // set once initView returns.
      Context context = view.getContext();
      mainToolbar.defaultTitleColor = ContextCompat.getColor(context, R.color.main_title_color);
      mainToolbar.zhangGuiTitleColor = ContextCompat.getColor(context, R.color.main_title_color_zhanggui);
    }

  @Override
  public void unbind() {
  }
}
