/*
 * ButterKnife-style binding for the empty popup holder: the constructor looks up the required
 * splitLine view in the source view, and unbind has nothing to release.
 */
package com.fenvetix.android.activity.main.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class ZhangGuiHeader$PopViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ZhangGuiHeader$PopViewAdapter$ViewHolder_ViewBinding(ZhangGuiHeader$PopViewAdapter$ViewHolder target,
      View source) {
    // Utils.findRequiredView throws IllegalStateException, quoting the given description, when the
    // source view has no child with this id.
    Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine'");
    // the holder has no splitLine field, so binding cannot complete
    throw null;
  }

  @Override
  public void unbind() {

  }
}
