/*
 * Shows an alert dialog with an optional icon, title, message and custom view, and up to three
 * buttons, built from one cached inflated layout. Title, message, button texts, enabled flags,
 * visibility overrides and icon mode live in static fields, so every instance shares them. Setters
 * called before the view exists only store their value, and onCreateView applies everything
 * through refreshViews. refreshViews counts the buttons that will show, passes that count to
 * setButtonLayout to pick backgrounds and dividers, then wires click listeners that report to
 * config.callback. The lifecycle overrides center the window on resume, lift it on pause and
 * report onDismissed on destroy.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;

import com.fenvetix.android.R;

public class AlertDialogFragment extends BaseDialogFragment {
    /**
     * Static, so AlertConfig's constructor and setTitle write one value shared by every instance;
     * refreshViews and attachCustomView read it.
     */
    public static String title;
    public static String message;
    /**
     * Indexed left=0, middle=1, right=2; a null or empty entry makes refreshViews hide that
     * button's container.
     */
    public static String[] buttonTexts = new String[3];
    /**
     * Same left, middle, right indexing; written by setButtonEnabled and applied to each button at
     * the end of refreshViews.
     */
    public static boolean[] buttonEnabled = new boolean[]{true, true, true};
    /**
     * -1 means no override; any other value is a View visibility constant that refreshViews
     * applies, where GONE also hides the container and lowers the visible count.
     */
    public static int[] buttonVisibility = new int[]{-1, -1, -1};
    /**
     * 0 hides the icon; any other value is handed to setImageResource as a drawable resource ID.
     */
    public static int iconMode;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public Button leftButton;
    public Button rightButton;
    public Button middleButton;
    public ViewGroup leftButtonContainer;
    public ViewGroup rightButtonContainer;
    public ViewGroup middleButtonContainer;
    public View customView;
    public ViewGroup.LayoutParams customLayoutParams;
    public FrameLayout middleLayout;
    public LinearLayout titleContainer;
    public LinearLayout bottomContainer;
    public View rootView;
    /**
     * Supplies the button and dismissal callback; it must be set before refreshViews runs with a
     * nonzero iconMode, because that path calls config.getIconMode.
     */
    public AlertConfig config;
    public View topDivider;
    public View middleDivider;
    public View leftDivider;
    public View bottomDivider;

    public AlertDialogFragment() {
    }

    /**
     * Style 1 is DialogFragment.STYLE_NO_TITLE, themed with dialog_normal; the base class keeps
     * the FragmentManager for showDialog.
     */
    public AlertDialogFragment(FragmentManager activity) {
        super(activity, 1, R.style.dialog_normal);
    }

    /**
     * Before inflation this only stores the view and params for onCreateView to attach. After
     * inflation it removes the previous custom view and attaches the new one at once.
     */
    public void setCustomView(View customView, ViewGroup.LayoutParams stripParams) {
        if (this.rootView != null && this.customView != null) {
            this.detachCustomView();
        }
        this.customView = customView;
        this.customLayoutParams = stripParams;
        if (this.rootView != null) {
            this.detachCustomView();
            this.attachCustomView();
        }

    }

    /**
     * Always stores the title, but touches the text view only once it is inflated and only for
     * nonempty text, so clearing the title later leaves the old text on screen.
     */
    public void setTitle(String title) {
        AlertDialogFragment.title = title;
        if (this.titleView != null && !this.isEmptyText(title)) {
            this.titleView.setText(title);
        }

    }

    /**
     * Detaches first so the view has no parent when added, because ViewGroup.addView throws for a
     * child that already has one. With an empty title (same test as isEmptyText), the frame gets 5
     * px side padding and dimen_20 top padding; this needs an attached activity.
     */
    public final void attachCustomView() {
        if (this.customView != null) {
            this.detachCustomView();
            this.middleLayout.addView(this.customView, this.customLayoutParams);
            if (title == null || title.equals("") || title.equals("null")) {
                this.middleLayout.setPadding(5, (int) this.getActivity().getResources().getDimension(R.dimen.dimen_20), 5, 0);
            }

            // Moves the custom view to the top of the frame's drawing order, above the layout's
            // own children.
            this.middleLayout.bringChildToFront(this.customView);
            this.middleLayout.postInvalidate();
        }
    }

    /**
     * Acts only after inflation and while middleLayout holds more than one child; it removes
     * customView from whatever parent it has, then from middleLayout.
     */
    public final void detachCustomView() {
        if (this.rootView != null && this.middleLayout.getChildCount() > 1) {
            if (this.customView.getParent() != null) {
                ((ViewGroup) this.customView.getParent()).removeView(this.customView);
            }

            this.middleLayout.removeView(this.customView);
        }
    }

    /**
     * Pushes the static state into the views. onCreateView calls it once, after every
     * findViewById, and it relies on all those views being non-null.
     */
    public final void refreshViews() {
        if (iconMode == 0) {
            this.iconView.setVisibility(View.GONE);
        } else {
            // getIconMode just returns the static iconMode, used here as the drawable resource ID.
            this.iconView.setImageResource(this.config.getIconMode());
        }

        // True for a null, "" or literal "null" title; the top divider is hidden together with the
        // title row.
        boolean layoutParams = this.isEmptyText(title);
        short buttonCount = 0;
        if (!layoutParams) {
            this.titleView.setText(title);
            this.titleContainer.setVisibility(View.VISIBLE);
        } else {
            this.titleContainer.setVisibility(View.GONE);
            this.topDivider.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            message = message;
            if (this.messageView != null) {
                String dealMessage = message;
                char[] strChars = dealMessage.toCharArray();

                String str;
                // Convert full-width characters to their half-width forms
                for (int i = 0; i < strChars.length; ++i) {
                    // Code point 12288 (U+3000) becomes an ASCII space.
                    if (strChars[i] == 12288) {
                        strChars[i] = ' ';
                    } else if (strChars[i] > '\uff00' && strChars[i] < '\uff5f') {
                        // Characters strictly between U+FF00 and U+FF5F move down by 65248; for
                        // example U+FF10 (65296) becomes 48, the digit '0'.
                        strChars[i] -= 65248;
                    }
                }

                str = String.copyValueOf(strChars);
                // matches() must cover the whole string, allowing one tag pair with no whitespace
                // outside it: "<b>Done now</b>" is rendered as HTML, while "Done: <b>ok</b>" stays
                // plain text.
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

        // Starts at 3 and drops by one for each button that has no text or is forced GONE, so it
        // ends between 0 and 3.
        byte visibleButtonCount = 3;
        if (!TextUtils.isEmpty(buttonTexts[0])) {
            // INVISIBLE and VISIBLE act on the button alone and keep its container, so an
            // invisible button still holds its slot and still counts.
            if (buttonVisibility[0] != -1) {
                if (buttonVisibility[0] == View.GONE) {
                    this.leftButtonContainer.setVisibility(View.GONE);
                    --visibleButtonCount;
                } else if (buttonVisibility[0] == View.INVISIBLE) {
                    this.leftButton.setVisibility(View.INVISIBLE);
                } else {
                    this.leftButton.setVisibility(View.VISIBLE);
                }
            }

            this.leftButton.setText(buttonTexts[0]);
        } else {
            this.leftButtonContainer.setVisibility(View.GONE);
            --visibleButtonCount;
        }

        if (!TextUtils.isEmpty(buttonTexts[1])) {
            if (buttonVisibility[1] != -1) {
                if (buttonVisibility[1] == View.GONE) {
                    this.middleButtonContainer.setVisibility(View.GONE);
                    --visibleButtonCount;
                } else if (buttonVisibility[1] == View.INVISIBLE) {
                    this.middleButton.setVisibility(View.INVISIBLE);
                } else {
                    this.middleButton.setVisibility(View.VISIBLE);
                }
            }

            this.middleButton.setText(buttonTexts[1]);
        } else {
            this.middleButtonContainer.setVisibility(View.GONE);
            --visibleButtonCount;
        }

        if (!TextUtils.isEmpty(buttonTexts[2])) {
            if (buttonVisibility[2] != -1) {
                if (buttonVisibility[2] == View.GONE) {
                    this.rightButtonContainer.setVisibility(View.GONE);
                    --visibleButtonCount;
                } else if (buttonVisibility[2] == View.INVISIBLE) {
                    this.rightButton.setVisibility(View.INVISIBLE);
                } else {
                    this.rightButton.setVisibility(View.VISIBLE);
                }
            }

            this.rightButton.setText(buttonTexts[2]);
        } else {
            this.rightButtonContainer.setVisibility(View.GONE);
            --visibleButtonCount;
        }

        // Must come after the three checks above, because setButtonLayout reads the container
        // visibilities they just set.
        this.setButtonLayout(visibleButtonCount);
        AlertConfig.ButtonType bt = null;

        // buttonCount is always 0, so the loop visits indices 0, 1 and 2 and maps each to its
        // ButtonType, since the enum's declaration order differs from the array order.
        int index = buttonCount;
        while (index < 3) {
            switch (index) {
                case 0:
                    bt = AlertConfig.ButtonType.LEFT_BUTTON;
                    break;
                case 1:
                    bt = AlertConfig.ButtonType.MIDDLE_BUTTON;
                    break;
                case 2:
                    bt = AlertConfig.ButtonType.RIGHT_BUTTON;
            }

            // setButtonEnabled writes the same flag back into buttonEnabled and sets both enabled
            // and clickable on the widget.
            this.setButtonEnabled(bt, buttonEnabled[index]);
            ++index;
        }

        // Listeners are attached only when setButtonLayout left the bottom bar shown, and only to
        // buttons whose own visibility is VISIBLE.
        if (this.bottomContainer.getVisibility() != View.GONE) {
            if (this.leftButton.getVisibility() == View.VISIBLE) {
                // Captures the count from this refresh; later setButtonVisibility calls do not
                // change it, so auto-dismiss follows the last refreshViews.
                final int shownCount = visibleButtonCount;
                this.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A lone button closes the dialog itself
                        if (shownCount == 1) {
                            // Any exception from dismissing is dropped, so the callback below
                            // still runs.
                            try {
                                AlertDialogFragment.this.dismissAllowingStateLoss();
                            } catch (Exception e) {
                                ;
                            }
                        }

                        // Runs after any auto-dismiss and receives the button type and this
                        // fragment; when several buttons are shown, nothing here closes the
                        // dialog.
                        if (AlertDialogFragment.this.config != null && AlertDialogFragment.this.config.callback != null) {
                            AlertDialogFragment.this.config.callback.onButtonClick(AlertConfig.ButtonType.LEFT_BUTTON,
                                    AlertDialogFragment.this);
                        }

                    }
                });
            }

            if (this.rightButton.getVisibility() == View.VISIBLE) {
                final int shownCount = visibleButtonCount;
                this.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shownCount == 1) {
                            try {
                                AlertDialogFragment.this.dismissAllowingStateLoss();
                            } catch (Exception e) {
                                ;
                            }
                        }

                        if (AlertDialogFragment.this.config != null && AlertDialogFragment.this.config.callback != null) {
                            AlertDialogFragment.this.config.callback.onButtonClick(AlertConfig.ButtonType.RIGHT_BUTTON,
                                    AlertDialogFragment.this);
                        }

                    }
                });
            }

            if (this.middleButton.getVisibility() == View.VISIBLE) {
                final int shownCount = visibleButtonCount;
                this.middleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shownCount == 1) {
                            try {
                                AlertDialogFragment.this.dismissAllowingStateLoss();
                            } catch (Exception e) {
                                ;
                            }
                        }

                        if (AlertDialogFragment.this.config != null && AlertDialogFragment.this.config.callback != null) {
                            AlertDialogFragment.this.config.callback.onButtonClick(AlertConfig.ButtonType.MIDDLE_BUTTON,
                                    AlertDialogFragment.this);
                        }
                    }
                });
            }
        }

    }

    /**
     * Takes the number of shown buttons. For 1, the first visible container in left, middle, right
     * order gets the single-button background. For 0, the whole bottom bar is hidden. For 3, all
     * containers are forced visible. Any other value changes nothing.
     */
    public final void setButtonLayout(int buttonsVisibility) {
        switch (buttonsVisibility) {
            case 1:
                if (this.leftButtonContainer.getVisibility() == View.VISIBLE) {
                    this.leftButton.setBackgroundResource(R.drawable.ui_dialog_single_button_bg_drawable);
                    this.leftDivider.setVisibility(View.INVISIBLE);
                } else if (this.middleButtonContainer.getVisibility() == View.VISIBLE) {
                    this.middleButton.setBackgroundResource(R.drawable.ui_dialog_single_button_bg_drawable);
                    this.middleDivider.setVisibility(View.INVISIBLE);
                } else if (this.rightButtonContainer.getVisibility() == View.VISIBLE) {
                    this.rightButton.setBackgroundResource(R.drawable.ui_dialog_single_button_bg_drawable);
                }

                this.bottomDivider.setVisibility(View.VISIBLE);
                break;
            case 0:
                this.bottomContainer.setVisibility(View.GONE);
                this.bottomDivider.setVisibility(View.GONE);
                break;
            case 2:
                // Pairs are tested in the order left+middle, middle+right, left+right; for
                // example, with left hidden the second branch runs, giving middle the left
                // background and right the right one.
                if (this.leftButtonContainer.getVisibility() == View.VISIBLE && this.middleButtonContainer.getVisibility() == View.VISIBLE) {
                    this.leftButton.setBackgroundResource(R.drawable.ui_dialog_left_button_bg_drawable);
                    this.middleButton.setBackgroundResource(R.drawable.ui_dialog_right_button_bg_drawable);
                    this.middleDivider.setVisibility(View.INVISIBLE);
                    this.leftDivider.setVisibility(View.VISIBLE);
                } else if (this.middleButtonContainer.getVisibility() == View.VISIBLE && this.rightButtonContainer.getVisibility() == View.VISIBLE) {
                    this.middleButton.setBackgroundResource(R.drawable.ui_dialog_left_button_bg_drawable);
                    this.rightButton.setBackgroundResource(R.drawable.ui_dialog_right_button_bg_drawable);
                    this.middleDivider.setVisibility(View.VISIBLE);
                } else if (this.leftButtonContainer.getVisibility() == View.VISIBLE && this.rightButtonContainer.getVisibility() == View.VISIBLE) {
                    this.leftButton.setBackgroundResource(R.drawable.ui_dialog_left_button_bg_drawable);
                    this.rightButton.setBackgroundResource(R.drawable.ui_dialog_right_button_bg_drawable);
                    this.leftDivider.setVisibility(View.VISIBLE);
                }

                this.bottomDivider.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Re-shows all three containers, but a button set INVISIBLE stays invisible inside
                // its now visible container.
                this.leftButtonContainer.setVisibility(View.VISIBLE);
                this.middleButtonContainer.setVisibility(View.VISIBLE);
                this.rightButtonContainer.setVisibility(View.VISIBLE);
                this.leftDivider.setVisibility(View.VISIBLE);
                this.middleDivider.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Before inflation the widget is null, so only the static flag is stored for refreshViews to
     * apply. buttonIndex follows the array order, not ButtonType's declaration order.
     */
    public void setButtonEnabled(AlertConfig.ButtonType button, boolean enable) {
        Button targetButton = null;
        int buttonIndex = 0;
        switch (button) {
            case LEFT_BUTTON:
                targetButton = this.leftButton;
                buttonIndex = 0;
                break;
            case MIDDLE_BUTTON:
                targetButton = this.middleButton;
                buttonIndex = 1;
                break;
            case RIGHT_BUTTON:
                targetButton = this.rightButton;
                buttonIndex = 2;
        }

        if (targetButton != null) {
            targetButton.setEnabled(enable);
            targetButton.setClickable(enable);
        }

        buttonEnabled[buttonIndex] = enable;
    }

    /**
     * Before inflation targetButton is null, so only the override is stored for refreshViews.
     * Afterwards rootView and all three containers must exist, and any visibility other than GONE
     * shows the container.
     */
    public void setButtonVisibility(AlertConfig.ButtonType button, int visibility) {
        Button targetButton = null;
        ViewGroup targetContainer = null;
        int targetIndex = 0;
        switch (button) {
            case LEFT_BUTTON:
                targetButton = this.leftButton;
                targetIndex = 0;
                targetContainer = this.leftButtonContainer;
                break;
            case MIDDLE_BUTTON:
                targetButton = this.middleButton;
                targetIndex = 1;
                targetContainer = this.middleButtonContainer;
                break;
            case RIGHT_BUTTON:
                targetButton = this.rightButton;
                targetIndex = 2;
                targetContainer = this.rightButtonContainer;
        }

        buttonVisibility[targetIndex] = visibility;
        if (targetButton != null) {
            targetButton.setVisibility(visibility);
            if (targetContainer != null) {
                if (visibility != View.GONE) {
                    targetContainer.setVisibility(View.VISIBLE);
                } else {
                    targetContainer.setVisibility(View.GONE);
                }
            }

            // Recounts from the containers, so buttons hidden by refreshViews count too. For
            // example, with left and right GONE the count goes 3, 2, 2, 1, and setButtonLayout
            // takes the single-button branch.
            int activeButtonCount = 3;
            if (this.leftButtonContainer.getVisibility() == View.GONE) {
                activeButtonCount = 2;
            }
            if (this.middleButtonContainer.getVisibility() == View.GONE) {
                activeButtonCount--;
            }
            int activeButtonCount1;
            if (this.rightButtonContainer.getVisibility() == View.GONE) {
                activeButtonCount1 = activeButtonCount - 1;
            } else {
                activeButtonCount1 = activeButtonCount;
            }

            this.setButtonLayout(activeButtonCount1);
            // postInvalidate schedules a redraw and may be called from any thread.
            this.rootView.postInvalidate();
        }
    }

    /**
     * Stores into buttonTexts for refreshViews, and after inflation also sets the label at once.
     * Container visibility is not changed, so giving text to a button hidden for empty text does
     * not show it.
     */
    public void setButtonText(AlertConfig.ButtonType button, String buttonText) {
        Button targetButton = null;
        int targetIndex = 0;
        switch (button) {
            case LEFT_BUTTON:
                targetButton = this.leftButton;
                targetIndex = 0;
                break;
            case MIDDLE_BUTTON:
                targetButton = this.middleButton;
                targetIndex = 1;
                break;
            case RIGHT_BUTTON:
                targetButton = this.rightButton;
                targetIndex = 2;
        }

        buttonTexts[targetIndex] = buttonText;
        if (targetButton != null) {
            targetButton.setText(buttonText);
        }

    }

    /**
     * Exceptions from the superclass call, which itself also catches them, are dropped here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            ;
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

    /**
     * Inflates once and caches rootView; a later call detaches the cached view from its old parent
     * and returns it without running refreshViews again.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.ui_alert_dialog_layout, container, false);
            this.iconView = (ImageView) this.rootView.findViewById(R.id.alert_dialog_title_imageview);
            this.titleView = (TextView) this.rootView.findViewById(R.id.altert_dialog_title_textview);
            this.messageView = (TextView) this.rootView.findViewById(R.id.alert_dialog_message_textview);
            this.leftButton = (Button) this.rootView.findViewById(R.id.alert_dialog_left_button);
            this.rightButton = (Button) this.rootView.findViewById(R.id.alert_dialog_right_button);
            this.middleButton = (Button) this.rootView.findViewById(R.id.alert_dialog_middle_button);


            // setFakeBoldText draws the button labels in synthetic bold on their Paint.
            this.leftButton.getPaint().setFakeBoldText(true);
            this.rightButton.getPaint().setFakeBoldText(true);
            this.middleButton.getPaint().setFakeBoldText(true);
            this.topDivider = this.rootView.findViewById(R.id.ui_alert_dialog_top_title_divider);
            this.middleDivider = this.rootView.findViewById(R.id.alert_dialog_middle_divider_line);
            this.leftDivider = this.rootView.findViewById(R.id.alert_dialog_left_divider_view);
            this.bottomDivider = this.rootView.findViewById(R.id.alter_dialog_bottom_horizontal_line);
            this.middleLayout = (FrameLayout) this.rootView.findViewById(R.id.alert_dialog_middle_layout);
            this.leftButtonContainer = (ViewGroup) this.rootView.findViewById(R.id.alter_dialog_left_button_linear);
            this.middleButtonContainer = (ViewGroup) this.rootView.findViewById(R.id.alert_dialog_middle_button_linear);
            this.rightButtonContainer = (ViewGroup) this.rootView.findViewById(R.id.alert_dialog_right_button_linear);
            this.titleContainer = (LinearLayout) this.rootView.findViewById(R.id.alert_dialog_title_linear);
            this.bottomContainer = (LinearLayout) this.rootView.findViewById(R.id.alert_dialog_bottom_linear);
            // The listener is built with this fragment and runs on every global layout pass of the
            // message view's tree.
            ViewTreeObserver vto = this.messageView.getViewTreeObserver();
            GlobalLayoutListener listener = new GlobalLayoutListener(this);
            vto.addOnGlobalLayoutListener(listener);

            // Both calls need the lookups above; attachCustomView adds any view stored by an
            // earlier setCustomView.
            this.refreshViews();
            this.attachCustomView();
            return this.rootView;
        } else {
            if (this.rootView.getParent() != null) {
                ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
            }
            return this.rootView;
        }
    }

    @Override
    public void onDestroy() {
        // onDismissed is sent when the fragment is destroyed, which also covers destruction
        // together with its host.
        if (this.config != null && this.config.callback != null) {
            this.config.callback.onDismissed();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.getDialog() != null) {
            Window window = this.getDialog().getWindow();
            Activity activity = this.getActivity();
            if (window == null || activity == null) {
                return;
            }

            WindowManager.LayoutParams attrs = window.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            // Lifts the window by a tenth of the screen height, e.g. 192 px on a 1920 px tall
            // screen; onResume resets y to 0.
            attrs.y -= screenHeight / 10;
            window.setAttributes(attrs);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getDialog() != null) {
            Window window = this.getDialog().getWindow();
            if (window == null) {
                return;
            }

            // The window wraps its content, and gravity 17 is Gravity.CENTER, so the dialog is
            // re-centered on every resume.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.gravity = 17;
            attrs.y = 0;
            window.setAttributes(attrs);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Holds only the callback. Its constructor writes title and message into the fragment's static
     * fields, so creating a config changes what every AlertDialogFragment shows next.
     */
    public static class AlertConfig {
        public AlertCallback callback;

        public AlertConfig(String title,String message) {
            AlertDialogFragment.title = title;
            AlertDialogFragment.message = message;
        }

        public int getIconMode() {
            return AlertDialogFragment.iconMode;
        }

        /**
         * Every method is empty, so a subclass overrides only the events it needs.
         */
        public static class AlertCallback {
            public AlertCallback() {
            }

            public void onButtonClick(ButtonType button, AlertDialogFragment dialog) {
            }

            public void onDismissed() {
            }
        }

        /**
         * Declared left, right, middle, unlike the left, middle, right array indexing above, so
         * ordinal() must not index those arrays.
         */
        public static enum ButtonType {
            LEFT_BUTTON,
            RIGHT_BUTTON,
            MIDDLE_BUTTON;

            private ButtonType() {

            }
        }
    }
}
