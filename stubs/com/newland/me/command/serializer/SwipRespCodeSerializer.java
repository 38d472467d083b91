// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me.command.serializer;

import com.newland.me.serializer.EnumSerializer;
import com.newland.me11.mtype.module.common.swiper.SwipRespCode;

public class SwipRespCodeSerializer extends EnumSerializer {
    public SwipRespCodeSerializer() {
        super(SwipRespCode.class, new byte[][]{{0x00}, {0x01}, {0x02}, {0x03}});
    }
}
