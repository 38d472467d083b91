/*
 * Draws a card-scanning overlay: a darkened mask around a scan frame, laser-coloured corner marks,
 * recent detection points and a vertical column of status text, then asks for a redraw every 40
 * ms. onDraw takes the frame and preview rectangles from the CameraManager given to
 * setCameraManager. It enlarges the frame to at least about 500 by 800 pixels around its centre
 * and shifts every vertical coordinate up by topOffset. drawResultPoints rotates the shared point
 * lists, so points drawn fresh in one pass are drawn faded and smaller in the next, then dropped.
 */
package com.fenvetix.android.scanner.bankcard;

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
import android.view.View;

import com.google.zxing.ResultPoint;
import com.fenvetix.android.R;

import app.scan.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public class BankcardScanView extends View {
	
    /**
     * 四角实线宽度
     */
	private static final int FRAME_LINE_WIDTH = 6;
    /**
     * 四角直线边长
     */
	private static final int FRAME_LINE_LENGTH = 40;

	private static final int CURRENT_POINT_OPACITY = 160;
	private static final int POINT_SIZE = 10;

	/**
	 * Alpha steps for a laser pulse; only index 4 (255, fully opaque) is read, when the corner
	 * marks are drawn.
	 */
	public static final int[] laserAlphas = { 0, 64, 128, 192, 255, 192, 128, 64 };
	
	/**
	 * Recomputed on every draw as half the view height left over around the enlarged frame, and
	 * subtracted from each y coordinate; drawResultPoints relies on the value set earlier in the
	 * same onDraw pass.
	 */
	public int topOffset = 0;
	/**
	 * Character count of the status text; onDraw uses it to estimate the column height as one 14dp
	 * line per character.
	 */
	public int statusLength;
	
	public CameraManager cameraManager;
	public Rect framingRect;
    public Rect previewRect;
	
	public final TextPaint textPaint;
	
	public StaticLayout statusLayout;
	public float density;
	
	public final int maskColor;	
	public final int laserColor;
	public final int resultPointColor;
	
	/**
	 * Points to draw as fresh markers on the next pass; replaced by a new list whenever
	 * drawResultPoints consumes a non-empty batch.
	 */
	public List<ResultPoint> possibleResultPoints;
	/**
	 * The batch drawn fresh on the previous pass, redrawn faded once; null when the previous pass
	 * had no points.
	 */
	public List<ResultPoint> lastResultPoints;
	
	// This constructor is used when the class is built from an XML resource.
	public BankcardScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Initialize these once for performance rather than calling them every time in onDraw().
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.core_viewfinder_mask);
		laserColor = resources.getColor(R.color.core_viewfinder_laser);
		resultPointColor = resources.getColor(R.color.core_possible_result_points);
		int fontColor = resources.getColor(R.color.font_color);
		
		// Status message shown inside the frame.
		String statusText = getResources().getString(R.string.bankcard_default_status);
		
    	density = context.getResources().getDisplayMetrics().density;
		
		statusLength = statusText.length();
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		int statusHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		
    	textPaint.setTextSize(14 * density);
		// The layout width equals the 14dp text size, so wrapping puts about one full-width
		// character on each line and the message becomes a vertical column; the centering in
		// onDraw assumes one 14dp line per character.
		statusLayout = new StaticLayout(statusText, textPaint, (int) (14 * density), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		possibleResultPoints = new ArrayList<ResultPoint>(5);
	}
	
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until a camera manager is set and returns both rectangles, nothing is drawn and no
		// redraw is scheduled, so the drawing loop only starts on a later invalidate.
		if (cameraManager == null) {
			return;
		}
		framingRect = cameraManager.getFramingRect();
        previewRect = cameraManager.getFramingRectInPreview();
		if (framingRect == null || previewRect == null) {
			return;
		}
		
		//取景框位置微调
		Rect scanFrameRect = new Rect();
		// Widens the frame symmetrically to about 500 px: a 400 px frame gives offset 50, moving
		// each side out by 50; an odd shortfall loses a pixel to integer division (401 gives 499).
		if (framingRect.width() < 500) {
			int offset = (500 - framingRect.width()) / 2;
			scanFrameRect.left = framingRect.left - offset;
			scanFrameRect.right = framingRect.right + offset;
		} else {
			scanFrameRect.left = framingRect.left;
			scanFrameRect.right = framingRect.right;
		}
		// Same rule for height with an 800 px minimum; frames already at least that size keep
		// their edges.
		if (framingRect.height() < 800) {
			int offset = (800 - framingRect.height()) / 2;
			scanFrameRect.top = framingRect.top - offset;
			scanFrameRect.bottom = framingRect.bottom + offset;
		} else {
			scanFrameRect.top = framingRect.top;
			scanFrameRect.bottom = framingRect.bottom;
		}
		framingRect = scanFrameRect;
		// E.g. a 1920 px view and an 800 px frame give 560, which is subtracted from every y
		// coordinate below.
		topOffset = (getHeight() - framingRect.height()) / 2;
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		textPaint.setColor(maskColor);
		// Four mask bands cover the areas above, left of, right of and below the frame; the right
		// and bottom bands start one pixel past the frame edge.
		canvas.drawRect(0, 0, width, framingRect.top -topOffset, textPaint);
		canvas.drawRect(0, framingRect.top - topOffset, framingRect.left, framingRect.bottom + 1 - topOffset,
				textPaint);
		canvas.drawRect(framingRect.right + 1, framingRect.top - topOffset, width, framingRect.bottom + 1
				- topOffset, textPaint);
		canvas.drawRect(0, framingRect.bottom + 1 - topOffset, width, height, textPaint);

		// Draw the corner marks of the framing rect
		textPaint.setColor(laserColor);
		
		// setColor replaces the alpha with the colour's own, so full alpha has to be set after it.
		textPaint.setAlpha(laserAlphas[4]);
		// Each corner is two bars, FRAME_LINE_WIDTH thick and FRAME_LINE_LENGTH long, one
		// horizontal and one vertical, meeting at the frame corner.
		canvas.drawRect(framingRect.left + 1, framingRect.top + 1 - topOffset, framingRect.left + 40,
				framingRect.top + FRAME_LINE_WIDTH - topOffset, textPaint);
		canvas.drawRect(framingRect.left + 1, framingRect.top + 1 - topOffset, framingRect.left + FRAME_LINE_WIDTH,
				framingRect.top + FRAME_LINE_LENGTH - topOffset, textPaint);
		
		canvas.drawRect(framingRect.right - FRAME_LINE_LENGTH, framingRect.top + 1 - topOffset, framingRect.right,
				framingRect.top + FRAME_LINE_WIDTH - topOffset, textPaint);
		canvas.drawRect(framingRect.right - FRAME_LINE_WIDTH, framingRect.top - topOffset, framingRect.right,
				framingRect.top + FRAME_LINE_LENGTH - topOffset, textPaint);
		
		canvas.drawRect(framingRect.left + 1, framingRect.bottom - FRAME_LINE_WIDTH - topOffset, framingRect.left + FRAME_LINE_LENGTH,
				framingRect.bottom - topOffset, textPaint);
		canvas.drawRect(framingRect.left + 1, framingRect.bottom - topOffset, framingRect.left + FRAME_LINE_WIDTH,
				framingRect.bottom - FRAME_LINE_LENGTH - topOffset, textPaint);
		
		canvas.drawRect(framingRect.right - FRAME_LINE_WIDTH, framingRect.bottom - FRAME_LINE_LENGTH - topOffset,
				framingRect.right, framingRect.bottom - topOffset, textPaint);
		canvas.drawRect(framingRect.right - FRAME_LINE_LENGTH, framingRect.bottom - FRAME_LINE_WIDTH - topOffset,
				framingRect.right, framingRect.bottom - topOffset, textPaint);

		// Runs after framingRect is replaced by the enlarged frame and topOffset is recomputed,
		// because drawResultPoints reads both.
		drawResultPoints(canvas);
		
		// Draw status text
		textPaint.setColor(Color.RED);
		textPaint.setAlpha(0x64);
		// Moves the origin to the frame's horizontal centre, and down far enough to centre a
		// column of statusLength lines, each 14dp tall; e.g. height 800, density 2 and 4
		// characters give (800 - 112) / 2 = 344 below the shifted top.
		canvas.translate(framingRect.left + framingRect.width() / 2,  (float) (framingRect.top  - topOffset + (framingRect.height() - (14 * density * statusLength)) / 2));
		statusLayout.draw(canvas);
    	
		// Request another update at the animation interval for the inner frame area.
		postInvalidateDelayed(40, framingRect.left + 10, framingRect.top + 10 - topOffset, framingRect.right - 10,
				framingRect.bottom - 10 - topOffset);

	}
	
	/**
	 * Maps each point from preview coordinates into the shifted frame with a scale for each axis:
	 * a frame 500 wide over a preview 250 wide gives scaleX 2, so x 100 lands 200 px right of the
	 * frame's left edge. Fresh points are drawn at radius POINT_SIZE and alpha 160, the previous
	 * batch at half radius and alpha 80. It must run inside onDraw after framingRect, previewRect
	 * and topOffset are set.
	 */
	public final void drawResultPoints(Canvas canvas) {
        float scaleX = (float) framingRect.width() / (float) previewRect.width();
        float scaleY = (float) framingRect.height() / (float) previewRect.height();
        
        List<ResultPoint> originalPossiblePoints = possibleResultPoints;
        List<ResultPoint> originalLastPossiblePoints = lastResultPoints;
        
        int frameLeft = framingRect.left;
        int frameTop = framingRect.top - topOffset;
        
        if (originalPossiblePoints.isEmpty()) {
          lastResultPoints = null;
        } else {
        	// Swaps in an empty list before drawing, so points added from now on go to the next
        	// pass while this batch becomes lastResultPoints.
        	possibleResultPoints = new ArrayList<ResultPoint>(5);
        	lastResultPoints = originalPossiblePoints;
        	textPaint.setColor(resultPointColor);
        	textPaint.setAlpha(CURRENT_POINT_OPACITY);
            // Holds the list's own lock while iterating, so a writer that locks the same list
            // can't change it mid-loop.
            synchronized (originalPossiblePoints) {
              for (ResultPoint point : originalPossiblePoints) {
                canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                  frameTop + (int) (point.getY() * scaleY),
                                  POINT_SIZE, textPaint);
              }
            }
        }
        if (originalLastPossiblePoints != null) {
          textPaint.setColor(resultPointColor);
          textPaint.setAlpha(CURRENT_POINT_OPACITY / 2);
          synchronized (originalLastPossiblePoints) {
            float radius = POINT_SIZE / 2.0f;
            for (ResultPoint point : originalLastPossiblePoints) {
              canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                radius, textPaint);
            }
          }
        }
      }

}
