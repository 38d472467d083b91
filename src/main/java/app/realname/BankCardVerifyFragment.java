/*
 * Second step of the bank-card identity check. The first time its view is created, it reads a
 * BankCardInfoBean from the "data" argument, shows the last digits of the card's bank phone and at
 * once calls applyIdentification to request an SMS code. applyIdentification stores the returned
 * Sid on bankCard. confirmIdentification later sends the same card fields plus the typed SMS code,
 * with that Sid as Srcid, and IdentifyCallback handles the outcome. The inflated root view is
 * cached, so returning to this fragment does not send the code request again.
 */
package app.realname;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.realname.RealnameActivity;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.android.request.realname.BankCardInfoBean;
import com.fenvetix.koalaui.component.CountdownInputBoxView;

import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.net.MtsRequestCallback;
import app.ui.page.ClickGuardFragment;
import app.http.HttpClient;

import java.util.Map;

import org.json.JSONObject;

public class BankCardVerifyFragment extends ClickGuardFragment {

  public CountdownInputBoxView codeInput;
  public View rootView;

  public BankCardInfoBean bankCard;
  public String hint = "";
  /**
   * Filled from the activity intent's "mobile" extra and sent as LoginName. It is set to "" when
   * the extra is missing or empty, so it is never null.
   */
  public String mobile = "";


  /**
   * 认证第一步。
   */
  public final void applyIdentification() {

    if (getActivity().getIntent() != null) {
      mobile = getActivity().getIntent().getStringExtra("mobile");
    }

    if (StringUtils2.isEmpty(mobile)) {
      mobile = "";
    }
    RequestParams params = new RequestParams((Map) null);
    // MobileInBank, CVN2, CardExp and Identification come from the bean's generic extra-info slots
    // 1 to 4.
    if (bankCard != null) {
      params.put("MobileInBank", bankCard.getExtraInfo1());
      params.put("CustomerName", bankCard.getCustName());
      params.put("IdentifierType", bankCard.getIdentifierType());
      params.put("Identifier", bankCard.getIdentifier());
      params.put("CVN2", bankCard.getExtraInfo2());
      params.put("CardExp", bankCard.getExtraInfo3());
      params.put("BankName", bankCard.getBankName());
      params.put("BankCode", bankCard.getBankCode());
      params.put("SupportSMS", bankCard.getSupportSms());
      params.put("AccountNo", bankCard.getAccountNo());
      params.put("AccountType", bankCard.getAccountType());
      params.put("Identification", bankCard.getExtraInfo4());
      params.put("LoginName", mobile);
    }

    HttpClient.post("common/identificationApply.do").params(params)
        .callback(new MtsRequestCallback(getActivity()) {
          @Override
          public void onResponseHook(MTSResponse mtsResponse, HttpResponse response) {
            //成功后掉confirm接口需要sid,所以需要将其存入bankCard对象
            final JSONObject json = mtsResponse.data;
            bankCard.setSid(json.optString("Sid"));
            // The countdown starts only after the server accepts the request. On failure it is
            // reset so the user can ask for a code again.
            codeInput.startCountdown();
          }

          @Override
          public void onFailureHook(boolean isTimeout, MTSResponse mtsResponse,
              HttpResponse response, Throwable e) {
            codeInput.resetCountdown();
          }

          @Override
          public String getTitle() {
            return "操作中...";
          }
        }).execute();
  }

  /**
   * 认证第二步。
   */
  public final void confirmIdentification() {
    // Does nothing without a card bean, since every field below comes from it.
    if (bankCard == null) {
      return;
    }
    final String verifyCode = codeInput.getVerifyCodeText();

    RequestParams params = new RequestParams((Map) null);
    params.put("MobileInBank", bankCard.getExtraInfo1());
    params.put("CustomerName", bankCard.getCustName());
    params.put("IdentifierType", bankCard.getIdentifierType());
    params.put("Identifier", bankCard.getIdentifier());
    params.put("CVN2", bankCard.getExtraInfo2());
    params.put("AuthState", bankCard.getAuthFlag());
    params.put("SMSCode", verifyCode);
    params.put("CardExp", bankCard.getExtraInfo3());
    params.put("BankName", bankCard.getBankName());
    params.put("BankCode", bankCard.getBankCode());
    params.put("SupportSMS", bankCard.getSupportSms());
    params.put("AccountNo", bankCard.getAccountNo());
    params.put("AccountType", bankCard.getAccountType());
    // Srcid is the Sid that applyIdentification's success hook saved on bankCard.
    params.put("Srcid", bankCard.getSid());
    params.put("LoginName", mobile);
    HttpClient.post("common/identificationConfirm.do").params(params)
        .callback(new IdentifyCallback(this,getActivity()))
        .execute();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // The first call inflates and wires the view. Later calls reuse the cached view and first
    // detach it from its old parent, because a view can only have one parent.
    if (null == rootView) {
      rootView = inflater.inflate(
          R.layout.activity_setting_accountsafe_realname_fillcheckcode, container, false);

      codeInput = ((CountdownInputBoxView) rootView.findViewById(R.id.activity_settings_real_name_getverifycode));

      codeInput.getVerfyCodeButton().setOnClickListener(new VerifyConfirmListener(this));
      final Button submit = rootView.findViewById(R.id.id_common_guide_button);

      submit.setText(R.string.com_next);
      submit.setOnClickListener(new SmsCodeSubmitListener(this));

      bankCard = getArguments().getParcelable("data");
      if (bankCard != null) {
        String phone = bankCard.getExtraInfo1();
        // For example "0123456789" becomes "6789"; a number of four characters or fewer is shown
        // as it is.
        if (StringUtils2.isNotEmpty(phone) && phone.length() > 4) {
          phone = phone.substring(phone.length() - 4, phone.length());
        }
        codeInput.setTitle(String.format(getString(R.string.plat_phone_no_get_sms_code), phone));
        // The SMS code request goes out automatically, but only on first creation and only when a
        // card bean was passed.
        applyIdentification();
      }
    } else {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    }
    return rootView;
  }


  @Override
  public void onResume() {
    // The host must be a RealnameActivity, or the cast throws.
    super.onResume();
    ((RealnameActivity)getActivity()).setToolbarTitle(getActivity().getString(R.string.fillcheckcode));
  }
}
