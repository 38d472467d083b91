package app.names;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.common.PasswordValidator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import android.util.Base64;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.fenvetix.koalaui.component.PhoneTextWatcher;

import app.apk.ApkManifest;
import app.contact.ui.PinyinHelper;
import app.common.crypto.PublicKeyCipher;
import app.pos.device.code.ErrorCodeMapper;
import app.util2.StringUtils2;

/** The validation, formatting and parsing rules of the shared one-name classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mobileAndIdentityNumbers() {
        assertTrue(ToastUtil.isValidMobile("138 0013 8000"));
        assertFalse(ToastUtil.isValidMobile("12800138000"));
        assertFalse(ToastUtil.isValidMobile("1380013800"));
        assertTrue(StringUtil.isMobileNumber("13800138000"));
        assertTrue(ToastUtil.isValidIdNumber("11010519491231002x"));
        assertFalse(ToastUtil.isValidIdNumber("110105194912310021"));
        assertTrue(ToastUtil.isValidIdNumber("110105491231002"));
        assertFalse(ToastUtil.isValidIdNumber("11010519491231"));
        assertTrue(StringUtil.isChinese("张三·李"));
        assertFalse(StringUtil.isChinese("张san"));
    }

    @Test
    public void passwordNeedsTwoKindsAndNoSpaces() {
        assertTrue(PasswordValidator.followsRules("abc12345"));
        assertTrue(PasswordValidator.followsRules("abcdefg!"));
        assertFalse(PasswordValidator.followsRules("abcdefgh"));
        assertFalse(PasswordValidator.followsRules("abc 12345"));
    }

    @Test
    public void amountsAndNumbers() {
        assertEquals("12.35", ToastUtil.formatMoney("12.345"));
        assertEquals("0.10", StringUtil.formatAmount("0.1"));
        assertEquals("abc", StringUtil.formatMoney("abc"));
        assertEquals("1024", StringUtil.normalizeNumber("1,024 张"));
        assertEquals("13800138000", StringUtils.normalize(" 138 0013\t8000"));
        assertEquals(0, StringUtil.toInt("x"));
        Spanned colored = (Spanned) StringUtil.colorText("共12封, 3新", 0xFFFF0000);
        ForegroundColorSpan[] spans = colored.getSpans(0, colored.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, colored.getSpanStart(spans[0]));
        assertEquals(3, colored.getSpanEnd(spans[0]));
    }

    @Test
    public void cutsAndSeparators() {
        // A reader packet: 8 header characters, the data, then a 4-character trailer.
        assertEquals("A1B2C3", StringUtils2.substringBetween("0A000300A1B2C3FFFF", 4, 8));
        assertEquals("A1B2C3", StringUtils2.substringFromEnd("0A000300A1B2C3FFFF", -4, 8));
        assertEquals("a&b", StringUtils.substring("a&b&", -1, 0));
        StringBuilder out = new StringBuilder();
        StringUtils2.insertSeparator("13812345678", 0, 3, out, "-");
        StringUtils2.insertSeparator("13812345678", 3, 7, out, "-");
        assertEquals("138-1234-", out.toString());
        assertTrue(StringUtils2.matchesUrl("https", "HTTPS://pay.example/a?b=1"));
        assertFalse(StringUtils2.matchesUrl("https", "http://pay.example/"));
        assertFalse(StringUtils2.matchesUrl("https", "https://"));
    }

    @Test
    public void readerCodes() {
        assertEquals(1, ErrorCodeMapper.stateCode("STATE_IDLE"));
        assertEquals(4, ErrorCodeMapper.stateCode("STATE_DECODING"));
        assertEquals(0, ErrorCodeMapper.stateCode("STATE_MAX"));
        assertEquals(1, ErrorCodeMapper.map("DECODE_SWIPE_FAIL"));
        assertEquals(3, ErrorCodeMapper.toCode("DECODE_COMM_ERROR"));
        assertEquals(4, ErrorCodeMapper.codeOf("DECODE_RESULT_MAX"));
    }

    @Test
    public void unzipCopyAndDelete() throws Exception {
        File zip = folder.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("web/index.html"));
            out.write("<p>hi</p>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            out.write("Manifest-Version: 1.0\nchannel: 205\nintegrity: abc\n\n".getBytes(StandardCharsets.UTF_8));
        }
        File unpacked = new File(folder.getRoot(), "staging");
        FileUtil.unzip(zip.getPath(), unpacked.getPath());
        assertEquals("<p>hi</p>", FileUtil.readFile(new File(unpacked, "web/index.html")));

        File app = new File(folder.getRoot(), "app");
        StringUtils.copyDirectory(unpacked.getPath(), app.getPath());
        assertEquals("<p>hi</p>", StringUtils.readFile(new File(app, "web/index.html").getPath()));
        assertTrue(StringUtils.delete(unpacked));
        assertFalse(unpacked.exists());

        ApkManifest manifest = ToastUtil.parseManifest(zip);
        assertEquals("205", manifest.channel);
        assertEquals("abc", manifest.attributes.get("integrity"));
    }

    @Test
    public void publicKeyEncryptionDecryptsWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String base64 = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        byte[] secret = "123456".getBytes(StandardCharsets.UTF_8);

        byte[] encrypted = PublicKeyCipher.encrypt(secret, PublicKeyCipher.loadPublicKey(base64));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(secret, cipher.doFinal(encrypted));
        assertEquals(256, new PublicKeyCipher(base64).encrypt(secret).length());
    }

    @Test
    public void phoneNumberGroupedAsTyped() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        PhoneTextWatcher watcher = new PhoneTextWatcher();
        final int[] digits = {-1};
        watcher.listener = new PhoneTextWatcher.Listener() {
            @Override
            public void onPhoneTextChanged(int count) {
                digits[0] = count;
            }
        };
        edit.addTextChangedListener(watcher);
        edit.setText("13812345678");
        assertEquals("138 1234 5678", edit.getText().toString());
        assertEquals(11, digits[0]);
        edit.setText("138 12");
        assertEquals("138 12", edit.getText().toString());
        assertEquals(5, digits[0]);
    }

    @Test
    public void pinyinTableStartsAtTheFirstSyllable() {
        assertEquals(-20319, PinyinHelper.spellValues[0]);
        assertEquals("a", PinyinHelper.spellNames[0]);
        // "张" is D5C5 in GB2312: (0xD5 * 256 + 0xC5) - 65536.
        int code = 0xD5 * 256 + 0xC5 - 65536;
        String found = null;
        for (int k = PinyinHelper.spellValues.length - 1; k >= 0; k--) {
            if (PinyinHelper.spellValues[k] <= code) {
                found = PinyinHelper.spellNames[k];
                break;
            }
        }
        assertEquals("zhang", found);
    }
}
