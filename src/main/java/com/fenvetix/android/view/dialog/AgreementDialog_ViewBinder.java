/*
 * Implements Butter Knife's ViewBinder for AgreementDialog by building an
 * AgreementDialog_ViewBinding from the finder and the view source.
 */
package com.fenvetix.android.view.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AgreementDialog_ViewBinder implements ViewBinder {

    @Override
    public final Unbinder bind(final Finder finder, final Object source, Object source2) {
        // The cast throws ClassCastException if source is not an AgreementDialog.
        AgreementDialog target = (AgreementDialog) source;
        return new AgreementDialog_ViewBinding<>(target, finder, source2);
    }
}
