/*
 * A DialogFragment alert with an optional icon, title, message, custom middle view and up to three
 * buttons laid out left, middle and right. Its content lives in static fields written by the
 * static Builder setters, setTitle and setMessage, so every instance reads the same title,
 * message, icon, button texts, enabled flags and visibilities, and a later dialog inherits
 * whatever an earlier one left there. onCreateView inflates the layout once, then updateViews
 * applies that static state, counts the button slots that remain and hands the count to
 * updateButtonLayout for backgrounds and dividers before wiring click listeners. Clicks and
 * destruction are reported to the Builder's AlertDialogClickListener.
 */
package com.fenvetix.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

public class AlertDialog extends BaseDialog {

  /**
   * Shared by all instances; an empty message hides the message view.
   */
  static String message;
  static String title;
  /**
   * Indexed 0 left, 1 middle, 2 right; a null or empty text removes that button's whole slot when
   * the view is built.
   */
  public static String[] buttonTexts = new String[3];

  /**
   * Written by setButtonEnabled and replayed by updateViews, so the last state set on any instance
   * carries over to the next dialog built.
   */
  private static boolean[] buttonEnabled = { true, true, true };
  // -1 means the visibility of the button was never set explicitly
  private static int[] buttonVisibility = { -1, -1, -1 };

  /**
   * 0 hides the icon view; any other value is loaded as an image resource.
   */
  static int iconResId = 0;

  private ImageView iconView;
  private TextView messageView;
  private TextView titleView;
  private LinearLayout titleLayout;
  private LinearLayout bottomLayout;
  private FrameLayout middleLayout;
  private ViewGroup leftButtonLayout;
  private View leftDivider;
  private ViewGroup middleButtonLayout;
  private View middleDivider;
  private ViewGroup rightButtonLayout;

  private View bottomDivider;
  private View topDivider;

  /**
   * Layout params that addCustomView passes along with customView when it adds it to the middle
   * frame.
   */
  public android.view.ViewGroup.LayoutParams customLayoutParams;
  public Button leftButton;
  public Button rightButton;
  public Button middleButton;

  /**
   * Set by callers before the view is created; addCustomView places it in middleLayout.
   */
  public View customView;

  /**
   * Set through setBuilder and may be null, in which case button clicks and destruction report to
   * no listener.
   */
  Builder builder;

  /**
   * Kept across onCreateView calls so the same view tree is returned each time instead of being
   * inflated again.
   */
  public View contentView;

  public AlertDialog() {
  }

  public AlertDialog(FragmentManager fm) {
    super(fm, R.style.dialog_normal);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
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
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    // The first call inflates and binds every view, then applies the static state; a later call
    // reuses contentView and detaches it from its old parent so it can be attached again, without
    // reapplying state.
    if (this.contentView == null) {
      this.contentView = inflater.inflate(R.layout.ui_alert_dialog_layout, parent, false);

      this.iconView = (ImageView) contentView.findViewById(R.id.alert_dialog_title_imageview);
      this.titleView = (TextView) contentView.findViewById(R.id.altert_dialog_title_textview);
      this.messageView = (TextView) contentView.findViewById(R.id.alert_dialog_message_textview);

      this.leftButton = (Button) contentView.findViewById(R.id.alert_dialog_left_button);
      this.rightButton = (Button) contentView.findViewById(R.id.alert_dialog_right_button);
      this.middleButton = (Button) contentView.findViewById(R.id.alert_dialog_middle_button);

      this.leftButton.getPaint().setFakeBoldText(true);
      this.rightButton.getPaint().setFakeBoldText(true);
      this.middleButton.getPaint().setFakeBoldText(true);

      this.topDivider = contentView.findViewById(R.id.ui_alert_dialog_top_title_divider);
      this.middleDivider = contentView.findViewById(R.id.alert_dialog_middle_divider_line);
      this.leftDivider = contentView.findViewById(R.id.alert_dialog_left_divider_view);
      this.bottomDivider = contentView.findViewById(R.id.alter_dialog_bottom_horizontal_line);

      this.middleLayout = (FrameLayout) contentView.findViewById(R.id.alert_dialog_middle_layout);
      this.leftButtonLayout = (ViewGroup) contentView.findViewById(R.id.alter_dialog_left_button_linear);
      this.middleButtonLayout = (ViewGroup) contentView.findViewById(R.id.alert_dialog_middle_button_linear);
      this.rightButtonLayout = (ViewGroup) contentView.findViewById(R.id.alert_dialog_right_button_linear);
      this.titleLayout = (LinearLayout) contentView.findViewById(R.id.alert_dialog_title_linear);
      this.bottomLayout = (LinearLayout) contentView.findViewById(R.id.alert_dialog_bottom_linear);
      this.updateViews();
      this.addCustomView();
    } else {
      ((ViewGroup) contentView.getParent()).removeView(contentView);
    }

    return contentView;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (getDialog() != null) {
      // The window wraps its content in both width and height. The window is centered and y is
      // reset, which undoes the upward shift from onPause.
      getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
      layoutParams.gravity = Gravity.CENTER;
      layoutParams.y = 0;
      getDialog().getWindow().setAttributes(layoutParams);
    }
  }

  @Override
  public void onPause() {
    // Raises the window by a tenth of the screen height while paused, e.g. on a 1920-pixel-high
    // display y drops by 192; onResume sets it back to 0.
    if (getDialog() != null) {
      WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      layoutParams.y -= displayMetrics.heightPixels / 10;
      getDialog().getWindow().setAttributes(layoutParams);
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // The listener hears of destruction before the fragment's own teardown runs.
    if ((this.builder != null) && (this.builder.clickListener != null)) {
      this.builder.clickListener.onDialogDestroy();
    }
    super.onDestroy();
  }

  /**
   * When the view already exists the static state is reapplied at once; otherwise onCreateView
   * applies it later.
   */
  public final void setBuilder(Builder builder) {
    this.builder = builder;
    if (this.contentView != null) {
      updateViews();
    }
  }

  /**
   * Does nothing before the view exists or while middleLayout holds at most one child; otherwise
   * customView is detached from whatever parent holds it and then from middleLayout.
   */
  public final void removeCustomView() {
    if ((this.contentView != null) && (this.middleLayout.getChildCount() > 1)) {
      if (this.customView.getParent() != null) {
        ((ViewGroup) this.customView.getParent()).removeView(this.customView);
      }
      this.middleLayout.removeView(this.customView);
    }
  }

  /**
   * Reads only the static fields, so it shows whatever the last Builder or setter left; buttonNums
   * starts at 3 and loses one for every slot hidden, e.g. texts for left and right only leave 2.
   */
  private void updateViews() {
    // alert_dialog_title_imageview
    if (iconResId == 0) {
      this.iconView.setVisibility(View.GONE);
    } else {
      this.iconView.setImageResource(Builder.getIconResId());
    }

    int buttonNums = 3;

    // altert_dialog_title_textview
    if (!isBlank(title)) {
      this.titleView.setText(title);
      this.titleLayout.setVisibility(View.VISIBLE);
    } else {
      // Without a title the divider under it is hidden too.
      this.titleLayout.setVisibility(View.GONE);
      this.topDivider.setVisibility(View.GONE);
    }

    // alert_dialog_message_textview
    if (!TextUtils.isEmpty(message)) {
      this.messageView.setText(message);
      this.messageView.setVisibility(View.VISIBLE);
    }
    else {
      this.messageView.setVisibility(View.GONE);
    }

    // alert_dialog_left_button
    if (!TextUtils.isEmpty(buttonTexts[0])) {
      if (buttonVisibility[0] != -1) {
        if (buttonVisibility[0] == View.GONE) {
          this.leftButtonLayout.setVisibility(View.GONE);
          buttonNums--;
        } else if (buttonVisibility[0] == View.INVISIBLE) {
          this.leftButton.setVisibility(View.INVISIBLE);
        } else {
          this.leftButton.setVisibility(View.VISIBLE);
        }
      }
      this.leftButton.setText(buttonTexts[0]);
    } else {
      this.leftButtonLayout.setVisibility(View.GONE);
      buttonNums--;
    }

    // alert_dialog_middle_button
    if (!TextUtils.isEmpty(buttonTexts[1])) {
      if (buttonVisibility[1] != -1) {
        if (buttonVisibility[1] == View.GONE) {
          this.middleButtonLayout.setVisibility(View.GONE);
          buttonNums--;
        } else if (buttonVisibility[1] == View.INVISIBLE) {
          this.middleButton.setVisibility(View.INVISIBLE);
        } else {
          this.middleButton.setVisibility(View.VISIBLE);
        }
      }
      this.middleButton.setText(buttonTexts[1]);
    } else {
      this.middleButtonLayout.setVisibility(View.GONE);
      buttonNums--;
    }

    // alert_dialog_right_button
    if (!TextUtils.isEmpty(buttonTexts[2])) {
      if (buttonVisibility[2] != -1) {
        if (buttonVisibility[2] == View.GONE) {
          this.rightButtonLayout.setVisibility(View.GONE);
          buttonNums--;
        } else if (buttonVisibility[2] == View.INVISIBLE) {
          this.rightButton.setVisibility(View.INVISIBLE);
        } else {
          this.rightButton.setVisibility(View.VISIBLE);
        }
      }
      this.rightButton.setText(buttonTexts[2]);
    } else {
      this.rightButtonLayout.setVisibility(View.GONE);
      buttonNums--;
    }
    // Backgrounds and dividers depend on how many slots survived, so this runs only after all
    // three are decided.
    updateButtonLayout(buttonNums);
    // Replays the stored enabled flags onto the freshly bound buttons; setButtonEnabled writes the
    // same values back into buttonEnabled.
    for (int i = 0; i < 3; i++) {
      Builder.ButtonTypeEnum type = null;
      switch (i) {
        case 0:
          type = Builder.ButtonTypeEnum.LEFT_BUTTON;
          break;
        case 1:
          type = Builder.ButtonTypeEnum.MIDDLE_BUTTON;
          break;
        case 2:
          type = Builder.ButtonTypeEnum.RIGHT_BUTTON;
          break;
        default:
          break;
      }

      setButtonEnabled(type, buttonEnabled[i]);
    }
    // Listeners go only on buttons that are VISIBLE at this point and carry the slot count, so
    // with one slot a click also dismisses; with no slots the bar is GONE and no listener is set.
    if (this.bottomLayout.getVisibility() != View.GONE) {

      if (leftButton.getVisibility() == View.VISIBLE) {
        this.leftButton.setOnClickListener(new LeftButtonClickListener(this, buttonNums));
      }
      if (rightButton.getVisibility() == View.VISIBLE) {
        this.rightButton.setOnClickListener(new RightButtonClickListener(this, buttonNums));
      }
      if (middleButton.getVisibility() == View.VISIBLE) {
        this.middleButton.setOnClickListener(new MiddleButtonClickListener(this, buttonNums));
      }
    }

  }

  /**
   * update button layout after change visibility for buttons;
   *
   * @param buttonCount number of visible button layouts
   */
  private void updateButtonLayout(int buttonCount) {
    // 0 hides the whole button bar, 1 gives the single visible slot the single-button background,
    // 2 gives the pair left and right backgrounds with a divider between them, 3 forces every slot
    // and divider visible; any other count returns with nothing changed.
    switch (buttonCount) {
      default:
        return;
      case 0:
        this.bottomLayout.setVisibility(View.GONE);
        this.bottomDivider.setVisibility(View.GONE);
        return;
      case 1:
        // Slots are checked left to right and the first VISIBLE layout is treated as the lone one;
        // its divider is made INVISIBLE rather than GONE, so it still takes its space.
        if (this.leftButtonLayout.getVisibility() == View.VISIBLE) {
          this.leftButton.setBackgroundResource(R.drawable.ui_dialog_single_button_bg_drawable);
          this.leftDivider.setVisibility(View.INVISIBLE);
        } else if (this.middleButtonLayout.getVisibility() == View.VISIBLE) {
          this.middleButton.setBackgroundResource(R.drawable.ui_dialog_single_button_bg_drawable);
          this.middleDivider.setVisibility(View.INVISIBLE);
        } else if (this.rightButtonLayout.getVisibility() == View.VISIBLE) {
          this.rightButton.setBackgroundResource(R.drawable.ui_dialog_single_button_bg_drawable);
        }
        this.bottomDivider.setVisibility(View.VISIBLE);
        return;
      case 2:
        // The divider shown depends on the pair: left with middle uses leftDivider, middle with
        // right middleDivider, left with right leftDivider.
        if ((this.leftButtonLayout.getVisibility() == View.VISIBLE) && (this.middleButtonLayout.getVisibility() == View.VISIBLE)) {
          this.leftButton.setBackgroundResource(R.drawable.ui_dialog_left_button_bg_drawable);
          this.middleButton.setBackgroundResource(R.drawable.ui_dialog_right_button_bg_drawable);
          this.middleDivider.setVisibility(View.INVISIBLE);
          this.leftDivider.setVisibility(View.VISIBLE);
        } else if ((this.middleButtonLayout.getVisibility() == View.VISIBLE) && (this.rightButtonLayout.getVisibility() == View.VISIBLE)) {
          this.middleButton.setBackgroundResource(R.drawable.ui_dialog_left_button_bg_drawable);
          this.rightButton.setBackgroundResource(R.drawable.ui_dialog_right_button_bg_drawable);
          this.middleDivider.setVisibility(View.VISIBLE);
        } else if ((this.leftButtonLayout.getVisibility() == View.VISIBLE) && (this.rightButtonLayout.getVisibility() == View.VISIBLE)) {
          this.leftButton.setBackgroundResource(R.drawable.ui_dialog_left_button_bg_drawable);
          this.rightButton.setBackgroundResource(R.drawable.ui_dialog_right_button_bg_drawable);
          this.leftDivider.setVisibility(View.VISIBLE);

        }

        this.bottomDivider.setVisibility(View.VISIBLE);
        return;
      case 3:
        this.leftButtonLayout.setVisibility(View.VISIBLE);
        this.middleButtonLayout.setVisibility(View.VISIBLE);
        this.rightButtonLayout.setVisibility(View.VISIBLE);
        this.leftDivider.setVisibility(View.VISIBLE);
        this.middleDivider.setVisibility(View.VISIBLE);
        this.bottomDivider.setVisibility(View.VISIBLE);
        return;

    }
  }

  /**
   * Removes any earlier placement of customView before adding it again; with a blank title
   * middleLayout gets dimen_20 of top padding and 5 pixels on each side.
   */
  public final void addCustomView() {
    if (this.customView != null) {
      removeCustomView();
      this.middleLayout.addView(this.customView, this.customLayoutParams);
      if ((AlertDialog.title == null) || (AlertDialog.title.equals("")) || (AlertDialog.title.equals("null"))) {
        int paddingTop = (int) getActivity().getResources().getDimension(R.dimen.dimen_20);
        this.middleLayout.setPadding(5, paddingTop, 5, 0);
      }
      // Moves customView to the end of middleLayout's child list, so it draws above the frame's
      // other children.
      this.middleLayout.bringChildToFront(this.customView);
      this.middleLayout.postInvalidate();
    }
  }

  /**
   * Set Alert dialog title;
   *
   * @param title the title text
   */
  public final void setTitle(String title) {
    // Stored statically, so it applies to every AlertDialog; on a shown dialog a blank title
    // leaves the displayed text unchanged, and the title row's visibility is not updated here.
    AlertDialog.title = title;
    if (this.titleView != null) {
      if (!isBlank(title)) {
        this.titleView.setText(title);
      }
    }
  }

  /**
   * Stored statically like the title; on a shown dialog the text changes at once, and an empty one
   * hides the message view.
   */
  public final void setMessage(String message) {
    AlertDialog.message = message;
    if (this.messageView != null) {
      this.messageView.setText(message);
      this.messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Records the flag statically even before the view exists, so updateViews can replay it;
   * clickability follows the enabled state.
   */
  public final void setButtonEnabled(Builder.ButtonTypeEnum type, boolean enabled) {
    Button button = null;
    switch (type) {

    case LEFT_BUTTON:
      button = this.leftButton;
      AlertDialog.buttonEnabled[0] = enabled;
      break;

    case MIDDLE_BUTTON:
      button = this.middleButton;
      AlertDialog.buttonEnabled[1] = enabled;
      break;

    case RIGHT_BUTTON:
      button = this.rightButton;
      AlertDialog.buttonEnabled[2] = enabled;
      break;

    default:
      break;

    }

    if (button != null) {
      button.setEnabled(enabled);
      button.setClickable(enabled);
    }

  }

  /**
   * Show Alert dialog button
   *
   * @param type the button to show
   */
  public final void showButton(Builder.ButtonTypeEnum type) {
    // Marks the slot VISIBLE in buttonVisibility; before onCreateView the button field is null, so
    // only that stored flag changes and updateViews applies it later.
    ViewGroup buttonLayout = null;
    Button button;

    switch (type) {

    case LEFT_BUTTON:
      button = this.leftButton;
      AlertDialog.buttonVisibility[0] = View.VISIBLE;
      buttonLayout = this.leftButtonLayout;
      break;

    case MIDDLE_BUTTON:
      button = this.middleButton;
      AlertDialog.buttonVisibility[1] = View.VISIBLE;
      buttonLayout = this.middleButtonLayout;
      break;

    case RIGHT_BUTTON:
      button = this.rightButton;
      AlertDialog.buttonVisibility[2] = View.VISIBLE;
      buttonLayout = this.rightButtonLayout;
      break;
    default:
      button = null;

    }

    if (button != null) {
      button.setVisibility(View.VISIBLE);

      if (buttonLayout != null) {
        buttonLayout.setVisibility(View.VISIBLE);

      }

      // Counts slots by layout visibility, not by text, e.g. left and right visible with middle
      // GONE gives 2.
      int buttonNums = 3;
      if (this.leftButtonLayout.getVisibility() == View.GONE) {
        buttonNums--;
      }
      if (this.middleButtonLayout.getVisibility() == View.GONE) {
        buttonNums--;
      }
      if (this.rightButtonLayout.getVisibility() == View.GONE) {
        buttonNums--;
      }
      updateButtonLayout(buttonNums);
      this.contentView.postInvalidate();
    }

  }

  /**
   * Click handler of the dialog's LEFT button.
   */
  static final class LeftButtonClickListener implements View.OnClickListener {
      final AlertDialog dialog;
      /**
       * The slot count when the listener was made; it stays fixed, so later showButton calls don't
       * change whether a click dismisses.
       */
      final int buttonNums;

      LeftButtonClickListener(AlertDialog dialog, int buttonNums) {
          this.dialog = dialog;
          this.buttonNums = buttonNums;
      }

      @Override
      public void onClick(View v) {
          // A lone button closes the dialog itself
          if (buttonNums == 1) {
              try {
                  dialog.dismissAllowingStateLoss();
              } catch (Exception e) {
              }
          }
          // The listener runs after a lone-button dismiss has been requested and still receives
          // the dialog instance.
          if (dialog.builder != null && dialog.builder.clickListener != null) {
              dialog.builder.clickListener.onButtonClick(Builder.ButtonTypeEnum.LEFT_BUTTON, dialog);
          }
      }
  }

  /**
   * Click handler of the dialog's RIGHT button.
   */
  static final class RightButtonClickListener implements View.OnClickListener {
      final AlertDialog dialog;
      final int buttonNums;

      RightButtonClickListener(AlertDialog dialog, int buttonNums) {
          this.dialog = dialog;
          this.buttonNums = buttonNums;
      }

      @Override
      public void onClick(View v) {
          // A lone button closes the dialog itself
          if (buttonNums == 1) {
              try {
                  dialog.dismissAllowingStateLoss();
              } catch (Exception e) {
              }
          }
          if (dialog.builder != null && dialog.builder.clickListener != null) {
              dialog.builder.clickListener.onButtonClick(Builder.ButtonTypeEnum.RIGHT_BUTTON, dialog);
          }
      }
  }

  /**
   * Click handler of the dialog's MIDDLE button.
   */
  static final class MiddleButtonClickListener implements View.OnClickListener {
      final AlertDialog dialog;
      final int buttonNums;

      MiddleButtonClickListener(AlertDialog dialog, int buttonNums) {
          this.dialog = dialog;
          this.buttonNums = buttonNums;
      }

      @Override
      public void onClick(View v) {
          // A lone button closes the dialog itself
          if (buttonNums == 1) {
              try {
                  dialog.dismissAllowingStateLoss();
              } catch (Exception e) {
              }
          }
          if (dialog.builder != null && dialog.builder.clickListener != null) {
              dialog.builder.clickListener.onButtonClick(Builder.ButtonTypeEnum.MIDDLE_BUTTON, dialog);
          }
      }
  }

  /**
   * Its constructor and static setters write straight into AlertDialog's static fields, so they
   * affect every AlertDialog; only clickListener belongs to one Builder.
   */
  public static class Builder {
      AlertDialogClickListener clickListener;

      /**
       * Replaces the shared title and message even when either is null.
       */
      public Builder(String title, String message) {
          AlertDialog.title = title;
          AlertDialog.message = message;
      }

      public Builder() {
      }

      public static void setIconResId(int iconId) {
          AlertDialog.iconResId = iconId;
      }

      public static void setLeftButtonText(String text) {
          AlertDialog.buttonTexts[0] = text;
      }

      /**
       * Right is index 2 and middle index 1 in buttonTexts, the order updateViews reads them in.
       */
      public static void setRightButtonText(String text) {
          AlertDialog.buttonTexts[2] = text;
      }

      public static void setMiddleButtonText(String text) {
          AlertDialog.buttonTexts[1] = text;
      }

      public static int getIconResId() {
          return AlertDialog.iconResId;
      }

    /**
     * Told of button clicks and of the dialog's destruction; subclasses override what they need.
     */
    public static class AlertDialogClickListener {

        public void onButtonClick(ButtonTypeEnum buttonTypeEnum, AlertDialog dialog) {
        }

        public void onDialogDestroy() {
        }
    }

    /**
     * The three button slots of an AlertDialog.
     */
    public enum ButtonTypeEnum {
        LEFT_BUTTON,
        MIDDLE_BUTTON,
        RIGHT_BUTTON
    }
  }
}
