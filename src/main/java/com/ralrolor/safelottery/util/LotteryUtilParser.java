/*
 * Turns request parameters into the binary format and parses responses back into lists, driven by
 * per-protocol type tables from InterfaceConfig.getConfig. Type codes 1 to 4 are integers of that
 * many bytes; 11, 12 and 14 are UTF-8 strings with 1-, 2- and 4-byte length prefixes; 15 is an
 * encrypted string and appears on the encoding side only. A parser instance holds only a read
 * cursor. Each parse call creates a new one at 0, and parseValue advances it past every field it
 * reads, so fields must be read in table order.
 */
package com.ralrolor.safelottery.util;

import com.ralrolor.safelottery.setttings.InterfaceConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import com.fenvetix.library.util.LogUtil;

public class LotteryUtilParser {

	/**
	 * Offset of the next unread byte in the response array.
	 */
	private int position;

	public LotteryUtilParser() {
		position = 0;
	}

	private int readShortAndAdvance(byte[] bytes) {
		int result = LotteryUtilNew.readShort(bytes, position);
		position += 2;

		return result;
	}

	/**
	 * params[0] selects the table and is itself encoded using config[0]; params needs at least
	 * config.length entries. Strings use the string codes, and anything else is cast to Integer.
	 * An unknown code yields null, which makes concatBytes fail. Every exception leaves the method
	 * as IllegalArgumentException.
	 */
	public static byte[] encodeParams(Object[] params) {
		byte[] byte_param = new byte[0];
		byte[] encrypted_param = null;
		try {
			int[] config = InterfaceConfig.getConfig(params[0]);// 获取该协议号对应参数的数据类型配置
			int length = config.length;
			for (int i = 0; i < length; i++) {
				if (params[i] instanceof String) {
					int type = config[i];
					String param_str = (String) params[i];
					LogUtil.trace();
					switch (type) {
					case 11:// 字节长度的字符串
						encrypted_param = LotteryUtilNew.encodeStringWithByteLength(param_str);
						break;
					case 12:// 双字节长度的字符串
						encrypted_param = LotteryUtilNew.encodeStringWithShortLength(param_str);
						break;
					case 14:// int长度的字符串
						encrypted_param = LotteryUtilNew.encodeStringWithIntLength(param_str);
						break;
					case 15:// 字节长度且经过加密的字符串
						encrypted_param = LotteryUtilNew.encryptStringWithByteLength(param_str);
						break;
					default:
						encrypted_param = null;
						break;
					}
				} else {
					int type = config[i];
					int param_int = (Integer) params[i];
					LogUtil.trace();
					switch (type) {
					case 1:// 单字节
						encrypted_param = LotteryUtilNew.encodeByte(param_int);
						break;
					case 2:// 双字节
						encrypted_param = LotteryUtilNew.encodeShort(param_int);
						break;
					case 3:// 三字节
						encrypted_param = LotteryUtilNew.encodeThreeBytes(param_int);
						break;
					case 4:// 四字节
						encrypted_param = LotteryUtilNew.encodeInt(param_int);
						break;
					default:
						encrypted_param = null;
						break;
					}
				}
				byte_param = LotteryUtilNew.concatBytes(byte_param,
						encrypted_param);
			}
			// Signs the whole encoded buffer with appendSignedString.
			byte_param = LotteryUtilNew.appendSignedString(byte_param,
					"xxx@xxx.com");
		} catch (Exception e) {
			throw new IllegalArgumentException("Unable to encode params", e);
		}

		return byte_param;
	}

	public static ArrayList parseResponse(byte[] bytes)
			throws UnsupportedEncodingException {
		LogUtil.trace();
		LotteryUtilParser parser = new LotteryUtilParser();
		ArrayList response = new ArrayList();

		// Every response starts with a two-byte protocol number, which also picks the table.
		int protocolNumber = parser.readShortAndAdvance(bytes);// 获取协议号
		response.add(protocolNumber);// 第一个对象加入ArrayList，是协议号
		LogUtil.trace();
		int[] parserConfig = InterfaceConfig.getConfig(protocolNumber);// 获取协议号的参数配置

		// Entry 0 of the table stands for the protocol number already read, so parsing starts at
		// entry 1.
		int length = parserConfig.length;

		// 解析响应列表
		for (int i = 1; i < length; i++) {
			// A code below 100 is one field. A code of 100 or more names a row table, repeated as
			// many times as the last parsed value, which must be an Integer. For example, a table
			// {p, 2, 101} reads a two-byte count of 3 and then three rows laid out by table 101.
			if (parserConfig[i] < 100)// 小于100，单个值
				response.add(parseValue(parserConfig[i], bytes, parser));
			else {
				int count = (Integer) response.get(response.size() - 1);// 获取列表的数量
				ArrayList objects = new ArrayList();

				int[] objParserConfig = InterfaceConfig
						.getConfig(parserConfig[i]);
				
				new StringBuilder("receive---parserConfigNumber:").append(parserConfig[i]);
				LogUtil.trace();

				for (int j = 0; j < count; j++) {
					ArrayList row = new ArrayList();

					for (int e : objParserConfig)
						row.add(parseValue(e, bytes, parser));
					objects.add(row);
				}
				response.add(objects);
			}
		}

		return response;
	}

	public static ArrayList parseResponseWithConfig(byte[] bytes, int config)
			throws UnsupportedEncodingException {
		LogUtil.trace();
		LotteryUtilParser parser = new LotteryUtilParser();
		ArrayList response = new ArrayList();

		int protocolNumber = parser.readShortAndAdvance(bytes);
		response.add(protocolNumber);// 第一个就是协议号
		LogUtil.trace();
		// The caller's table is used, except for protocol number 3000, which uses its own table.
		int[] parserConfig = InterfaceConfig
				.getConfig(protocolNumber == 3000 ? protocolNumber : config);// 查询配置参数

		int length = parserConfig.length;

		// 解析响应列表
		for (int i = 1; i < length; i++) {
			if (parserConfig[i] < 100)// 小于100，单个值
				response.add(parseValue(parserConfig[i], bytes, parser));
			else {// 大于100的响应
				// Here the row count is the value two entries before the list, not the last one.
				int count = (Integer) response.get(response.size() - 2);// 获取列表的数量
				ArrayList objects = new ArrayList();

				int[] objParserConfig = InterfaceConfig
						.getConfig(parserConfig[i]);

				new StringBuilder("receive---parserConfigNumber:").append(parserConfig[i]);
				LogUtil.trace();

				for (int j = 0; j < count; j++) {
					ArrayList row = new ArrayList();

					for (int e : objParserConfig)
						row.add(parseValue(e, bytes, parser));

					objects.add(row);
				}
				response.add(objects);
			}
		}

		return response;
	}

	/**
	 * Reads one field of the given type at the cursor and moves the cursor past it. An unlisted
	 * code returns null and leaves the cursor where it is.
	 */
	private static Object parseValue(int config, byte[] bytes,
			LotteryUtilParser parser) throws UnsupportedEncodingException {
		Object result = null;

		switch (config) {
		case 1:
			// This is a signed read, so 0xFF yields -1.
			result = LotteryUtilNew.readByte(bytes, parser.position);
			parser.position += 1;

			LogUtil.trace();

			break;
		case 2:
			result = parser.readShortAndAdvance(bytes);

			LogUtil.trace();

			break;
		case 3:
			result = LotteryUtilNew.readThreeBytes(bytes, parser.position);
			parser.position += 3;

			LogUtil.trace();
			break;
		case 4:
			result = LotteryUtilNew.readInt(bytes, parser.position);
			parser.position += 4;

			LogUtil.trace();

			break;
		case 11:// 单字节长度的字符串

			// The prefix is masked to 0..255. With the cursor at 5 and the bytes 3, 'a', 'b', 'c',
			// the result is "abc" and the cursor moves to 9.
			int length_11 = LotteryUtilNew
					.readByte(bytes, parser.position) & 0xFF;
			result = LotteryUtilNew.readUtf8Bytes(bytes, parser.position,
					length_11);
			parser.position += length_11 + 1;

			LogUtil.trace();
			break;
		case 12:// 双字节长度的字符串

			int length_12 = LotteryUtilNew
					.readShort(bytes, parser.position);
			result = LotteryUtilNew.readUtf8Short(bytes, parser.position,
					length_12);
			parser.position += length_12 + 2;

			LogUtil.trace();

			break;
		case 14:// int长度的字符串

			int length_14 = LotteryUtilNew.readInt(bytes, parser.position);
			result = LotteryUtilNew.readUtf8Int(bytes, parser.position,
					length_14);
			parser.position += length_14 + 4;

			LogUtil.trace();

			break;

		}

		return result;
	}

}
