/*
 * Shows the bank card found on the previous step and collects the extra details needed to verify
 * it. The view is inflated once and cached in rootView. The first inflation binds the inputs,
 * attaches BankCardInfoSubmitListener, and fills the page from the BankCardInfoBean passed under
 * the "data" argument. That covers the name and id number and whether they are editable, whether
 * the credit card fields show, and the card title, tail number and logo. The public edit fields
 * and text fields are the state the submit listener reads and writes.
 */
package app.realname;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.realname.RealnameActivity;
import com.fenvetix.android.request.realname.BankCardInfoBean;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.koalaui.component.TwoLineTextView;

import app.ui.Flags;
import app.ui.page.ClickGuardFragment;
import app.bill.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

/** 实名认证-银行卡信息核对与资料填写页. */
public class BankCardInfoFragment extends ClickGuardFragment {

    // -------------------------------------------------------------------------

    public BankCardInfoBean bankCardInfo;

    public ClearEditText expirationEdit;

    /**
     * Holds the expiry as last read by the submit listener. It starts empty and stays empty for
     * cards whose credit card section is hidden.
     */
    public String expirationText = "";

    public ClearEditText cvn3Edit;

    /**
     * Holds the card-back digits read from cvn3Edit on submit. It starts empty in the same way as
     * expirationText.
     */
    public String lastNumberText = "";

    public ClearEditText phoneEdit;

    /**
     * Filled by the submit listener just before validation, then copied into the bean for the next
     * page.
     */
    public String phoneText = "";

    public ClearEditText nameEdit;

    public String realName = "";

    public ClearEditText idEdit;

    public String identifierNumber = "";

    public Button submitButton;

    // -------------------------------------------------------------------------

    public LinearLayout creditCardLayout;

    /**
     * The first line shows the bank name plus a type label, the second line the card tail, and the
     * left icon the bank logo.
     */
    public TwoLineTextView bankCardTitle;

    // -------------------------------------------------------------------------

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached root view is reused instead of inflated again. The bindings and argument
        // handling below therefore run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_setting_accountsafe_realname_bankcardinfo, container,
                false);

            bankCardTitle = (TwoLineTextView) rootView.findViewById(R.id.activity_real_name_bankcarinfo_card_textview);

            expirationEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_expiration_textview);
            cvn3Edit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_credit_card_3_number_textview);

            phoneEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_bankcarinfo_phonenumber_edittext);
            nameEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_bankcarinfo_real_name_edittext);
            idEdit = (ClearEditText) rootView.findViewById(R.id.activity_real_name_bankcarinfo_identifier_edittext);

            submitButton = (Button) rootView.findViewById(R.id.activity_real_name_bankcarinfo_submit_verify_button);

            creditCardLayout = (LinearLayout) rootView
                .findViewById(R.id.activity_setttins_realname_creditcard_linear);

            // 调试时预填资料
            if (Flags.DEBUG_FLAG) {
                // Debug builds prefill every input so the flow can be walked without typing.
                // Argument values applied further down override the name and id fields.
                expirationEdit.setText("1708");
                cvn3Edit.setText("210");

                phoneEdit.setText("13888888888");
                nameEdit.setText("P8CU100AP000161");
                idEdit.setText("110101199001011237");
            }

            submitButton.setOnClickListener(new BankCardInfoSubmitListener(this));

            // 如果从上一页传了数据，就使用上一页的数据显示
            Bundle fragmentArgs = getArguments();
            if (fragmentArgs != null) {
                // Reads the same "data" key that BankCardInputFragment and the submit listener use
                // for the bean.
                bankCardInfo = fragmentArgs.getParcelable("data");
                if (bankCardInfo != null) {
                    nameEdit.setText(bankCardInfo.getCustName());
                    idEdit.setText(bankCardInfo.getIdentifier());

                    // 获取实名认证状态
                    String authFlag = bankCardInfo.getAuthFlag();

                    // NONE、APPLY、REJECT 状态下, 设置用户名和身份证可编辑
                    if ("NONE".equals(authFlag) || "APPLY".equals(authFlag) || "REJECT".equals(authFlag)) {
                        // NONE, APPLY and REJECT leave the fields editable, and PASS locks them.
                        // Any other value, empty included, keeps the enabled state the layout
                        // gives them.
                        nameEdit.setEnabled(true);
                        idEdit.setEnabled(true);
                    }

                    // PASS 状态下, 设置用户名和身份证不可编辑
                    if ("PASS".equals(authFlag)) {
                        nameEdit.setEnabled(false);
                        idEdit.setEnabled(false);
                    }

                    // 信用卡需填写有效期和背面数字
                    if (bankCardInfo.getAccountType().equals("2")) {
                        // Account type "2" shows the expiry and card-back inputs. The submit
                        // listener checks this visibility to decide whether to require them.
                        creditCardLayout.setVisibility(View.VISIBLE);
                    } else {
                        creditCardLayout.setVisibility(View.GONE);
                    }

                    // 设置银行卡信息里面的第一行
                    String accountTypeString = "";
                    if (bankCardInfo.getAccountType().equals("1")) {
                        // Types "1" and "2" each get a fixed label after the bank name. Other
                        // types show only the bank name followed by two spaces.
                        accountTypeString = "\u50a8\u84c4\u5361";
                    } else if (bankCardInfo.getAccountType().equals("2")) {
                        accountTypeString = "\u4fe1\u7528\u5361";
                    }
                    bankCardTitle.setFirstLineText(bankCardInfo.getBankName() + "  " + accountTypeString);

                    // 获取卡号最后四位
                    String accountNoString = "";
                    // The second line shows the last four characters of the account number, e.g.
                    // 6222020012345678 gives 5678. An empty number leaves the tail blank.
                    int accountNoLength = bankCardInfo.getAccountNo().length();
                    if (accountNoLength != 0) {
                        accountNoString = bankCardInfo.getAccountNo().substring(accountNoLength - 4, accountNoLength);
                    }

                    // 银行logo
                    Drawable bankLogo = null;
                    Context context = getActivity();
                    // The logo is a PNG asset under www/images/bank/ whose file name comes from
                    // the bean's logo name.
                    String name = "www/images/bank/" + bankCardInfo.getLogoName() + ".png";
                    if (context != null) {
                        if (!AppUtils.isNullOrEmptyString(name)) {
                            AssetManager assetManager = context.getAssets();
                            InputStream inputStream = null;
                            Bitmap bitmap = null;
                            try {
                                // A missing asset or an undecodable image leaves bitmap null, so
                                // the title keeps its default icon. The stream is closed in
                                // finally either way.
                                inputStream = assetManager.open(name);
                                bitmap = BitmapFactory.decodeStream(inputStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                AppUtils.closeQuietly(inputStream);
                            }
                            if (bitmap != null) {
                                bankLogo = new BitmapDrawable(bitmap);
                            }
                        }
                    }

                    if (bankLogo != null) {
                        bankCardTitle.setLeftIconDrawable(bankLogo);
                    }

                    // 显示银行卡信息
                    bankCardTitle.setSecondLineText("\u5c3e\u53f7  " + accountNoString);
                }
            }
        } else {
            // A cached view may still be attached to a previous container, and a view can have
            // only one parent. It is therefore detached before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    // -------------------------------------------------------------------------

    @Override
    public void onResume() {
        // The host must be RealnameActivity, or the casts below fail. Each time the page resumes
        // it sets its own title and passes INVISIBLE to the toolbar.
        super.onResume();

        ((RealnameActivity) getActivity()).setToolbarTitle(getActivity().getString(R.string.bankcardinfo));
        ((RealnameActivity) getActivity()).setToolbarVisibility(View.INVISIBLE);
    }

}
