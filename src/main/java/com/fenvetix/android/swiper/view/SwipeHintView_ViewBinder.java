package com.fenvetix.android.swiper.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 刷卡控件
 */
public final class SwipeHintView_ViewBinder implements ViewBinder<SwipeHintView> {
  /**
   * Returns the generated binding for the swipe view; unbind it when done.
   */
  @Override public Unbinder bind(Finder finder, SwipeHintView target, Object source) {
    return new SwipeHintView_ViewBinding<SwipeHintView>(target, finder, source);
  }
}
