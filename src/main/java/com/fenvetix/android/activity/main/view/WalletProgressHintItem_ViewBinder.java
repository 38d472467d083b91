/*
 * Connects WalletProgressHintItem to its view binding: bind creates a
 * WalletProgressHintItem_ViewBinding from target, finder and source and returns it as the
 * Unbinder.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * walletProgressHintItem
 */
public final class WalletProgressHintItem_ViewBinder implements ViewBinder<WalletProgressHintItem> {
  @Override public Unbinder bind(Finder finder, WalletProgressHintItem target, Object source) {
    return new WalletProgressHintItem_ViewBinding<WalletProgressHintItem>(target, finder, source);
  }
}
