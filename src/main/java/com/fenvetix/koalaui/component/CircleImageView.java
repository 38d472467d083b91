/*
 * An ImageView that draws its bitmap drawable as an oval filling the view, instead of the normal
 * image drawing. On each draw, the drawable's bitmap is scaled to the current view size, wrapped
 * in a shader and painted through an oval shape. super.onDraw is never called, so a drawable that
 * is not a bitmap draws nothing.
 */
package com.fenvetix.koalaui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    public BitmapShader shader = null;
    public Bitmap bitmap = null;
    public ShapeDrawable shapeDrawable = null;
    public int viewWidth = 0;
    public int viewHeight = 0;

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
    public void onDraw(Canvas canvas) {
        // 每次draw都重新设置view宽高，以备宽高是wrap_content的情况
        viewWidth = getWidth();
        viewHeight = getHeight();

        Drawable drawable = getDrawable();
        // Color or other non-bitmap drawables leave the view blank.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        bitmap = ((BitmapDrawable)drawable).getBitmap();
        if (bitmap == null) {
            return;
        }

        // The bitmap is scaled to exactly the view bounds, so one copy of the image maps onto the
        // oval and the tile modes never show; equal width and height give a circle. The scaled
        // copy replaces the bitmap field.
        bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
        shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
        shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setShader(shader);
        shapeDrawable.setBounds(0, 0, viewWidth, viewHeight);
        shapeDrawable.draw(canvas);
    }

    /**
     * Only stores the field and requests no redraw; onDraw takes its bitmap from the current
     * drawable.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
