package app.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app-wide toast; AppManager.init gives it its view.
 */
public class ToastView extends Toast {
    public ToastView(Context context) {
        super(context);
    }
}
