/*
 * Converts Dates to and from 14-character text in the pattern yyyyMMddHHmmss, using the default
 * time zone.
 */
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSerializer implements Serializer {
    
	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		// The length must be exactly 14, one byte per pattern character.
		if(len != 14){
			throw new IllegalArgumentException("len should be 14");
		}
		byte[] git = new byte[len];
		System.arraycopy(data, offset, git, 0, len);
		// The bytes are decoded with the platform charset. parse throws ParseException when the
		// text does not fit the pattern.
		return new SimpleDateFormat("yyyyMMddHHmmss").parse(new String(git));
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof Date)) {
			throw new IllegalArgumentException(
					"DateSerializer not support type:" + value);
		}
		Date date = (Date)value;
		// A new SimpleDateFormat is created on each call, so no instance of that non-thread-safe
		// class is shared.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date).getBytes();
	}

}
