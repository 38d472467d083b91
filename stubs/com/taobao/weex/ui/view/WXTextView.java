// Stand-in for the Weex SDK's WXTextView: the view a page's text component shows, holding its text
// (read through getText). With no renderer here no page builds one.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.view.View;

public class WXTextView extends View {
    private CharSequence text;

    public WXTextView(Context context) {
        super(context);
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
