package com.fenvetix.android.activity.main.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.h.b.a_2;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import d.b.b_2;
import d.b.c_2;

public class MainToolbar_ViewBinding implements Unbinder {
  public MainToolbar_ViewBinding(MainToolbar mainToolbar, View view) {
      mainToolbar.customHeaderView = c_2.b(view, R.id.customHeaderView, "field 'customHeaderView'", RelativeLayout.class);
      // The same view becomes both the field and the click target. Its taps go to
      // toolbarMessageBtnClicked, which opens the same flow as the action tap area.
      View messageBtnView = c_2.a(view, R.id.toolbarMessageBtn, "field 'toolbarMessageBtn' and method 'toolbarMessageBtnClicked'");
      mainToolbar.toolbarMessageBtn = c_2.a(messageBtnView, R.id.toolbarMessageBtn, "field 'toolbarMessageBtn'", ImageButton.class);
      messageBtnView.setOnClickListener(new b_2() {
          @Override
          public void a(View view) {
              mainToolbar.toolbarMessageBtnClicked(view);
          }
      });
      mainToolbar.messageCount = c_2.b(view, R.id.message_count, "field 'messageCount'", TextView.class);
      View popBtnView = c_2.a(view, R.id.popBtn, "field 'popBtn' and method 'popBtnClick'");
      mainToolbar.popBtn = c_2.a(popBtnView, R.id.popBtn, "field 'popBtn'", ImageButton.class);
      popBtnView.setOnClickListener(new b_2() {
          @Override
          public void a(View view) {
              mainToolbar.popBtnClick(view);
          }
      });
      mainToolbar.mainToolbarTitle = c_2.b(view, R.id.mainToolbarTitle, "field 'mainToolbarTitle'", TextView.class);
      mainToolbar.line = c_2.a(view, R.id.line, "field 'line'");
      mainToolbar.systemBar = c_2.a(view, R.id.systemBar, "field 'systemBar'");
      mainToolbar.actionTextView = c_2.b(view, R.id.actionTextView, "field 'actionTextView'", TextView.class);
      // This tap area has no field. It routes through onMessageClicked to showMessagePopup, so it
      // works even while the message button is hidden.
      c_2.a(view, R.id.actionTapView, "method 'onMessageClicked'").setOnClickListener(new b_2() {
          @Override
          public void a(View view) {
              mainToolbar.onMessageClicked(view);
          }
      });
      // No field is kept for this button. Its tap is checked against toolbarMessageBtn's
      // visibility.
      c_2.a(view, R.id.toolbarMessageBtn1, "method 'ontoolbarMessageBtn1Clicked'").setOnClickListener(new b_2() {
          @Override
          public void a(View view) {
              mainToolbar.ontoolbarMessageBtn1Clicked();
          }
      });
      // Both colors are read once here. Later theme changes do not update them.
      Context context = view.getContext();
      mainToolbar.defaultTitleColor = a_2.a(context, R.color.main_title_color);
      mainToolbar.zhangGuiTitleColor = a_2.a(context, R.color.main_title_color_zhanggui);
    }
}
