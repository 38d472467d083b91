/*
 * Builds a machine code from a serial id and either a type or a system version. A Base64-derived
 * header from the id is joined to a 20-character body, made by XOR-ing three padded strings byte
 * by byte, encoding the result and cutting it to 20 characters. The Base64 method here also pads
 * short encodings and replaces non-alphanumeric characters.
 */
package com.dalbelia.lisence;

import com.dalbelia.util.Base64Codec;

import java.io.UnsupportedEncodingException;

public class MachineCode {
	// 生成机器码方法
	public String MachineNO(String id, String type, String sysVersion,
			String softVersion) {
		// 基础类
		MachineCode mc = new MachineCode();
		// header:序列号的Base64编码
		String header = mc.Base64(id);

		// type为空时以sysVersion参与异或，否则以type为源、全0参与异或
		String sourceCode = type;
		String encodeCode = "00000000000000000000";
		// The literal string "null" also counts as no type.
		if (type == null || type.equals("") || type.equals("null")) {
			sourceCode = "00000000000000000000";
			encodeCode = sysVersion;
		}
		// 源数组xor上定值数组，编码后截取前20位
		String body = mc.eo(sourceCode, encodeCode, "00000000000000000000");
		body = mc.Base64(body);
		// Throws StringIndexOutOfBoundsException if the encoded body is shorter than 20
		// characters.
		body = body.substring(0, 20);

		String machineCode = header + body;

		return machineCode;
	}

	/**
	 * Description:三个字符串补'0'至20位后转成byte数组，前20位逐位异或，返回异或后的字符串
	 */
	public String eo(String baseStr, String encodeStr, String padStr) {
		int bitLength = 20;
		if (baseStr.length() < bitLength) {
			for (int i = baseStr.length(); i < bitLength; i++) {
				baseStr += "0";
			}
		}
		if (encodeStr.length() < bitLength) {
			for (int i = encodeStr.length(); i < bitLength; i++) {
				encodeStr += "0";
			}
		}
		if (padStr.length() < bitLength) {
			for (int i = padStr.length(); i < bitLength; i++) {
				padStr += "0";
			}
		}
		try {
			byte a1[] = baseStr.getBytes("UTF-8");
			byte a2[] = encodeStr.getBytes("UTF-8");
			byte a3[] = padStr.getBytes("UTF-8");

			Common common = new Common();
			// Only the first 20 bytes are mixed, and a UTF-8 multi-byte character counts as
			// several of them; any bytes of baseStr past 20 stay unchanged. Example: 'A'^'B'^'C' =
			// 0x41^0x42^0x43 = 0x40, '@'.
			for (int i = 0; i < bitLength; i++) {
				int xorValue = a1[i] ^ a2[i] ^ a3[i];
				a1[i] = common.intToByte(xorValue)[3];
			}
			String temp = new String(a1, "UTF-8");
			return temp;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Description:对输入做Base64编码，若长度小于5，补字符‘A’；非字母数字字符替换为‘A’并转大写
	 */
	public String Base64(String input) {
		int bitLength = 5;
		// 对输入字符串做base64编码处理
		String encStr = new Base64Codec().encode(input);
		if (encStr.length() < bitLength) {
			for (int j = encStr.length(); j < bitLength; j++) {
				encStr += "A";
			}
		}

		// 正则匹配
		String regex = "[^\\d|\\w]";

		// The regex matches anything that is not a digit, a word character or '|'. So a
		// 4-character encoding "x/y=" is padded to "x/y=A" and becomes "XAYAA".
		return encStr.replaceAll(regex, "A").toUpperCase();

	}

}
