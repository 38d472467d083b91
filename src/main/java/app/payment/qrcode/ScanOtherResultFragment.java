/*
 * Shows the payee of a scanned transfer code. onCreateView masks the payee's name and mobile
 * number, then starts a photo lookup whose URL reply comes back through PhotoUrlCallback and
 * loadPhotoUrl into requestPhoto. The pay button's listener obtains a transfer bill id, and
 * submitTransfer opens the transfer cashier with it. billId is shared between the listener,
 * TransferCallback and submitTransfer.
 */
package app.payment.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;

import app.account.AccountUtils;
import app.agreement.AvatarLoader;
import app.http.HttpResponse;
import app.bill.BillInfo;
import app.http.HttpClient;
import app.ui.page.ClickGuardFragment;
import app.http.callback.ResponseCallback;
import app.bundle.LauncherManager;

import org.json.JSONObject;

/**
 * 扫一扫转账找对方结果界面
 */
public class ScanOtherResultFragment extends ClickGuardFragment implements AvatarLoader.AvatarView {
    public View rootView;

    public TextView nameText;

    public TextView phoneText;

    public Button payButton;

    public EditText amountInput;

    public ImageView photoView;

    public BillInfo bill;

    /**
     * Transfer bill id. The pay listener reuses it while it is non-empty, and submitTransfer
     * clears it after launching the cashier.
     */
    public String billId;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view is built once and reused. Later calls only detach it from its previous parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragement_scan_result_pay_other, container, false);

            nameText = rootView.findViewById(R.id.userName);
            phoneText = rootView.findViewById(R.id.phoneNumber);
            payButton = rootView.findViewById(R.id.fragement_scan_result_pay_other_button);
            amountInput = rootView.findViewById(R.id.fragement_scan_result_pay_sum_editText);
            photoView = rootView.findViewById(R.id.userPhoto);

            Bundle argmnts = getArguments();
            if (argmnts != null) {
                bill = (BillInfo) argmnts.getSerializable("data");
                if (bill != null) {
                    String customerName = bill.getCustomerName();
                    String receiveAccount = bill.getMobileNumber();
                    // The name is hidden when it is empty or equal to the mobile number. Otherwise
                    // its first character is masked, so "ABCD" shows as "*BCD".
                    if (!TextUtils.isEmpty(customerName) && !customerName.equals(receiveAccount)) {
                        nameText.setText("*" + customerName.substring(1, customerName.length()));
                    } else {
                        nameText.setVisibility(View.GONE);
                    }
                    // Keeps the first three and the characters from index 7 on, so "12345678901"
                    // shows as "123****8901". The number needs at least seven characters.
                    phoneText.setText(receiveAccount.substring(0, 3).concat("****").concat(receiveAccount.substring(7, receiveAccount.length())));
                    AccountUtils.queryPhoto(receiveAccount).callback(new PhotoUrlCallback(this)).execute();
                }
            }

            payButton.setOnClickListener(new TransferClickListener(this));
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);

        }
        return rootView;
    }

    /**
     * Avatar callback. The null check covers calls that arrive before the view has been created.
     */
    @Override public void setPhoto(Bitmap avatar) {
        if (photoView != null) photoView.setImageBitmap(avatar);
    }

    /**
     * Static entry point used by PhotoUrlCallback to start the download on the given fragment.
     */
    public static void loadPhotoUrl(ScanOtherResultFragment fragment, String url) {
        fragment.requestPhoto(url);
    }

    /**
     * Downloads the image with a GET and decodes it in parse. BitmapFactory returns null for bytes
     * that are not an image, and onSuccess then sets that null bitmap.
     */
    public final void requestPhoto(String url) {
        HttpClient.request(url).method("GET").callback(new ResponseCallback() {
            @Override public Object parse(HttpResponse response) throws Exception {
                byte[] data = response.response.body().bytes();
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            @Override public void onSuccess(Object parseResult, HttpResponse rsp) {
                Bitmap bm = (Bitmap) parseResult;
                photoView.setImageBitmap(bm);
            }
        }).execute();
    }

    /**
     * Opens the st_cashier module with request code 2000, using billId and the payee's mobile
     * number as the merchant name.
     */
    public void submitTransfer() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        String phone = bill != null ? bill.getMobileNumber() : "";
        // Falls back to a fixed wallet label when there is no bill or no mobile number.
        if (TextUtils.isEmpty(phone)) phone = "示例钱包";

        try {
            JSONObject config = new JSONObject();
            config.put("BillId", billId);
            config.put("Title", "转账汇款");
            config.put("MerchantName", phone);
            config.put("TRH", "pages.scan.walletresult");
            config.put("analyticstag", "scanWalletResult");

            JSONObject object = new JSONObject();
            object.put("Name", bill != null ? bill.getCustomerName() : null);
            config.put("_CustomParameter", object);
            LauncherManager.getInstance().launch(getActivity(), "st_cashier", LauncherManager.jsonToBundle(config), 2000);
            // Cleared only after launch returns, so the next tap requests a fresh bill. A thrown
            // exception skips this and keeps the id.
            billId = null;
        } catch (Exception ignored) {
        }

    }
}
