package com.fenvetix.platform.swiper;

import android.content.Context;

/**
 * The screen that owns a SwipeDialogManager: it gives the dialogs their context and hears which
 * control was pressed in which mode.
 */
public interface SwipeDialogManager$SwipeDialogClickListener {

    Context getContext();

    void onModeClick(SwipeDialogManager$ClickMode clickMode, SwipeDialogManager$CurrentMode currentMode);
}
