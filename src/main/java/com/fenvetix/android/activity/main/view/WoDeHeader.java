/*
 * Builds the header at the top of the user's own page and fills it from the shared user session,
 * the tab config and wallet JSON. The constructors call initView, which inflates the layout, binds
 * the child views, measures the content width from the activity's display, hides the bottom strip,
 * and applies the arrow config and the certification state. setWalletData then formats the amounts
 * and sets the masked name and balance. It either collapses the header to 75dp plus the stored
 * offset, or gives the progress view one coloured segment for each non-zero amount. The static
 * checkAccountSecurity gates fund actions on three user flags, checked in a fixed order.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.fenvetix.android.R;
import com.fenvetix.android.common.DialogController;

import app.util2.StringUtils2;
import app.analytics.Analytics;
import app.agreement.TabConfig;
import app.config2.AppManager;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.AlertDialogFragment.AlertConfig;
import app.user.UserInfo;
import app.bill.util.AppUtils;
import app.bundle.LauncherManager;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class WoDeHeader extends LinearLayout {

    /**
     * The public view fields are assigned by WoDeHeader_ViewBinding when ButterKnife.bind runs in
     * initView. They are null until then, so nothing may touch them before binding.
     */
    public WalletProgressViewNew progressView;
    public TextView arrowText;
    public TextView balanceView;
    public LinearLayout bottomView;
    public TextView certificationbtnText;
    public TextView certificationlabelText;
    /**
     * Screen width in pixels minus 40dp, set once in initView. For example, 1080px at density 3
     * gives 1080 - 120 = 960.
     */
    public int contentWidth;

    public TextView name;
    /**
     * Extra top height stored by setOffset and added again whenever the header is collapsed to its
     * fixed 75dp height.
     */
    public int offset;
    public PhotoClickListener photoClickListener;
    public LinearLayout rootView;
    public ImageView shield;
    /**
     * Colours the label has in the layout, captured before updateCertification can turn it red, so
     * the verified state can restore them.
     */
    private ColorStateList defaultLabelColors;

    public ImageView wodeUserPhoto;
    public LinearLayout arrowView;

    public interface PhotoClickListener {
        void onPhotoClick(View paramView);
    }

    /**
     * Grouped format with exactly two decimals, for example 1234.5 becomes "1,234.50" and 0
     * becomes "0.00".
     */
    public static final DecimalFormat moneyFormat = new DecimalFormat("#,##0.00");
    /**
     * Colours for the four progress segments: change, current, fixed-term and credit.
     */
    public static final int colorGreen = Color.parseColor("#30cba1");
    public static final int colorOrange = Color.parseColor("#ffa360");
    public static final int colorBlue = Color.parseColor("#60bdff");
    public static final int colorLightGreen = Color.parseColor("#a4d444");

    public WoDeHeader(Context context) {
        super(context);
        initView(context);
    }

    public WoDeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public WoDeHeader(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public WoDeHeader(Context context, AttributeSet attrs,
                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Order matters here: the fields exist only after ButterKnife.bind, and the default label
     * colours must be read before updateCertification may overwrite them.
     */
    public final void initView(Context context) {
        View root;
        root = inflate(context, R.layout.toolbar_main_wode, this);
        ButterKnife.bind(this, root);
        setOrientation(LinearLayout.VERTICAL);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        contentWidth = dm.widthPixels - AppUtils.dpToPx(getContext(), 40);
        int perWidth = contentWidth / 100;

        // The bottom strip stays hidden until setWalletData finds at least one non-zero amount.
        bottomView.setVisibility(View.GONE);
        updateArrow();
        certificationbtnText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackLabeledEvent("pageTrace", "MyPageClick-WalletNone", "");
                LauncherManager.getInstance().launch((Activity) getContext(),"certificate");
            }
        });
        defaultLabelColors = certificationlabelText.getTextColors();
        updateCertification();
    }

    /**
     * Returns "" when logged out. When a customer name is present it returns "*" plus the name's
     * last character. Otherwise, when a mobile number is present, it returns "*" plus its last
     * four characters, so a number ending 5678 gives "*5678". With neither it returns "".
     */
    private String getName() {
        String maskedName = "";
        if (!AppManager.getInstance().userSession.userInfo.loggedIn)
            return maskedName;
        if ((app.util2.StringUtils2.isNotBlank(AppManager.getInstance().userSession.userInfo.customerName))) {
            String customerName = AppManager.getInstance().userSession.userInfo.customerName;
            maskedName = "*" + customerName.substring(customerName.length() - 1);
        } else {
            String mobile = AppManager.getInstance().userSession.userInfo.mobile;
            if ((app.util2.StringUtils2.isNotBlank(mobile)))
                return "*" + mobile.substring(mobile.length() - 4);
        }
        return maskedName;
    }

    public WoDeHeader setPhoto(Bitmap bitmap) {

        if (wodeUserPhoto != null) {
            wodeUserPhoto.setImageBitmap(bitmap);
        }
        return this;
    }

    public WoDeHeader setPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
        return this;
    }

    /**
     * When authFlag is set, the label reads verified with its layout colours and verified border,
     * and the certify button is hidden. Otherwise the label turns red with the unverified border,
     * and the button is shown so the user can start the certificate flow.
     */
    public void updateCertification() {
        if ((AppManager.getInstance().userSession.userInfo.authFlag)) {
            this.certificationlabelText.setText("已实名");
            this.certificationlabelText.setTextColor(defaultLabelColors);
            this.certificationlabelText.setBackgroundDrawable(getResources().getDrawable(R.drawable.certificate_border_yrz));
            this.certificationbtnText.setVisibility(View.GONE);
            return;
        } else {
            this.certificationlabelText.setText("未实名");
            this.certificationlabelText.setTextColor(Color.parseColor("#E62131"));
            this.certificationlabelText.setBackgroundDrawable(getResources().getDrawable(R.drawable.certificate_border_wrz));
            this.certificationbtnText.setVisibility(View.VISIBLE);
        }
    }

    public void collapseLayout() {
        // For example, 75dp at density 3 is 225px; with an offset of 60 the root becomes 285px
        // tall.
        int originalHeight = AppUtils.dpToPx(getContext(), 75);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, originalHeight + offset );
        rootView.setLayoutParams(params);

        bottomView.setVisibility(View.GONE);
    }

    public ImageView getPhotoView() {
        return wodeUserPhoto;
    }

    /**
     * Adds offset to the root's current height and pads its top by the same amount, so the content
     * sits below the offset area. Repeated calls keep adding to the height while the padding is
     * replaced.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height += offset;
        rootView.setPadding(0, offset, 0, 0);
        rootView.setLayoutParams( params);
    }


    /**
     * Without a "Wallet" object the method returns before touching any view.
     */
    public void setWalletData(JSONObject data) {
        JSONObject wallet = data.optJSONObject("Wallet");
        JSONObject loan = data.optJSONObject("Loan");
        if(wallet == null) {
            return;
        }
        double loanBalance = 0;
        if (loan != null) {
            try {
                // The loan's availablelimit string is divided by 100, so "123456" becomes 1234.56.
                // A missing or unparsable value leaves loanBalance at 0.
                loanBalance = Double.parseDouble(loan.optString("availablelimit")) / 100;
            } catch (Exception e) {
                loanBalance = 0;
            }
        }
        String creditActive = moneyFormat.format(loanBalance);

        String foundFlag = wallet.optString("FoundFlag");
        double allTotal = wallet.optDouble("AllTotal", 0);
        String allTotalStr = moneyFormat.format(allTotal);
        double allBalance = wallet.optDouble("AllBalance", 0);
        String allBalanceStr = moneyFormat.format(allBalance);
        double walletBalance = wallet.optDouble("WalletBalance", 0);
        String walletBalanceStr = moneyFormat.format(walletBalance);
        double currentTotal = wallet.optDouble("CurrentTotal", 0);
        String currentTotalStr = moneyFormat.format(currentTotal);
        double regularTotal = wallet.optDouble("RegularTotal", 0);
        String regularTotalStr = moneyFormat.format(regularTotal);
        allTotalStr = formatTwoDecimals(allTotalStr);
        allBalanceStr = formatTwoDecimals(allBalanceStr);
        balanceView.setText("可用余额：" + allBalanceStr);
        name.setText(getName());
        // The header collapses only when FoundFlag equals "0" ignoring case and there is no loan
        // limit. A missing FoundFlag reads as "" and takes the else branch.
        if (foundFlag.equalsIgnoreCase("0") && loanBalance == 0) {

            int originalHeight = AppUtils.dpToPx(getContext(), 75);

            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, originalHeight + offset);
            rootView.setLayoutParams( params);

            bottomView.setVisibility(View.GONE);
            return;
        } else {
            // Segments are added in the order change, current, fixed-term, credit; any zero amount
            // is skipped.
            List<WalletProgressViewNew.ProgressSegment> progressItems = new Vector<WalletProgressViewNew.ProgressSegment>();
            if (walletBalance != 0) {
                addProgressItem(progressItems, shortenAmount(walletBalanceStr), walletBalance, colorGreen, "零钱");
            }
            if (currentTotal != 0) {
                addProgressItem(progressItems, shortenAmount(currentTotalStr), currentTotal, colorOrange, "活期");
            }
            if (regularTotal != 0) {
                addProgressItem(progressItems, shortenAmount(regularTotalStr), regularTotal, colorBlue, "定期理财");
            }
            if (loanBalance != 0) {
                addProgressItem(progressItems, shortenAmount(creditActive), loanBalance, colorLightGreen, "信用码");
            } 

            // When every amount is zero the header collapses the same way as the "0" FoundFlag
            // case.
            if (progressItems.size() <= 0) {

                int originalHeight = AppUtils.dpToPx(getContext(), 75);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, originalHeight + offset );
                rootView.setLayoutParams(params);
                bottomView.setVisibility(View.GONE);
            } else {
                progressView.setData(progressItems);
                bottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pads or truncates the part after the first dot to two digits without rounding. "3.5" becomes
     * "3.50", "3.456" becomes "3.45", "3." and "3" both become "3.00". Empty or null input is
     * returned unchanged.
     */
    public final String formatTwoDecimals(String rawString) {
        if (TextUtils.isEmpty(rawString)) {
            return rawString;
        }
        String[] tmpList = rawString.split("\\.");
        if (tmpList.length > 1) {
            if (tmpList[1].length() == 1) {
                return rawString + "0";
            } else if (tmpList[1].length() == 2) {
                return rawString;
            } else {
                return tmpList[0] + "." + tmpList[1].substring(0, 2);
            }
        } else if (rawString.contains(".")) {
            return rawString + "00";
        } else {
            return rawString + ".00";
        }
    }

    public void updateArrow() {
        // Reads the "arrow" object from the fourth tab's config. When it is absent the arrow row
        // is hidden.
        JSONObject arrow = TabConfig.Companion.getInstance().getTabFourConfig().optJSONObject("arrow");
        if(arrow == null) {
            arrowView.setVisibility(View.GONE);
            return;
        }
        // show defaults to false, so the row stays hidden unless the config enables it.
        boolean isShow = arrow.optBoolean("show", false);
        arrowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        String text = arrow.optString("text");

        arrowText.setText(text);
        // Refreshes the masked name as well, so calling this after a login updates the header.
        name.setText(getName());
    }

    public void setShieldState(boolean on) {
        if (on) {
            shield.setImageResource(R.drawable.tam_shield_start);
        }else {
            shield.setImageResource(R.drawable.tam_shield_close);
        }
    }

    /**
     * Builds one segment from the shortened display text, colour and label, and appends it to
     * items in call order.
     */
    public final void addProgressItem(List<WalletProgressViewNew.ProgressSegment> items, String money, double originMoeny, int color, String labelText) {
        WalletProgressViewNew.ProgressSegment item = new WalletProgressViewNew.ProgressSegment();
        item.sumText = money;
        item.color = color;
        item.labelText = labelText;
        items.add(item);
    }

    // Integer parts longer than five digits are shown in units of ten thousand.
    public final String shortenAmount(String money) {
        // Normalises the input to two decimals first, so the split below sees the integer and
        // fraction parts.
        money = formatTwoDecimals(money);
        if (money.contains(".")) {
            String[] tmpList = money.split("\\.");
            if (tmpList.length > 1) {
                String tmpStr = tmpList[0].replace(",", "");
                if (tmpStr.length() > 5) {
                    // The part after the dot is taken from the integer digits, at the fourth and
                    // third positions from the end. For "1234567" that part is "45".
                    return StringUtils2.substringFromEnd(tmpStr, -4, 0) + "." + tmpStr.substring(tmpStr.length() - 4, tmpStr.length() - 2) + "万+";
                } else {
                    // Five or fewer integer digits keep the grouped text, so "12,345.00" is
                    // returned unchanged.
                    return tmpList[0] + "." + tmpList[1];
                }
            } else {
                return tmpList[0];
            }
        } else {
            return money;
        }
    }

    /**
     * Returns false for a null activity. It then checks real-name certification, the payment
     * password and the security questions, in that order. For the first one that is missing it
     * shows a two-button dialog and returns false at once without waiting. The right button
     * launches "certificate", "SetPayPwd" or "ProtectQuestion", and either button closes the
     * dialog. It returns true only when all three flags are set.
     */
    public static boolean checkAccountSecurity(final FragmentActivity fragmentActivity){
        boolean checkSecurity = false;
        if(fragmentActivity == null){
            return checkSecurity;
        }
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        final boolean authFlag = userInfo.authFlag;
        final boolean trsPasswordFlag = userInfo.trsPasswordFlag;
        final boolean questionFlag = userInfo.questionFlag;

        if (!authFlag) {
            DialogController.getInstance().showTwoButtonMessage(fragmentActivity, "",
                    "为了您的账户安全，您需要进行实名认证才能进行资金变动。\n实名认证成功，有助于您账户资金的安全，可让您投资无忧，消费无忧。","取消", "验证", new AlertConfig.AlertCallback() {
                @Override
                public void onButtonClick(AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                    if(buttonType == AlertConfig.ButtonType.RIGHT_BUTTON){
                        LauncherManager.getInstance().launch(fragmentActivity, "certificate");
                    }
                    alertDialogFragment.closeDialog(false, false);
                }
            });
        }else if (!trsPasswordFlag) {
            DialogController.getInstance().showTwoButtonMessage(fragmentActivity, "",
                    "您的账户尚未设置支付密码，为了您的账户安全，请设置支付密码，完成支付密码设置后，方可使用钱包业务。","取消", "去设置", new AlertConfig.AlertCallback() {
                @Override
                public void onButtonClick(AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                    if(buttonType == AlertConfig.ButtonType.RIGHT_BUTTON){
                        LauncherManager.getInstance().launch(fragmentActivity, "SetPayPwd");
                    }
                    alertDialogFragment.closeDialog(false, false);
                }
            });
        }else if (!questionFlag) {
            DialogController.getInstance().showTwoButtonMessage(fragmentActivity, "",
                    "您的账户尚未设置支付密码保护问题，为了您的账户安全，请设置密保问题，完成密保问题设置后，方可使用钱包业务。","取消", "去设置", new AlertConfig.AlertCallback() {
                @Override
                public void onButtonClick(AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                    if(buttonType == AlertConfig.ButtonType.RIGHT_BUTTON){
                        LauncherManager.getInstance().launch(fragmentActivity, "ProtectQuestion");
                    }
                    alertDialogFragment.closeDialog(false, false);
                }
            });
        }else{
            checkSecurity = true;
        }
        return checkSecurity;
    }

    /**
     * Called by the binding's click listener on the photo view; it does nothing unless a
     * PhotoClickListener has been set.
     */
    public void userPhoteClick(View view) {
        if (photoClickListener != null) {
            photoClickListener.onPhotoClick(view);
        }
    }


}
