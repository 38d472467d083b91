package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin grey line across the middle of the view, horizontal or vertical by its longer side. */
public class LineShape extends View {
    private final Paint paint = new Paint();

    public LineShape(Context context) {
        this(context, null);
    }

    public LineShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w >= h) {
            canvas.drawLine(0, h / 2f, w, h / 2f, paint);
        } else {
            canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        }
    }
}
