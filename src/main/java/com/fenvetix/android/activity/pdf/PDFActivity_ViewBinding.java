/*
 * Binds the activity's PDF viewer and placeholder text view by id from the given root view.
 * Utils.findRequiredViewAsType raises an error if either view is absent or of another type. unbind
 * clears nothing.
 */
package com.fenvetix.android.activity.pdf;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.fenvetix.android.R;

import butterknife.internal.Utils;

public class PDFActivity_ViewBinding implements Unbinder {

    public PDFActivity_ViewBinding(PDFActivity target, View source) {
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfview, "field 'pdfView'", PDFView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.jiazai, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
