/*
 * Outlines a rectangle in red over the image, mapping it from a 480x640 design space onto the
 * view. setRect stores the rectangle and invalidates, and each onDraw fits the design space into
 * the view with one uniform scale, centres it, and strokes a scaled copy.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FrasImageView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF rect = null;

    private float designWidth = 480;
    private float designHeight = 640;

    public FrasImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffff0000);
        paint.setStrokeWidth(3);
    }

    /** The rectangle to outline, in the 480x640 design space; null draws none. */
    public void setRect(RectF rect) {
        this.rect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rect != null) {
            float scaleWidth = this.getWidth() / designWidth;
            float scaleHeight = this.getHeight() / designHeight;
            // The smaller factor keeps the design aspect ratio. For a 960x1920 view the factors
            // are 2 and 3, so scale is 2, offX is 0 and offY is (1920 - 1280) / 2 = 320.
            float scale = Math.min(scaleWidth, scaleHeight);
            float offX = (this.getWidth() - designWidth * scale) / 2;
            float offY = (this.getHeight() - designHeight * scale) / 2;
            double carScale = 1.1;
            // Works on a copy so the stored rect keeps its design coordinates across repeated
            // draws.
            RectF r = new RectF(rect);
            // The sides get different factors of the fit scale: left and bottom 1.1, top 0.9,
            // right 1.0.
            r.left *= scale * carScale;
            r.top *= scale * 0.9;
            r.right *= scale;
            r.bottom *= scale * carScale;
            r.offset(offX, offY);
            canvas.drawRect(r, paint);
        }
    }

}
