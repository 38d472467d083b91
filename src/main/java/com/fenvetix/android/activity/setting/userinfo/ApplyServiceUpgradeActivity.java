/*
 * Shows an application to raise the account's security level, with two identity card photos and a
 * written reason, and lets the user edit and submit it. initContent reads the audit status and the
 * stored values from Intent extras. NONE and REFUSE make the form editable; PASS and APPLY make it
 * read-only. A tap on a photo opens either a choice dialog or a full-size preview. photoTarget
 * carries which photo is in play from that tap, through takePhoto, to onActivityResult, which
 * decodes and stores the image and shows a thumbnail. Submitting sends only the reason text to
 * setting/securityLevelUpApply.do.
 */
package com.fenvetix.android.activity.setting.userinfo;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.request.settings.upgrade.IdCardPhotoRequest;
import com.fenvetix.android.bll.business.settings.userinfo.UserInfoLogic;
import com.fenvetix.android.bll.business.settings.userinfo.UserInfoRequest;
import app.http.RequestParams;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.koalaui.component.ClearEditText;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ApplyServiceUpgradeActivity extends BaseActivity {
    private UserInfoRequest upgradeRequest;
    private ClearEditText nameInput;
    private ClearEditText idCardInput;
    /**
     * These views are package-visible so package-level helpers such as FeedbackTextWatcher can
     * reach them.
     */
    EditText feedbackInput;
    TextView limitText;
    Button submitButton;
    private TextView auditStatusText;
    private TextView auditContentText;
    ImageView photo1View;
    ImageView photo2View;
    private ImageView bigImageView;
    /**
     * 0 means no photo is in play. 1 and 2 mean the front or back view was tapped. 3 and 4 mean an
     * image for the front or back is awaited. onActivityResult sets the value back to 0 after it
     * stores an image.
     */
    int photoTarget = 0;
    /**
     * Full-size images kept for the preview overlay; the photo views themselves only show 187x131
     * copies.
     */
    protected Bitmap frontBitmap;
    protected Bitmap backBitmap;
    private String status = "";
    private String applyReason = "";
    private String reviewRemark = "";
    private String customerName = "";
    private String identifier = "";
    private String frontFileName = "";
    private String backFileName = "";
    private String photoDate = "";
    private String photoNote = "";
    private String photoTag = "";
    private final int modeNone = 0;
    private final int modeEdit = 1;
    /**
     * showPhotoChoiceDialog sets this flag to record whether the longer menu, the one with the
     * big-picture item, was built.
     */
    boolean hasPhoto = false;
    /**
     * Set to true once an image is placed in the matching view; this class never sets them back to
     * false.
     */
    private boolean photo1Uploaded = false;
    private boolean photo2Uploaded = false;
    private boolean unusedFlag = false;

    static void takePhoto(ApplyServiceUpgradeActivity activity) {
        if (!activity.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            DialogController.getInstance()
                    .showMessageWithListener(activity, "\u63d0\u793a",
                    activity.context.getString(R.string.plat_takepicture_no_camera_reminder), new NoCameraDialogListener(activity));
        } else {
            // Request code 0 sends the result to the camera branch of onActivityResult. When the
            // device has no camera the dialog is shown instead, and photoTarget stays at 1 or 2.
            activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 0);
            // 1/2 (photo chosen) become 3/4 (waiting for the camera result)
            if (activity.photoTarget == 1) {
                activity.photoTarget = 3;
            } else if (activity.photoTarget == 2) {
                activity.photoTarget = 4;
            }
        }
    }

    @Override
    public final void initContent(Bundle bundle) {
        setContentView(R.layout.activity_setting_serviceupgrade);
        getToolbar().setTitle(R.string.apply_service_upgrade);
        this.upgradeRequest = new UserInfoRequest();
        this.nameInput = (ClearEditText) findViewById(R.id.id_service_user_name);
        this.idCardInput = (ClearEditText) findViewById(R.id.id_user_cardid);
        this.feedbackInput = (EditText) findViewById(R.id.id_service_apply_feedback);
        this.limitText = (TextView) findViewById(R.id.tv_limitnumber);
        this.submitButton = (Button) findViewById(R.id.id_common_guide_button);
        this.photo1View = (ImageView) findViewById(R.id.photo1);
        this.photo2View = (ImageView) findViewById(R.id.photo2);
        this.bigImageView = (ImageView) findViewById(R.id.big_img);
        this.auditStatusText = (TextView) findViewById(R.id.id_audit_status);
        this.auditContentText = (TextView) findViewById(R.id.id_audit_status_content);
        this.submitButton.setText(R.string.submit_audit);
        this.photo1View.setOnClickListener(this);
        this.photo2View.setOnClickListener(this);
        this.bigImageView.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.feedbackInput.addTextChangedListener(new FeedbackTextWatcher(this));
        // The extras below are used through equals or length without null checks, so the caller
        // must supply every one of them.
        this.status = getIntent().getStringExtra("status");
        this.applyReason = getIntent().getStringExtra("applyReason");
        this.reviewRemark = getIntent().getStringExtra("reviewRemark");
        this.customerName = getIntent().getStringExtra("customerName");
        this.identifier = getIntent().getStringExtra("identifier");
        this.frontFileName = getIntent().getStringExtra("frontFileName");
        this.backFileName = getIntent().getStringExtra("backFileName");
        // Red for editable states and blue below for read-only states. Any other status keeps the
        // layout defaults.
        if (this.status.equals("NONE") || this.status.equals("REFUSE")) {
            this.auditStatusText.setTextColor(Color.RED);
            this.auditContentText.setTextColor(Color.RED);
            this.feedbackInput.setEnabled(true);
            this.submitButton.setVisibility(View.VISIBLE);
        }
        if (this.status.equals("PASS") || this.status.equals("APPLY")) {
            this.auditStatusText.setTextColor(Color.BLUE);
            this.auditContentText.setTextColor(Color.BLUE);
            this.feedbackInput.setEnabled(false);
            this.submitButton.setVisibility(View.GONE);
        }
        // With tag set to length-1, every character after the first is starred: "ABC" becomes
        // "A**". With length-2 the last character also stays, so an 18-character identifier shows
        // its first and last characters with 16 stars between them.
        this.nameInput.setText(maskString(this.customerName, this.customerName.length() - 1));
        this.idCardInput.setText(maskString(this.identifier, this.identifier.length() - 2));
        this.auditStatusText.setText(UserInfoLogic.getAuditStatusText(this.status));
        // A reason or remark that arrives as the literal text "null" is shown as an empty field.
        if (this.reviewRemark.equals("null")) {
            this.auditContentText.setText("");
        } else {
            this.auditContentText.setText(this.reviewRemark);
        }
        if (this.applyReason.equals("null")) {
            this.feedbackInput.setText("");
        } else {
            this.feedbackInput.setText(this.applyReason);
        }
        // Name and identifier are shown masked, and they stay uneditable and unfocusable for every
        // status.
        this.nameInput.setEnabled(false);
        this.idCardInput.setEnabled(false);
        this.photo1View.setEnabled(false);
        this.photo2View.setEnabled(false);
        this.nameInput.setFocusable(false);
        this.idCardInput.setFocusable(false);
        // Photos are downloaded only when both file names are non-empty. Without a download the
        // photos are enabled at once; otherwise PhotoDownloadCallback enables them.
        if (!this.frontFileName.equals("") && !this.backFileName.equals("")) {
            IdCardPhotoRequest.download(this.frontFileName, this.backFileName).setCallback(new PhotoDownloadCallback(this, this)).execute();
        } else {
            this.photo1View.setEnabled(true);
            this.photo2View.setEnabled(true);
        }
    }

    // Replaces the characters at positions 1..tag with '*'
    private static String maskString(String text, int tag) {
        // Empty text, or a tag beyond the last index, is returned unchanged, and a tag of 0 or
        // less masks nothing. For example, "ABCDE" with tag 4 gives "A****", and the same text
        // with tag 5 comes back unchanged.
        if (StringUtil.isEmpty(text) || tag > text.length() - 1) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.toCharArray().length; i++) {
            if (i <= 0 || i > tag) {
                sb.append(text.toCharArray()[i]);
            } else {
                sb.append("*");
            }
        }
        return sb.toString();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v.getId() == R.id.photo1) {
            // photoTarget is set before the status test, so the dialog, takePhoto and the preview
            // all know which photo was tapped. A status outside the four listed does nothing
            // beyond setting it.
            this.photoTarget = 1;
            if (this.status.equals("NONE") || this.status.equals("REFUSE")) {
                showPhotoChoiceDialog();
            }
            if (this.status.equals("PASS") || this.status.equals("APPLY")) {
                showPhotoPreview();
            }
        }
        if (v.getId() == R.id.photo2) {
            this.photoTarget = 2;
            if (this.status.equals("NONE") || this.status.equals("REFUSE")) {
                showPhotoChoiceDialog();
            }
            if (this.status.equals("PASS") || this.status.equals("APPLY")) {
                showPhotoPreview();
            }
        }
        if (v.getId() == R.id.big_img) {
            // Tapping the enlarged image hides it again.
            this.bigImageView.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.id_common_guide_button && validateFeedback()) {
            // The button is disabled before the request goes out, so a second tap cannot send a
            // second request; no code in this class enables it again.
            this.submitButton.setEnabled(false);
            try {
                String feedbackText = this.feedbackInput.getText().toString().trim();
                RequestParams params = new RequestParams();
                params.put("ApplyReason", feedbackText);
                HttpClient.create("setting/securityLevelUpApply.do").setParams(params).setCallback(new UpgradeApplyCallback(this, this)).execute();
            } catch (Exception e) {
                LogUtil.error(e, e.getMessage());
            }
        }
    }

    /**
     * A reason that is empty or only blanks shows a toast and blocks the submit.
     */
    private boolean validateFeedback() {
        boolean valid = false;
        try {
            if (this.feedbackInput.getText().toString().trim().equals("")) {
                ToastUtil.show(this, R.string.feedback_input_prompt, Toast.LENGTH_SHORT);
            } else {
                valid = true;
            }
            return valid;
        } catch (Exception e) {
            LogUtil.error(e, e.getMessage());
            return true;
        }
    }

    /**
     * NONE always builds the three-item menu: album, take photo, cancel. REFUSE adds a big-picture
     * item before cancel when either bitmap is loaded. Position 2 is therefore cancel in one menu
     * and big picture in the other, and hasPhoto records which menu PhotoChoiceClickListener
     * received.
     */
    private void showPhotoChoiceDialog() {
        CharSequence[] photoChoices = null;
        CharSequence[] chooseForUnauditing = {getString(R.string.photo_album), getString(R.string.take_photo), getString(R.string.cancel)};
        CharSequence[] chooseForModify = {getString(R.string.photo_album), getString(R.string.take_photo), getString(R.string.check_out_big_pic), getString(R.string.cancel)};
        if (this.status.equals("NONE")) {
            this.hasPhoto = false;
            photoChoices = chooseForUnauditing;
        }
        if (this.status.equals("REFUSE")) {
            if (this.frontBitmap != null || this.backBitmap != null) {
                this.hasPhoto = true;
                photoChoices = chooseForModify;
            } else {
                this.hasPhoto = false;
                photoChoices = chooseForUnauditing;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_photo_title));
        builder.setItems(photoChoices, new PhotoChoiceClickListener(this));
        builder.create().show();
    }

    /**
     * Shows the stored full-size bitmap for target 1 or 2 in the overlay view. If that bitmap was
     * never loaded, the overlay is made visible with no image in it.
     */
    final void showPhotoPreview() {
        if (this.photoTarget == 1) {
            this.bigImageView.setImageBitmap(this.frontBitmap);
            this.bigImageView.setVisibility(View.VISIBLE);
        }
        if (this.photoTarget == 2) {
            this.bigImageView.setImageBitmap(this.backBitmap);
            this.bigImageView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Reads the stream twice: first only the bounds, then the pixels with a power-of-two sample
	 * size that brings the longer side close to 1256. Images with a longer side of 1256 or less
	 * decode at full size. An IOException returns null, or returns the decoded bitmap if the
	 * failure happened while closing the second stream.
	 */
	private static Bitmap decodeSampledBitmap(ContentResolver theContent, Uri uri) {
		Bitmap out = null;
		try {
			int temp;
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			InputStream is = theContent.openInputStream(uri);
			BitmapFactory.decodeStream(is, null, op);
			is.close();
			int size = 1;
			if (op.outHeight > op.outWidth) {
				temp = op.outHeight;
			} else {
				temp = op.outWidth;
			}

			if (temp > 1256) {
				// Example: a 5000x3000 image gives log(1256/5000)/log(0.5) ≈ 1.99, which rounds to
				// 2, so inSampleSize is 4 and the result is about 1250x750. A 2000-pixel side
				// gives 0.67, which rounds to 1, so the size is halved.
				int power = (int) Math.round(Math.log(1256 / (double) Math.max(op.outHeight, op.outWidth)) / Math.log(0.5));
				size = (int) Math.pow(2, power);
			}

			BitmapFactory.Options sampleOp = new BitmapFactory.Options();
			sampleOp.inSampleSize = size;
			is = theContent.openInputStream(uri);
			out = BitmapFactory.decodeStream(is, null, sampleOp);
			is.close();
			return out;

		} catch (IOException e) {
			return out;
		}
	}

    /**
     * Acts only on RESULT_OK (-1). Request code 0 is the camera branch and 1 is the gallery
     * branch. Each stores the image as the front bitmap when photoTarget is 3 or as the back
     * bitmap when it is 4, puts a 187x131 copy in the matching view, and resets photoTarget to 0.
     * A result that arrives while photoTarget is 0, 1 or 2 is decoded but not kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri selectedImage;
        Bitmap bitmp;
        Bitmap bitmp2 = null;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            // Drops the reference to the old front image before the new one is decoded.
            if (this.photoTarget == 3) {
                if (this.frontBitmap != null) {
                    this.frontBitmap = null;
                    System.gc();
                }
            } else if (this.photoTarget == 4 && this.frontBitmap != null) {
                this.backBitmap = null;
                System.gc();
            }
            switch (requestCode) {
                case 0:
                    System.gc();
                    // Without EXTRA_OUTPUT the capture intent returns a small bitmap in the "data"
                    // extra; when there are no extras, the image is read from the returned Uri and
                    // downsampled instead.
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        selectedImage = data.getData();
                        bitmp = decodeSampledBitmap(getContentResolver(), selectedImage);
                    } else {
                        bitmp = (Bitmap) bundle.get("data");
                    }
                    if (this.photoTarget == 3) {
                        this.frontBitmap = bitmp;
                        new StringBuilder("photo1_size").append(this.frontBitmap.getHeight()).append(">>").append(this.frontBitmap.getWidth());
                        // The thumbnail is scaled to exactly 187x131 without filtering, whatever
                        // the source's aspect ratio.
                        Bitmap bitmp1 = Bitmap.createScaledBitmap(this.frontBitmap, 187, 131, false);
                        this.photo1View.setImageBitmap(bitmp1);
                        this.photo1Uploaded = true;
                        System.gc();
                        this.photo1View.setAdjustViewBounds(true);
                        this.photoTarget = 0;
                        bitmp1 = null;
						System.gc();
                    }
                    if (this.photoTarget == 4) {
                        this.backBitmap = bitmp;
                        System.gc();
                        new StringBuilder("photo2_size").append(this.backBitmap.getHeight()).append(">>").append(this.backBitmap.getWidth());
                        Bitmap bitmp2222 = Bitmap.createScaledBitmap(this.backBitmap, 187, 131, false);
                        this.photo2View.setImageBitmap(bitmp2222);
                        this.photo2Uploaded = true;
                        this.photo2View.setAdjustViewBounds(true);
                        this.photoTarget = 0;
						System.gc();
                        return;
                    }
                    return;
                case 1:
                    selectedImage = data.getData();
                    Log.e("TAG", "uri = " + selectedImage);
                    try {
                        // The gallery path comes from the "_data" column. Only paths ending in jpg,
                        // jpeg or png, in any case, are decoded. Otherwise bitmp2 stays null,
                        // scaling throws, and the catch drops the pick without a message.
                        Cursor cursor = managedQuery(selectedImage, new String[]{"_data"}, null, null, null);
                        if (cursor != null) {
                            ContentResolver cr = getContentResolver();
                            int column_index = cursor.getColumnIndexOrThrow("_data");
                            cursor.moveToFirst();
                            String imaPath = cursor.getString(column_index);
                            String lowerPath = imaPath.toLowerCase(Locale.US);
                            if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")) {
                                bitmp2 = decodeSampledBitmap(cr, selectedImage);
                            }
                        } else {
                            // With no cursor the Uri is decoded directly, and the file extension
                            // test is skipped.
                            bitmp2 = decodeSampledBitmap(getContentResolver(), selectedImage);
                        }
                        Bitmap bmSmall = Bitmap.createScaledBitmap(bitmp2, 187, 131, false);
                        if (this.photoTarget == 3) {
                            this.frontBitmap = bitmp2;
                            this.photo1View.setImageBitmap(bmSmall);
                            this.photo1Uploaded = true;
                            System.gc();
                            this.photo1View.setAdjustViewBounds(true);
                            this.photoTarget = 0;
                            bmSmall = null;
                            System.gc();
                        }
                        if (this.photoTarget == 4) {
                            this.backBitmap = bitmp2;
                            this.photo2View.setImageBitmap(bmSmall);
                            this.photo2Uploaded = true;
                            System.gc();
                            this.photo2View.setAdjustViewBounds(true);
                            this.photoTarget = 0;
							System.gc();
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
