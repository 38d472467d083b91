/*
 * ImageView that clips its drawing to a rounded rectangle. Each draw renders the normal view into
 * an offscreen bitmap and paints an opaque rounded mask into a second bitmap. It then composites
 * the content over the mask with SRC_IN, so only pixels inside the rounded shape survive.
 * roundness is held in pixels, converted from dp by setRoundness, and each constructor sets it to
 * 3 dp.
 */
package com.fenvetix.android.activity.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImageView extends AppCompatImageView {
	public float roundness;
	/**
	 * Field initialisers run before the constructor bodies, so density is ready when the
	 * constructors call setRoundness.
	 */
	public final float density = getContext().getResources().getDisplayMetrics().density;
	
	public RoundedCornerImageView(Context context) {
		super(context);
		setRoundness(3);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRoundness(3);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRoundness(3);
	}

	@Override
	public void draw(Canvas canvas) {
		final int width = getWidth(), height = getHeight();
		// Both bitmaps are allocated on every draw. Bitmap.createBitmap throws for a zero width or
		// height, so this requires the view to have a non-zero laid-out size.
		final Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Bitmap textureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas finalCanvas = new Canvas(finalBitmap);
		final Canvas textureCanvas = new Canvas(textureBitmap);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFF000000);

		// The normal ImageView drawing goes into the texture bitmap, not onto the real canvas.
		super.draw(textureCanvas);

		finalCanvas.drawARGB(0, 0, 0, 0);
		finalCanvas.drawRoundRect(new RectF(0, 0, width, height), roundness, roundness, paint);

		// SRC_IN keeps source pixels only where the destination (the black rounded mask) has
		// alpha, which cuts the texture's corners away.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		finalCanvas.drawBitmap(textureBitmap, 0, 0, paint);

		canvas.drawBitmap(finalBitmap, 0, 0, new Paint());
	}

	public void setRoundness(float roundness) {
		// Converts dp to px; for example, 3 at density 2.0 gives a radius of 6 px.
		this.roundness = roundness * density;
	}
}
