package app.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvetix.android.R;

import java.text.ParseException;

import app.ui.Flags;
import com.fenvetix.library.util.ToastUtil;
import app.util2.StringUtils2;
import app.tools.generated.outline.OutlineSupport;

/**
 * Validates the bank card details page when its submit button is clicked and, if every check
 * passes, builds the verification page. Each input is read into the fragment's matching text field
 * and checked in page order: expiry and back digits when the credit card section is visible, then
 * phone, name and id number. The first failure shows a toast and stops. On success the collected
 * values are written into the fragment's bean, which goes to a new BankCardVerifyFragment under
 * "data".
 */
public class BankCardInfoSubmitListener implements View.OnClickListener {

    public final BankCardInfoFragment fragment;

    public BankCardInfoSubmitListener(BankCardInfoFragment bankCardInfoFragment) {
        fragment = bankCardInfoFragment;
    }

    @Override
    public void onClick(View v) {

        // Visibility is the only sign of a credit card here. When the section is hidden, expiry
        // and back digits are not read and keep their empty defaults.
        if (fragment.creditCardLayout.getVisibility() == View.VISIBLE) {
            // 有效期
            fragment.expirationText = OutlineSupport.textOf(fragment.expirationEdit);
            if (StringUtils2.isEmpty(fragment.expirationText)) {
                OutlineSupport.showToast(fragment, R.string.real_name_plase_input_credit_card_expiration);
                return;
            }
            // 背面后3位数字
            fragment.lastNumberText = OutlineSupport.textOf(fragment.cvn3Edit);
            if (StringUtils2.isEmpty(fragment.lastNumberText)) {
                OutlineSupport.showToast(fragment, R.string.real_name_plese_input_credit_card_last_number);
                return;
            }
        }

        // 电话号码
        fragment.phoneText = OutlineSupport.textOf(fragment.phoneEdit);
        // An empty number and a malformed number get different toasts, so the user sees which rule
        // failed.
        if (TextUtils.isEmpty(fragment.phoneText)) {
            OutlineSupport.showToast(fragment, R.string.real_name_input_register_phone_in_bank);
            return;
        } else if (!ToastUtil.isValidPhoneNum(fragment.phoneText)) {
            OutlineSupport.showToast(fragment, R.string.input_phone_number_invalid_reminder);
            return;
        }

        // 姓名检验
        fragment.realName = OutlineSupport.textOf(fragment.nameEdit);
        if (TextUtils.isEmpty(fragment.realName)) {
            OutlineSupport.showToast(fragment, R.string.please_input_your_name);
            return;
        }
        // Debug builds accept any non-empty name. Otherwise every character must fall in one of
        // the listed CJK, punctuation or half/full-width blocks, so a name containing a Latin
        // letter, a digit or an ASCII space fails at that character.
        if (!Flags.DEBUG_FLAG) {
            // 姓名只能由汉字及中文标点组成
            String name = fragment.realName;
            char[] chars = name.toCharArray();
            boolean allChinese = true;
            for (int index = 0; index < name.length(); index++) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(chars[index]);
                if (block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                        && block != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                        && block != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                        && block != Character.UnicodeBlock.GENERAL_PUNCTUATION
                        && block != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                        && block != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                    allChinese = false;
                    break;
                }
            }
            if (!allChinese) {
                OutlineSupport.showToast(fragment, R.string.please_input_chinese_name);
                return;
            }
        }

        // 身份证号检验
        fragment.identifierNumber = OutlineSupport.textOf(fragment.idEdit);
        if (TextUtils.isEmpty(fragment.identifierNumber)) {
            OutlineSupport.showToast(fragment, R.string.please_input_your_identifiId);
            return;
        }
        try {
            // The id number is uppercased before validation, so a lowercase letter is checked in
            // its uppercase form.
            if (!ToastUtil.isValidIdCode(fragment.identifierNumber.toUpperCase())) {
                ToastUtil.showToast(fragment.getActivity().getString(R.string.input_identify_code_invalid));
                return;
            }
        } catch (ParseException e) {
            // On ParseException the trace is printed and the ID is rejected as invalid.
            e.printStackTrace();
            ToastUtil.showToast(fragment.getActivity().getString(R.string.input_identify_code_invalid));
            return;
        }

        // 下一步
        if (fragment.bankCardInfo != null) {
            // Without a bean from the previous page, nothing happens after the checks pass.
            BankCardVerifyFragment bankCardVerifyFragment = new BankCardVerifyFragment();
            Bundle bundle = new Bundle();
            fragment.bankCardInfo.setExtraInfo3(fragment.expirationText); // 有效期
            fragment.bankCardInfo.setExtraInfo2(fragment.lastNumberText); // 背面后3位数字
            fragment.bankCardInfo.setExtraInfo1(fragment.phoneText); // 电话号码

            fragment.bankCardInfo.setIdentifier(fragment.identifierNumber); // 身份证号
            fragment.bankCardInfo.setCustName(fragment.realName); // 姓名

            // The verify page receives the same bean, now carrying the typed values, under the
            // shared "data" key.
            bundle.putParcelable("data", fragment.bankCardInfo);
            bankCardVerifyFragment.setArguments(bundle);

            fragment.notifyListener(bankCardVerifyFragment);
        }

    }

}
