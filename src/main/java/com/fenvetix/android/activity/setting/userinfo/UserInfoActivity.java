/*
 * Lets the user enter a name and ID card number, attach front and back ID photos, and upload them,
 * with the screen's behaviour driven by the audit state string. initContent binds the views,
 * routes every tap to onViewClick and starts a query request. A photo tap records photoTarget and,
 * depending on auditState, either opens a picker dialog or shows the stored bitmap enlarged. A
 * picked image comes back through onActivityResult, where decodeScaledBitmap shrinks it before it
 * is kept in frontBitmap or backBitmap with a 187x131 preview. Submit runs checkInput, then
 * encodes both bitmaps and posts them with the text fields to setting/idCardImageUpload.do.
 */
package com.fenvetix.android.activity.setting.userinfo;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.bll.business.settings.userinfo.UserInfoRequest;
import com.fenvetix.android.request.settings.userinfo.UserInfoRequestFactory;
import app.http.RequestParams;
import com.fenvetix.foundation.log.Logger;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.koalaui.component.ClearEditText;
import app.http.HttpClient;
import com.newland.me.serializer.BitmapSerializer;
import com.fenvetix.platform.util.IdCardUtil;
import com.fenvetix.library.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class UserInfoActivity extends BaseActivity
{

    ClearEditText userNameEdit;
    ClearEditText idCardEdit;
    Button submitButton;
    ImageView frontPhotoView;
    ImageView backPhotoView;
    TextView auditStatus;
    TextView auditStatusContent;
    Uri photoUri;
    UserInfoRequest settingsRequest;
    /**
     * Selects which photo an action applies to: onViewClick sets 1 or 2 and showBigImage reads
     * those values, onActivityResult only stores a bitmap for 3 (front) or 4 (back), and it is
     * reset to 0 once a bitmap is stored.
     */
    int photoTarget = 0;
    /**
     * Compared against NONE, REJECT, PASS and APPLY. While it holds any other value, including
     * this initial empty string, photo taps only update photoTarget.
     */
    String auditState = "";
    String statusText = "";
    private String pendingName = "";
    protected Bitmap frontBitmap;
    protected Bitmap backBitmap;
    private final int frontSlot = 0;
    private final int backSlot = 1;
    private String pendingIdCard = "";
    private String pendingTag = "";
    private ImageView bigImageView;
    /**
     * Set by showPhotoChoiceDialog: true only in the REJECT state once at least one photo exists,
     * when the dialog's list also carries the big-picture item.
     */
    boolean showBigPicOption = false;
    /**
     * Set to true whenever onActivityResult stores a new front bitmap; backPhotoChanged does the
     * same for the back photo.
     */
    private boolean frontPhotoChanged = false;
    private boolean backPhotoChanged = false;
    private boolean photoDirty = false;

    // Replaces the characters at positions 1..lastMaskedIndex with '*'.
    static String maskString(String text, int lastMaskedIndex)
    {
        // Text reported empty by StringUtil.isEmpty, or too short for lastMaskedIndex to be a
        // valid index, is returned unchanged. Index 0 is never masked, so 0 masks nothing. For
        // example, ("abcdef", 3) gives "a***ef", while ("abc", 3) fails the length check and
        // returns "abc".
        if ((!StringUtil.isEmpty(text)) && (lastMaskedIndex <= text.length() - 1))
        {
            StringBuilder builder = new StringBuilder();
            char[] chars = text.toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                if ((index > 0) && (index <= lastMaskedIndex))
                    builder.append("*");
                else
                    builder.append(chars[index]);
            }
            text = builder.toString();
        }
        return text;
    }

    /**
     * Builds the update request from the name and ID, gives UpdateUserInfoHandler the activity in
     * both of its arguments, and executes the request.
     */
    static void requestUpdate(UserInfoActivity activity, String name, String idCard)
    {
        UserInfoRequestFactory.createUpdateRequest(name, idCard).setCallback(new UpdateUserInfoHandler(activity, activity)).execute();
    }

    /**
     * Every UTF-16 char must fall in one of the six listed blocks (CJK ideographs and extension A,
     * compatibility ideographs, general punctuation, CJK symbols and punctuation, half- and
     * full-width forms). Any Latin letter or digit fails, as does any character outside the Basic
     * Multilingual Plane, because its surrogate chars belong to none of these blocks. An empty
     * string passes and a null one throws.
     */
    public static boolean isChineseName(String paramString)
    {
        char[] arrayOfChar = paramString.toCharArray();
        int i = 0;
        while (i < paramString.length())
        {
            Character.UnicodeBlock localUnicodeBlock = Character.UnicodeBlock.of(arrayOfChar[i]);
            if (!((localUnicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) || (localUnicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) || (localUnicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) || (localUnicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION) || (localUnicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) || (localUnicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)))
                return false;
            i++;
        }
        return true;
    }

    @Override
    public void onViewClick(View paramView)
    {
        // The base class handles the click first; the checks below are independent ifs, so they
        // are all evaluated against the same view id.
        super.onViewClick(paramView);
        // The two photo branches differ only in the target recorded. NONE and REJECT let the user
        // pick a new image; PASS and APPLY only allow viewing the stored one.
        if (paramView.getId() == R.id.photo1)
        {
            this.photoTarget = 1;
            if ((this.auditState.equals("NONE")) || (this.auditState.equals("REJECT")))
                showPhotoChoiceDialog();
            if ((this.auditState.equals("PASS")) || (this.auditState.equals("APPLY")))
                showBigImage();
        }
        if (paramView.getId() == R.id.photo2)
        {
            this.photoTarget = 2;
            if ((this.auditState.equals("NONE")) || (this.auditState.equals("REJECT")))
                showPhotoChoiceDialog();
            if ((this.auditState.equals("PASS")) || (this.auditState.equals("APPLY")))
                showBigImage();
        }
        if (paramView.getId() == R.id.big_img)
            this.bigImageView.setVisibility(View.GONE);
        // The upload starts only once checkInput has confirmed that both bitmaps exist and that
        // the name and ID are valid.
        if ((paramView.getId() == R.id.id_common_guide_button) && (checkInput()))
        {
            String customerName = this.userNameEdit.getText().toString().trim();
            String identifier = this.idCardEdit.getText().toString().trim();
            try
            {
                // The full-size bitmaps are encoded here, not the 187x131 previews; the debug line
                // logs their combined byte count.
                byte[] arrayOfByte1 = BitmapSerializer.encodeBitmap(this.frontBitmap);
                byte[] arrayOfByte2 = BitmapSerializer.encodeBitmap(this.backBitmap);
                Logger.debug("image size to upload is:" + (arrayOfByte1.length + arrayOfByte2.length));
                RequestParams params = new RequestParams();
                params.put("Identifier", identifier);
                params.put("CustomerName", customerName);
                ByteArrayInputStream localByteArrayInputStream1 = new ByteArrayInputStream(arrayOfByte1);
                ByteArrayInputStream localByteArrayInputStream2 = new ByteArrayInputStream(arrayOfByte2);
                // Both images go in as byte streams with a null content type, alongside the two
                // text parameters.
                params.put("IdentifierImageFront", localByteArrayInputStream1, null);
                params.put("IdentifierImageBack", localByteArrayInputStream2, null);
                HttpClient.create("setting/idCardImageUpload.do").setParams(params).setCallback(new UploadIdCardHandler(this, this)).execute();
            }
            catch (Exception localException)
            {
                // An encoding or request-building failure is only logged, so the user sees no
                // message and nothing is sent.
                Logger.error(localException, localException.getMessage());
            }
        }
    }

    private boolean checkInput()
    {
        // The checks run in a fixed order: photos, empty name, empty ID, name characters, then ID
        // format. The first failure shows its toast and returns false.
        try
        {
            if ((this.frontBitmap == null) || (this.backBitmap == null))
            {
                ToastUtil.show(this, R.string.please_input_photo, Toast.LENGTH_SHORT);
                return false;
            }
            if (this.userNameEdit.getText().toString().trim().equals(""))
            {
                ToastUtil.show(this, R.string.user_name_error1, Toast.LENGTH_SHORT);
                return false;
            }
            if (this.idCardEdit.getText().toString().trim().equals(""))
            {
                ToastUtil.show(this, R.string.user_IDcard_error1, Toast.LENGTH_SHORT);
                return false;
            }
            if (!isChineseName(this.userNameEdit.getText().toString().trim()))
            {
                ToastUtil.show(this, R.string.user_name_error2, Toast.LENGTH_SHORT);
                return false;
            }
            if (!IdCardUtil.isValid(this.idCardEdit.getText().toString().trim()))
            {
                ToastUtil.show(this, R.string.user_IDcard_error, Toast.LENGTH_SHORT);
                return false;
            }
        }
        catch (java.text.ParseException localParseException)
        {
            ToastUtil.show(this, R.string.user_IDcard_error, Toast.LENGTH_SHORT);
            return false;
        }
        catch (Exception localException)
        {
            Logger.error(localException, localException.getMessage());
        }
        return true;
    }

    private void showPhotoChoiceDialog()
    {
        // Two item lists are built: a three-item list (album, take photo, cancel) and a four-item
        // list that adds the big-picture option before cancel.
        CharSequence[] selectedItems = null;
        CharSequence[] arrayOfString = { getString(R.string.photo_album), getString(R.string.take_photo), getString(R.string.cancel) };
        CharSequence[] arrayOfCharSequence = { getString(R.string.photo_album), getString(R.string.take_photo), getString(R.string.check_out_big_pic), getString(R.string.cancel) };
        // For NONE the three-item list is kept; the else branch below reassigns that same list
        // back to arrayOfString.
        if (this.auditState.equals("NONE"))
        {
            this.showBigPicOption = false;
            selectedItems = arrayOfString;
        }
        // For REJECT the big-picture option is shown once any photo exists, and the item list
        // passed below then includes it.
        if (this.auditState.equals("REJECT"))
        {
            if ((this.frontBitmap == null) && (this.backBitmap == null))
                this.showBigPicOption = false;
            else
            {
                this.showBigPicOption = true;
                arrayOfString = arrayOfCharSequence;
            }
        }
        else
        {
            // In any state other than NONE or REJECT, selectedItems is still null, so the dialog
            // would get no items; onViewClick calls this method only for NONE and REJECT.
            arrayOfString = selectedItems;
        }
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle(getString(R.string.select_photo_title));
        // PhotoChoiceListener receives the activity and handles the item the user taps.
        localBuilder.setItems(arrayOfString, new PhotoChoiceListener(this));
        localBuilder.create().show();
    }

    final void showBigImage()
    {
        // Target 1 shows the front bitmap and 2 the back; any other value leaves the overlay
        // hidden. If the bitmap is null, an empty overlay is shown.
        if (this.photoTarget == 1)
        {
            this.bigImageView.setImageBitmap(this.frontBitmap);
            this.bigImageView.setVisibility(View.VISIBLE);
        }
        if (this.photoTarget == 2)
        {
            this.bigImageView.setImageBitmap(this.backBitmap);
            this.bigImageView.setVisibility(View.VISIBLE);
        }
    }

    // Decodes the image behind the uri, downsampling it when it exceeds 600x800.
    private static Bitmap decodeScaledBitmap(ContentResolver paramContentResolver, Uri paramUri)
    {
        // A null uri, or an IOException while opening or decoding, makes the method return null.
        Bitmap localBitmap = null;
        if (paramUri != null)
        {
            try
            {
                BitmapFactory.Options localOptions1 = new BitmapFactory.Options();
                // The first pass reads only the image dimensions into the options; the stream it
                // used is spent, so a second stream is opened for the real decode.
                localOptions1.inJustDecodeBounds = true;
                InputStream localInputStream1 = paramContentResolver.openInputStream(paramUri);
                BitmapFactory.decodeStream(localInputStream1, null, localOptions1);
                Logger.debug("image size before scale,width:" + localOptions1.outWidth + ",height:" + localOptions1.outHeight);
                localInputStream1.close();
                // Example: 1200x1600 (width x height) is portrait, so the sample size is
                // round(1200/600) = 2, giving 600x800. A 3264x2448 landscape image gets
                // round(2448/800) = 3. A 700x500 image gets round(500/800) = 1 and is not reduced.
                if ((localOptions1.outHeight > 800) || (localOptions1.outWidth > 600))
                {
                    if (localOptions1.outWidth > localOptions1.outHeight)
                        localOptions1.inSampleSize = Math.round(localOptions1.outHeight / 800.0F);
                    else
                        localOptions1.inSampleSize = Math.round(localOptions1.outWidth / 600.0F);
                }
                else
                {
                    localOptions1.inSampleSize = 1;
                }
                // The same options, now carrying inSampleSize, are reused for the full decode.
                localOptions1.inJustDecodeBounds = false;
                InputStream localInputStream2 = paramContentResolver.openInputStream(paramUri);
                localBitmap = BitmapFactory.decodeStream(localInputStream2, null, localOptions1);
                if (localBitmap != null)
                    Logger.debug("image size after scale,width:" + localBitmap.getWidth() + ",height:" + localBitmap.getHeight());
                localInputStream2.close();
            }
            catch (IOException localIOException)
            {
            }
        }
        return localBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Bitmap backPreview = null;
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; cancelled or failed results are ignored entirely.
        if (resultCode == -1)
        {
            // The old bitmap for the pending target is dropped before the new image is decoded, so
            // a failed decode leaves that slot null.
            if (this.photoTarget == 3)
            {
                if (this.frontBitmap != null)
                {
                    this.frontBitmap = null;
                    System.gc();
                }
            }
            else if ((this.photoTarget == 4) && (this.backBitmap != null))
            {
                this.backBitmap = null;
                System.gc();
            }
            switch (requestCode)
            {
            // Request code 0 decodes from the returned intent's data uri when there is an intent,
            // and otherwise from photoUri.
            case 0:
            {
                System.gc();
                Bitmap localBitmap1;
                if (intent != null)
                {
                    Uri localUri = intent.getData();
                    localBitmap1 = decodeScaledBitmap(getContentResolver(), localUri);
                }
                else
                {
                    localBitmap1 = decodeScaledBitmap(getContentResolver(), this.photoUri);
                }
                if (localBitmap1 == null)
                {
                    // A null decode shows the failure toast and leaves both bitmaps and previews
                    // untouched.
                    ToastUtil.show(this, "\u62cd\u7167\u5931\u8d25", Toast.LENGTH_SHORT);
                    break;
                }
                // Resetting photoTarget to 0 in this block means the target-4 block below cannot
                // also run for the same result.
                if (this.photoTarget == 3)
                {
                    this.frontBitmap = localBitmap1;
                    Bitmap localBitmap2 = Bitmap.createScaledBitmap(this.frontBitmap, 187, 131, false);
                    this.frontPhotoView.setImageBitmap(localBitmap2);
                    this.frontPhotoChanged = true;
                    System.gc();
                    this.frontPhotoView.setAdjustViewBounds(true);
                    this.photoTarget = 0;
                    localBitmap1 = null;
                    System.gc();
                }
                if (this.photoTarget == 4)
                {
                    this.backBitmap = localBitmap1;
                    System.gc();
                    new StringBuilder("photo2_size").append(this.backBitmap.getHeight()).append(">>").append(this.backBitmap.getWidth());
                    Bitmap localBitmap2 = Bitmap.createScaledBitmap(this.backBitmap, 187, 131, false);
                    this.backPhotoView.setImageBitmap(localBitmap2);
                    this.backPhotoChanged = true;
                    this.backPhotoView.setAdjustViewBounds(true);
                    this.photoTarget = 0;
                    System.gc();
                }
                break;
            }
            // Request code 1 looks up the file path of the returned uri through its _data column
            // to check the extension before decoding.
            case 1:
            {
                try
                {
                    Uri localUri = intent.getData();
                    Log.e("TAG", "uri = " + localUri);
                    Cursor localCursor = getContentResolver().query(localUri, new String[] { "_data" }, null, null, null);
                    Bitmap localBitmap1;
                    if (localCursor != null)
                    {
                        ContentResolver localContentResolver = getContentResolver();
                        int columnIndex = localCursor.getColumnIndexOrThrow("_data");
                        localCursor.moveToFirst();
                        String imagePath = localCursor.getString(columnIndex);
                        localCursor.close();
                        // Only paths ending in jpg, jpeg or png, in any case, are decoded. Anything
                        // else is reported as a failed selection.
                        String lowerPath = imagePath.toLowerCase(Locale.US);
                        if ((lowerPath.endsWith("jpg")) || (lowerPath.endsWith("jpeg")) || (lowerPath.endsWith("png")))
                            localBitmap1 = decodeScaledBitmap(localContentResolver, localUri);
                        else
                            localBitmap1 = null;
                    }
                    else
                    {
                        // When the query returns no cursor, the uri is decoded without the
                        // extension check.
                        localBitmap1 = decodeScaledBitmap(getContentResolver(), localUri);
                    }
                    if (localBitmap1 == null)
                    {
                        ToastUtil.show(this, "\u9009\u62e9\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT);
                        break;
                    }
                    // The preview is made before the target is checked. It is shown immediately
                    // for the front, or held in backPreview for the back block below.
                    Bitmap localBitmap2 = Bitmap.createScaledBitmap(localBitmap1, 187, 131, false);
                    if (this.photoTarget == 3)
                    {
                        this.frontBitmap = localBitmap1;
                        this.frontPhotoView.setImageBitmap(localBitmap2);
                        this.frontPhotoChanged = true;
                        System.gc();
                        this.frontPhotoView.setAdjustViewBounds(true);
                        this.photoTarget = 0;
                        localBitmap1 = null;
                        System.gc();
                    }
                    else
                    {
                        // Reached whenever the target is not 3. Only target 4 then uses
                        // backPreview; other targets discard the decoded image.
                        backPreview = localBitmap2;
                    }
                    if (this.photoTarget == 4)
                    {
                        this.backBitmap = localBitmap1;
                        this.backPhotoView.setImageBitmap(backPreview);
                        this.backPhotoChanged = true;
                        System.gc();
                        this.backPhotoView.setAdjustViewBounds(true);
                        this.photoTarget = 0;
                        System.gc();
                    }
                    break;
                }
                catch (Exception localException)
                {
                    // Any failure here, including a result with no intent, is logged and reported
                    // as a failed selection.
                    Logger.error(localException, localException.getMessage());
                    ToastUtil.show(this, "\u9009\u62e9\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT);
                    break;
                }
            }
            default:
                break;
            }
        }
    }

    @Override
    public final void initContent(Bundle paramBundle)
    {
        // Binds every view before registering listeners; all four clickable views route taps to
        // onViewClick.
        setContentView(R.layout.activity_setting_userinfo);
        getToolbar().setTitle(R.string.user_info);
        this.settingsRequest = new UserInfoRequest();
        this.userNameEdit = ((ClearEditText)findViewById(R.id.id_service_user_name));
        this.idCardEdit = ((ClearEditText)findViewById(R.id.id_user_cardid));
        this.submitButton = ((Button)findViewById(R.id.id_common_guide_button));
        this.frontPhotoView = ((ImageView)findViewById(R.id.photo1));
        this.backPhotoView = ((ImageView)findViewById(R.id.photo2));
        this.bigImageView = ((ImageView)findViewById(R.id.big_img));
        this.auditStatus = ((TextView)findViewById(R.id.id_audit_status));
        this.auditStatusContent = ((TextView)findViewById(R.id.id_audit_status_content));
        this.submitButton.setText(R.string.submit_audit);
        this.frontPhotoView.setOnClickListener(this);
        this.backPhotoView.setOnClickListener(this);
        this.bigImageView.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        // The query runs last, once all views exist, so its handler can update the fields and
        // status views bound above.
        UserInfoRequestFactory.createQueryRequest().setCallback(new QueryUserInfoHandler(this, this)).execute();
    }
}
