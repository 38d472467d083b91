/*
 * Loads a bank icon PNG from the bundle images directory and hands it as a drawable to the owning
 * activity, which is expected to implement IconTransformer.
 */
package app.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.bundle.upgrade2.BundlePaths;
import app.log.LogHub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BankIconLoader {

    /**
     * Computed once at class load; a name "abc" is read from "<images dir>/bank/abc.png".
     */
    public static final String BANK_IMAGE_DIR = BundlePaths.getInstance().getImagesDir() + "/bank/";

    public Activity activity;
    public IconTransformer transformer;

    public BankIconLoader(Activity activity) {
        this.activity = activity;
        try {
            // An activity that does not implement IconTransformer makes the cast throw; the error
            // is logged and transformer stays null.
            transformer = (IconTransformer) activity;
        } catch (Exception e) {
            LogHub.errorWithCause("", e, e.getMessage());
        }
    }

    public void loadIcon(String name) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(BANK_IMAGE_DIR + name + ".png");
        } catch (IOException ignored) {
        }
        // A missing or unreadable file ends the call silently.
        if (inputStream == null) return;

        // The stream is decoded fully before it is closed; decodeStream returns null for data it
        // cannot decode, and the drawable is still built and passed on.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
        // The drawable returned by transform is discarded.
        transformer.transform(bitmapDrawable);
    }

    public interface IconTransformer {

        Drawable transform(Drawable drawable);
    }
}
