package app.bundle.upgrade2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import app.bill.util.AppUtils;
import app.config2.AppContext;

import com.fenvetix.platform.common.ConfigFileManager;

/**
 * The start reads its tab and launcher configs through the shipped main.upgrade, and a bundle
 * file is only trusted while its ".sign" file (its MD5, encrypted with the server's private key)
 * matches it under the configured public key.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleFilesTest {

    @Test
    public void tagsResolveThroughTheShippedMainUpgrade() {
        AppContext.getInstance().application = RuntimeEnvironment.getApplication();
        Bundle2 hometab = UpgradeConfigStore.getInstance().getBundle("hometab");
        assertEquals("assets/config/hometab.config", hometab.getBundlePath());
        assertEquals("main", hometab.parentTag);
        assertNull(UpgradeConfigStore.getInstance().getBundle("no_such_tag"));
        // The older config reader finds the same file through main.upgrade.
        assertNotNull(ConfigFileManager.getInstance().loadConfig("hometab").optJSONArray("tabs"));
        assertNull(ConfigFileManager.getInstance().loadConfig("no_such_tag"));
    }

    @Test
    public void anEmptyLocalConfigIsReadFromTheApksCopy() throws Exception {
        AppContext.getInstance().application = RuntimeEnvironment.getApplication();
        File hometab = UpgradeConfigStore.getInstance().getBundle("hometab").getFile();
        hometab.getParentFile().mkdirs();
        Files.write(hometab.toPath(), new byte[0]);
        assertNotNull(ConfigFileManager.getInstance().loadConfig("hometab").optJSONArray("tabs"));
    }

    @Test
    public void aBundleIsTrustedOnlyWhileItsSignatureMatches() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        UpgradeConfigStore.getInstance().setListener(true, new RequestConfig(builder));

        File bundle = new File(RuntimeEnvironment.getApplication().getFilesDir(), "launcher");
        Files.write(bundle.toPath(), "{\"config\":{}}".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        byte[] sign = cipher.doFinal(Md5Util.fileMd5(bundle).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(bundle.getPath() + ".sign").toPath(), Base64.encode(sign, Base64.DEFAULT));
        assertTrue(AppUtils.checkBundleSignature(bundle));

        Files.write(bundle.toPath(), "{\"config\":{\"x\":{}}}".getBytes(StandardCharsets.UTF_8));
        assertFalse(AppUtils.checkBundleSignature(bundle));
    }
}
