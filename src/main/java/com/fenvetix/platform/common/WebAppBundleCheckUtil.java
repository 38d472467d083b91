/*
 * Checks files against MD5 digests that are decrypted with the native login public key. A single
 * file is checked against a sibling .sign file. A bundle is checked through its manifest:
 * manifest-digest.json holds the manifest's own digest, and the manifest lists each file's
 * expected digest. Every public check returns false on a mismatch or an exception instead of
 * throwing.
 */
package com.fenvetix.platform.common;

import com.fenvetix.library.encryption.Digest;
import app.bundle.upgrade2.RsaDecryptor;
import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.cswiper5.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppBundleCheckUtil {
    public static boolean verifySignature(File file) {
        // Example: /data/app/web.zip is checked against /data/app/web.zip.sign. A file with no
        // parent uses just web.zip.sign.
        String parent = file.getParent();
        String dir;
        if (parent == null) {
            dir = "";
        } else {
            dir = parent + File.separator;
        }

        String signName = file.getName() + ".sign";
        File signFile = new File(dir + signName);
        return verifySignatureFile(file, signFile);
    }

    private static boolean verifySignatureFile(File file, File signFile) {
        boolean verified = false;

        try {
            FileUtil.checkFile(signFile);
            String signText = FileUtil.readFile(signFile);
            // Both the signature text and the decrypted digest go through StringUtil.normalize
            // before being compared with the file's MD5 hex.
            String signature = StringUtil.normalize(signText);
            String decrypted = (new RsaDecryptor(FenvetixNative.getLoginPublicKey())).decrypt(signature);
            String expectedDigest = StringUtil.normalize(decrypted);
            if (FileUtil.isFileExist(file)) {
                String digest = Digest.md5HexOfFile(file);
                // equals is exact and case-sensitive, so the decrypted digest must match
                // md5HexOfFile's output character for character.
                if (digest.equals(expectedDigest)) {
                    verified = true;
                }
            }
        } catch (Exception e) {
            ;
        }

        return verified;
    }

    /**
     * Expects manifest.json and manifest-digest.json directly inside bundlePath.
     */
    public static boolean verifyBundle(String bundlePath) {
        String dir = bundlePath + File.separator;
        return verifyManifest(dir, "manifest.json", "manifest-digest.json");
    }

    private static boolean verifyManifest(String dir, String manifestName, String digestName) {
        boolean verified = false;

        try {
            String digestContent = FileUtil.readFile(dir + digestName);
            JSONObject digestJson = new JSONObject(digestContent);
            String signedDigest = digestJson.getString("digest");
            String expectedDigest = (new RsaDecryptor(FenvetixNative.getLoginPublicKey())).decrypt(signedDigest);
            File manifestFile = new File(dir + manifestName);
            if (FileUtil.isFileExist(manifestFile)) {
                String digest = Digest.md5HexOfFile(manifestFile);
                // Listed files are hashed only after the manifest itself matches its signed
                // digest.
                if (digest.equals(expectedDigest)) {
                    verified = verifyFiles(manifestFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return verified;
    }

    /**
     * Entries resolve against PackageFileManager's root path, not against the bundle directory.
     * The loop stops at the first mismatch: with three entries and the second one wrong, the third
     * is never hashed. An empty files array yields true. A missing file or key throws up to
     * verifyManifest, which returns false.
     */
    private static boolean verifyFiles(File manifestFile) throws IOException, JSONException {
        boolean verified = false;
        String content = FileUtil.readFile(manifestFile);
        JSONObject manifest = new JSONObject(content);
        JSONArray files = manifest.getJSONArray("files");
        int length = files.length();

        for (int i = 0; i < length; ++i) {
            JSONObject entry = files.getJSONObject(i);
            String path = entry.getString("path");
            String digest = entry.getString("digest");
            String myDigest = Digest.md5HexOfFile(new File(PackageFileManager.getInstance().getRootPath() + File.separator + path));
            if (!digest.equals(myDigest)) {
                return verified;
            }
        }

        verified = true;
        return verified;
    }
}
