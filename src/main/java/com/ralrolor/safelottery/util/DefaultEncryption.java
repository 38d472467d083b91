/*
 * Decrypts byte arrays with AES, using a key made from the UTF-8 bytes of a string, and returns
 * the identifier it was given through the Encryption interface.
 */
package com.ralrolor.safelottery.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DefaultEncryption implements Encryption {

	private String prefix = "";

	byte[] keyBytes = null;

	private String identifier = "";

	private String reserved = "";

	public DefaultEncryption(String prefix, String key, String identifier)
			throws UnsupportedEncodingException {
		this.prefix = prefix;
		// For AES the key string must encode to 16, 24 or 32 UTF-8 bytes; any other length makes
		// decrypt fail with InvalidKeyException at init.
		keyBytes = key.getBytes("utf-8");
		this.identifier = identifier;
	}

	@Override
	public final String getIdentifier() {
		return identifier;
	}

	@Override
	public final byte[] decrypt(byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = null;
		// The plain "AES" transformation uses the provider's default mode and padding.
		cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		// A fresh cipher is built on each call, so calls share no cipher state; a wrong key or
		// damaged data surfaces as BadPaddingException or IllegalBlockSizeException.
		byte[] decrypted = cipher.doFinal(data);

		return decrypted;

	}

}
