/*
 * Passes raw bytes through unchanged in both directions.
 */
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

public class ByteArraySerializer implements Serializer {
    
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		byte[] bytes = new byte[len];
		// Copies the field out, so the result does not share storage with the caller's buffer.
		System.arraycopy(data, offset, bytes, 0, len);
		return bytes;
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof byte[])) {
			throw new IllegalArgumentException(
					"ByteArrSerializer not support type:" + value);
		}
		
		// Returns the caller's own array, not a copy.
		return (byte[]) value;
	}

}
