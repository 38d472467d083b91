/*
 * Runs the first step of real-name verification: the user types a card number, which is checked
 * locally and then looked up in two chained requests. verifyCardNumber strips separators, runs a
 * Luhn check, then asks the server for the card's details. Its response is stored in bankCardInfo
 * before queryUserInfoAndNext fetches the logged-in user's name, id number and auth flag into that
 * same bean. The completed bean goes to a new BankCardInfoFragment, so the second request must
 * follow the first.
 */
package app.realname;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.realname.RealnameActivity;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.android.request.realname.BankCardInfoBean;
import com.fenvetix.koalaui.component.ClearEditText;

import app.ui.Flags;
import app.config2.AppManager;
import app.net.MtsRequestCallback;
import app.ui.page.ClickGuardFragment;
import app.http.HttpClient;
import app.core.CardNumberFormatter;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.tools.generated.outline.OutlineSupport;

import java.util.Map;

import org.json.JSONObject;

/**
 * 银行卡号输入页.
 */
public class BankCardInputFragment extends ClickGuardFragment {

    // -------------------------------------------------------------------------
    // API
    // -------------------------------------------------------------------------

    /** 移除账号中的分隔符. */
    public String removeSeparators(String accountNo) {
        // Null becomes an empty string, and every space, dash and comma is dropped, e.g. "6222
        // 0200-12,34" becomes "622202001234".
        if (accountNo == null) return "";
        return accountNo.replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "");
    }

    /** 从输入框获取卡号并校验, 通过后查询卡信息. */
    public void verifyCardNumber() {

        // 银行卡号
        String cardNumber = cardNumberEdit.getText().toString().trim();
        // Separators are removed before the checks, so the emptiness test and the Luhn sum see
        // only what remains.
        cardNumber = removeSeparators(cardNumber);

        // 是否为空
        if (StringUtils2.isEmpty(cardNumber)) {
            ToastUtil.showToast(getActivity().getString(R.string.real_name_please_input_your_backcard));
            return;
        }

        // 有效性校验: 按 Luhn 算法算出校验位, 与卡号末位比较
        String cardBody = OutlineSupport.cutString(cardNumber, 1, 0);
        // cardBody, as returned by cutString, feeds the sum. Digits are walked from the right, and
        // those at even positions counted from the right (0, 2, ...) are doubled, with two-digit
        // results reduced by adding their digits, e.g. 8 doubles to 16 and counts as 7.
        char checkDigit = '0';
        if (cardBody != null && cardBody.trim().length() != 0 && cardBody.matches("\\d+")) {
            char[] digits = cardBody.trim().toCharArray();
            int sum = 0;
            for (int index = digits.length - 1, position = 0; index >= 0; index--, position++) {
                int digit = digits[index] - '0';
                if (position % 2 == 0) {
                    int doubled = digit * 2;
                    digit = doubled % 10 + doubled / 10;
                }
                sum += digit;
            }
            // The check digit makes the sum a multiple of 10. For a body of 7992739871 the sum is
            // 67 and the remainder 7, so the expected last digit is 3. A remainder of 0 keeps the
            // initial '0'.
            int remainder = sum % 10;
            if (remainder != 0) {
                checkDigit = (char) (10 - remainder + '0');
            }
        } else {
            // A body that is empty, blank or holds anything but digits gets the marker N, which
            // fails the comparison below.
            checkDigit = 'N';
        }
        // A failed check clears the field as well as showing the toast.
        if (checkDigit == 'N' || cardNumber.charAt(cardNumber.length() - 1) != checkDigit) {
            ToastUtil.showToast(getActivity().getString(R.string.real_name_invalidate_bankcard));
            cardNumberEdit.setText("");
            return;
        }

        // 创建请求参数
        RequestParams params = OutlineSupport.newParams((Map) null, "AccountNo", cardNumber);

        // 创建并发送请求
        HttpClient.create("common/queryInfoForShortcut.do").setParams(params).setCallback(new MtsRequestCallback(getActivity()) {
            @Override
            public String getTitle() {
                return "\u8d26\u53f7\u4fe1\u606f\u6838\u5b9e\u4e2d...";
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse orgResponse) {

                // 解析
                JSONObject json = response.data;
                // Replaces any bean from an earlier lookup. queryUserInfoAndNext reads this field,
                // which is why it is called only after the assignment.
                bankCardInfo = new BankCardInfoBean(json);

                // 下一步
                queryUserInfoAndNext();
            }
        }).execute();
    }

    // -------------------------------------------------------------------------

    /** 银行卡信息. */
    public BankCardInfoBean bankCardInfo;

    /**
     * Expects bankCardInfo to have been set by the card lookup. It fills in the user's details and
     * then hands the bean to the next page.
     */
    public final void queryUserInfoAndNext() {

        // 创建请求参数
        RequestParams params = OutlineSupport.newParams((Map) null, "LoginName",
                AppManager.getInstance().userSession.userInfo.mobile);

        // 创建并发送请求
        HttpClient.create("common/quryUserInforFromSH.do").setParams(params).setCallback(new MtsRequestCallback(getActivity()) {

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse orgResponse) {

                // 解析
                JSONObject json = response.data;
                // Identifier, name and auth flag overwrite the bean's values. BankCardInfoFragment
                // uses the auth flag to decide whether name and id stay editable.
                bankCardInfo.setIdentifier(json.optString("Identifier")); // 身份证号码
                bankCardInfo.setCustName(json.optString("CustName")); // 客户姓名
                bankCardInfo.setAuthFlag(json.optString("AuthFlag")); // 是否实名

                // 处理空值
                if (StringUtils2.isEmpty(bankCardInfo.getIdentifier())) {
                    // Whatever StringUtils2 treats as empty is stored as an empty string, so the
                    // next page can set it on its fields directly.
                    bankCardInfo.setIdentifier("");
                }
                if (StringUtils2.isEmpty(bankCardInfo.getCustName())) {
                    bankCardInfo.setCustName("");
                }

                // 下一步
                BankCardInfoFragment bankCardInfoFragment = new BankCardInfoFragment();
                Bundle bundle = new Bundle();
                // The key "data" matches what BankCardInfoFragment reads in onCreateView.
                bundle.putParcelable("data", bankCardInfo);
                bankCardInfoFragment.setArguments(bundle);

                notifyListener(bankCardInfoFragment);
            }
        }).execute();
    }

    // -------------------------------------------------------------------------

    public View rootView;

    public ClearEditText cardNumberEdit;

    public Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and cached, as on the info page. A reused root is detached
        // from any old parent before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_setting_accountsafe_realname_input_bankcard, container,
                false);

            cardNumberEdit = (ClearEditText) rootView.findViewById(R.id.et_add_bankcard);
            nextButton = (Button) rootView.findViewById(R.id.plat_bankcardid_next);

            // 调试时预填卡号
            if (Flags.DEBUG_FLAG) {
                // Debug builds prefill a card number so the flow can be walked without typing.
                cardNumberEdit.setText("4111111111111111");
            }

            // Format Card Number With Separator
            cardNumberEdit.addTextChangedListener(new CardNumberFormatter(cardNumberEdit));

            // The next button delegates to verifyCardNumber through BankCardNextListener.
            nextButton.setOnClickListener(new BankCardNextListener(this));
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((RealnameActivity) getActivity()).setToolbarTitle(getActivity().getString(R.string.addbankcard));
        ((RealnameActivity) getActivity()).setToolbarActionIcon(R.drawable.realname_help);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each resume forces the soft keyboard onto the card field and moves the cursor after the
        // last character, e.g. to position 19 when the field holds 19 characters.
        imm.showSoftInput(cardNumberEdit, InputMethodManager.SHOW_FORCED);
        cardNumberEdit.setSelection(cardNumberEdit.getText().toString().length());
    }

}
