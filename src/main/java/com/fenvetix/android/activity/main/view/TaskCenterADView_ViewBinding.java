package com.fenvetix.android.activity.main.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class TaskCenterADView_ViewBinding implements Unbinder {
  public TaskCenterADView_ViewBinding(final TaskCenterADView target, View source) {
    Utils.findRequiredView(source, R.id.taskCenterCloseButton, "method 'taskCenterCloseButtonClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.taskCenterCloseButtonClick();
      }
    });
    Utils.findRequiredView(source, R.id.taskCenterADButton, "method 'taskCenterADButtonClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.taskCenterADButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
