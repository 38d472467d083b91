/*
 * Draws the QR-scanning overlay above the camera preview. On each draw it takes the framing rect
 * from the CameraManager in scanner and trims it to a centered square through frameInset. It lifts
 * the square by bottomMargin, darkens everything outside it and draws corner bitmaps, a centered
 * status tip and a moving scan-line bitmap. It then draws candidate result points and schedules a
 * redraw of the square 20 ms later, so the scan line advances for as long as scanner returns a
 * rect.
 */
package com.fenvetix.foundation.scanner.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.fenvetix.foundation.ColorIds;
import com.fenvetix.foundation.DrawableIds;
import com.fenvetix.android.R;
import app.scan.camera.CameraManager;
import app.bill.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ViewfinderView extends View {

    private final String tag = "ViewfinderView";

    private final int cornerLength = 40;
    private final int cornerThickness = 4;

    private final Paint paint;

    private final int maskColor;
    private final int resultPointColor;
    private final int fontColor;
    private final int laserColor;
    /**
     * y position of the scan line; it advances by 5 dp on each draw and wraps back to the top of
     * the square.
     */
    private int scanLineY = 0;
    private Bitmap scanLineBitmap;
    private Bitmap cornerTopLeft;
    private Bitmap cornerTopRight;
    private Bitmap cornerBottomRight;
    private Bitmap cornerBottomLeft;
    private static final int[] alphaTable = {0, 64, 128, 192, 255, 192, 128, 64};

    public CameraManager scanner;
    /**
     * Public, so the tip can be replaced; it is measured again on every draw and stays centered.
     */
    public String statusText;
    private Rect framingRect;
    private Rect previewRect;
    private int frameInset;
    private int bottomMargin = 0;
    /**
     * Frame bottom lifted by bottomMargin, exposed after each draw; frameInset is not subtracted
     * here.
     */
    public int frameBottom = 0;
    /**
     * Package-visible list of points for the next draw; onDraw swaps it for a new list whenever it
     * is non-empty.
     */
    List resultPoints;
    private List lastResultPoints;
    private float density;

    public ViewfinderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        statusText = getResources().getString(R.string.msg_default_status);
        maskColor = resources.getColor(ColorIds.core_viewfinder_mask);
        laserColor = resources.getColor(ColorIds.core_viewfinder_laser);
        resultPointColor = resources.getColor(ColorIds.core_possible_result_points);
        fontColor = resources.getColor(ColorIds.font_color);

        scanLineBitmap = BitmapFactory.decodeResource(this.getResources(), DrawableIds.core_saoma_line);
        cornerTopLeft = BitmapFactory.decodeResource(this.getResources(), DrawableIds.img_scanner_frame_3);
        cornerTopRight = BitmapFactory.decodeResource(this.getResources(), DrawableIds.img_scanner_frame_1);
        cornerBottomRight = BitmapFactory.decodeResource(this.getResources(), DrawableIds.img_scanner_frame_2);
        cornerBottomLeft = BitmapFactory.decodeResource(this.getResources(), DrawableIds.img_scanner_frame_4);

        resultPoints = new ArrayList(5);
        lastResultPoints = null;
        // Casts the context to Activity, so the view can only be inflated inside an Activity; any
        // other context throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (scanner == null) {
            return;
        }

        framingRect = scanner.getFramingRect();
        previewRect = scanner.getFramingRectInPreview();

        if (framingRect == null || previewRect == null) {
            return;
        }

        // Half the height-width difference, used to trim top and bottom into a square: a 400x600
        // frame gives 100, leaving a 400x400 square; a frame wider than tall gives a negative
        // inset and the square grows taller instead.
        frameInset = (framingRect.height() - framingRect.width()) / 2;
        // Everything drawn inside the square is lifted by 45 dp, plus half of 48 dp on hardware
        // whose name contains "mx".
        bottomMargin = AppUtils.dip2px(getContext(), 45.0F);
        if (Build.HARDWARE.contains("mx"))
            bottomMargin += AppUtils.dip2px(getContext(), 48.0F) / 2;
        frameBottom = framingRect.bottom - bottomMargin;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // Four bands cover all of the canvas except the lifted square.
        canvas.drawRect(0.0F, 0.0F, width, framingRect.top - bottomMargin + frameInset, paint);
        canvas.drawRect(0.0F, framingRect.top - bottomMargin + frameInset, framingRect.left, framingRect.bottom - bottomMargin - frameInset, paint);
        canvas.drawRect(framingRect.right, framingRect.top - bottomMargin + frameInset, width, framingRect.bottom - bottomMargin - frameInset, paint);
        canvas.drawRect(0.0F, framingRect.bottom - bottomMargin - frameInset, width, height, paint);

        // Draw rounded corner
        canvas.drawBitmap(cornerTopLeft, framingRect.left, framingRect.top - bottomMargin + frameInset, paint);
        // Bottom corners are offset by their bitmap height and right corners by a bitmap width, so
        // each bitmap sits inside the square.
        canvas.drawBitmap(cornerBottomLeft, framingRect.left, framingRect.bottom - bottomMargin - frameInset - cornerBottomLeft.getHeight(), paint);
        canvas.drawBitmap(cornerTopRight, framingRect.right - cornerTopRight.getWidth(), framingRect.top - bottomMargin + frameInset, paint);
        canvas.drawBitmap(cornerBottomRight, framingRect.right - cornerTopRight.getWidth(), framingRect.bottom - bottomMargin - frameInset - cornerBottomRight.getHeight(), paint);

        // Draw tip
        paint.setColor(fontColor);
        paint.setTextSize(AppUtils.dip2px(getContext(), 13.0F));
        float strLength = paint.measureText(statusText, 0, statusText.length());
        // Centers the tip across the frame: a 400-px frame and 200-px text give x 100; its
        // baseline is 30 dp below the square's bottom.
        int x = (int) ((framingRect.width() - strLength) / 2.0F);//字符串居中
        canvas.drawText(
                statusText,
                0,
                statusText.length(),
                x + framingRect.left,
                framingRect.bottom
                        + AppUtils.dip2px(getContext(), 30.0F) - bottomMargin - frameInset,
                paint);

        // Draw laser line
        if (scanLineY < framingRect.top - bottomMargin + frameInset || scanLineY > framingRect.bottom - bottomMargin - frameInset - AppUtils.dip2px(getContext(), 9.0F)) {
            scanLineY = framingRect.top - bottomMargin + frameInset + AppUtils.dip2px(getContext(), 2.0F);
        }
        // The line bitmap is rescaled on every draw to the frame width minus 7 dp and drawn 3 dp
        // in from the left, about centered.
        Bitmap bitmap = Bitmap.createScaledBitmap(scanLineBitmap, framingRect.width() - AppUtils.dip2px(getContext(), 7.0F), scanLineBitmap.getHeight(), true);
        canvas.drawBitmap(bitmap, framingRect.left + AppUtils.dip2px(getContext(), 3.0F), scanLineY, paint);
        scanLineY += AppUtils.dip2px(getContext(), 5.0F);

        // Draw result points
        float scaleX = (float) framingRect.width() / previewRect.width();
        float scaleY = (float) framingRect.height() / previewRect.height();
        List currentPossible = resultPoints;
        List currentLast = lastResultPoints;
        int frameLeft = framingRect.left;
        // Points use the frame top lifted by bottomMargin, without frameInset, so they map onto
        // the whole frame and not only onto the square.
        int frameTop = framingRect.top - bottomMargin;

        // Points are drawn as 6-px dots when new and as 3-px faded dots on the draw after, then
        // forgotten; an empty list clears the old set.
        if (currentPossible.isEmpty()) {
            lastResultPoints = null;
        } else {
            resultPoints = new ArrayList(5);
            lastResultPoints = currentPossible;
            paint.setAlpha(160);
            paint.setColor(resultPointColor);
            synchronized (currentPossible) {
                for (Iterator iterator = currentPossible.iterator(); iterator.hasNext(); ) {
                    ResultPoint point = (ResultPoint) iterator.next();
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, 6.0F, paint);
                }
            }
        }
        // Locking each list during iteration keeps any code that synchronizes on it from changing
        // it mid-draw.
        if (currentLast != null) {
            paint.setAlpha(80);
            paint.setColor(resultPointColor);
            synchronized (currentLast) {
                for (Iterator iterator = currentLast.iterator(); iterator.hasNext(); ) {
                    ResultPoint point = (ResultPoint) iterator.next();
                    canvas.drawCircle((int) (point.getX() * scaleX) + frameLeft,
                            (int) (point.getY() * scaleY) + frameTop, 3.0F, paint);
                }
            }
        }

        // Request another update at the animation interval, but only repaint the laser line,
        // not the entire viewfinder mask.
        postInvalidateDelayed(20L, framingRect.left, framingRect.top - bottomMargin + frameInset, framingRect.right, framingRect.bottom + 1 - bottomMargin - frameInset);
    }


}
