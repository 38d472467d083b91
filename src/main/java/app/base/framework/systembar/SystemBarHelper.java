package app.base.framework.systembar;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Reads the height of the status bar, which a screen with a translucent status bar fills itself.
 */
public class SystemBarHelper {
    public final SystemBarConfig config;

    public SystemBarHelper(Activity activity) {
        config = new SystemBarConfig(activity.getResources());
    }

    public static class SystemBarConfig {
        public final int systemBarHeight;

        public SystemBarConfig(Resources res) {
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            systemBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }

    /**
     * Makes the status bar translucent, so the screen draws under it and fills it itself.
     */
    public static void init(Activity activity) {
        android.view.Window window = activity.getWindow();
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags |= android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(layoutParams);
    }
}
