// Stand-in for the verification-code view library's VerifyCodeView (com.github.gongw:VerifyCodeView,
// not served here): an EditText for a numeric code of a fixed length, drawn as one cell per digit
// with the frame its VcWrapper draws, that tells its listener the code once every cell is filled.
package com.github.gongw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerifyCodeView extends EditText {
    /** The layouts set no length; the codes the app asks for have six digits. */
    private static final int CODE_LENGTH = 6;

    /** Told the whole code when the last cell is filled. */
    public interface OnAllFilledListener {
        void a(String text);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAllFilledListener onAllFilledListener;
    private VcWrapper vcWrapper;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnAllFilledListener(OnAllFilledListener listener) {
        onAllFilledListener = listener;
    }

    public void setVcWrapper(VcWrapper wrapper) {
        vcWrapper = wrapper;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text.length() == CODE_LENGTH && lengthAfter > 0 && onAllFilledListener != null) {
            onAllFilledListener.a(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / CODE_LENGTH;
        textPaint.setTextSize(getTextSize());
        CharSequence code = getText();
        for (int i = 0; i < CODE_LENGTH; i++) {
            RectF cell = new RectF(i * cellWidth, 0, (i + 1) * cellWidth, getHeight());
            RectF textRect = new RectF(cell);
            textRect.inset(cellWidth / 4, getHeight() / 4f);
            boolean frameOver = vcWrapper != null && vcWrapper.a();
            if (vcWrapper != null && !frameOver) {
                vcWrapper.a(canvas, framePaint, cell, textRect);
            }
            if (i < code.length()) {
                canvas.drawText(String.valueOf(code.charAt(i)), cell.centerX(),
                        cell.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
            if (frameOver) {
                vcWrapper.a(canvas, framePaint, cell, textRect);
            }
        }
    }
}
