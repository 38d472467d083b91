/*
 * Maps two-byte product codes to ProductID constants; serialize returns null, so the mapping only
 * works for reading.
 */
package com.newland.me.serializer;

import com.newland.me11.mtype.module.common.manage.ProductID;
import com.newland.mtypex.serializer.Serializer;

import java.util.Arrays;

public class ProductIdSerializer implements Serializer {
	public final static byte[] SKB_CODE = { 0x00, 0x01 };
	public final static byte[] FH_CODE = { 0x00, 0x02 };

	@Override
	public Object deserialize(byte[] data, int offset, int len)
			throws Exception {
		// The whole array is compared and offset and len are ignored. For example, {0x00, 0x01}
		// gives LKL_SKB, while null or any other content gives UNKNOWN.
		if (Arrays.equals(SKB_CODE, data)) {
			return ProductID.LKL_SKB;
		}
		if (Arrays.equals(FH_CODE, data)) {
			return ProductID.LKL_FH;
		}
		return ProductID.UNKNOWN;
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		return null;
	}

}
