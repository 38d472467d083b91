/*
 * Draws its drawable with rounded corners. Each frame it copies the bitmap into a new ARGB buffer
 * through a rounded-rectangle mask, then stretches the result over the whole view. Without a
 * drawable, the normal ImageView drawing runs.
 */
package com.fenvetix.android.activity.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Paint paint = new Paint();

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {

            // The drawable must be a BitmapDrawable, or the cast throws.
            Bitmap b = ((BitmapDrawable)drawable).getBitmap();
            Bitmap roundBitmap =  Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(roundBitmap);

            Rect rect = new Rect(0,0,b.getWidth(),b.getHeight());
            RectF r = new RectF(rect);


            paint.setAntiAlias(true);
            //canvas1绘制一个圆角矩形
            canvas1.drawARGB(0,0,0,0);
            paint.setColor(0xff424242);
            b.getWidth();
            // The corner radius is 25 px in the bitmap's own pixels, so on screen it scales with
            // the stretch to view size.
            canvas1.drawRoundRect(r,25,25,paint);

            //canvas1 绘制源图像
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas1.drawBitmap(b, rect, rect,paint);

            Rect s = new Rect(0,0,roundBitmap.getWidth(),roundBitmap.getHeight());
            Rect d = new Rect(0,0,getWidth(),getHeight());
            // reset clears the transfer mode so the final copy draws normally; the destination
            // covers the full view and ignores scaleType and padding.
            paint.reset();
            canvas.drawBitmap(roundBitmap, s, d, paint);

        } else {
            super.onDraw(canvas);
        }
    }
}
