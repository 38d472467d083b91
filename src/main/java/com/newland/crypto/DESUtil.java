/*
 * Runs DES in ECB mode without padding. The single-DES methods take an 8-byte key from a larger
 * array, and the triple-DES methods use a DESKey's three parts. The CBC helpers split data into
 * 8-byte blocks, chain them with an all-zero starting value and pass each block to the triple-DES
 * routines. Exceptions are printed rather than rethrown.
 */
package com.newland.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DESUtil {

    public static byte[] DESDecrypt(byte[] raw, int position, byte[] data) {
        byte[] tmp = null;

        try {
            tmp = new byte[8];

            // Only bytes position to position+7 of raw form the key. With NoPadding, data must be
            // a multiple of 8 bytes, or doFinal throws and null is returned.
            System.arraycopy(raw, position, tmp, 0, 8);
            SecretKeySpec skeySpec = new SecretKeySpec(tmp, "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            tmp = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();

            tmp = (byte[]) null;
        }

        return tmp;
    }

    public static byte[] DESEncrypt(byte[] raw, int position, byte[] data) {
        byte[] tmp = null;

        try {
            tmp = new byte[8];

            System.arraycopy(raw, position, tmp, 0, 8);
            SecretKeySpec skeySpec = new SecretKeySpec(tmp, "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            tmp = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();

            tmp = (byte[]) null;
        }

        return tmp;
    }

    public static byte[] tripleDESDecrypt(DESKey key, byte[] data) {
        byte[] tmp = null;
        try {
            SecretKeySpec keySpecA = new SecretKeySpec(key.getPartA(), "DES");
            SecretKeySpec keySpecB = new SecretKeySpec(key.getPartB(), "DES");
            SecretKeySpec keySpecC = new SecretKeySpec(key.getPartC(), "DES");

            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            // Reverses tripleDESEncrypt step by step: decrypt with A, encrypt with B, decrypt with
            // C.
            cipher.init(Cipher.DECRYPT_MODE, keySpecA);
            tmp = cipher.doFinal(data);

            cipher.init(Cipher.ENCRYPT_MODE, keySpecB);
            tmp = cipher.doFinal(tmp);

            cipher.init(Cipher.DECRYPT_MODE, keySpecC);
            tmp = cipher.doFinal(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmp;
    }

    public static byte[] tripleDESDecryptCBC(DESKey key, byte[] data) {
        byte[] tmpA = new byte[8];
        byte[] tmpB = new byte[8];
        // Only whole 8-byte blocks are decrypted. For 20 input bytes, two blocks fill the first 16
        // output bytes and the last 4 stay zero.
        int length = data.length / 8;

        byte[] tmpC = new byte[data.length];
        byte[] tmpD = null;

        int index = 0;
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < 8; j++) {
                if (index < data.length) {
                    tmpB[j] = data[index];
                    index++;
                } else {
                    tmpB[j] = 0;
                }
            }

            tmpD = tripleDESDecrypt(key, tmpB);
            for (int j = 0; j < 8; j++) {
                // Each plaintext block is the triple-DES decryption XORed with the previous
                // ciphertext block. For the first block that value is all zeros.
                tmpC[(i * 8 + j)] = (byte) (tmpD[j] ^ tmpA[j]);
                tmpA[j] = tmpB[j];
            }
        }

        return tmpC;
    }

    public static byte[] tripleDESEncrypt(DESKey key, byte[] data) {

        byte[] tmp = null;
        try {
            SecretKeySpec keySpecA = new SecretKeySpec(key.getPartA(), "DES");
            SecretKeySpec keySpecB = new SecretKeySpec(key.getPartB(), "DES");
            SecretKeySpec keySpecC = new SecretKeySpec(key.getPartC(), "DES");

            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");//创建密码器
            // Encrypt with A, decrypt with B, encrypt with C. For a 16-byte key C is A, which
            // makes this two-key triple DES.
            cipher.init(Cipher.ENCRYPT_MODE, keySpecA);
            tmp = cipher.doFinal(data);

            cipher.init(Cipher.DECRYPT_MODE, keySpecB);
            tmp = cipher.doFinal(tmp);

            cipher.init(Cipher.ENCRYPT_MODE, keySpecC);
            tmp = cipher.doFinal(tmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmp;
    }

    public static byte[] tripleDESEncryptCBC(DESKey key, byte[] data) {
        byte[] tmpA = new byte[8];
        byte[] tmpB = new byte[8];
        // Rounds up to whole blocks and zero-fills the tail: 10 bytes give (10+7)/8 = 2 blocks and
        // 16 output bytes.
        int tempLength = (data.length + 7) / 8;

        byte[] tmpC = new byte[tempLength * 8];
        byte[] tmpD = null;

        int curIndex = 0;
        for (int i = 0; i < tempLength; i++) {
            for (int j = 0; j < 8; j++) {
                if (curIndex < data.length) {
                    tmpB[j] = data[curIndex];
                    curIndex++;
                } else {
                    tmpB[j] = 0;
                }

                // Each byte is XORed with the previous ciphertext block before encryption. tmpA
                // starts as zeros and acts as the initial vector.
                tmpB[j] = (byte) (tmpB[j] ^ tmpA[j]);
            }
            tmpD = tripleDESEncrypt(key, tmpB);
            for (int j = 0; j < 8; j++) {
                tmpC[(i * 8 + j)] = tmpD[j];
            }
            // The ciphertext just produced becomes the chaining value for the next block.
            tmpA = tmpD;
        }
        return tmpC;
    }
}
