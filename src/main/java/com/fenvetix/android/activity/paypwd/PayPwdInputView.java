/*
 * Six-digit payment password field drawn as six cells. It extends SecurityEditText and registers a
 * secure keyboard entry under a session key taken from the creation time; getPassword decrypts the
 * entered text under that same key. onDraw splits the width into six equal cells with
 * horizontalSpace between them and draws either underlines (style "line") or box images. A dot
 * bitmap fills the first N cells, where N is the current password length. destroy releases the
 * keyboard manager after the superclass cleanup.
 */
package com.fenvetix.android.activity.paypwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fenvetix.android.R;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;

import app.account.AccountUtils;
import f.k.b.f.keyboard.KeyboardEntry;
import f.k.b.f.keyboard.KeyboardManager;
import app.bill.util.AppUtils;

import java.util.HashMap;

/**
 * 支付密码框
 * 
 * 
 */
public class PayPwdInputView extends SecurityEditText {

    /**
     * All five bitmaps are decoded once per instance, at construction, and reused on every draw.
     */
    public final Bitmap dotBitmap    = BitmapFactory.decodeResource(getResources(),
                                          R.drawable.ui_pw_is_set);
    public final Bitmap leftBitmap   = BitmapFactory.decodeResource(getResources(),
                                          R.drawable.ui_input_left);
    public final Bitmap middleBitmap = BitmapFactory.decodeResource(getResources(),
                                          R.drawable.ui_input_middle);
    public final Bitmap rightBitmap  = BitmapFactory.decodeResource(getResources(),
                                          R.drawable.ui_input_right);
    public final Bitmap boxBitmap    = BitmapFactory.decodeResource(getResources(),
                                          R.drawable.ui_input_box);

    /**
     * The same key must be used both to register the keyboard entry and to decrypt in getPassword;
     * a different value would not read back this field's input.
     */
    public final String       sessionId           = String.valueOf(System.currentTimeMillis());
    public float              horizontalSpace     = 0;
    public Paint              paint               = new Paint();
    public String             style               = "rectangle";

    public KeyboardManager securityManager2;

    public PayPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PayPwdInputView);
        // Attribute index 1 is the style. It is null when unset, and onDraw then falls back to the
        // box style.
        style = a.getString(1);
        // Attribute index 0 is the spacing in dp, 12 by default; the next line converts it to
        // pixels.
        horizontalSpace = a.getFloat(0, 12f);
        a.recycle();
        horizontalSpace = AppUtils.dpToPxByDensity(horizontalSpace, getContext());

        setBackgroundColor(Color.TRANSPARENT);

        HashMap<String, KeyboardEntry> keyboardMap = new HashMap<String, KeyboardEntry>();
        KeyboardEntry payKeyboardManager = AccountUtils.createKeyboardParam(this,
            (short) 2, (short) 0,
            (short) 6, (short) 6,
            (short) 1, false);
        // The keyboard entry is stored under sessionId so the manager and decrypt() share the same
        // key.
        keyboardMap.put(sessionId, payKeyboardManager);

        securityManager2 = new KeyboardManager(keyboardMap);
        setSecurityManager(securityManager2);
    }

    public final void drawLineStyle(float viewHeight, float width, int passWordCount, float startX,
                               Canvas canvas) {
        for (int i = 0; i < 6; i++) {
            // Each underline is a 2 px bar along the bottom edge of its cell.
            RectF rectF = new RectF(startX, viewHeight - 2, startX + width, viewHeight);
            paint.setColor(getResources().getColor(R.color.grayFFD2D3D5));
            canvas.drawRect(rectF, paint);
            if (i < passWordCount) {
                // reset() clears the colour so the dot bitmap is drawn with a default paint; the
                // next iteration sets the colour again.
                paint.reset();
                // Centres the dot in the cell. The bitmap half-sizes use integer division: for
                // example, a cell 40 wide with an 11 px dot gives x = 20 - 5 + startX.
                canvas.drawBitmap(dotBitmap, width / 2f - dotBitmap.getWidth() / 2 + startX,
                    viewHeight / 2f - dotBitmap.getHeight() / 2, paint);
            }
            startX += width + horizontalSpace;
        }
    }

    public final void drawBoxStyle(float viewHeight, float width, int passWordCount, float startX,
                              Canvas canvas) {
        // With non-zero spacing every cell gets a separate box. With zero spacing, left, middle
        // and right pieces join into one continuous strip.
        boolean isBackgroundShow = horizontalSpace > 0;
        for (int i = 0; i < 6; i++) {
            RectF rectF = new RectF(startX, 0, startX + width, viewHeight);

            paint.setColor(getResources().getColor(R.color.color_gray_d3e0e3));
            if (isBackgroundShow) {
                canvas.drawBitmap(boxBitmap, null, rectF, paint);
            } else if (i == 0) {
                canvas.drawBitmap(leftBitmap, null, rectF, paint);
            } else if (i == 5) {
                canvas.drawBitmap(rightBitmap, null, rectF, paint);
            } else {
                canvas.drawBitmap(middleBitmap, null, rectF, paint);
            }

            if (i < passWordCount) {
                paint.reset();
                canvas.drawBitmap(dotBitmap, width / 2f - dotBitmap.getWidth() / 2 + startX,
                    viewHeight / 2f - dotBitmap.getHeight() / 2, paint);
            }
            startX += width + horizontalSpace;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        securityManager2.release();
    }

    public String getPassword() {
        return decrypt(sessionId);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Five gaps sit between six cells. For example, a 300 px width with 12 px spacing gives
        // (300 - 60) / 6 = 40 px cells, each starting 52 px after the one before.
        float width = (viewWidth - horizontalSpace * 5) / 6;

        // The password is decrypted on every draw just to count its characters.
        int passWordCount = getPassword().length();// 密码个数
        float borderStartX = 0;

        if (style != null && style.equals("line")) {
            drawLineStyle(viewHeight, width, passWordCount, borderStartX, canvas);
        } else {
            drawBoxStyle(viewHeight, width, passWordCount, borderStartX, canvas);
        }
    }

    /**
     * Takes dp and converts it as the constructor does; the new spacing is used on the next
     * onDraw.
     */
    public void setHorizontalSpace(float space) {
        horizontalSpace = AppUtils.dpToPxByDensity(space, getContext());
    }
}
