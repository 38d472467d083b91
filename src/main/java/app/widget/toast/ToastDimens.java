package app.widget.toast;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts the toast's dp sizes to pixels of this context's display.
 */
public class ToastDimens {
    public final Context context;

    public ToastDimens(Context context) {
        this.context = context;
    }

    public int toPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
