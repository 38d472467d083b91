/*
 * Provides a second set of big-endian field helpers, adding 3-byte and 4-byte integer encoders, a
 * 3-byte reader, and an encoder that AES-encrypts a string before giving it a one-byte length
 * prefix. Unlike LotteryUtil, the readUtf8 methods take the string length from the caller, which
 * has already read the prefix, and skip a prefix of 1, 2 or 4 bytes after offset.
 * LotteryUtilParser uses these methods both to encode requests and to parse responses.
 */
package com.ralrolor.safelottery.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import com.fenvetix.library.util.LogUtil;

public class LotteryUtilNew {

	public static byte[] encodeByte(int i) {
		byte[] b = new byte[1];
		b[0] = (byte) i;

		return b;
	}

	public static byte[] encodeShort(int i) {
		byte[] b = new byte[2];
		b[0] = (byte) ((i >> 8) & 0xFF);
		b[1] = (byte) (i & 0xFF);

		return b;
	}

	/**
	 * Keeps the low 24 bits, high byte first; 0x010203 gives 1, 2, 3.
	 */
	public static byte[] encodeThreeBytes(int i) {
		byte[] b = new byte[3];
		b[0] = (byte) ((i >> 16) & 0xFF);
		b[1] = (byte) ((i >> 8) & 0xFF);
		b[2] = (byte) (i & 0xFF);

		return b;
	}

	/**
	 * Here >>> and >> would give the same bytes, because each shifted value is masked to 8 bits.
	 */
	public static byte[] encodeInt(int i) {
		byte[] b = new byte[4];
		b[0] = (byte) (i >>> 24 & 0xff);
		b[1] = (byte) (i >>> 16 & 0xff);
		b[2] = (byte) (i >>> 8 & 0xff);
		b[3] = (byte) (i & 0xff);

		return b;
	}

	/**
	 * Sign-extends like LotteryUtil.readByte; callers needing 0..255 must mask with 0xFF.
	 */
	public static int readByte(byte[] bytes, int from) {
		return bytes[from];
	}

	public static int readShort(byte[] bytes, int from) {
		return ((bytes[from] & 0xff) << 8) + ((bytes[from + 1]) & 0xFF);
	}

	/**
	 * The result is never negative, because only 24 bits are assembled.
	 */
	public static int readThreeBytes(byte[] bytes, int from) {
		return ((bytes[from] & 0xFF) << 16)
				+ ((bytes[from + 1] & 0xFF) << 8) + (bytes[from + 2] & 0xFF);
	}

	public static int readInt(byte[] bytes, int from) {
		return ((bytes[from] & 0xff) << 24) + ((bytes[from + 1] & 0xff) << 16)
				+ ((bytes[from + 2] & 0xff) << 8) + (bytes[from + 3] & 0xff);
	}

	public static byte[] encodeStringWithByteLength(String str) {
		byte[] b = null;

		try {
			byte[] strBytes = str.getBytes("utf-8");
			b = LotteryUtilNew.concatBytes(
					LotteryUtilNew.encodeByte(strBytes.length), strBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}
//编码
	public static byte[] encryptStringWithByteLength(String str) {
		byte[] b = null;

		try {
			// The key comes from the keyBytes of a DefaultEncryption built on each call. Cipher
			// "AES" uses the provider's default mode and padding, and the ciphertext length, not
			// the text length, goes into the one-byte prefix.
			DefaultEncryption defaultEncryption=new DefaultEncryption(
					GetString.terminalCode,
					"aaaaaaaaaaaaaaaa", "xxx@xxx.com");
			byte[] strBytes = str.getBytes("utf-8");
			SecretKeySpec key = new SecretKeySpec(defaultEncryption.keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化密码器
			byte[] encryptBytes= cipher.doFinal(strBytes);//加密
			
			b = LotteryUtilNew.concatBytes(
					LotteryUtilNew.encodeByte(encryptBytes.length), encryptBytes);
		} catch (Exception e) {
			// On any failure the error is logged and null is returned.
			LogUtil.log("encryptStringWithByteLength---" + e);
			e.printStackTrace();
		}

		return b;
	}

	public static byte[] encodeStringWithShortLength(String str) {
		byte[] b = null;

		try {
			byte[] strBytes = str.getBytes("utf-8");
			b = LotteryUtilNew.concatBytes(
					LotteryUtilNew.encodeShort(strBytes.length), strBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}

	public static byte[] encodeStringWithIntLength(String str) {
		byte[] b = null;

		try {
			byte[] strBytes = str.getBytes("utf-8");
			int len = strBytes.length;

			// encodeInt gives the same four prefix bytes that
			// LotteryUtil.encodeStringWithIntLength builds inline.
			b = LotteryUtilNew.concatBytes(LotteryUtilNew.encodeInt(len),
					strBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * 将字节数组 转为 UTF-8的字符串
	 * 
	 * @param offset
	 *            长度标志位在字节数组中的位置
	 * @param length
	 *            字符串的总长度，不包含标志位
	 * @return 解析后字符串
	 */
	public static String readUtf8Bytes(byte[] bytes, int offset, int length)
			throws UnsupportedEncodingException {
		// offset is the position of the one-byte prefix, so the text is copied from offset + 1. If
		// length exceeds the bytes that remain, arraycopy throws IndexOutOfBoundsException.
		byte[] strBytes = new byte[length];

		System.arraycopy(bytes, 1 + offset, strBytes, 0, length);

		return new String(strBytes, "utf-8");
	}

	public static String readUtf8Short(byte[] bytes, int offset, int length)
			throws UnsupportedEncodingException {

		byte[] strBytes = new byte[length];

		// Works like readUtf8Bytes but skips a two-byte prefix.
		System.arraycopy(bytes, 2 + offset, strBytes, 0, length);

		return new String(strBytes, "utf-8");
	}

	public static String readUtf8Int(byte[] bytes, int offset, int length)
			throws UnsupportedEncodingException {

		byte[] strBytes = new byte[length];

		// Works like readUtf8Bytes but skips a four-byte prefix.
		System.arraycopy(bytes, 4 + offset, strBytes, 0, length);

		return new String(strBytes, "utf-8");
	}

	/**
	 * 将字节数组MD5编码
	 */
	private static byte[] md5Digest(byte[] bs) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(
					"System doesn't support MD5 algorithm.");
		}

		md5.update(bs);
		return md5.digest();
	}

	/**
	 * 将两个字节数组合并
	 */
	public static byte[] concatBytes(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		try {
			System.arraycopy(a, 0, c, 0, a.length);
			for (int i = 0; i < b.length; i++) {
				c[a.length + i] = b[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	/**
	 * 将字节数组和字符串拼接后进行MD5编码，最后将数组、MD5长度和MD5合并
	 */
	public static byte[] appendSignedString(byte[] bs, String s) {
		// The digest covers bs plus s in its byte-length framing. Only bs, the length byte 16 and
		// the digest are returned.
		byte[] md5 = md5Digest(concatBytes(bs, encodeStringWithByteLength(s)));
		return concatBytes(concatBytes(bs, encodeByte(md5.length)), md5);
	}

}
