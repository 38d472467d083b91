package app.widget.toast;

import android.widget.Toast;

/**
 * The toast the app shows its messages in.
 */
public class ToastConfig {
    public Toast toastView;
}
