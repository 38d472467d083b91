/*
 * Converts amounts between BigDecimal and their text form counted in hundredths.
 */
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

import java.math.BigDecimal;

public class BigDecimalSerializer implements Serializer {

	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		byte[] src = new byte[len];
		System.arraycopy(data, offset, src, 0, len);
		// The text is read as a count of hundredths: "1234" becomes 12.34, kept at two decimal
		// places. Non-numeric text throws NumberFormatException.
		return new BigDecimal(new String(src)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		if (!(value instanceof BigDecimal)) {
			throw new IllegalArgumentException(
					"StringSerializer not support type:" + value);
		}
		// Rounds to two places, then shifts to hundredths. For example, 12.345 becomes 12.35, then
		// 1235, then the GBK bytes of "1235".
		return String.valueOf(((BigDecimal)value).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue()).getBytes("GBK");
	}
}
