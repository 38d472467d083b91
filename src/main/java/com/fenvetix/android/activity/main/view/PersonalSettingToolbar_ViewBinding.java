/*
 * Binds the photo, name and phone views of PersonalSettingToolbar and routes a debounced photo tap
 * to userPhoteClick.
 */
package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PersonalSettingToolbar_ViewBinding implements Unbinder {
  public PersonalSettingToolbar_ViewBinding(PersonalSettingToolbar personalSettingToolbar, View view) {
    // The photo view is both a field and the click source, so it is found once, cast to
    // RoundImageView and then given the listener. A missing id or wrong type throws.
    View photoView = Utils.findRequiredView(view, R.id.wodeUserPhoto, "field 'wodeUserPhoto' and method 'userPhoteClick'");
    personalSettingToolbar.wodeUserPhoto = Utils.castView(photoView, R.id.wodeUserPhoto, "field 'wodeUserPhoto'", RoundImageView.class);
    photoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        personalSettingToolbar.userPhoteClick(view);
      }
    });
    personalSettingToolbar.userName = Utils.findRequiredViewAsType(view, R.id.userName, "field 'userName'", TextView.class);
    personalSettingToolbar.userPhone = Utils.findRequiredViewAsType(view, R.id.userPhone, "field 'userPhone'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
