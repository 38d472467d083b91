/*
 * Maps two-byte manufacturer codes to ManufacturerId constants by comparing content with
 * Arrays.equals. serialize returns null for every value, so the mapping only works for reading.
 */
package com.newland.me.serializer;

import com.newland.me11.mtype.module.common.manage.ManufacturerId;
import com.newland.mtypex.serializer.Serializer;

import java.util.Arrays;

public class ManufacturerIdSerializer implements Serializer {
	public final static byte[] FIRST_MANUFACTURER_CODE = { 0x00, 0x01 };
	public final static byte[] LIMAVADY_CODE = { 0x00, 0x02 };
	public final static byte[] CENTERM_CODE = { 0x00, 0x03 };
	public final static byte[] PAX_CODE = { 0x00, 0x04 };
	public final static byte[] XINO_CODE = { 0x00, 0x05 };
	public final static byte[] DY_CODE = { 0x00, 0x06 };
	public final static byte[] HAIXIN_CODE = { 0x00, 0x07 };
	public final static byte[] TAISOL_CODE = { 0x00, 0x08 };
	public final static byte[] TIANYU_CODE = { 0x00, 0x09 };

	@Override
	public Object deserialize(byte[] data, int offset, int len) throws Exception {

		// The whole data array is compared and offset and len are ignored, so the caller must pass
		// exactly the two code bytes, as Record's getter does. Null data, or an array of any other
		// length, falls through to UNKNOWN.
		if (Arrays.equals(FIRST_MANUFACTURER_CODE, data)) {
			return ManufacturerId.NEWLAND;
		}
		if (Arrays.equals(LIMAVADY_CODE, data)) {
			return ManufacturerId.LIMAVADY;
		}
		if (Arrays.equals(CENTERM_CODE, data)) {
			return ManufacturerId.CENTERM;
		}
		if (Arrays.equals(PAX_CODE, data)) {
			return ManufacturerId.PAX;
		}
		if (Arrays.equals(XINO_CODE, data)) {
			return ManufacturerId.XINO;
		}
		if (Arrays.equals(DY_CODE, data)) {
			return ManufacturerId.DY;
		}
		if (Arrays.equals(HAIXIN_CODE, data)) {
			return ManufacturerId.HAIXIN;
		}
		// The codes are all distinct, so the order of these checks does not change the result.
		if (Arrays.equals(TIANYU_CODE, data)) {
			return ManufacturerId.TIANYU;
		}
		if (Arrays.equals(TAISOL_CODE, data)) {
			return ManufacturerId.TAISOL;
		}
		// Any two bytes that match none of the nine codes, such as {0x00, 0x00}, land here.
		return ManufacturerId.UNKNOWN;
	}

	@Override
	public byte[] serialize(Object value) throws Exception {
		return null;
	}
}
