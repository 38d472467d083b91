/*
 * Shows a scanned bill. onCreateView fills the views from the BillInfo argument, formats the
 * amount and starts loadBillImage, which decodes any image already stored under the bill's order
 * id on a worker thread and shows it. requestBillId asks the server for a cashier bill id,
 * choosing the endpoint by bill code, and its reply opens the cashier through reportBillResult.
 * saveImage hands encodedImage to SaveImageThread, which writes the file, sets imagePath and
 * reports through ShowSaveResultTask. Those helper classes read and write the public fields
 * directly.
 */
package app.payment.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.net.MTSResponse;

import app.ui.page.ClickGuardFragment;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.bill.BillInfo;
import app.bill.MediaFileHelper;
import app.bundle.LauncherManager;
import com.fenvetix.library.util.ToastUtil;
import app.util2.StringUtils2;
import app.http.HttpClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fragement:
 * 扫一扫账单结果界面
 */
public class ScanBillResultFragment extends ClickGuardFragment {

    /**
     * Kept across view recreation: it is inflated and wired once, and on later calls it is only
     * detached from its old parent.
     */
    public View rootView;

    public TextView nameText;

    public TextView billNoText;

    public TextView orderTimeText;

    public TextView amountText;

    public Button payButton;

    public BillInfo bill;

    public ImageView codeImage;

    public ImageView saveImage;

    public TextView billNoLabelText;

    public LinearLayout bottomLayout;

    /**
     * Cashier bill id from requestBillId's reply, sent as BillId when the cashier opens.
     */
    public String billId;

    /**
     * Set true by ShowSaveResultTask once an explicit save succeeds.
     */
    public boolean imageSaved = false;

    /**
     * Must be true for requestBillId's reply to open the cashier.
     */
    public boolean resultReady = false;

    /**
     * Path of the bill image file. If it is empty after SaveImageThread runs, the save failed.
     */
    public String imagePath = "";

    /**
     * Base64 image that SaveImageThread decodes and writes. ShowSaveResultTask sets it to null
     * after a successful save.
     */
    public String encodedImage = "";

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle selfSavedState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragement_scan_result_pay_bill, container, false);
            nameText = rootView.findViewById(R.id.fragement_scan_result_consumer_name_textview);

            billNoText = rootView.findViewById(R.id.fragement_scan_result_pay_bill_NO_textview);

            orderTimeText = rootView.findViewById(R.id.fragement_scan_result_bill_order_time_textview);

            payButton = rootView.findViewById(R.id.fragement_scan_result_go_pay_button);

            codeImage = rootView.findViewById(R.id.fragement_scan_bottom_imageview);

            saveImage = rootView.findViewById(R.id.fragement_scan_bottom_save_imageview);

            billNoLabelText = rootView.findViewById(R.id.scan_fenvetix_bill_lable_fenvetix_bill_no_textview);

            amountText = rootView.findViewById(R.id.scan_fenvetix_bill_sum_textview);

            bottomLayout = rootView.findViewById(R.id.fragement_scan_result_bottom_linear);

            payButton.setOnClickListener(new PayClickListener(this));
            saveImage.setOnClickListener(new SaveImageClickListener(this));

            Bundle bundle = getArguments();
            // Without arguments or a live activity, the view is returned with its click listeners
            // set but no bill data filled in.
            if (bundle == null || getActivity() == null || getActivity().isFinishing()) return rootView;

            bill = (BillInfo) bundle.getSerializable("data");
            if (bill == null) return rootView;

            billNoText.setText(bill.getOrderId());
            nameText.setText(bill.getMerchant());

            // Only the codes M00001 and M50005 change the label text. Any other code keeps the
            // layout's default.
            if (bill.getBillNo().trim().equals("M00001")) {
                billNoLabelText.setText(getActivity().getResources().getString(R.string.scan_merchandis_name) + ": " + bill.getGoodsName());
            } else if (bill.getBillNo().trim().equals("M50005")) {//缴费
                billNoLabelText.setText(getActivity().getResources().getString(R.string.scan_fenvetix_bill_no) + ": " + bill.getBillId());
            }

            if (!TextUtils.isEmpty(bill.getAmount())) {
                // The amount is in hundredths, so "12345" becomes roughly 123.45 before
                // formatMoney and is shown with a ¥ prefix.
                double sum = Double.parseDouble(bill.getAmount());
                amountText.setText(StringUtils2.newBuilder("¥").append(ToastUtil.formatMoney(sum * 0.01 + "")).toString());
            }

            orderTimeText.setText(bill.getBuildDate());

            loadBillImage();

            new Handler().postDelayed(new CreateTwoCodeTask(this), 200);
        } else {
            // A reused view may still be attached to the previous container and must be removed
            // before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Builds the cashier launch config from the bill and billId and opens the cashier module with
     * request code 2000. Any JSON or launch exception is dropped, so nothing opens.
     */
    public static void reportBillResult(ScanBillResultFragment fragement) {

        // For code M00001 the title is the merchant name. For every other code it is the order id.
        String title = fragement.bill.getBillNo().trim().equals("M00001") ?
                fragement.bill.getMerchant() : fragement.bill.getOrderId();
        try {
            JSONObject config = new JSONObject();
            config.put("BillId", fragement.billId);
            config.put("Title", title);
            config.put("MerchantName", fragement.bill.getMerchant());
            config.put("TRH", "pages.scan.billresult");
            config.put("analyticstag", "scanBillResult");

            JSONObject object = new JSONObject();
            object.put("billNO", fragement.bill.getBillId());
            object.put("orderId", fragement.bill.getOrderId());
            // Bill number and order id travel as a nested object under _CustomParameter.
            config.put("_CustomParameter", object);
            LauncherManager.getInstance().launch(fragement.getActivity(), "cashier", LauncherManager.jsonToBundle(config), 2000);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only codes M00001 and M50005 send a request; any other code sends nothing and leaves billId
     * unchanged. Both branches share one callback.
     */
    public final void requestBillId() {
        MtsRequestCallback callback = new MtsRequestCallback(getActivity()) {
            @Override public void onResponseHook(MTSResponse response, HttpResponse rsp) {
                // Stored on the fragment because reportBillResult reads billId from there rather
                // than taking it as an argument.
                billId = response.data.optString("BillId");

                // the cashier opens only when the result page is ready and still shown
                if (!resultReady ||  getActivity() == null || getActivity().isFinishing()) return;
                reportBillResult(ScanBillResultFragment.this);
            }
        };
        // M00001 confirms a merchant order using only the order id and merchant id.
        if (bill.getBillNo().trim().equals("M00001")) {
            RequestParams param = StringUtils2.newParams((Map) null, "MerchantOrderNo", bill.getOrderId(), "MerchantId", bill.getMerchantId());
            HttpClient.request("cashier/cashierPayConfirm.do").params(param).callback(callback).execute();
        } else if (bill.getBillNo().trim().equals("M50005")) {//缴费
            // This local shadows the field; it refers to the same object and feeds the full bill
            // details into the payment confirm.
            BillInfo bill = this.bill;
            RequestParams params = new RequestParams((Map) null);
            params.putString("BusId", bill.getBillNo());
            params.putString("MerchantOrderNo", bill.getOrderId());
            params.putString("BillNo", bill.getBillId());
            params.putString("MerchantName", bill.getMerchant());
            params.putString("BillAmount", bill.getAmount());
            params.putString("BillDate", bill.getBuildDate());
            params.putString("Fee", bill.getFee());
            params.putString("SrcSid", bill.getSid());
            HttpClient.request("pay/billPayConfirm.do").params(params).callback(callback).execute();
        }
    }

    public final void loadBillImage() {

        new Thread() {
            @Override public void run() {
                if (getActivity() == null || getActivity().isFinishing()) return;

                // imagePath is set to the expected path even when no file exists there yet.
                imagePath = new MediaFileHelper().getPhotoPath(getActivity(), bill.getOrderId());

                String imgPath = new MediaFileHelper().getPhotoPath(getActivity(), bill.getOrderId());
                Bitmap bitmap = null;
                // A missing path or file leaves bitmap null, so the UI step below changes nothing.
                if (!TextUtils.isEmpty(imgPath) && StringUtils2.fileExists(imgPath)) {
                    bitmap = BitmapFactory.decodeFile(imgPath);
                }
                // Checked again because the activity can go away while the file is being decoded.
                if (getActivity() == null) return;

                final Bitmap result = bitmap;

                getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Only a decoded image reveals the bottom layout. An unreadable file
                        // leaves its visibility as it was.
                        if (result != null) {
                            codeImage.setImageBitmap(result);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * true means an explicit save that reports through a toast. false writes the file and then
     * reloads the image into the page instead.
     */
    public final void saveImage(boolean b) {
        new SaveImageThread(this, b).start();
    }
}
