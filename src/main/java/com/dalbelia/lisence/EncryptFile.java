/*
 * Scrambles files and strings by XOR-ing each byte with a password character and 1, keeping only
 * the low byte from the big-endian intToByte helper. Because XOR is its own inverse, running
 * encryptFiles again on its output with the same password restores the original bytes. The class
 * also builds a letter seed from a digit string and passes text through Base64Codec's encode.
 */
package com.dalbelia.lisence;

import com.dalbelia.util.Base64Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncryptFile {
	
	/**
	 * Returns 1 once the whole file is written and 0 on any exception. An empty password makes the
	 * modulo below throw on the first byte read, so the result is then 0.
	 */
	public int encryptFiles(String password, File inFile, String outFileName) {
		InputStream input = null;
		OutputStream output = null;
		
		int result = 0;
		try {
			char password_char[] = password.toCharArray();
			int size = password_char.length;
			
			byte[] buffer = new byte[1024];
			
			input = new FileInputStream(inFile);
			output = new FileOutputStream(outFileName);
			int len, i = 0, loop;
			while ((len = input.read(buffer))!= -1) {
				// 每个字节与密码中按位置循环取出的字符及1异或
				for( loop = 0; loop<len; loop++ ){
					// i counts the bytes already processed, so the password position carries
					// across 1024-byte reads: with a 3-char password, the second chunk starts at
					// index 1024 % 3 = 1. Example: 'A' (0x41) with 'k' (0x6B) gives 0x41^0x6B^1 =
					// 0x2B.
					buffer[loop] = intToByte(password_char[(i+loop)%size]^buffer[loop]^1)[3];
				}
				output.write(buffer, 0, len);
				i += len; 
			}
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
				}
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
				} 
		}
		return result;
	}
	
	/**
	 * Reverses the first 11 characters of str, then reads the 10 overlapping two-digit pairs mod
	 * 26 as the letters A to Z. For example, "12345678901" reverses to "10987654321", whose first
	 * pairs 10, 09 and 98 give K, J and U (98 % 26 = 20). A non-digit character or fewer than 11
	 * characters make it throw.
	 */
	private String getSeed(String str) {
		String seed = "";
		for (int i = 0; i < 11; i++) {
			seed += str.substring(10 - i, 11 - i);
		}
		String seeds = "";
		for (int i = 0; i < 10; i++) {
			
			int t = Integer.parseInt(seed.substring(i, i + 2)) % 26;
			if (t == 0) {
				seeds += "A";
			}
			if (t == 1) {
				seeds += "B";
			}
			if (t == 2) {
				seeds += "C";
			}
			if (t == 3) {
				seeds += "D";
			}
			if (t == 4) {
				seeds += "E";
			}
			if (t == 5) {
				seeds += "F";
			}
			if (t == 6) {
				seeds += "G";
			}
			if (t == 7) {
				seeds += "H";
			}
			if (t == 8) {
				seeds += "I";
			}
			if (t == 9) {
				seeds += "J";
			}
			if (t == 10) {
				seeds += "K";
			}
			if (t == 11) {
				seeds += "L";
			}
			if (t == 12) {
				seeds += "M";
			}
			if (t == 13) {
				seeds += "N";
			}
			if (t == 14) {
				seeds += "O";
			}
			if (t == 15) {
				seeds += "P";
			}
			if (t == 16) {
				seeds += "Q";
			}
			if (t == 17) {
				seeds += "R";
			}
			if (t == 18) {
				seeds += "S";
			}
			if (t == 19) {
				seeds += "T";
			}
			if (t == 20) {
				seeds += "U";
			}
			if (t == 21) {
				seeds += "V";
			}
			if (t == 22) {
				seeds += "W";
			}
			if (t == 23) {
				seeds += "X";
			}
			if (t == 24) {
				seeds += "Y";
			}
			if (t == 25) {
				seeds += "Z";
			}
		}
		return seeds;
	}
	
	/**
	 * Big-endian: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}, so index 3 is the low byte that the
	 * XOR loops keep.
	 */
	public byte[] intToByte(int res) {
		byte[] targets = new byte[4];
		for (int i = 3; i >= 0; i--) {
			targets[i] = new Integer(res & 0xff).byteValue();
			res = res >> 8;
		}
		return targets;
	}
 
	public String  encryptString(String password,String id){
 
		try{
			char password_char[] = password.toCharArray();
			
			byte[] ids = id.getBytes("UTF-8");
			int loop, len;
			
			len = ids.length;
			// 每个字节均与密码首字符及1异或
			for( loop = 0; loop<len; loop++ ){
				// Only the first password character is used; an empty password throws here, and
				// the method then returns "".
				ids[loop] = intToByte(password_char[0]^ids[loop]^1)[3];
			}
			
			String result = new String(ids,"UTF-8");
		
			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
 
	public String getChineseFieldBase64(String chinesefield){
		Base64Codec cn = new Base64Codec();
		String result = cn.encode(chinesefield);

		return result;
	}
}
