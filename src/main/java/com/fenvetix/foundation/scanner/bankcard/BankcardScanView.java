/*
 * Draws the bank-card scanning overlay above the camera preview. onDraw reads the framing rect
 * from the CameraManager in scanner and enlarges it to at least 500 by 800 pixels. It centers the
 * rect vertically through topOffset, darkens everything outside it, draws laser-colored corner
 * marks and candidate result points, and places the status text inside the frame. Each draw
 * schedules a partial redraw 40 ms later, so the overlay keeps repainting for as long as scanner
 * returns a rect.
 */
package com.fenvetix.foundation.scanner.bankcard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.fenvetix.foundation.ColorIds;
import com.fenvetix.android.R;
import app.scan.camera.CameraManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BankcardScanView extends View {

    private final String tag = "ViewfinderView";
    private final TextPaint textPaint;
    private final int cornerLength = 40;
    private final int cornerThickness = 6;
    private final int maskColor;
    private final int laserColor;
    private final int resultPointColor;
    private final int fontColor;
    /**
     * alphaTable[4] is 255, so corner marks are drawn fully opaque.
     */
    private static final int[] alphaTable = {0, 64, 128, 192, 255, 192, 128, 64};

    /**
     * Set from outside; until it is non-null, onDraw draws nothing at all.
     */
    public CameraManager scanner;
    private Rect framingRect;
    private Rect previewRect;
    private StaticLayout statusLayout;
    private int offset = 0;
    /**
     * Vertical shift applied to every y coordinate so the enlarged frame sits centered in the
     * view's height.
     */
    private int topOffset = 0;
    private float lineHeight;
    private int statusLength;
    private float density;
    /**
     * Points gathered for the current frame; drawResultPoints swaps in a fresh list on each draw
     * that finds any.
     */
    private List resultPoints;
    private List lastResultPoints;


    public BankcardScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(ColorIds.core_viewfinder_mask);
        laserColor = resources.getColor(ColorIds.core_viewfinder_laser);
        resultPointColor = resources.getColor(ColorIds.core_possible_result_points);
        fontColor = resources.getColor(ColorIds.font_color);
        String statusText = getResources().getString(R.string.bankcard_default_status);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        statusLength = statusText.length();

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // lineHeight is taken from the paint's metrics before the text size below is set.
        lineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        textPaint.setTextSize(14 * density);
        // The layout is only one text size wide, so the status text wraps about one character per
        // line and forms a vertical column.
        statusLayout = new StaticLayout(statusText,
                textPaint, (int) (14 * density), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        resultPoints = new ArrayList(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a camera manager is attached and it can report both rects.
        if (scanner == null) {
            return;
        }

        framingRect = scanner.getFramingRect();
        previewRect = scanner.getFramingRectInPreview();
        if (framingRect == null || previewRect == null) {
            return;
        }

        Rect frame = framingRect;
        int minW = 500;
        int minH = 800;
        Rect out = new Rect();
        // Grows the rect symmetrically to the minimum size, for example a 400x600 frame gets
        // needRectW 50 and needRectH 100 and becomes 500x800; an odd shortfall loses one pixel, so
        // width 401 becomes 499.
        if (frame.width() < minW) {
            int needRectW = (minW - frame.width()) / 2;
            out.left = frame.left - needRectW;
            out.right = frame.right + needRectW;
        } else {
            out.left = frame.left;
            out.right = frame.right;
        }

        if (frame.height() < minH) {
            int needRectH = (minH - frame.height()) / 2;
            out.top = frame.top - needRectH;
            out.bottom = frame.bottom + needRectH;
        } else {
            out.top = frame.top;
            out.bottom = frame.bottom;
        }

        framingRect = out;
        // For example a 1200-pixel-high view and an 800-pixel frame give 200, and each drawn y is
        // moved up by that much.
        topOffset = (getHeight() - framingRect.height()) / 2;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        textPaint.setColor(maskColor);
        // Four bands (above, left, right, below) cover the whole canvas except the shifted frame,
        // with the +1 edges leaving the frame border undimmed.
        canvas.drawRect(0, 0, width, framingRect.top - topOffset, textPaint);
        canvas.drawRect(0, framingRect.top - topOffset, framingRect.left, framingRect.bottom + 1 - topOffset, textPaint);
        canvas.drawRect(framingRect.right + 1, framingRect.top - topOffset, width, framingRect.bottom + 1 - topOffset, textPaint);
        canvas.drawRect(0, framingRect.bottom + 1 - topOffset, width, height, textPaint);

        textPaint.setColor(laserColor);
        textPaint.setAlpha(alphaTable[4]);
        // Each pair of bars draws one corner bracket: a horizontal bar cornerLength wide and a
        // vertical bar cornerLength tall, both cornerThickness thick.
        canvas.drawRect(framingRect.left + 1, framingRect.top + 1 - topOffset, framingRect.left + cornerLength, framingRect.top + cornerThickness - topOffset, textPaint);
        canvas.drawRect(framingRect.left + 1, framingRect.top + 1 - topOffset, framingRect.left + cornerThickness, framingRect.top + cornerLength - topOffset, textPaint);
        canvas.drawRect(framingRect.right - cornerLength, framingRect.top + 1 - topOffset, framingRect.right, framingRect.top + cornerThickness - topOffset, textPaint);
        canvas.drawRect(framingRect.right - cornerThickness, framingRect.top - topOffset, framingRect.right, framingRect.top + cornerLength - topOffset, textPaint);
        canvas.drawRect(framingRect.left + 1, framingRect.bottom - cornerThickness - topOffset, framingRect.left + cornerLength, framingRect.bottom - topOffset, textPaint);
        canvas.drawRect(framingRect.left + 1, framingRect.bottom - topOffset, framingRect.left + cornerThickness, framingRect.bottom - cornerLength - topOffset, textPaint);
        canvas.drawRect(framingRect.right - cornerThickness, framingRect.bottom - cornerLength - topOffset, framingRect.right, framingRect.bottom - topOffset, textPaint);
        canvas.drawRect(framingRect.right - cornerLength, framingRect.bottom - cornerThickness - topOffset, framingRect.right, framingRect.bottom - topOffset, textPaint);

        // Draws points before the text, with the paint still unshifted, so dots and the mask use
        // the same untranslated coordinates.
        drawResultPoints(canvas);

        textPaint.setColor(Color.RED);
        textPaint.setAlpha(100);
        // Moves the origin to the frame's horizontal center and centers the text column
        // vertically, taking each character as 14*density tall; with density 2 and 10 characters
        // the column is 280 px, so an 800-px frame leaves a 260-px gap above it.
        canvas.translate(framingRect.left + framingRect.width() / 2, framingRect.top - topOffset + (framingRect.height() - 14.0F * density * statusLength) / 2.0F);
        statusLayout.draw(canvas);
        // Only invalidate the pixels that changed instead of the whole view.
        postInvalidateDelayed(40L, framingRect.left + 10,
                framingRect.top + 10 - topOffset, framingRect.right - 10,
                framingRect.bottom - 10 - topOffset);
    }

    private void drawResultPoints(Canvas canvas) {
        // Maps preview-image coordinates onto the frame: a 500-px frame over a 250-px preview
        // gives scaleX 2, so a point at x 100 is drawn 200 px right of the frame's left edge.
        float scaleX = (float) framingRect.width() / previewRect.width();
        float scaleY = (float) framingRect.height() / previewRect.height();
        List currentPossible = resultPoints;
        List currentLast = lastResultPoints;
        int frameLeft = framingRect.left;
        int frameTop = framingRect.top - topOffset;

        // Points from one draw are shown large (radius 10, alpha 160), then on the next draw small
        // (radius 5, alpha 80), then dropped; an empty list clears the old set.
        if (currentPossible.isEmpty()) {
            lastResultPoints = null;
        } else {
            // Replaces the list before drawing, so points added later go into the next frame's
            // list.
            resultPoints = new ArrayList(5);
            lastResultPoints = currentPossible;
            textPaint.setColor(resultPointColor);
            textPaint.setAlpha(160);
            // Locks the list while iterating, so code synchronizing on the same list cannot change
            // it in the middle of a draw.
            synchronized (currentPossible) {
                for (Iterator iterator = currentPossible.iterator(); iterator.hasNext(); ) {
                    ResultPoint point = (ResultPoint) iterator.next();
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, 10.0F, textPaint);
                }
            }
        }
        if (currentLast != null) {
            textPaint.setColor(resultPointColor);
            textPaint.setAlpha(80);
            synchronized (currentLast) {
                for (Iterator iterator = currentLast.iterator(); iterator.hasNext(); ) {
                    ResultPoint point = (ResultPoint) iterator.next();
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, 5.0F, textPaint);
                }
            }
        }
    }

}
