/*
 * Declares conversion between raw bytes and EMV package objects of a given class, plus a map of
 * tag references keyed by integer tag.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTagRef;

import java.util.Map;

public interface EmvPackageCodec
{
	<T extends AbstractEmvPackage> T unpack(byte[] data,Class<T> clazz, T target);
	
	<T extends AbstractEmvPackage> byte[] pack(T emvPackage);

	Map<Integer, EmvTagRef> getTagRefs();
}
