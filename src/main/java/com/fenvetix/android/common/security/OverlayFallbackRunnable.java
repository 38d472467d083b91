package com.fenvetix.android.common.security;

/**
 * Adds HijackWindow's warning overlay again, once the overlay view's queue runs it, after the
 * first try threw.
 */
class OverlayFallbackRunnable implements Runnable {
    final HijackWindow window;

    OverlayFallbackRunnable(HijackWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        try {
            window.windowManager.addView(window.overlayView, window.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
