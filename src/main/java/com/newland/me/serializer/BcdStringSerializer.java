/*
 * Converts between packed BCD bytes and digit strings through ISOUtils, two digits per byte.
 */
package com.newland.me.serializer;

import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.Serializer;

public class BcdStringSerializer implements Serializer {
    
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		byte[] gitBytes = new byte[len];
		System.arraycopy(data, offset, gitBytes, 0, len);
		// The digit count is twice the byte count: an 8-byte field gives 16 digits. The copy
		// limits decoding to exactly this field.
		return ISOUtils.bcd2str(gitBytes, 0, gitBytes.length*2, true);
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		// Rejects any non-String value, including null, with IllegalArgumentException.
		if (!(value instanceof String)) {
			throw new IllegalArgumentException(
					"StringSerializer not support type:" + value);
		}
		
		return ISOUtils.str2bcd(value.toString(), true);
	}

}
