/*
 * Connects WalletProgressViewNew to its view binding: bind creates a
 * WalletProgressViewNew_ViewBinding from target, finder and source and returns it as the Unbinder.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * walletProgressViewNew
 */
public final class WalletProgressViewNew_ViewBinder implements ViewBinder<WalletProgressViewNew> {
  @Override public Unbinder bind(Finder finder, WalletProgressViewNew target, Object source) {
    return new WalletProgressViewNew_ViewBinding<WalletProgressViewNew>(target, finder, source);
  }
}
