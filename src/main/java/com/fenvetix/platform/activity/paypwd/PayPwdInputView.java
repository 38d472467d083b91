/*
 * Renders a six-cell payment password field on top of a SecurityEditText, drawing a marker bitmap
 * in a cell for each character entered. The constructor decodes the cell and marker bitmaps, reads
 * the horizontalSpace attribute, and registers keyboard data under a per-instance key built from
 * the creation time. getPayPassword reads the value back through encrypt with that same key, and
 * onDraw uses its length to decide how many cells get a marker.
 */
package com.fenvetix.platform.activity.paypwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fenvetix.koalaui.common.DisplayUtils;
import com.fenvetix.platform.ColorIds;
import com.fenvetix.platform.DrawableIds;
import com.fenvetix.platform.StyleableIds;
import com.fenvetix.platform.common.securitykeyboard.KeyboardCache;
import com.fenvetix.platform.common.securitykeyboard.KeyboardFactory;
import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;

import java.util.HashMap;

public class PayPwdInputView extends SecurityEditText {

    private final Bitmap pwIsSetBitmap;
    private final Bitmap inputLeftBitmap;
    private final Bitmap inputMiddleBitmap;
    private final Bitmap inputRightBitmap;
    private final Bitmap inputBoxBitmap;
    /**
     * Millisecond creation time as a string; it is both the map key for the keyboard data and the
     * key passed to encrypt.
     */
    private final String uniqueKey;
    private float horizontalSpace;
    private Paint paint;
    private KeyboardCache keyboard;

    public PayPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pwIsSetBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.ui_pw_is_set);
        this.inputLeftBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.ui_input_left);
        this.inputMiddleBitmap = BitmapFactory.decodeResource(getResources(),DrawableIds.ui_input_middle);
        this.inputRightBitmap = BitmapFactory.decodeResource(getResources(),DrawableIds.ui_input_right);
        this.inputBoxBitmap = BitmapFactory.decodeResource(getResources(),DrawableIds.ui_input_box);
        this.uniqueKey = String.valueOf(System.currentTimeMillis());
        this.horizontalSpace = 0.0F;
        this.paint = new Paint();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,StyleableIds.PayPwdInputView);
        // Defaults to 12 dip when the attribute is missing and is converted to pixels below. A
        // value of 0 makes onDraw use the joined left, middle and right bitmaps.
        horizontalSpace = typedArray.getFloat(StyleableIds.PayPwdInputView_horizontalSpace, 12.0F);
        typedArray.recycle();
        horizontalSpace = DisplayUtils.dipToPx(horizontalSpace, getContext());
        // Colour 0 is fully transparent, so only what onDraw paints is visible.
        setBackgroundColor(0);

        HashMap keyChars = new HashMap<>();
        keyChars.put(uniqueKey, KeyboardFactory.createKeyboardData(this,
                (short) 2, (short) 0, (short) 6,
                (short) 1));
        keyboard = new KeyboardCache(keyChars);
        super.keyCache = keyboard;
    }

    @Override
    public final void clear() {
        super.clear();
        // Clears both the field and its keyboard cache.
        keyboard.clear();
    }

    public final String getPayPassword() {
        return super.encrypt(uniqueKey);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	float width = getWidth();
        float height = getHeight();
        // Five gaps separate six cells. Example: a width of 600 px and spacing of 24 px give (600
        // − 120) / 6 = 80 px per cell, with cells starting at 0, 104, 208, 312, 416 and 520.
        float cellWidth = (width - horizontalSpace * 5.0F) / 6.0F;  
        // Recomputed on every draw from the encrypt output; each cell whose index is below this
        // length gets a marker.
        int length = getPayPassword().length();
        boolean useBox = horizontalSpace > 0.0F;
        int index = 0;
        float left = 0.0F;
        while (true) {
            if (index >= 6) {
                return;
            }
            RectF dst = new RectF(left, 0.0F, left + cellWidth, height);
            paint.setColor(getResources()
                    .getColor(ColorIds.color_gray_d3e0e3));
            if (useBox) {
                // With spacing, every cell uses the standalone box; without it, the first and last
                // cells get end-cap bitmaps and the rest get the middle piece. A null source rect
                // stretches the whole bitmap to fit the cell.
                canvas.drawBitmap(this.inputBoxBitmap, null, dst, this.paint);
            } else if (index == 0) {
                canvas.drawBitmap(this.inputLeftBitmap, null, dst, this.paint);
            } else if (index == 5) {
                canvas.drawBitmap(this.inputRightBitmap, null, dst, this.paint);
            } else {
                canvas.drawBitmap(this.inputMiddleBitmap, null, dst, this.paint);
            }
            if (index < length) {
                // Resetting clears the colour set above before the marker is drawn; the marker is
                // centred in the cell using integer halves of its size.
                this.paint.reset();
                canvas.drawBitmap(this.pwIsSetBitmap, left + cellWidth / 2.0F - this.pwIsSetBitmap.getWidth() / 2,
                        height / 2.0F - this.pwIsSetBitmap.getHeight() / 2, this.paint);
            }
            left += horizontalSpace + cellWidth;
            ++index;
        }
    }
}
