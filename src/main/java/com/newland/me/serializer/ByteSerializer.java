/*
 * Maps a single Byte to and from exactly one byte.
 */
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

public class ByteSerializer implements Serializer {
    
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		// Any length other than 1 is rejected, so a wider field cannot be read as just its first
		// byte.
		if(len != 1){
			throw new IllegalArgumentException("len should be 1");
		}
		return data[offset];
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof Byte)) {
			throw new IllegalArgumentException(
					"ByteSerializer not support type:" + value);
		}
		// Unboxing is safe from null here because instanceof already rejected null.
		return new byte[]{(Byte) value};
	}

}
