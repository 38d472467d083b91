/*
 * Shows a dialog with an optional icon, title, message, custom view and up to three buttons (left,
 * middle, right). Its content lives in static fields: AlertParams writes the title and message,
 * and the setters write the button arrays, so every instance reads the same shared values.
 * onCreateView inflates and caches the views once, then bindContent fills them, hides empty parts,
 * counts the buttons left and lets setButtonLayout pick backgrounds and dividers. Clicks go to
 * params.listener, and onDestroy calls its onCancel. onResume centres the window and onPause moves
 * it off centre.
 */
package app.liveness.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.ui.dialog.BaseDialogFragment;

import com.fenvetix.liveness.R;

/**
 * Dialog对话框
 */
public class AlertDialogFragment extends BaseDialogFragment {
    /**
     * Static, so it is shared by all instances; bindContent hides the icon when it is zero.
     */
    public static int iconRes;
    /**
     * Static and written by the AlertParams constructor; bindContent hides the message view when
     * this is null or empty.
     */
    public static String message;
    /**
     * Static and written by the AlertParams constructor; a value that is null, empty or the
     * literal text "null" counts as no title.
     */
    public static String title;
    public TextView titleView;
    public TextView messageView;
    public Button leftButton;
    public Button rightButton;
    public Button middleButton;
    public FrameLayout customContainer;
    public View customView;
    public ViewGroup.LayoutParams customLayoutParams;
    public View leftDivider;
    public View titleDivider;
    public View middleDivider;
    public View bottomLine;
    public ViewGroup leftButtonContainer;
    public ViewGroup rightButtonContainer;
    public ViewGroup middleButtonContainer;
    public LinearLayout titleContainer;
    public LinearLayout bottomContainer;
    /**
     * Gives access to the click and cancel listener; when it or its listener is null, clicks only
     * close a single-button dialog and nothing is notified.
     */
    public AlertParams params;
    /**
     * Indexed 0 = left, 1 = middle, 2 = right; a null or empty text removes that button's slot
     * (GONE) when bindContent runs.
     */
    public static String[] buttonTexts = new String[3];
    /**
     * Same index order as buttonTexts; written by setButtonEnabled and re-applied by bindContent
     * each time the view is bound.
     */
    public static boolean[] buttonEnabled = {true, true, true};
    /**
     * Same index order; -1 means no override, so the button keeps the visibility from the layout,
     * otherwise it holds a View visibility constant recorded by setButtonVisibility.
     */
    public static int[] buttonVisibilities = {-1, -1, -1};
    public View rootView;
    public ImageView iconView;


    /**
     * Uses the live_dialog_normal style; the manager and the value 1 go to BaseDialogFragment
     * unchanged.
     */
    public AlertDialogFragment(FragmentManager manager) {
        super(manager, 1, R.style.live_dialog_normal);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Any exception from the superclass call is caught and dropped, so the lifecycle carries
        // on past it.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {

        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a second call reuses it; the else branch detaches it
        // from its old parent first, because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.linkface_ui_aler_dialog_layout, container, false);
            iconView = (ImageView) rootView.findViewById(R.id.alert_dialog_title_imageview);
            titleView = (TextView) rootView.findViewById(R.id.altert_dialog_title_textview);
            messageView = (TextView) rootView.findViewById(R.id.alert_dialog_message_textview);
            leftButton = (Button) rootView.findViewById(R.id.alert_dialog_left_button);
            rightButton = (Button) rootView.findViewById(R.id.alert_dialog_right_button);
            middleButton = (Button) rootView.findViewById(R.id.alert_dialog_middle_button);
            // Fake bold draws the button text thicker through the Paint, without a bold typeface.
            leftButton.getPaint().setFakeBoldText(true);
            rightButton.getPaint().setFakeBoldText(true);
            middleButton.getPaint().setFakeBoldText(true);
            titleDivider = rootView.findViewById(R.id.ui_alert_dialog_top_title_divider);
            middleDivider = rootView.findViewById(R.id.alert_dialog_middle_divider_line);
            leftDivider = rootView.findViewById(R.id.alert_dialog_left_divider_view);
            bottomLine = rootView.findViewById(R.id.alter_dialog_bottom_horizontal_line);
            customContainer = (FrameLayout) rootView.findViewById(R.id.alert_dialog_middle_layout);
            leftButtonContainer = (ViewGroup) rootView.findViewById(R.id.alter_dialog_left_button_linear);
            middleButtonContainer = (ViewGroup) rootView.findViewById(R.id.alert_dialog_middle_button_linear);
            rightButtonContainer = (ViewGroup) rootView.findViewById(R.id.alert_dialog_right_button_linear);
            titleContainer = (LinearLayout) rootView.findViewById(R.id.alert_dialog_title_linear);
            bottomContainer = (LinearLayout) rootView.findViewById(R.id.alert_dialog_bottom_linear);
            // After the first layout pass the listener measures the message width and picks
            // centred or left alignment, then unregisters itself.
            messageView.getViewTreeObserver().addOnGlobalLayoutListener(new DialogGravityListener(this));
            // Must run after every findViewById above, because bindContent dereferences all of
            // these fields.
            bindContent();

            if (customView != null) {
                // When the container already holds more than one child, the custom view is
                // detached from whatever parent it has, since addView fails for a view that still
                // has one.
                if (rootView != null && customContainer.getChildCount() > 1) {
                    if (customView.getParent() != null) {
                        ((ViewGroup) customView.getParent()).removeView(customView);
                    }
                    customContainer.removeView(customView);
                }
                customContainer.addView(customView, customLayoutParams);
                // Uses the same no-title test as bindContent; without a title, the custom area
                // gets a small top padding of 10 px so it doesn't touch the dialog edge.
                if (title == null || title.equals("") || title.equals("null")) {
                    customContainer.setPadding(5, 10, 5, 0);
                }
                // Moves the custom view to the end of the child order, so it draws over any
                // children defined in the layout.
                customContainer.bringChildToFront(customView);
                customContainer.postInvalidate();
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Runs on every destroy, whatever caused it, so onCancel also fires after a button has
        // closed the dialog.
        if (params != null && params.listener != null)
            params.listener.onCancel();

        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Lowers y by a tenth of the screen height, e.g. 1920 px tall gives 192 px; onResume
            // sets y back to 0.
            params.y -= displayMetrics.heightPixels / 10;
            getDialog().getWindow().setAttributes(params);
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // -2 is WRAP_CONTENT for both width and height, so the window sizes itself to the
            // dialog content.
            getDialog().getWindow().setLayout(-2, -2);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.y = 0;
            getDialog().getWindow().setAttributes(params);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * The flag is stored in the static array first, so the next bindContent re-applies it. Array
     * indexes follow screen order (left 0, middle 1, right 2), not the enum order.
     */
    public void setButtonEnabled(AlertParams.ButtonType btnType, boolean isEnable) {
        Button curEnabledButton = null;
        switch (btnType) {
            case LEFT_BUTTON:
                curEnabledButton = leftButton;
                AlertDialogFragment.buttonEnabled[0] = isEnable;
                break;
            case RIGHT_BUTTON:
                curEnabledButton = rightButton;
                AlertDialogFragment.buttonEnabled[2] = isEnable;
                break;
            case MIDDLE_BUTTON:
                curEnabledButton = middleButton;
                AlertDialogFragment.buttonEnabled[1] = isEnable;
                break;
            default:
                break;
        }
        // Before onCreateView the button fields are null, so only the stored flag changes.
        if (curEnabledButton != null) {
            curEnabledButton.setEnabled(isEnable);
            curEnabledButton.setClickable(isEnable);
        }
    }


    /**
     * Records the visibility, updates the button and its container, then recounts the slots so
     * setButtonLayout can restyle. Only GONE removes the container; INVISIBLE and VISIBLE keep it,
     * so an invisible button still holds its space.
     */
    public void setButtonVisibility(AlertParams.ButtonType btnType, int visibility) {
        Button curButton = null;
        ViewGroup buttonContainer = null;

        switch (btnType) {
            case LEFT_BUTTON:
                curButton = leftButton;
                AlertDialogFragment.buttonVisibilities[0] = visibility;
                buttonContainer = leftButtonContainer;
                break;
            case RIGHT_BUTTON:
                curButton = rightButton;
                AlertDialogFragment.buttonVisibilities[2] = visibility;
                buttonContainer = rightButtonContainer;
                break;
            case MIDDLE_BUTTON:
                curButton = middleButton;
                AlertDialogFragment.buttonVisibilities[1] = visibility;
                buttonContainer = middleButtonContainer;
                break;
            default:
                break;
        }

        // The button fields are null before onCreateView, so until then only the stored value
        // changes and no container is touched.
        if (curButton != null) {
            curButton.setVisibility(visibility);

            if (buttonContainer != null) {
                if (visibility == View.GONE) {
                    buttonContainer.setVisibility(View.GONE);
                } else {
                    buttonContainer.setVisibility(View.VISIBLE);
                }
            }
            // Counts the containers that are not GONE; e.g. making the middle one GONE while all
            // three show gives 2, which selects the left-and-right styling.
            int count = 3;
            if (leftButtonContainer.getVisibility() == View.GONE) {
                count = count - 1;
            }

            if (middleButtonContainer.getVisibility() == View.GONE) {
                count = count - 1;
            }

            if (rightButtonContainer.getVisibility() == View.GONE) {
                count = count - 1;
            }

            setButtonLayout(count);
            rootView.postInvalidate();
        }
    }


    /**
     * Chooses backgrounds and dividers for 0 to 3 button slots; any other count changes nothing.
     */
    public final void setButtonLayout(int count) {
        switch (count) {
            case 0:
                // With no buttons, the whole bottom bar and its top line are hidden.
                bottomContainer.setVisibility(View.GONE);
                this.bottomLine.setVisibility(View.GONE);
                break;
            case 1:
                // Checks left, then middle, then right, and styles only the first visible one with
                // the single-button background.
                if (this.leftButtonContainer.getVisibility() == View.VISIBLE) {
                    leftButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_single_button_bg_drawable);
                    leftDivider.setVisibility(View.INVISIBLE);
                } else if (middleButtonContainer.getVisibility() == View.VISIBLE) {
                    middleButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_single_button_bg_drawable);
                    middleDivider.setVisibility(View.INVISIBLE);
                } else if (rightButtonContainer.getVisibility() == View.VISIBLE) {
                    rightButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_single_button_bg_drawable);
                }
                bottomLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Pairs are tested in the order left+middle, middle+right, left+right; the first
                // of each pair gets the left background and the second the right one.
                if ((this.leftButtonContainer.getVisibility() == View.VISIBLE) &&
                        (middleButtonContainer.getVisibility() == View.VISIBLE)) {
                    leftButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_left_button_bg_drawable);
                    middleButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_right_button_bg_drawable);
                    middleDivider.setVisibility(View.INVISIBLE);
                    leftDivider.setVisibility(View.VISIBLE);
                } else if ((middleButtonContainer.getVisibility() == View.VISIBLE) &&
                        (rightButtonContainer.getVisibility() == View.VISIBLE)) {
                    middleButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_left_button_bg_drawable);
                    rightButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_right_button_bg_drawable);
                    middleDivider.setVisibility(View.VISIBLE);
                } else if ((leftButtonContainer.getVisibility() == View.VISIBLE) &&
                        (rightButtonContainer.getVisibility() == View.VISIBLE)) {
                    leftButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_left_button_bg_drawable);
                    rightButton.setBackgroundResource(R.drawable
                            .linkface_ui_dialog_right_button_bg_drawable);
                    leftDivider.setVisibility(View.VISIBLE);
                }
                bottomLine.setVisibility(View.VISIBLE);
                break;
            case 3:
                // With three slots, all containers and both dividers are forced visible.
                this.leftButtonContainer.setVisibility(View.VISIBLE);
                this.middleButtonContainer.setVisibility(View.VISIBLE);
                this.rightButtonContainer.setVisibility(View.VISIBLE);
                leftDivider.setVisibility(View.VISIBLE);
                middleDivider.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Copies the static title, message, icon and button settings into the cached views; button
     * clicks are wired at the end.
     */
    public final void bindContent() {
        // Only the static iconRes decides whether the icon shows; the image itself comes through
        // params.getIconRes(), which returns the same static value.
        if (iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(params.getIconRes());
        }
        // An absent title hides both the title row and the divider under it.
        if (title == null || title.equals("") || title.equals("null")) {
            titleContainer.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleContainer.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(message)) {
            message = message;
            if (this.messageView != null) {
                // 全角字符转换为半角字符
                char[] c = message.toCharArray();
                for (int i = 0; i < c.length; i++) {
                    // Turns the ideographic space (12288) into an ASCII space, and full-width
                    // forms 65281–65374 into ASCII by subtracting 65248, e.g. the full-width
                    // exclamation mark 65281 becomes 33, '!'.
                    if (c[i] == 12288) {
                        c[i] = ' ';
                    } else if (c[i] > 65280 && c[i] < 65375) {
                        c[i] = (char) (c[i] - 65248);
                    }
                }
                String str = new String(c);
                // Treated as HTML only when the whole string is one tag pair with no spaces
                // outside it; e.g. "<b>Hi</b>" matches, but "Use <b>Hi</b> now" does not and is
                // shown as plain text.
                if (str.matches("\\S*<[^>]*>[^<]*</[^>]*>\\S*")) {
                    this.messageView.setText(Html.fromHtml(str));
                } else {
                    this.messageView.setText(str);
                }
            }
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
        // Starts at 3 and loses one for each button whose text is empty or whose stored visibility
        // is GONE; INVISIBLE keeps the slot and the count. E.g. texts {"", "OK", ""} give 1, so
        // the middle button gets the single background.
        int visibleButtonCount = 3;

        if (TextUtils.isEmpty(buttonTexts[0])) {
            leftButtonContainer.setVisibility(View.GONE);
            visibleButtonCount--;
        } else {
            // With -1 nothing is overridden and the button keeps the visibility from the layout.
            if (AlertDialogFragment.buttonVisibilities[0] != -1) {
                if (AlertDialogFragment.buttonVisibilities[0] == View.GONE) {
                    leftButtonContainer.setVisibility(View.GONE);
                    visibleButtonCount--;
                } else if (AlertDialogFragment.buttonVisibilities[0] == View.INVISIBLE) {
                    leftButton.setVisibility(View.INVISIBLE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                }
            }
            leftButton.setText(buttonTexts[0]);
        }
        if (TextUtils.isEmpty(buttonTexts[1])) {
            middleButtonContainer.setVisibility(View.GONE);
            visibleButtonCount--;
        } else {
            if (AlertDialogFragment.buttonVisibilities[1] != -1) {
                if (AlertDialogFragment.buttonVisibilities[1] == View.GONE) {
                    middleButtonContainer.setVisibility(View.GONE);
                    visibleButtonCount--;
                } else if (AlertDialogFragment.buttonVisibilities[1] == View.INVISIBLE) {
                    this.middleButton.setVisibility(View.INVISIBLE);
                } else {
                    this.middleButton.setVisibility(View.VISIBLE);
                }
            }

            middleButton.setText(buttonTexts[1]);
        }

        if (TextUtils.isEmpty(buttonTexts[2])) {
            rightButtonContainer.setVisibility(View.GONE);
            visibleButtonCount--;
        } else {
            if (AlertDialogFragment.buttonVisibilities[2] != -1) {
                if (AlertDialogFragment.buttonVisibilities[2] == View.GONE) {
                    rightButtonContainer.setVisibility(View.GONE);
                    visibleButtonCount--;
                } else if (AlertDialogFragment.buttonVisibilities[2] == View.INVISIBLE) {
                    this.rightButton.setVisibility(View.INVISIBLE);
                } else {
                    this.rightButton.setVisibility(View.VISIBLE);
                }
            }

            this.rightButton.setText(buttonTexts[2]);
        }
        // Styles the bar from the count just computed.
        setButtonLayout(visibleButtonCount);

        // Maps index 0, 1, 2 to left, middle, right, so that each stored enabled flag is applied
        // to the button it belongs to.
        for (int i = 0; i < 3; i++) {
            AlertParams.ButtonType btnType = null;
            switch (i) {
                case 0:
                    btnType = AlertParams.ButtonType.LEFT_BUTTON;
                    break;
                case 1:
                    btnType = AlertParams.ButtonType.MIDDLE_BUTTON;
                    break;
                case 2:
                    btnType = AlertParams.ButtonType.RIGHT_BUTTON;
                    break;
                default:
                    break;
            }
            setButtonEnabled(btnType, buttonEnabled[i]);
        }

        // Listeners are set only while the bottom bar shows, and only on buttons that are
        // themselves VISIBLE.
        if (bottomContainer.getVisibility() != View.GONE) {
            // The count is captured here; with exactly one button, a click closes the dialog
            // before the listener is told, and with more buttons the listener decides.
            final int visibleButtons = visibleButtonCount;
            if (leftButton.getVisibility() == View.VISIBLE)
                leftButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (visibleButtons == 1) {
                            closeDialog(false, false);
                        }
                        if ((params != null) && (params.listener != null))
                            params.listener.onButtonClick(AlertParams.ButtonType.LEFT_BUTTON, AlertDialogFragment.this);
                    }
                });
            if (rightButton.getVisibility() == View.VISIBLE)
                rightButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (visibleButtons == 1) {
                            closeDialog(false, false);
                        }
                        if ((params != null) && (params.listener != null))
                            params.listener.onButtonClick(AlertParams.ButtonType.RIGHT_BUTTON, AlertDialogFragment.this);
                    }
                });
            if (middleButton.getVisibility() == View.VISIBLE)
                middleButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (visibleButtons == 1) {
                            closeDialog(false, false);
                        }
                        if ((params != null) && (params.listener != null))
                            params.listener.onButtonClick(AlertParams.ButtonType.MIDDLE_BUTTON, AlertDialogFragment.this);
                    }
                });
        }
    }


    /**
     * Its constructor stores the title and message in AlertDialogFragment's static fields rather
     * than in itself, so the params built most recently set the content of any dialog bound after
     * that.
     */
    public static class AlertParams {
        public AlertDialogFragment.AlertParams.ButtonListener listener;

        public AlertParams(String title, String message) {
            AlertDialogFragment.title = title;
            AlertDialogFragment.message = message;
        }


        /**
         * Returns the fragment's static iconRes, not a value held by this object.
         */
        public int getIconRes() {
            return iconRes;
        }

        /**
         * The declaration order (left, right, middle) differs from the array order used by the
         * fragment (left 0, middle 1, right 2).
         */
        public enum ButtonType {
            LEFT_BUTTON, RIGHT_BUTTON, MIDDLE_BUTTON;
        }

        /**
         * Callers subclass this and override onButtonClick, as PermissionChecker does.
         */
        public static class ButtonListener {
            public void onButtonClick(AlertDialogFragment.AlertParams.ButtonType type, AlertDialogFragment fragment) {
                throw null;
            }


            /**
             * Does nothing by default; the fragment calls it from onDestroy.
             */
            public void onCancel() {
            }
        }

    }

}
