/*
 * Draws a horizontal stacked bar of up to three colored segments, each with a downward arrow under
 * its middle and two rows of white text beneath it: a fixed label and a sum. Callers use the
 * setters to give each segment's pixel width and sum text, the whole view width and a minimum
 * label width. onDraw reads those fields, places the segments left to right and calls drawBar for
 * each, then drawLabels, which calls drawText twice. drawText either centers the text or, when the
 * segment is no wider than minWidth, shifts it by rules that depend on the segment's position and
 * its neighbours.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenvetix.android.R;

import app.bill.util.AppUtils;

public class WalletProgressView extends LinearLayout {
    public static final int changeColor = Color.parseColor("#2bd5ff");
    public static final int currentFinanceColor = Color.parseColor("#ebe922");
    public static final int regularFinanceColor = Color.parseColor("#f86644");
    public int arrowHeight;
    public int arrowWidth;
    public int barHeight;
    /**
     * drawText for the middle segment may measure changeSumText or regularFinanceSumText, so those
     * must be set whenever the middle segment is drawn at or below minWidth.
     */
    public String changeSumText;
    public int changeWidthPx;
    public String currentFinanceSumText;
    public int currentFinanceWidthPx;
    public String regularFinanceSumText;
    public int regularFinanceWidthPx;
    public int screenWidth;
    /**
     * With the default minWidth of 0, every drawn segment is wider than it, so all text is
     * centered.
     */
    public int minWidth = 0;
    public int viewWidth = 0;

    public WalletProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public WalletProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from each constructor before any drawing. It caches the screen width and converts the
     * bar height, arrow height and arrow width from dp to pixels, and every draw call reads these
     * values.
     */
    public final void init() {
        // Inflating with this view as root returns this view, so the bind below fills this view's
        // own fields.
        View contentView = View.inflate(getContext(), R.layout.view_wallet_progress, this);
        // A ViewGroup skips onDraw by default, so without this the bar and labels would not be
        // painted.
        setWillNotDraw(false);
        setBackgroundColor(Color.parseColor("#00000000"));
        ButterKnife.bind(contentView, contentView);
        // The screen width comes from the hosting Activity's display, so the context must be an
        // Activity or the cast below throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.barHeight = AppUtils.dpToPx(getContext(), 20.0f);
        this.arrowHeight = AppUtils.dpToPx(getContext(), 6.0f);
        this.arrowWidth = AppUtils.dpToPx(getContext(), 10.0f);
    }

    /**
     * Each segment starts where the previous one ends: change at 0, current finance at
     * changeWidthPx, and regular finance at changeWidthPx plus currentFinanceWidthPx. A segment
     * whose width is not positive gets no bar and no labels, but its width still enters the later
     * start positions.
     */
    @Override
    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas) {
        if (this.changeWidthPx > 0) {
            drawBar(0, 0, this.changeWidthPx, changeColor, canvas);
            int startX = this.changeWidthPx / 2;
        }
        if (this.currentFinanceWidthPx > 0) {
            drawBar(this.changeWidthPx, 0, this.currentFinanceWidthPx, currentFinanceColor, canvas);
            int startX2 = this.currentFinanceWidthPx / 2;
        }
        if (this.regularFinanceWidthPx > 0) {
            drawBar(this.changeWidthPx + this.currentFinanceWidthPx, 0, this.regularFinanceWidthPx, regularFinanceColor, canvas);
            int startX3 = this.regularFinanceWidthPx / 2;
        }
        // All bars are drawn before any text. Each segment's labels carry a which index of 0, 1 or
        // 2, which drawText uses to pick its offset rule.
        if (this.changeWidthPx > 0) {
            drawLabels(0, "零钱", this.changeSumText, canvas, 0, 0, this.changeWidthPx, 0);
        }
        if (this.currentFinanceWidthPx > 0) {
            int startX4 = this.changeWidthPx;
            drawLabels(1, "活期理财", this.currentFinanceSumText, canvas, startX4, 0, startX4 + this.currentFinanceWidthPx, 0);
        }
        if (this.regularFinanceWidthPx > 0) {
            int startX5 = this.changeWidthPx + this.currentFinanceWidthPx;
            drawLabels(2, "定期理财", this.regularFinanceSumText, canvas, startX5, 0, this.regularFinanceWidthPx + startX5, 0);
        }
        super.onDraw(canvas);
    }

    // Draws one bar segment with a small arrow pointing down from its middle.
    public final void drawBar(int startX, int startY, int width, int color, Canvas canvas) {
        // The path traces the top edge, then the right edge, then runs along the bottom through
        // the arrow. For width 100 and arrowWidth 30, the arrow base runs from startX+65 back to
        // startX+35, with its tip at startX+50, arrowHeight below the bar. Every caller passes
        // startY 0.
        Paint selectPaint = new Paint();
        selectPaint.setColor(color);
        Path selectPath = new Path();
        selectPath.moveTo(startX, startY);
        selectPath.lineTo(startX + width, 0.0f);
        selectPath.lineTo(startX + width, this.barHeight + startY);
        selectPath.lineTo(((width - this.arrowWidth) / 2) + this.arrowWidth + startX, this.barHeight + startY);
        selectPath.lineTo((width / 2) + startX, this.barHeight + startY + this.arrowHeight);
        selectPath.lineTo(((width - this.arrowWidth) / 2) + startX, this.barHeight + startY);
        selectPath.lineTo(startX, this.barHeight + startY);
        selectPath.lineTo(startX, startY);
        selectPath.close();
        canvas.drawPath(selectPath, selectPaint);
    }

    /**
     * The label row starts just below the arrow tip and is one text size tall; the sum row sits
     * directly under it with the same height.
     */
    public final void drawLabels(int which, String labelText, String sumText, Canvas canvas, int startX, int startY, int endX, int endY) {
        int CornerLabelColor = Color.parseColor("#ffffff");
        Context context = getContext();
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is screenWidth/90 in sp, using integer
        // division. For example, a 1080-pixel screen gives 12 sp, which is then scaled into pixels
        // by the display's font density.
        int CornerLabelSize = (int) TypedValue.applyDimension(2, this.screenWidth / 90, context.getResources().getDisplayMetrics());
        drawText(which, canvas, labelText, CornerLabelColor, CornerLabelSize, startX, this.barHeight + startY + this.arrowHeight, endX, this.barHeight + endY + this.arrowHeight + CornerLabelSize);
        int align = this.barHeight + this.arrowHeight + CornerLabelSize;
        drawText(which, canvas, sumText, CornerLabelColor, CornerLabelSize, startX, align + startY, endX, align + endY + CornerLabelSize);
    }

    // Centers the text in its segment when wide enough; otherwise shifts it so that it
    // does not overlap the labels of the neighbouring segments.
    public final void drawText(int which, Canvas canvas, String sumText, int color, int size, int startX, int startY, int endX, int endY) {
        Rect rect = new Rect(startX, startY, endX, endY);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(size);
        paint.setColor(color);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Baseline that centers the text vertically inside rect
        int baseline = (((rect.bottom - rect.top) - fontMetrics.bottom + fontMetrics.top) / 2) + rect.top - fontMetrics.top;
        // Text is centered only when the segment is strictly wider than minWidth. Otherwise the
        // segment's start, compared with half of viewWidth, selects left or right alignment.
        if (endX - startX > this.minWidth) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(sumText, rect.centerX(), baseline, paint);
            return;
        }
        int halfWidth = this.viewWidth / 2;
        int CornerOffset = 0;
        // In the left half, text is left-aligned starting minWidth/2 left of the segment center;
        // center 340 and minWidth 120 give x 280. Only which 0 and 1 draw here, and which 0 draws
        // only when it starts at 0.
        if (startX < halfWidth) {
            paint.setTextAlign(Paint.Align.LEFT);
            switch (which) {
                case 0:
                    if (startX == 0) {
                        canvas.drawText(sumText, rect.centerX() - (this.minWidth / 2), baseline, paint);
                        return;
                    }
                    return;
                case 1:
                    if (startX == 0) {
                        canvas.drawText(sumText, rect.centerX() - (this.minWidth / 2), baseline, paint);
                        return;
                    }
                    // When the middle segment does not start at 0, the wider of the first
                    // segment's label and changeSumText sets a shift. If that width, say 150,
                    // exceeds minWidth 120, the text moves right by 150/3 = 50, from 280 to 330.
                    float selfLabelTxtWidth = paint.measureText("零钱");
                    float leftLabelTxtWidth = paint.measureText(this.changeSumText);
                    int selfCornerLabelTxtWidth = (int) (selfLabelTxtWidth > leftLabelTxtWidth ? selfLabelTxtWidth : leftLabelTxtWidth);
                    if (selfCornerLabelTxtWidth > this.minWidth) {
                        CornerOffset = selfCornerLabelTxtWidth / 3;
                    }
                    canvas.drawText(sumText, (rect.centerX() - (this.minWidth / 2)) + CornerOffset, baseline, paint);
                    return;
                default:
                    return;
            }
        }
        // In the right half, text is right-aligned, ending minWidth/2 right of the segment center.
        // Only which 1 and 2 draw here, and which 2 draws only when its segment ends exactly at
        // viewWidth.
        paint.setTextAlign(Paint.Align.RIGHT);
        switch (which) {
            case 1:
                if (endX == this.viewWidth) {
                    canvas.drawText(sumText, rect.centerX() + (this.minWidth / 2), baseline, paint);
                    return;
                }
                // Mirrors the left-half case using the third segment's label and
                // regularFinanceSumText: when the wider of the two exceeds minWidth, the text
                // moves left by a third of that width.
                float nextLabelTxtWidth = paint.measureText("定期理财");
                float selfLabelTxtWidth2 = paint.measureText(this.regularFinanceSumText);
                int nextCornerLabelTxtWidth = (int) (nextLabelTxtWidth > selfLabelTxtWidth2 ? nextLabelTxtWidth : selfLabelTxtWidth2);
                if (nextCornerLabelTxtWidth > this.minWidth) {
                    CornerOffset = nextCornerLabelTxtWidth / 3;
                }
                canvas.drawText(sumText, (rect.centerX() + (this.minWidth / 2)) - CornerOffset, baseline, paint);
                return;
            case 2:
                if (endX == this.viewWidth) {
                    canvas.drawText(sumText, rect.centerX() + (this.minWidth / 2), baseline, paint);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * viewWidth is read only in drawText, to find the view's middle and to test whether a segment
     * ends at the right edge.
     */
    public void setThisWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * The setters only store values and request no redraw, so new values appear at the next
     * onDraw.
     */
    public void setChangeWidthPx(int changeWidthPx) {
        this.changeWidthPx = changeWidthPx;
    }

    /**
     * The argument must be non-null, since toString is called on it.
     */
    public void setChangeSumText(CharSequence changeSumText) {
        this.changeSumText = changeSumText.toString();
    }

    public void setCurrentFinanceWidthPx(int currentFinanceWidthPx) {
        this.currentFinanceWidthPx = currentFinanceWidthPx;
    }

    public void setCurrentFinanceSumText(CharSequence currentFinanceSumText) {
        this.currentFinanceSumText = currentFinanceSumText.toString();
    }

    public void setRegularFinanceWidthPx(int regularFinanceWidthPx) {
        this.regularFinanceWidthPx = regularFinanceWidthPx;
    }

    public void setRegularFinanceSumText(CharSequence regularFinanceSumText) {
        this.regularFinanceSumText = regularFinanceSumText.toString();
    }

    /**
     * minWidth is the segment width at or below which drawText stops centering and applies its
     * edge and neighbour offsets.
     */
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }
}
