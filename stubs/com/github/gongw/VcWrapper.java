// Stand-in for the verification-code view library's cell drawer (com.github.gongw:VerifyCodeView, not
// served here), under the member names the app's code calls: a(canvas, paint, cell, text area) draws
// one cell's frame, a() tells whether the frame is drawn over the text (true) or under it.
package com.github.gongw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface VcWrapper {
    void a(Canvas canvas, Paint paint, RectF rect, RectF textRect);

    boolean a();
}
