/*
 * Reads a byte field as one base-16 number and returns an Integer. Writing works differently: it
 * takes a hex String and converts it to bytes.
 */
package com.newland.me.serializer;

import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.Serializer;

public class HexStringSerializer implements Serializer {
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		
		// For example, bytes {0x01, 0x2C} become the hex text 012C, which parses as 300. Text
		// above 7FFFFFFF does not fit an Integer and throws NumberFormatException.
		return Integer.valueOf(ISOUtils.hexString(java.util.Arrays.copyOfRange(data, offset, offset + len)), 16);
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof String)) {
			throw new IllegalArgumentException(
					"StringHexSerializer not support type:" + value);
		}
		
		return ISOUtils.hex2byte(value.toString());
	}

}
