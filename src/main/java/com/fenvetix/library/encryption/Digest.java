/*
 * Computes MD5 digests and renders them as 32-character lowercase hex. md5HexOfString hashes a
 * string's bytes in one pass, md5HexOfFile streams a file through the digest, and both pass the
 * 16-byte result to toHex. The string path throws IllegalStateException if MD5 is unavailable,
 * while the file path prints the error and returns null.
 */
package com.fenvetix.library.encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Description: 数字摘要算法 
 */
public class Digest
{
	/**
	 * MD5方法
	 * @param data
	 * @return byte[]
	 */
	private static byte[] md5Digest(byte[] data)
	{
		MessageDigest mt;
		try
		{
			mt = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException("System doesn't support MD5 algorithm.");
		}
		
		mt.update(data);
		return mt.digest();
	}
	
	/**
	 * 获取输入字符串的MD5值
	 */
	public static String md5HexOfString(String s)
	{
		// getBytes uses the platform default charset, so non-ASCII text hashes differently where
		// that charset differs.
		byte data[] = s.getBytes();
		byte md5[] = md5Digest(data);
		
		return toHex(md5);
	}
	
	/** 
	 * 获取文件的MD5值
	 * @param file 
	 * @return 出错时为null
	 */  
	public static String md5HexOfFile(File file)
	{
		FileInputStream in = null;
		String returnVal = null;
		byte[] buffer = new byte[2048];
		int length =-1;

		try 
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);

			// Reads 2048 bytes at a time, so a large file is never held in memory whole.
			while( (length = in.read(buffer)) != -1)
			{
				md5.update(buffer,0,length);						
			}

			returnVal = toHex(md5.digest());
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		return returnVal;
	}
	
	/**
	 * @Desc: 转16进制
	 */
	public static final char HEX_DIGITS[] =
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	// 将16字节的MD5摘要转换为32位16进制字符串
	private static String toHex(byte input[])
	{
		char[] output = new char[32];
		int k = 0;
		for (int i = 0; i < 16; i++)
		{
			byte current = input[i];
			// Masking after the unsigned shift drops the sign-extended bits. For example, byte
			// 0xAB gives 'a' and then 'b'.
			output[k++] = HEX_DIGITS[current >>> 4 & 0xf];
			output[k++] = HEX_DIGITS[current & 0xf];
		}

		return new String(output);
	}
}
