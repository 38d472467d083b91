/*
 * Draws the image's bitmap clipped to an oval that fills the view, by painting an OvalShape whose
 * paint uses a BitmapShader over a copy of the bitmap scaled to the view size. The bitmap, shader
 * and drawable are all rebuilt on every draw.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	private BitmapShader shader = null;
	private Bitmap bitmap = null;
	private ShapeDrawable sd = null;
	private int width = 0;
	private int height = 0;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();

		// With no drawable nothing is painted at all, not even the default ImageView drawing.
		if (getDrawable() == null) {
			return;
		}
		// The cast requires a BitmapDrawable; any other drawable type throws ClassCastException.
		bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		// Scaling to the exact view size makes the oval cover the whole image; a non-square view
		// gives an ellipse.
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);

		sd = new ShapeDrawable(new OvalShape());
		sd.getPaint().setShader(shader);
		sd.setBounds(0, 0, width, height);
		sd.draw(canvas);

	}
}
