package com.fenvetix.lphone.util;

import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Keys for the built-in reader: a key file's lines (KSN, label, then the working keys as hex),
 * triple-DES with a 16-byte key, and the 8-byte check value of a key bound to the reader's random.
 */
public class KeyUtil {
    /** The key the key file's working keys are stored under: the controller's, all zeros. */
    public static final byte[] FILE_KEY = new byte[16];

    public static String[] fileToData(InputStream in) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException ignored) {
        }
        return lines.toArray(new String[0]);
    }

    public static byte[] strToByteArray(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] desEncrypt(byte[] key, byte[] data) {
        return DESUtil.tripleDESEncrypt(new DESKey(key), data);
    }

    public static byte[] desDecrypt(byte[] data) {
        return DESUtil.tripleDESDecrypt(new DESKey(FILE_KEY), data);
    }

    /** The data XOR-folded into 8 bytes, XORed with the random, then encrypted under the file key. */
    public static byte[] getMac(byte[] random, byte[] data) {
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i++) {
            block[i % 8] ^= data[i];
        }
        for (int i = 0; i < random.length && i < 8; i++) {
            block[i] ^= random[i];
        }
        return desEncrypt(FILE_KEY, block);
    }
}
