/*
 * Shows a scanned bill passed in the "data" argument (merchant, order number, time and amount),
 * lets the user pay it through the cashier page, and shows or saves an image for it. Paying first
 * asks the server for a bill id when none is held, then launches "st_cashier" with that id; later
 * taps reuse the id. The bill image moves through shared fields on background threads:
 * loadBillImage looks up the stored file and shows it. If nothing shows within 200 ms, the image
 * is fetched as Base64, saved by saveBillImage and loaded again.
 */
package com.fenvetix.android.activity.business.scan.bankcard;

import android.app.Activity;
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
import android.widget.Toast;

import com.fenvetix.android.R;
import com.fenvetix.android.bll.business.scan.ScanBillLogic;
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

import java.io.File;

public class PayBillFragement extends BaseFragement{
    private final String TAG = "PayBillFragement";
    private View rootView;
    private ImageView bottomImage;
    private ImageView saveImage;
    private TextView nameView;
    private TextView timeView;
    private TextView billNoView;
    private TextView billLabelView;
    private TextView  sumView;
    private Button payButton;
    /**
     * Set from the arguments in onCreateView; the click handlers and background threads all read
     * it and assume it was set there.
     */
    ScanResultBillBean bill;
    /**
     * Empty until a pay confirmation returns BillId; once it is set, pay taps skip the server
     * call.
     */
    String billId;
    LinearLayout bottomLayout;
    /**
     * True once the image is known to be on disk, either because the 200 ms check found it shown
     * or because the save button saved it; from then on the button only reports savedPath.
     */
    boolean imageSaved = false;
    /**
     * Set when a confirmation is sent and never cleared, so every successful confirmation goes on
     * to launch the cashier.
     */
    boolean payPending = false;
    /**
     * Written by loadBillImage and saveBillImage on their worker threads and read by the toasts.
     */
    String savedPath = "";
    /**
     * Filled from the Avatar field of the createTwoDimensionCode response; it is empty until that
     * response arrives and is nulled after a save started from the button succeeds.
     */
    String avatarUrl = "";//二维码图片数据
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept; on later calls the cached view is detached from its old
        // parent below, so it can be returned and attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragement_scan_result_pay_bill, container, false);
            nameView = (TextView) rootView.findViewById(R.id.fragement_scan_result_consumer_name_textview);
            billNoView = (TextView) rootView.findViewById(R.id.fragement_scan_result_pay_bill_NO_textview);
            timeView = (TextView) rootView.findViewById(R.id.fragement_scan_result_bill_order_time_textview);
            payButton = (Button) rootView.findViewById(R.id.fragement_scan_result_go_pay_button);
            bottomImage = (ImageView) rootView.findViewById(R.id.fragement_scan_bottom_imageview);
            saveImage = (ImageView) rootView.findViewById(R.id.fragement_scan_bottom_save_imageview);
            billLabelView = (TextView) rootView.findViewById(R.id.scan_fenvetix_bill_lable_fenvetix_bill_no_textview);
            sumView = (TextView) rootView.findViewById(R.id.scan_fenvetix_bill_sum_textview);
            bottomLayout = (LinearLayout) rootView.findViewById(R.id.fragement_scan_result_bottom_linear);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no bill id yet, the server must confirm the payment first, and the
                    // cashier is launched from the response.
                    if (StringUtil.isEmpty(billId)) {
                        payPending = true;
                        BusinessResponseHandler responseHandler = new BusinessResponseHandler(getActivity(), true) {

							
							
							@Override
							public void onFailure(BaseException exception) {
								super.onFailure(exception);
								if (exception != null && exception instanceof TradeException) {
                                    if(payPending){
                                        //支付中
                                    }
                                }
							}

							@Override
							public void onSuccess(JSONObject data) {
								super.onSuccess(data);
								if(data != null){
		                            billId = data.optString("BillId");
		                            if (payPending) {
		                                if (getActivity() != null && !getActivity().isFinishing()) {
		                                    Bundle bundle = new Bundle();

		                                    // M00001 bills are titled with the merchant name;
		                                    // every other bill is titled with its order id.
		                                    String title = bill.typeCode.trim().equals("M00001") ? bill.merchantName : bill.orderId;
		                                    try {
		                                        JSONObject object = new JSONObject();
		                                        object.put("BillId", billId);
		                                        object.put("Title", title);
		                                        object.put("MerchantName", bill.merchantName);
		                                        object.put("TRH","pages.scan.billresult");
		                                        object.put("analyticstag", "scanBillResult");
		                                        JSONObject jsonObject = new JSONObject();
		                                        jsonObject.put("billNO",bill.billNo);
		                                        jsonObject.put("orderId", bill.orderId);
		                                        object.put("_CustomParameter",jsonObject);
		                                        bundle.putString("data", object.toString());
		                                        // Opens the st_cashier business with request code
		                                        // 2000; any exception while building the JSON skips
		                                        // the launch without notice.
		                                        BusinessLauncher.createIntent(getActivity(), "st_cashier", bundle, 2000);
		                                    } catch (Exception e) {

		                                    }

		                                }
		                            }
								}
							}
                       
                        };

                        //收银台支付确认(主扫)
                        if (bill.typeCode.trim().equals("M00001")) {
                            // Only M00001 and M50005 bills send a confirmation; for any other type
                            // code the tap sets payPending and nothing else.
                            ScanResultHttpRequest.cashierPayConfirm(bill.orderId, bill.cashierInfo, responseHandler);
                            //账单支付确认(被扫)
                        } else if (bill.typeCode.trim().equals("M50005")) {
                            ScanResultHttpRequest.billPayConfirm(bill, responseHandler);
                        }

                    } else {
                        // A bill id is already held, so the same cashier payload is built directly
                        // without another server call.
                        Bundle bundle = new Bundle();
                        String title = bill.typeCode.trim().equals("M00001") ? bill.merchantName : bill.orderId;
                        try {
                            JSONObject object = new JSONObject();
                            object.put("BillId", billId);
                            object.put("Title", title);
                            object.put("MerchantName", bill.merchantName);
                            object.put("TRH","pages.scan.billresult");
                            object.put("analyticstag", "scanBillResult");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("billNO",bill.billNo);
                            jsonObject.put("orderId", bill.orderId);
                            object.put("_CustomParameter",jsonObject);
                            bundle.putString("data", object.toString());
                            BusinessLauncher.createIntent(getActivity(), "st_cashier", bundle, 2000);
                        } catch (Exception e) {

                        }
                    }
                }
            });

            saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The first tap saves the image with toasts; later taps, and any tap after the
                	// 200 ms check found the image shown, only repeat the path.
                	if(!imageSaved){
                		// 保存图片
                		saveBillImage(true);
                	}
                	else{
                		ToastUtil.show(getActivity(), "图片已经存在，路径:" + savedPath, Toast.LENGTH_LONG);
                	}
                }
            });
            // data
            Bundle bundle = getArguments();
            if (bundle != null) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    // The bill is read only while the host activity is alive; otherwise the view
                    // stays empty.
                    bill = (ScanResultBillBean) bundle.getSerializable("data");
                    if (bill != null) {
                        billNoView.setText(bill.orderId);
                        nameView.setText(bill.merchantName);
                        // The label shows the merchandise name for M00001 bills and the bill
                        // number for M50005 bills; other codes leave the label as laid out.
                        if (bill.typeCode.trim().equals("M00001")) {
                            billLabelView.setText(getActivity().getResources().getString(R.string.scan_merchandis_name) + ": " + bill.merchandiseName);
                        } else if (bill.typeCode.trim().equals("M50005")) {
                            billLabelView.setText(getActivity().getResources().getString(R.string.scan_fenvetix_bill_no) + ": " + bill.billNo);
                        }
                        if (!TextUtils.isEmpty(bill.amount)) {
                            // The amount is read as hundredths: "1234" becomes about 12.34 in
                            // double arithmetic before formatAmount. A value that is not numeric
                            // makes parseDouble throw here.
                            double d = Double.parseDouble(bill.amount);
                            String sum = "" + d * 0.01;
                            sum = StringUtil.formatAmount(sum);
                            sumView.setText("¥" + sum);
                        }
                        timeView.setText(bill.orderTime);
                        
                        // Starts the background lookup of a stored image; the delayed check below
                        // uses its outcome to decide whether to fetch one.
                        loadBillImage();
                        //延时200ms后判断本地图片是否已显示,未显示则重新获取并保存图片
                        new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// A bar that is still invisible means loadBillImage found no file
								// or had not finished within 200 ms; in either case the image is
								// requested from the server.
								if(bottomLayout.getVisibility() == View.INVISIBLE){
									// 无法从本地获取此图片时，再调用保存图片功能
	                        		if(bill != null){
	                        			ScanResultHttpRequest.createTwoDimensionCode(bill,
	                                            new BusinessResponseHandler() {
	                                                public void onSuccess(JSONObject data) {
	                                                    super.onSuccess(data);
	                                                    if (data != null) {
	                                                        avatarUrl = data.optString("Avatar");
	                                                        if (!TextUtils.isEmpty(avatarUrl)) {
	                                                        	// With showToast false the save is silent, and when
	                                                        	// it succeeds saveBillImage reloads the image so the
	                                                        	// bottom bar appears.
	                                                        	saveBillImage(false);
	                                                        }
	                                                    }
	                                                }

	                                                @Override
	                                                public void onFailure(BaseException exception) {
	                                                    super.onFailure(exception);
	                                                }

	                                            });
	                        		}
								}
								else{
									// The stored image is already shown, so from now on the save
									// button only reports its path.
									imageSaved = true;
								}
							}
						}, 200);
                        
                    }
                }
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
    
    /**
     * 保存图片
     * @param showToast
     */
    void saveBillImage(final boolean showToast){
		// Decoding and file writing run off the main thread; only the toast work goes back to it
		// through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				final Activity activity = getActivity();
				if(activity != null && !activity.isFinishing()){
					ScanBillLogic scanLogic = new ScanBillLogic();
					// Saves avatarUrl under the order id; an empty returned path counts as failure
					// below.
					savedPath = scanLogic.saveBase64Image(activity, avatarUrl, bill.orderId);
					if (!TextUtils.isEmpty(savedPath) && !showToast) {
						// Silent saves reload the image at once so that it appears; saves from the
						// button do not reload it.
						loadBillImage();
                    }
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(savedPath)) {
								if(showToast){
									// After a successful button save, imageSaved turns later taps
									// into path messages and avatarUrl is dropped.
									avatarUrl = null;
									imageSaved = true;
									ToastUtil.show(activity, "图片路径:" + savedPath, Toast.LENGTH_LONG);
								}
							} else {
								if(showToast){
									ToastUtil.show(activity, "图片保存失败");
								}
							}
						}
					});
				}
			}
		}.start();
	}
    
    
    /**
     * 获取图片
     * */
    void loadBillImage(){
    	new Thread() {
			@Override
			public void run() {
				if(getActivity() != null && !getActivity().isFinishing()){
					ScanBillLogic scanLogic = new ScanBillLogic();
					// savedPath takes whatever getImagePath returns, whether or not a file exists
					// there.
					savedPath = scanLogic.getImagePath(getActivity(), bill.orderId);
					scanLogic = new ScanBillLogic();
					Bitmap loadBitmap = null;
					String imagePath = scanLogic.getImagePath(getActivity(), bill.orderId);
	                // The file is decoded only when the path is non-empty and the file exists;
	                // otherwise result stays null and the bar stays hidden.
	                if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
	                	loadBitmap = BitmapFactory.decodeFile(imagePath);
	                }
	                final Bitmap result = loadBitmap;
	                // The activity may have gone away during decoding, so it is checked again
	                // before posting to the UI thread.
	                if(getActivity() != null){
		                getActivity().runOnUiThread(new Runnable() {
		                	@Override
		                	public void run() {
	                			if(result != null ){
		                			// Making the bar visible is what the 200 ms check in
		                			// onCreateView tests for.
		                			bottomImage.setImageBitmap(result);
		                			// 显示下方订单条
		                			bottomLayout.setVisibility(View.VISIBLE);
		                		}
		                	}
		                });
	                }
				}
			}
		}.start();
    }
}
