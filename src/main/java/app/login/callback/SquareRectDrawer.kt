/*
 * Draws a box centered in the given rectangle with the caller's paint, implementing VcWrapper;
 * textRectF is not used.
 */
package app.login.callback

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.github.gongw.VcWrapper

class SquareRectDrawer : VcWrapper {

    // Trims the longer side so the drawn box is square, inset by 1 on the other axis.
    override fun a(canvas: Canvas, paint: Paint, rectF: RectF, textRectF: RectF) {
        // Example: a 100x60 rect loses 20 plus 1 on each horizontal side, giving 58x60, so the box
        // is near-square rather than exact.
        val rect = if (rectF.width() > rectF.height()) {
            RectF(
                rectF.left + (rectF.width() - rectF.height()) / 2f + 1,
                rectF.top,
                rectF.right - (rectF.width() - rectF.height()) / 2f - 1,
                rectF.bottom
            )
        } else if (rectF.width() < rectF.height()) {
            RectF(
                rectF.left + 1,
                rectF.top + (rectF.height() - rectF.width()) / 2f,
                rectF.right - 1,
                rectF.bottom - (rectF.height() - rectF.width()) / 2f
            )
        } else {
            // Equal sides are drawn unchanged, with no 1-pixel inset.
            rectF
        }

        canvas.drawRect(rect, paint)
    }

    override fun a(): Boolean = true
}
