/*
 * Encrypts data with Triple DES (DESede) in ECB mode with PKCS5 padding, and generates keys for
 * it. encrypt turns raw key bytes into a SecretKey through a DESedeKeySpec and the
 * SecretKeyFactory before it sets up the cipher. generateKey returns the encoded bytes of a fresh
 * key, in the form encrypt accepts.
 */
package app.util.security;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesUtils {

    private static final String DES_EDE_ALGORITHM = "desede";

    public static final String TRANSFORMATION = DES_EDE_ALGORITHM.concat("/ECB/PKCS5Padding");

    private static final String TRANSFORMATION_IN_CBC = DES_EDE_ALGORITHM.concat("/CBC/PKCS5Padding");

    private static final String DES_ALGORITHM = "des";
    private static final String TRANSFORMATION_IN_DES_ECB_PKSC5 = DES_ALGORITHM.concat("/ECB/PKCS5Padding");

    private static final String TRANSFORMATION_DES_IN_CBC = DES_ALGORITHM.concat("/CBC/PKCS5Padding");

    /**
     * 对给定的byte[]data进行 3DES 加密
     *
     * @param key  加密密钥
     * @param data 被加密数据
     * @return 加密数据
     * @throws Exception 加密时发生异常
     */
    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        String transformation = TRANSFORMATION;
        // DESedeKeySpec reads the first 24 bytes of key and throws if fewer are given.
        DESedeKeySpec dks = new DESedeKeySpec(key);
        //创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKey sk = SecretKeyFactory.getInstance(DES_EDE_ALGORITHM).generateSecret(dks);
        //运用算法进行加解密
        Cipher cipher = Cipher.getInstance(transformation);
        // ECB takes no IV, so init needs only the key.
        cipher.init(Cipher.ENCRYPT_MODE, sk);
        // PKCS5 padding rounds the output up to the next 8-byte block: 10 bytes of data give 16,
        // and 16 bytes give 24, because a full block of padding is added.
        return cipher.doFinal(data);
    }


    /**
     * 产生一个3DES安全密钥
     *
     * @return 安全密钥
     * @throws NoSuchAlgorithmException 找不到算法对应的密钥工厂
     */
    public static byte[] generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keygen = KeyGenerator.getInstance(DES_EDE_ALGORITHM);
        // 168 bits is the three-key strength, and the encoded key is 24 bytes because each byte
        // also carries a parity bit.
        keygen.init(168);
        SecretKey deskey = keygen.generateKey();
        return deskey.getEncoded();
    }

}
