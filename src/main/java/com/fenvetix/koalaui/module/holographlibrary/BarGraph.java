package com.fenvetix.koalaui.module.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import base.platform.widget.chart.bar.BarData;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart: a title on the left and one on the right above, then the bars side by side, each as
 * high as its value against the largest, with its label under it and, if asked, its value over it.
 */
public class BarGraph extends View {
    public String title = "";
    public String rightTitle = "";
    public List<BarData> bars = new ArrayList<>();
    public boolean showBarText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BarGraph(Context context) {
        this(context, null);
    }

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitle(int resId) {
        title = getContext().getString(resId);
        invalidate();
    }

    public void setRightTitle(String text) {
        rightTitle = text;
        invalidate();
    }

    public void setBars(List<BarData> bars) {
        this.bars = bars;
        invalidate();
    }

    public void setShowBarText(boolean show) {
        showBarText = show;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float line = paint.getTextSize() * 1.5f;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, getPaddingLeft(), line, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(rightTitle, getWidth() - getPaddingRight(), line, paint);
        if (bars.isEmpty()) {
            return;
        }
        float max = 0;
        for (BarData bar : bars) {
            max = Math.max(max, bar.value);
        }
        float top = line * 2.5f;
        float bottom = getHeight() - getPaddingBottom() - line;
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / bars.size();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < bars.size(); i++) {
            BarData bar = bars.get(i);
            float left = getPaddingLeft() + slot * i + slot / 4;
            float right = left + slot / 2;
            float barTop = max > 0 ? bottom - (bottom - top) * Math.max(bar.value, 0) / max : bottom;
            paint.setColor(bar.color);
            canvas.drawRect(left, barTop, right, bottom, paint);
            paint.setColor(Color.DKGRAY);
            if (bar.label != null) {
                canvas.drawText(bar.label, (left + right) / 2, bottom + line * 0.8f, paint);
            }
            if (showBarText) {
                canvas.drawText(String.valueOf(bar.value), (left + right) / 2, barTop - line * 0.3f, paint);
            }
        }
    }
}
