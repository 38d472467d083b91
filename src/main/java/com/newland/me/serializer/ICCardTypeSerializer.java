/*
 * Maps ICCardType constants to one-byte codes through EnumSerializer, passing it the enum class
 * and its two codes.
 */
package com.newland.me.serializer;

import com.newland.me11.mtype.module.common.iccard.ICCardType;

public class ICCardTypeSerializer extends EnumSerializer {

    public ICCardTypeSerializer() {
        super(ICCardType.class, new byte[][]{{0x00},{0x01}});
    }

}
