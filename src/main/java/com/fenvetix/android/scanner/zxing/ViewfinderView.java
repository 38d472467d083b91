/*
 * Draws a scanner overlay with a dark mask around a square window, corner bitmaps, a hint message
 * below the window, a scan line sliding down 5dp per pass and markers for candidate points, and
 * redraws every 20 ms. onDraw takes the frame and preview rectangles from the CameraManager given
 * to setCameraManager. It trims the frame's top and bottom by frameInset so the window is as tall
 * as it is wide, and raises it by frameMargin. addPossibleResultPoint collects points under the
 * list's lock, and drawResultPoints shows each batch once fresh and once faded.
 */
package com.fenvetix.android.scanner.zxing;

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
import com.fenvetix.android.R;

import app.scan.camera.CameraManager;
import app.bill.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述: 该View显示拍摄预览界面，扫描框，扫描线 <br/>
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 20L;
	private static final int CURRENT_POINT_OPACITY = 160;
	private static final int POINT_SIZE = 6;
	private static final int MAX_RESULT_POINTS = 20;

	public CameraManager cameraManager;

	public final Paint paint;

	public Bitmap cornerTopLeft;
	public Bitmap cornerTopRight;
	public Bitmap cornerBottomRight;
	public Bitmap cornerBottomLeft;

	public final int maskColor;
	public final int resultPointColor;
	public final int textColor;

	/**
	 * Candidate points from addPossibleResultPoint; replaced by a fresh list each time
	 * drawResultPoints consumes a non-empty batch.
	 */
	public List<ResultPoint> possibleResultPoints;
	/**
	 * The batch drawn fresh on the previous pass, redrawn faded once; null after a pass with no
	 * new points.
	 */
	public List<ResultPoint> lastResultPoints;

	/**
	 * 扫描线Y轴坐标
	 */
	public int scanLineY = 0;

	public Bitmap scanLineBitmap;

	public Rect framingRect;
	public Rect previewRect;
	// 扫描框四条边与手机边缘间距
	public int frameMargin = 0;
	// 扫描框底边
	public int frameBottom = 0;
	/**
	 * Half the difference between frame height and width, recomputed on each draw; taking it off
	 * both top and bottom leaves a window as tall as the frame is wide.
	 */
	public int frameInset;
	public String message;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		message = getResources().getString(R.string.msg_default_status);
		maskColor = resources.getColor(R.color.core_viewfinder_mask);
		int laserColor = resources.getColor(R.color.core_viewfinder_laser);
		resultPointColor = resources.getColor(R.color.core_possible_result_points);
		textColor = resources.getColor(R.color.font_color);

		scanLineBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.core_saoma_line);
		// 左上角
		cornerTopLeft = BitmapFactory
				.decodeResource(getResources(), R.drawable.img_scanner_frame_3);
		// 右上角
		cornerTopRight = BitmapFactory
				.decodeResource(getResources(), R.drawable.img_scanner_frame_1);
		// 右下角
		cornerBottomRight = BitmapFactory
				.decodeResource(getResources(), R.drawable.img_scanner_frame_2);
		// 左下角
		cornerBottomLeft = BitmapFactory
				.decodeResource(getResources(), R.drawable.img_scanner_frame_4);

		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastResultPoints = null;

		DisplayMetrics metric = new DisplayMetrics();
		// The context must be an Activity, otherwise this cast throws ClassCastException, so the
		// view can't be inflated with a non-Activity context.
		Activity activity = ((Activity) getContext());
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		float DisplayDensity = metric.density;

	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		framingRect = cameraManager.getFramingRect();
		previewRect = cameraManager.getFramingRectInPreview();
		if (framingRect == null || previewRect == null) {
			return;
		}
		// 取景框位置微调
		frameInset = (framingRect.height() - framingRect.width()) / 2;
		frameMargin = AppUtils.dpToPx(getContext(), 45.0F);

		// Devices whose hardware name contains "mx" get the window raised by another 24dp, half of
		// 48dp.
		if (Build.HARDWARE.contains("mx")) {
			frameMargin += (AppUtils.dpToPx(getContext(), 48.0F) / 2);
		}
		// Unlike the drawn window, this edge isn't trimmed by frameInset; getFrameBottom reports
		// it.
		frameBottom = framingRect.bottom - frameMargin;

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(maskColor);
		// Mask bands above, left of, right of and below the window, using the same shifted,
		// trimmed edges as the corners and scan line.
		canvas.drawRect(0, 0, width, framingRect.top - frameMargin + frameInset,
				paint);
		canvas.drawRect(0, framingRect.top - frameMargin + frameInset,
				framingRect.left, framingRect.bottom - frameMargin
						- frameInset, paint);
		canvas.drawRect(framingRect.right, framingRect.top - frameMargin
				+ frameInset, width, framingRect.bottom - frameMargin
				- frameInset, paint);
		canvas.drawRect(0, framingRect.bottom - frameMargin - frameInset,
				width, height, paint);

		// 左上角
		canvas.drawBitmap(cornerTopLeft, framingRect.left, framingRect.top
				- frameMargin + frameInset, paint);
		// 左下角
		canvas.drawBitmap(cornerBottomLeft, framingRect.left, framingRect.bottom
				- frameMargin - frameInset - cornerBottomLeft.getHeight(),
				paint);
		// 右上角
		canvas.drawBitmap(cornerTopRight, framingRect.right - cornerTopRight
				.getWidth(), framingRect.top - frameMargin + frameInset, paint);
		// 右下角
		canvas.drawBitmap(cornerBottomRight, framingRect.right
				- cornerTopRight.getWidth(), framingRect.bottom - frameMargin
				- frameInset - cornerBottomRight.getHeight(), paint);

		// 绘制扫描框下方提示文字
		paint.setColor(textColor);
		paint.setTextSize(AppUtils.dpToPx(this.getContext(), 13.0F));
		float fontLength = paint.measureText(message, 0, message.length());
		// Left padding that centres the measured message across the frame width; the baseline sits
		// 30dp below the window's bottom edge. A message wider than the frame gives negative
		// padding and starts left of the frame.
		int textWidth = (int) ((framingRect.width() - fontLength) / 2);
		canvas.drawText(message, 0, message.length(),
				framingRect.left + textWidth, framingRect.bottom - frameMargin
						- frameInset + AppUtils.dpToPx(this.getContext(), 30.0F),
				paint);

		// 扫描线移动处理
		if (this.scanLineY < (framingRect.top - frameMargin + frameInset)
				|| this.scanLineY > framingRect.bottom - frameMargin
						- frameInset - AppUtils.dpToPx(getContext(), 9.0F)) {
			this.scanLineY = framingRect.top - frameMargin + frameInset
					+ AppUtils.dpToPx(this.getContext(), 2.0F);
		}
		// The line bitmap is stretched to the frame width less 7dp and drawn 3dp in from the left
		// edge, then scanLineY moves down 5dp so the next pass draws it lower.
		Bitmap bitmap = Bitmap.createScaledBitmap(scanLineBitmap, (framingRect
				.width() - AppUtils.dpToPx(getContext(), 7.0F)), scanLineBitmap
				.getHeight(), true);
		canvas.drawBitmap(bitmap, framingRect.left
				+ AppUtils.dpToPx(this.getContext(), 3.0F), this.scanLineY, paint);
		this.scanLineY += AppUtils.dpToPx(this.getContext(), 5.0F);
		 drawResultPoints(canvas);

		// Request another update at the animation interval, repainting only
		// the framing area rather than the entire viewfinder mask.
		postInvalidateDelayed(ANIMATION_DELAY, framingRect.left, framingRect.top
				- frameMargin + frameInset, framingRect.right, framingRect.bottom + 1 - frameMargin - frameInset);

	}

	/**
	 * Scales points from preview coordinates into the frame, one scale per axis, and offsets them
	 * by the frame's left edge and by top - frameMargin; frameInset isn't applied here. The fresh
	 * batch is drawn at radius POINT_SIZE and the previous one at half that. It reads framingRect,
	 * previewRect and frameMargin as set by the current onDraw, so it must run inside it.
	 */
	public final void drawResultPoints(Canvas canvas) {
		float scaleX = (float) framingRect.width() / (float) previewRect.width();
		float scaleY = (float) framingRect.height() / (float) previewRect.height();

		List<ResultPoint> originalPossiblePoints = possibleResultPoints;
		List<ResultPoint> originalLastPossiblePoints = lastResultPoints;

		int frameLeft = framingRect.left;
		int frameTop = framingRect.top - frameMargin;

		if (originalPossiblePoints.isEmpty()) {
			lastResultPoints = null;
		} else {
			// Swapping the list before drawing sends points added during this pass to the next
			// one.
			possibleResultPoints = new ArrayList<ResultPoint>(5);
			lastResultPoints = originalPossiblePoints;
			paint.setAlpha(CURRENT_POINT_OPACITY);
			paint.setColor(resultPointColor);
			synchronized (originalPossiblePoints) {
				for (ResultPoint point : originalPossiblePoints) {
					canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
							frameTop + (int) (point.getY() * scaleY),
							POINT_SIZE, paint);
				}
			}
		}
		if (originalLastPossiblePoints != null) {
			paint.setAlpha(CURRENT_POINT_OPACITY / 2);
			paint.setColor(resultPointColor);
			synchronized (originalLastPossiblePoints) {
				float radius = POINT_SIZE / 2.0f;
				for (ResultPoint point : originalLastPossiblePoints) {
					canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
							frameTop + (int) (point.getY() * scaleY), radius,
							paint);
				}
			}
		}
	}

	public void setMessage(String message) {
		this.message = message;
		// postInvalidate queues a redraw and may be called from any thread, so the new hint
		// appears on the next draw.
		this.postInvalidate();
	}

	/**
	 * The value from the last onDraw that found both rectangles; 0 before then.
	 */
	public int getFrameBottom() {
		return this.frameBottom;
	}

	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		// Locks the same list object that drawResultPoints locks while iterating, so an add can't
		// interleave with that loop.
		synchronized (points) {
			points.add(point);
			int size = points.size();
			if (size > MAX_RESULT_POINTS) {
				// trim it
				int start = size - MAX_RESULT_POINTS / 2;
				points.subList(0, start).clear();
			}
		}
	}

}
