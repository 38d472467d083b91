/*
 * Maps a Boolean to one byte: 1 for true and 0 for false.
 */
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

public class BooleanSerializer implements Serializer {
    
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		// Reads only the byte at offset and ignores len. Any value other than 1, such as 2, reads
		// as false.
		return data[offset]==1;
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof Boolean)) {
			throw new IllegalArgumentException(
					"BooleanSerializer not support type:" + value);
		}
		
		Boolean val = (Boolean) value;
		byte[] bytes = new byte[1];
		if(val.booleanValue()){
		    bytes[0] = 1;
		}
		return bytes;
	}

}
