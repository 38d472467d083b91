/*
 * Converts Strings to and from GBK-encoded bytes.
 */
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

public class GbkStringSerializer implements Serializer {
    
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		byte[] gitBytes = new byte[len];
		System.arraycopy(data, offset, gitBytes, 0, len);
		// Fixed-width fields keep any padding bytes in the result; nothing is trimmed.
		return new String(gitBytes, "GBK");
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof String)) {
			throw new IllegalArgumentException(
					"StringSerializer not support type:" + value);
		}
		// Chinese characters take two bytes in GBK, so the byte length can exceed the char count.
		return value.toString().getBytes("GBK");
	}

}
