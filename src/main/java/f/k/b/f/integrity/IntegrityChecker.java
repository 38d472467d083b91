/*
 * Checks the installed package against a digest stored in its own manifest, from a Runnable that
 * does the work off the calling thread. verifyTask clears leftover "temp" entries, copies the
 * package file into filesDir, renames the copy to a .zip and unzips it into a fresh temp
 * directory. It then reads the "integrity" attribute from the manifest parsed at the application's
 * sourceDir, RSA-decrypts it, and compares it with the MD5 of the unzipped META-INF/MANIFEST.MF.
 * The result goes to notifySuccess, or to notifyFailure with a negative code. Each of these logs
 * an "Integrity" analytics event and then acts once per listener.
 */
package f.k.b.f.integrity;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.common.security.SecurityService;
import com.fenvetix.foundation.jni.FenvetixNative;

import app.apk.ApkManifest;
import app.analytics2.EventLogger;
import app.config2.AppContext;
import app.bill.util.AppUtils;
import app.util.security.HashUtils;
import com.fenvetix.library.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Verifies the installed package by comparing the digest of its META-INF/MANIFEST.MF
 * with the encrypted digest stored in the "integrity" manifest attribute.
 */
public class IntegrityChecker {

    // region: constructor

    public IntegrityChecker(Context context) {
        // Both paths are read once here. verifyTask copies the file at packagePath and creates its
        // copy, zip and temp directory under filesDir.
        packagePath = context.getPackageCodePath(); // The absolute path to the application package code.
        filesDir = context.getFilesDir().getPath();
    }
    // endregion

    // region: field

    public final String filesDir;
    public final String packagePath;
    /**
     * A cached pool creates threads on demand and reuses idle ones. verifyTask is the Runnable in
     * this class that can be handed to it.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The synchronized wrapper makes each single add, size and get call atomic. The notify loops
     * read size and get in separate calls, so they are not atomic as a pair.
     */
    public final List<IntegrityListener> listeners = Collections.synchronizedList(new ArrayList<IntegrityListener>());

    // endregion

    // region: notify

    public void notifyFailure(int code) {
        // notify
        logEvent("InvokeError", MessageFormat.format("code={0}", code));
        // Codes: -1 no signature, -2 no digest, -3 mismatch, -4 copy failed, -5 rename failed, -6
        // decrypt setup error, -7 any other exception. The event is posted once per non-null
        // listener, and each listener must be a SecurityGuard or the cast throws.
        if (this.listeners != null) {
            // With two listeners and code -3, the same SecurityErrorCode(-3) is posted twice.
            // EventBus keeps only the latest sticky event of a type, so late subscribers see one.
            for (int i = 0; i < this.listeners.size(); i++) {
                IntegrityListener listener = this.listeners.get(i);
                if (listener != null) {
                    SecurityGuard integrityListener = (SecurityGuard) listener;
                    EventBus.getDefault().postSticky(new SecurityErrorCode(code));
                }
            }
        }
    }

    public void notifySuccess() {
        // notify
        logEvent("InvokeSuccess", "success");
        // SecurityService.stopGuard runs once per non-null listener, so two listeners
        // call it twice.
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                IntegrityListener listener = this.listeners.get(i);
                if (listener != null) {
                    SecurityGuard integrityListener = (SecurityGuard) listener;
                    SecurityService.stopGuard();
                }
            }
        }
    }

    // endregion

    // region: helper

    public final void logEvent(String key, String value) {
        // Each call builds a new event with a single attribute, so every outcome and every delete
        // result is logged as its own "Integrity" event.
        CustomEvent event = new CustomEvent("Integrity");
        event.putCustomAttribute(key, value);

        EventLogger.getInstance().logCustom2(event);
    }

    /**
     * FileOutputStream truncates an existing target, so an earlier copy at the same path is
     * overwritten. The nested finally blocks close the output before the input, and still close
     * the input if opening the output throws. An IOException reaches the caller, which verifyTask
     * maps to -4.
     */
    public void copyFile(String sourcePath, String targetPath) throws IOException {
        File source = new File(sourcePath);
        File target = new File(targetPath);

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(source));
        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                AppUtils.copyStream(in, out);
            } finally {
                AppUtils.closeQuietly(out);
            }
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    /**
     * Decrypts the Base64 encoded signature with the reinforce private key.
     *
     * @param encrypted the base64 encoded signature
     * @return the signature or the empty string.
     */
    public final String decryptSignature(String encrypted) {
        // The empty string is the failure value. Callers test it with TextUtils.isEmpty, so any
        // failure path below ends with "".
        String content = "";
        try {
            if (TextUtils.isEmpty(encrypted)) return content;
            // If key parsing or Base64 decoding throws, the outer catch reports -6 and still
            // returns "". verifyTask then also reports -1, so such an error produces two failure
            // notifications.
            PrivateKey current = AppUtils.parsePrivateKey(FenvetixNative.getReinforcePrivateKey());
            final byte[] decoded = Base64.decode(encrypted.getBytes(), Base64.NO_WRAP);
            byte[] decrypted = null;
            // Cipher errors such as a wrong key or bad padding are swallowed here without a code.
            // decrypted stays null and content stays "", which the caller reports as -1.
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, current);
                decrypted = cipher.doFinal(decoded);
            } catch (Exception ignored) {
            }
            if (decrypted != null) {
                content = new String(decrypted, "UTF-8");
            }
        } catch (Exception e) {
            notifyFailure(-6);
        }
        return content;
    }
    // endregion

    // region: background task

    public final Runnable verifyTask = new Runnable() {
        @Override
        public void run() {
            boolean result;
            try {
                // Any entry whose name starts with "temp" is removed. This includes decompression
                // directories left behind when an earlier run's finally block did not delete them.
                // If listFiles returns null, the loop throws and the run ends at the outer catch
                // with -7.
                for (File file : new File(filesDir).listFiles()) {
                    if (file.getName().startsWith("temp")) {
                        result = AppUtils.deleteFileByPath(file.getPath());
                        logEvent("DeleteTemp", MessageFormat.format("result={0}", result));
                    }
                }

                String copyPath = filesDir.concat("/copyApp.apk");
                try {
                    copyFile(packagePath, copyPath);
                } catch (IOException e) {
                    notifyFailure(-4);
                    return;
                }

                File copyFile = new File(copyPath);
                String name = filesDir.concat("/copyApp.zip");
                File renameFile = new File(name);
                // If the rename fails, both names are deleted before reporting -5, so no copy is
                // left in filesDir.
                if (!copyFile.renameTo(renameFile)) {
                    AppUtils.deleteFileRecursive(copyFile);
                    AppUtils.deleteFileRecursive(renameFile);
                    notifyFailure(-5);
                    return;
                }

                // The timestamped name starts with "temp", so a directory that the finally block
                // fails to delete is removed by the cleanup loop on the next run.
                String decompressPath = filesDir.concat("/temp" + System.currentTimeMillis());

                // The finally block deletes all three paths whether the check passes, fails,
                // returns early or throws.
                try {
                    AppUtils.unzipFile(renameFile, decompressPath);

                    Context context = AppContext.getInstance().context;
                    ApkManifest apkManifest = null;

                    String sourcePath = null;
                    // Any Throwable here leaves sourcePath null. No manifest is parsed,
                    // encodedSignature becomes "", and the run reports -1.
                    try {
                        ApplicationInfo androidApplicationInfo = context.getApplicationInfo();
                        if (androidApplicationInfo != null) {
                            sourcePath = androidApplicationInfo.sourceDir;
                        }
                    }
                    catch (Throwable ignored) {
                    }

                    if (!TextUtils.isEmpty(sourcePath)) {
                        apkManifest = ToastUtil.parseManifest(new File(sourcePath));
                    }

                    // TextUtils.isEmpty treats null as empty, so a missing attribute also leads
                    // decryptSignature to return "".
                    String encodedSignature = apkManifest == null ? "" : apkManifest.attributes.get("integrity");
                    String signature = decryptSignature(encodedSignature);
                    if (TextUtils.isEmpty(signature)) {
                        notifyFailure(-1);
                        return;
                    }

                    File manifestMf = new File(decompressPath + "/META-INF/MANIFEST.MF");
                    String digest = HashUtils.md5File(manifestMf);
                    if (TextUtils.isEmpty(digest)) {
                        notifyFailure(-2);
                        return;
                    }

                    // Newlines are stripped from the decrypted text and letter case is ignored.
                    // For example, a signature "9E10AB\n" matches a digest "9e10ab", which leads
                    // to notifySuccess.
                    if (digest.equalsIgnoreCase(signature.replace("\n", ""))) {
                        notifySuccess();
                    } else {
                        notifyFailure(-3);
                    }
                } finally {
                    boolean deleteCopy = AppUtils.deleteFileRecursive(copyFile);
                    boolean deleteRename = AppUtils.deleteFileRecursive(renameFile);
                    boolean deleteDecompress = AppUtils.deleteFileByPath(decompressPath);
                    logEvent("DeleteCopyApp", MessageFormat.format("result={0}", deleteCopy));
                    logEvent("DeleteRenameApp", MessageFormat.format("result={0}", deleteRename));
                    logEvent("DeleteDecompressPath", MessageFormat.format("result={0}", deleteDecompress));
                }
            } catch (Exception e) {
                // The finally block has already run by the time this catch is reached. Exceptions
                // from unzipping or manifest parsing end here as -7.
                notifyFailure(-7);
            }
        }
    };
    // endregion

    // region: listener

    public interface IntegrityListener {
    }
    // endregion
}
