/*
 * Contract for a decryptor that turns response bytes back into plain bytes and names itself with
 * an identifier; DefaultEncryption implements it with AES.
 */
package com.ralrolor.safelottery.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface Encryption {

	public String getIdentifier();

	public byte[] decrypt(byte[] rsp) throws InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException;

}
