// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me.serializer;

import com.newland.me11.mtype.module.common.manage.PersonalizationState;

/** The personalisation state as one byte: 0 not personalised, 1 personalised. */
public class PersonalizationStateSerializer extends EnumSerializer {
    public PersonalizationStateSerializer() {
        super(PersonalizationState.class, new byte[][]{{0x00}, {0x01}});
    }
}
