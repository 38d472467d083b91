/*
 * Packs Integers into a fixed number of bytes through ISOUtils and unpacks them again. The width
 * defaults to 1; the Len2 and Len4 subclasses set it in their constructors.
 */
package com.newland.me.serializer;

import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mtypex.serializer.Serializer;

public class IntegerSerializer implements Serializer {

	/**
	 * This field is public and mutable. Changing it changes how every later call on this instance
	 * reads and writes.
	 */
	public int length = 1;

	public int getLength() {
		return length;
	}
	
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		// The field length must equal the configured width exactly. For example, a 3-byte field
		// given to a width-2 instance throws.
		if(len != this.length){
			throw new IllegalArgumentException("len should be "+this.length);
		}
		byte[] inner = new byte[this.length];
		System.arraycopy(data, offset, inner, 0, this.length);
		return ISOUtils.unPackIntFromBytes(inner, 0, len, true);
	}
    
	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof Integer)) {
			throw new IllegalArgumentException(
					"IntegerSerializer not support type:" + value);
		}
		
		// Encodes to the configured width, passing the same true flag that deserialize passes to
		// unPackIntFromBytes.
		return ISOUtils.packIntToBytes((Integer) value, length, true);
	}

}
