/*
 * Declares a command with code {-30, 17} that has no request fields of its own. The serial number
 * comes back in the nested result as a byte array of up to 1024 bytes, read through getSerial.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 17}, responseClass = CardSerialQuery.CardSerialQueryResult.class)
public class CardSerialQuery extends CommandRequest {

    @ResponseEntity
    public static class CardSerialQueryResult extends CommandResponse {
        /**
         * Has the same annotation name and width as the field sent by CardSerialRequest, which
         * uses the next code, 18.
         */
        @InstructionField(name = "卡片序列号", order = 0, maxLen = 1024, serializer = ByteArraySerializer.class)
        public byte[] serial;

        public byte[] getSerial() {
            return serial;
        }
    }

}
