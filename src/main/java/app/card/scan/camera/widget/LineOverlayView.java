package app.card.scan.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The card frame drawn over the scan preview: four edges around the area the card kernel reads (the
 * same rectangle ScanCameraActivity gives it as ROI). An edge the kernel has found (1) turns green.
 */
public class LineOverlayView extends View {
	private final Paint paint = new Paint();
	private final int left, top, right, bottom;
	private final int[] found = new int[4];

	public LineOverlayView(Context context, int screenWidth, int screenHeight) {
		this(context, screenWidth, screenHeight, false);
	}

	public LineOverlayView(Context context, int screenWidth, int screenHeight, boolean is4x3) {
		super(context);
		top = is4x3 ? screenHeight / 5 : screenHeight / 10;
		bottom = screenHeight - top;
		int width = (int) ((bottom - top) * 1.58577);
		left = (screenWidth - width) / 2;
		right = screenWidth - left;
		paint.setStrokeWidth(6);
	}

	public void setLeftLine(int state) {
		setLine(0, state);
	}

	public void setTopLine(int state) {
		setLine(1, state);
	}

	public void setRightLine(int state) {
		setLine(2, state);
	}

	public void setBottomLine(int state) {
		setLine(3, state);
	}

	private void setLine(int edge, int state) {
		if (found[edge] != state) {
			found[edge] = state;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawEdge(canvas, 0, left, top, left, bottom);
		drawEdge(canvas, 1, left, top, right, top);
		drawEdge(canvas, 2, right, top, right, bottom);
		drawEdge(canvas, 3, left, bottom, right, bottom);
	}

	private void drawEdge(Canvas canvas, int edge, int x1, int y1, int x2, int y2) {
		paint.setColor(found[edge] == 1 ? Color.GREEN : Color.WHITE);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
}
