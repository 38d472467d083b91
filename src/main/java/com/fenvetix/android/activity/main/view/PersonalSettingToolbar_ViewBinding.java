package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import d.b.b_2;
import d.b.c_2;

public class PersonalSettingToolbar_ViewBinding implements Unbinder {
  public PersonalSettingToolbar_ViewBinding(PersonalSettingToolbar personalSettingToolbar, View view) {
    // The photo view is both the field and the click target for userPhoteClick.
    View photoView = c_2.a(view, R.id.wodeUserPhoto, "field 'wodeUserPhoto' and method 'userPhoteClick'");
    personalSettingToolbar.wodeUserPhoto = c_2.a(photoView, R.id.wodeUserPhoto, "field 'wodeUserPhoto'", RoundImageView.class);
    photoView.setOnClickListener(new b_2() {
      @Override
      public void a(View view) {
        personalSettingToolbar.userPhoteClick(view);
      }
    });
    // These fields are bound after the photo, so the setters' null checks cover views missing from
    // the layout.
    personalSettingToolbar.userName = c_2.b(view, R.id.userName, "field 'userName'", TextView.class);
    personalSettingToolbar.userPhone = c_2.b(view, R.id.userPhone, "field 'userPhone'", TextView.class);
  }
}
