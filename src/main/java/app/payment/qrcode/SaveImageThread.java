/*
 * Background worker that decodes the fragment's Base64 bill image and writes it to the photo path
 * derived from the bill's order id, unless a file already exists there. If writing fails, it
 * deletes the partial file and blanks the path. Afterwards it publishes the path on the fragment,
 * reloads the image for non-save runs, and posts ShowSaveResultTask to the UI thread to report the
 * outcome.
 */
package app.payment.qrcode;

import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.bill.MediaFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageThread extends Thread {
    public final ScanBillResultFragment fragment;
    public final boolean save;

    public SaveImageThread(ScanBillResultFragment fragment, boolean save) {
        this.fragment = fragment;
        this.save = save;
    }

    @Override public void run() {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;

        FileOutputStream fos = null;
        File imgFile = null;
        String filePath = null;

        MediaFileHelper fileHelper = new MediaFileHelper();
        final FragmentActivity activity = fragment.getActivity();
        String encodedImage = fragment.encodedImage;
        String billOrderId = fragment.bill.getOrderId();
        try {
            byte[] base64Image = Base64.decode(encodedImage, Base64.DEFAULT);
            filePath = fileHelper.getPhotoPath(activity, billOrderId);
            imgFile = new File(filePath);

            // An existing file is left untouched and fos stays null, so the media-store insert
            // below is skipped while the path is still reported as a success.
            if (!imgFile.exists()) {
                imgFile.getParentFile().mkdirs();
                imgFile.createNewFile();
                fos = new FileOutputStream(imgFile);
                fos.write(base64Image);
                fos.flush();
            }
        } catch (Exception e) {
            // 删除已经写入磁盘的文件
            if (imgFile != null) {
                imgFile.delete();
                imgFile = null;
                // An empty path is what ShowSaveResultTask treats as a failed save.
                filePath = "";
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    // The media store entry is added only when this run opened a stream and wrote the image.
                    if (imgFile != null && !filePath.startsWith(activity.getCacheDir().getPath())) fileHelper.insertMediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgFile, activity);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        fragment.imagePath = filePath;

        // With save false the page reloads the image instead of showing a toast. loadBillImage
        // starts its own thread, so calling it from here is fine.
        if (!TextUtils.isEmpty(fragment.imagePath) && !save) fragment.loadBillImage();
        activity.runOnUiThread(new ShowSaveResultTask(this));

    }
}
