package app.util.security;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;

import org.junit.Test;

/**
 * Published DES answer (key 0123456789ABCDEF, "Now is t" gives 3FA40E8A984D4815); 3DES with
 * three equal key parts must give the same block.
 */
public class TripleDesUtilsTest {

    static byte[] hex(String s) {
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        byte[] out = new byte[s.length() / 2];
        System.arraycopy(b, b.length - out.length, out, 0, out.length);
        return out;
    }

    static String hex(byte[] b, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02X", b[i]));
        }
        return sb.toString();
    }

    @Test
    public void tripleDesMatchesTheKnownDesAnswer() throws Exception {
        byte[] key = hex("0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF");
        byte[] plain = hex("4E6F772069732074");
        assertEquals("3FA40E8A984D4815", hex(TripleDesUtils.encrypt(key, plain), 8));

        byte[] cipher = DESUtil.tripleDESEncrypt(new DESKey(hex("0123456789ABCDEF0123456789ABCDEF")), plain);
        assertEquals("3FA40E8A984D4815", hex(cipher, 8));
        assertEquals("4E6F772069732074",
                hex(DESUtil.tripleDESDecrypt(new DESKey(hex("0123456789ABCDEF0123456789ABCDEF")), cipher), 8));
    }
}
