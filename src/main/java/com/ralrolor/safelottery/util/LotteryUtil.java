/*
 * Builds and reads a big-endian binary format: integers become fixed-width byte fields, and
 * strings become UTF-8 bytes preceded by a 1-, 2- or 4-byte length. Readers take a byte array plus
 * the offset of a field's first byte. concatBytes is the joining step for every string encoder.
 * md5Digest and appendSignedString turn a finished buffer into the buffer, a digest length byte
 * and the MD5 digest. The string encoders catch their own exceptions and return null instead of
 * throwing, so callers see a null array when encoding fails.
 */
package com.ralrolor.safelottery.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class LotteryUtil {
	
	/**
	 * Keeps only the low 8 bits of i, so 258 encodes as the single byte 2.
	 */
	public static byte[] encodeByte(int i) {
		byte[] b = new byte[1];
		b[0] = (byte)i;
		
		return b;
	}
	
	/**
	 * Writes the low 16 bits high byte first; 258 gives the bytes 1 and 2.
	 */
	public static byte[] encodeShort(int i) {
		byte[] b = new byte[2];
		b[0] = (byte)((i >> 8) & 0xFF);
		b[1] = (byte)(i & 0xFF);
		
		return b;
	}

	/**
	 * Returns the byte sign-extended, so 0xFF reads as -1, not 255.
	 */
	public static int readByte(byte[] bytes, int from) {
		return bytes[from];
	}
	
	public static int readShort(byte[] bytes, int from) {
		return ((bytes[from] & 0xff) << 8) + ((bytes[from + 1]) & 0xFF);
	}

	/**
	 * Combines four bytes high byte first; a first byte of 0x80 or more gives a negative int.
	 */
	public static int readInt(byte[] bytes, int from) {
		return ((bytes[from] & 0xff) << 24) + ((bytes[from + 1] & 0xff) << 16)
				+ ((bytes[from + 2] & 0xff) << 8) + (bytes[from + 3] & 0xff);
	}

	public static byte[] encodeStringWithByteLength(String str) {
		byte[] b = null;
		
		try {
			byte[] strBytes = str.getBytes("utf-8");
			b = LotteryUtil.concatBytes(LotteryUtil.encodeByte(strBytes.length), strBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return b;
	}
	
	public static byte[] encodeStringWithShortLength(String str) {
		byte[] b = null;
		
		try {
			byte[] strBytes = str.getBytes("utf-8");
			b = LotteryUtil.concatBytes(LotteryUtil.encodeShort(strBytes.length), strBytes);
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
			byte[] lenbyte = new byte[4];
			lenbyte[0] = (byte)(len >>> 24 & 0xff);
		    lenbyte[1] = (byte)(len >>> 16 & 0xff);
		    lenbyte[2] = (byte)(len >>> 8 & 0xff);
		    lenbyte[3] = (byte)(len & 0xff);
			
			b = LotteryUtil.concatBytes(lenbyte, strBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return b;
	}

	/**
	 * offset points at the length byte, which is masked to 0..255; the text starts one byte later.
	 */
	public static String readStringWithByteLength(byte[] bytes, int offset)
			throws UnsupportedEncodingException {
		int length = bytes[offset] & 0xFF;
		byte[] strBytes = new byte[length];

		System.arraycopy(bytes, 1 + offset, strBytes, 0, length);

		return new String(strBytes, "utf-8");
	}
	
	/**
	 * Uses the same framing as readStringWithByteLength, but the framed bytes pass through
	 * encryption.decrypt before UTF-8 decoding.
	 */
	public static String readEncryptedString(byte[] bytes, int offset, Encryption encryption)
			throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int length = bytes[offset] & 0xFF;
		byte[] encryptedStrBytes = new byte[length];

		System.arraycopy(bytes, 1 + offset, encryptedStrBytes, 0, length);
		
		byte[] decryptedStrBytes = encryption.decrypt(encryptedStrBytes);

		return new String(decryptedStrBytes, "utf-8");
	}

	public static String readStringWithShortLength(byte[] bytes, int offset)
			throws UnsupportedEncodingException {
		int length = readShort(bytes, offset);
		byte[] strBytes = new byte[length];

		System.arraycopy(bytes, 2 + offset, strBytes, 0, length);

		return new String(strBytes, "utf-8");
	}

	public static String readStringWithIntLength(byte[] bytes, int offset)
			throws UnsupportedEncodingException {
		int length = readInt(bytes, offset);
		byte[] strBytes = new byte[length];

		System.arraycopy(bytes, 4 + offset, strBytes, 0, length);

		return new String(strBytes, "utf-8");
	}

	/**
	 * MD5 always yields 16 bytes; a missing algorithm is rethrown as an unchecked
	 * IllegalStateException.
	 */
	public static byte[] md5Digest(byte[] bs) {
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

	public static byte[] concatBytes(byte[] a, byte[] b) {
		byte[] c = new byte[a.length + b.length];
		try {
			System.arraycopy(a, 0, c, 0, a.length);
			for (int i = 0; i < b.length; i++) {
				c[a.length + i] = b[i];
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}

	/**
	 * The digest covers bs followed by s with its one-byte length prefix, but s itself is not
	 * appended. A 10-byte bs therefore returns 10 + 1 + 16 = 27 bytes, and the middle byte is 16.
	 */
	public static byte[] appendSignedString(byte[] bs, String s) {
		byte[] md5 = md5Digest(concatBytes(bs,
				encodeStringWithByteLength(s)));

		return concatBytes(concatBytes(bs, encodeByte(md5.length)), md5);
	}

}
