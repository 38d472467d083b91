/*
 * Shows a payee's name and wallet from a bill bean passed in the fragment arguments, a warning
 * notice with a coloured span, and an amount field. Tapping pay asks the server for a transfer
 * bill for that wallet and amount, stores the returned id in billId, then calls launchCashier,
 * which packs the id, merchant name and payee name into JSON and opens the cashier for a result.
 * billId is shared by the click handler and launchCashier: it is cleared after each launch, so
 * only a bill whose launch never happened is reused on the next tap.
 */
package com.fenvetix.android.activity.business.scan.bankcard;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.bll.business.scan.ScanResultBillBean;
import com.fenvetix.android.bll.business.scan.ScanResultHttpRequest;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONObject;

public class PayOtherFragement extends BaseFragement {

	private final String tag = "PayOtherFragement";
	private View rootView;
	private TextView payeeAccountTextView;
	private TextView payeeWalletTextView;
	private Button payButton;
	private TextView bottomTextView;
	EditText sumEditText;
	private LinearLayout topLinearLayout;
	private View middleDivider;
	String billId;
	ScanResultBillBean billBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and cached; on later calls the else branch detaches it from
		// its old parent, because a view that still has a parent cannot be added to a new
		// container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragement_scan_result_pay_other, container, false);
			payeeAccountTextView = (TextView) rootView.findViewById(R.id.fragement_scan_result_pay_other_payee_acount_textview);
			payeeWalletTextView = (TextView) rootView.findViewById(R.id.fragement_scan_result_pay_other_payee_wallet_textview);
			payButton = (Button) rootView.findViewById(R.id.fragement_scan_result_pay_other_button);
			bottomTextView = (TextView) rootView.findViewById(R.id.fragement_scan_result_pay_bottom_textview);
			sumEditText = (EditText) rootView.findViewById(R.id.fragement_scan_result_pay_sum_editText);
			topLinearLayout = (LinearLayout) rootView.findViewById(R.id.fragement_scan_result_pay_other_top_linear);
			middleDivider = rootView.findViewById(R.id.fragement_scan_result_pay_other_middle_divider);
			String warningString = getResources().getString(R.string.pay_others_warning_notice);
			int keyStartIndex = warningString.indexOf("陌生人");
			SpannableStringBuilder spanString = new SpannableStringBuilder(warningString);
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red_fd0202));
			// Colours from index 2 through the end of the three-character keyword, hence +3. If
			// the keyword is absent, indexOf gives -1 and no span is set, so nothing is coloured.
			if (keyStartIndex >= 0) {
				spanString.setSpan(span, 2, keyStartIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			bottomTextView.setText(spanString);
			Bundle bundle = getArguments();
			if (bundle != null) {
				// The "data" argument holds a serialized ScanResultBillBean; without it the views
				// keep their layout text and a tap on pay can only show the empty-amount toast.
				billBean = (ScanResultBillBean) bundle.getSerializable("data");
				if (billBean != null) {
					String name = billBean.payeeName;
					// With no payee name the whole name row and the divider below it are hidden,
					// leaving only the wallet line.
					if (TextUtils.isEmpty(name)) {
						topLinearLayout.setVisibility(View.GONE);
						middleDivider.setVisibility(View.GONE);
					} else {
						payeeAccountTextView.setText(name);
					}
					payeeWalletTextView.setText(billBean.payeeWallet);
				}
			}
			payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String money = sumEditText.getText().toString();
					// The amount is passed on as raw text, with no parsing. A missing bean makes
					// the tap do nothing; only an empty amount shows a toast.
					if (StringUtil.isEmpty(money) || billBean == null) {
						if (StringUtil.isEmpty(money)) {
							ToastUtil.showText(getActivity(),getResources().getString(R.string.scan_wallet_pay_input_remider));
						}
					} else {
						String providerTag = "";
						// Reuse an already created bill instead of requesting a new one
						if (!TextUtils.isEmpty(billId)) {
							launchCashier();
						} else {
							ScanResultHttpRequest.matrixTransferBill(billBean.payeeWallet,
									money, providerTag,
									new BusinessResponseHandler(getActivity(),
											true) {

										@Override
										public final void handleError(
												BaseException exception) {
											// The base handler deals with the error; billId stays
											// unset, so the next tap requests a bill again.
											super.handleError(exception);
											if (exception != null
													&& exception instanceof TradeException) {
												String errorCodeString = ((TradeException) exception)
														.getDescription();
												TextUtils.isEmpty(errorCodeString);
											}
										}

										@Override
										public final void handleResponse(
												JSONObject response) {
											super.handleResponse(response);
											if (response != null) {
												// The id is kept before launching so that, if
												// launchCashier returns early, the next tap skips
												// the request and reuses this bill.
												billId = response
														.optString("BillId");
												launchCashier();
											}
										}
									});

						}
					}
				}
			});
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public final void launchCashier() {
		// The response arrives asynchronously and the activity may already be gone; returning here
		// leaves billId set for a later tap.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		// Falls back to a fixed merchant name when the bean carries none.
		String name = billBean.merchantName;
		if (TextUtils.isEmpty(name)) {
			name = "示例商户";
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("BillId", billId);
			jsonObject.put("Title", "二维码支付");
			jsonObject.put("MerchantName", name);
			jsonObject.put("TRH", "pages.scan.walletresult");
			jsonObject.put("analyticstag", "scanWalletResult");
			JSONObject remarkJsonObject = new JSONObject();
			remarkJsonObject.put("Name", billBean.payeeName);
			jsonObject.put("_CustomParameter", remarkJsonObject);
			bundle.putString("data", jsonObject.toString());
			// 2000 is the request code sent with the "st_cashier" target; the JSON travels as a
			// string under "data".
			BusinessLauncher.launchForResult(getActivity(), "st_cashier", bundle, 2000);
			// Cleared only after a successful launch, so every later tap creates a new bill.
			billId = null;
		} catch (Exception e) {
		}
	}

}
