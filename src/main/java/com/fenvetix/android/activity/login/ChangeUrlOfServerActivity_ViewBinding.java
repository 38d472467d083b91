/*
 * ButterKnife view binding for ChangeUrlOfServerActivity. The constructor finds four views under
 * source by id and assigns them to the activity's public fields, and Utils.findRequiredViewAsType
 * throws if a view is missing or of the wrong type.
 */
package com.fenvetix.android.activity.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;
import com.fenvetix.koalaui.component.LabelSwitch;

public class ChangeUrlOfServerActivity_ViewBinding implements Unbinder {
  public ChangeUrlOfServerActivity_ViewBinding(ChangeUrlOfServerActivity target, View source) {
    target.mWXEditText = Utils.findRequiredViewAsType(source, R.id.wxUrl, "field 'mWXEditText'", EditText.class);
    target.mWXSwitch = Utils.findRequiredViewAsType(source, R.id.wxUrlSwitch, "field 'mWXSwitch'", LabelSwitch.class);
    target.mEnvSwitch = Utils.findRequiredViewAsType(source, R.id.envSwitch, "field 'mEnvSwitch'", LabelSwitch.class);
    target.spSwitch = Utils.findRequiredViewAsType(source, R.id.specialPathSwitch, "field 'spSwitch'", LabelSwitch.class);
  }

  /**
   * The fields are left set; nothing is cleared on unbind.
   */
  @Override
  public void unbind() {
  }
}
