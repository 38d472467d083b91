/*
 * Connects PDFActivity to its view binding: bind creates a PDFActivity_ViewBinding from target,
 * finder and source and returns it.
 */
package com.fenvetix.android.activity.pdf;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * PDFActivity
 */
public final class PDFActivity_ViewBinder implements ViewBinder<PDFActivity> {
  @Override public Unbinder bind(Finder finder, PDFActivity target, Object source) {
    return new PDFActivity_ViewBinding<PDFActivity>(target, finder, source);
  }
}
