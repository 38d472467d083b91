package app.widget.toast;

import android.widget.Toast;

/** The app-wide toast that ToastUtil shows its messages in, set up once at start. */
public class ToastConfig {
    public Toast toastView;
}
