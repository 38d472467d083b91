// Stand-in for the Weex SDK's WXTextView: the view a page's text component shows, drawing its text.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class WXTextView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text;

    public WXTextView(Context context) {
        super(context);
    }

    public void setText(CharSequence text) {
        this.text = text;
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text != null) {
            canvas.drawText(text, 0, text.length(), 0, -paint.ascent(), paint);
        }
    }
}
