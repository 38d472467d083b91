/*
 * Builds and drives the card-reader dialog content: a GIF area, a stop image and two optional text
 * links below the dialog message. showMode switches the content to a mode by picking the
 * animation, the link texts and, for STOP, the right button's caption. startTimer makes a
 * ModeTimerTask post messages to SwipeHelpHandler, which calls showMode back to alternate between
 * the swipe and IC-card animations until INSERT or STOP mode stops the timer. The button listeners
 * in this package and onClick report each press to the SwipeDialogClickListener together with a
 * mode. initViews must run before showMode, since showMode uses the text views and GIF layout
 * without null checks.
 */
package com.fenvetix.platform.swiper;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.common.DialogController;
import com.fenvetix.ui.common.GifMovieView;
import com.fenvetix.ui.dialog.AlertDialog;

import java.util.Timer;

public class SwipeDialogManager implements View.OnClickListener {
    private static final int insertCardReaderRes;
    private static final int swipingCardRes;
    private static final int insertIcCardRes;

    /**
     * Last mode passed to showMode; onClick reports link presses with it.
     */
    private CurrentMode currentMode;

    /**
     * SwipeHelpHandler that runs showMode for the timer's messages.
     */
    Handler handler;
    SwipeDialogClickListener clickListener;
    /**
     * Non-null only between startTimer and stopTimer.
     */
    private Timer timer;
    private LinearLayout gifLayout;
    private GifMovieView gifView;
    private TextView rightTextView;
    private TextView leftTextView;
    private ImageView stopImage;
    FragmentActivity activity;
    DialogController dialogController;
    View rootView;

    static {
        insertCardReaderRes = R.drawable.flash_insert_card_reader;
        swipingCardRes = R.drawable.flash_swiping_card;
        insertIcCardRes = R.drawable.flash_insert_ic_card;
    }

    public SwipeDialogManager(SwipeDialogClickListener clickListener) {
        this.handler = new SwipeHelpHandler(this);
        this.dialogController = DialogController.getInstance();
        this.clickListener = clickListener;
        // The listener's context must be a FragmentActivity, or this cast throws
        // ClassCastException.
        this.activity = (FragmentActivity) clickListener.getContext();
    }

    /**
     * Inflates the content view and wires both text links to onClick; returns false and builds
     * nothing when there is no activity.
     */
    final boolean initViews() {
        if(activity == null) return false;

        this.rootView = View.inflate(activity, R.layout.plat_view_insertswipe, null);
        this.gifLayout = (LinearLayout) rootView.findViewById(R.id.gif_view_ll);
        this.rightTextView = (TextView)rootView.findViewById(R.id.right_swipe_txt);
        this.leftTextView = (TextView)rootView.findViewById(R.id.left_swipe_txt);
        this.stopImage = (ImageView) rootView.findViewById(R.id.stop_img);

        this.leftTextView.setOnClickListener(this);
        this.rightTextView.setOnClickListener(this);

        return true;
    }

    /**
     * Resource string lookup that returns "" instead of failing when no activity is set.
     */
    final String getString2(int resId) {
        if(activity == null) return "";
        return activity.getResources().getString(resId);
    }

    public final void setMessage(String message) {
        if(this.dialogController != null) {
            DialogController controller = this.dialogController;
            // Only an AlertDialog held by the controller gets the message; other dialogs are left
            // unchanged.
            if (controller.dialog instanceof AlertDialog) {
                ((AlertDialog) controller.dialog).setMessage(message);
            }
        }
    }

    public final void setStopVisible(boolean visible) {
        if(this.gifLayout == null || this.stopImage == null) return;

        // The stop image and the animation area are shown alternately, never both.
        this.gifLayout.setVisibility(visible?View.GONE:View.VISIBLE);
        this.stopImage.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public final void setButtonEnabled(AlertDialog.Builder.ButtonTypeEnum buttonTypeEnum, boolean enabled) {
        if(this.dialogController != null)
            this.dialogController.setButtonEnabled(buttonTypeEnum, enabled);
    }

    /**
     * Callers pass "" or null for a link text to hide that link, as SwipeHelpHandler does for the
     * left one.
     */
    public final void showMode(CurrentMode mode, String leftText, String rightText) {
        this.currentMode = mode;

        // Manual insert or stop ends the alternating help animation.
        if(mode == CurrentMode.STOP || mode == CurrentMode.INSERT) {
            stopTimer();
        }
        if(mode == CurrentMode.STOP)
            setButtonEnabled(AlertDialog.Builder.ButtonTypeEnum.RIGHT_BUTTON, true);

        // In STOP mode the right button is enabled above and relabelled with the retry caption,
        // stored in the shared caption array as well as set on the button.
        if(mode == CurrentMode.STOP) {
            AlertDialog.Builder.ButtonTypeEnum buttonType = AlertDialog.Builder.ButtonTypeEnum.RIGHT_BUTTON;
            String retryText = getString2(R.string.plat_swipe_retry_swipe);
            if (this.dialogController != null) {
                DialogController controller = this.dialogController;
                if (controller.dialog instanceof AlertDialog) {
                    AlertDialog alertDialog = (AlertDialog) controller.dialog;
                    int buttonIndex;
                    Button button;
                    switch (buttonType) {
                        case LEFT_BUTTON:
                            button = alertDialog.leftButton;
                            buttonIndex = 0;
                            break;
                        case MIDDLE_BUTTON:
                            button = alertDialog.middleButton;
                            buttonIndex = 1;
                            break;
                        case RIGHT_BUTTON:
                            button = alertDialog.rightButton;
                            buttonIndex = 2;
                            break;
                        default:
                            buttonIndex = -1;
                            button = null;
                            break;
                    }
                    // Remember the new caption and show it on the matching button
                    AlertDialog.buttonTexts[buttonIndex] = retryText;
                    if (button != null) {
                        button.setText(retryText);
                    }
                }
            }
        }

        setStopVisible(mode == CurrentMode.STOP);

        // Empty text hides its link; text is still set so it shows when the link becomes visible
        // again.
        this.leftTextView.setVisibility(StringUtil.isEmpty(leftText)?View.GONE:View.VISIBLE);
        this.leftTextView.setText(leftText);
        this.rightTextView.setVisibility(StringUtil.isEmpty(rightText)?View.GONE:View.VISIBLE);
        this.rightTextView.setText(rightText);

        // Pauses and drops the previous animation before a new view takes its place.
        if (this.gifView != null) {
            this.gifView.paused = true;
            this.gifView.invalidate();
            this.gifView = null;
        }

        this.gifView = new GifMovieView(activity);
        switch (mode) {
            case INSERT:
                this.gifView.setMovieResource(insertCardReaderRes);
                break;
            case INSERT_IC_CARD:
                this.gifView.setMovieResource(insertIcCardRes);
                break;
            case SWIPE:
                this.gifView.setMovieResource(swipingCardRes);
                break;
            // STOP and INPUT_PIN get a view with no movie resource set.
            default:
        }

        // Clears the area so it holds only the new animation.
        if (this.gifLayout.getChildCount() != 0) {
            this.gifLayout.removeAllViews();
        }

        this.gifLayout.addView(this.gifView);
    }

    final void startTimer() {
        final ModeTimerTask modeTimerTask = new ModeTimerTask(this);
        this.timer = new Timer();
        // First run after 2000 ms, then every 2000 ms; for example, swipe shows at 2 s, IC card at
        // 4 s, swipe at 6 s.
        this.timer.scheduleAtFixedRate(modeTimerTask, 2000, 2000);
    }

    public final void stopTimer() {
        if(this.timer != null) {
            this.timer.cancel();
            // Cancelling discards the Timer, so null marks it gone and startTimer must build a
            // fresh one.
            this.timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Views other than the two links are ignored.
        if (v.equals(this.rightTextView)) {
            this.clickListener.onModeClick(ClickMode.RIGHT_TEXT, this.currentMode);
        } else if (v.equals(this.leftTextView)) {
            this.clickListener.onModeClick(ClickMode.LEFT_TEXT, this.currentMode);
        }
    }

    /**
     * Which control of a swipe dialog was pressed: its left or right button, or the left or right text
     * link under the message.
     */
    public enum ClickMode {
        LEFT,
        RIGHT,
        LEFT_TEXT,
        RIGHT_TEXT
    }

    /**
     * Dialog modes; INSERT, INSERT_IC_CARD and SWIPE choose an animation in showMode.
     */
    public enum CurrentMode {
        INSERT,
        SWIPE,
        INSERT_IC_CARD,
        STOP,
        INPUT_PIN
    }

    /**
     * The screen that owns a SwipeDialogManager: it gives the dialogs their context and hears which
     * control was pressed in which mode.
     */
    public interface SwipeDialogClickListener {

        Context getContext();

        void onModeClick(ClickMode clickMode, CurrentMode currentMode);
    }
}
