/*
 * Wraps an outgoing byte array in a command entity tagged with code {-30, 3} and names the nested
 * ApduResponse as the type for the reply, whose one annotated byte array is read back through
 * getData.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 3}, responseClass = ApduRequest.ApduResponse.class)
public class ApduRequest extends CommandRequest {

    // Declared with maxLen 1024 and no fixLen, unlike the one-byte and sixteen-byte fields of the
    // sibling requests, and the reply field below carries the same annotation.
    @InstructionField(name = "数据", order = 0, maxLen = 1024, serializer = ByteArraySerializer.class)
    public byte[] apdu;

    public ApduRequest(byte[] apdu) {
        this.apdu = apdu;
    }
	
	@ResponseEntity
    public static class ApduResponse extends CommandResponse {
        @InstructionField(name = "数据", order = 0, maxLen = 1024, serializer = ByteArraySerializer.class)
        public byte[] data;

        public byte[] getData() {
            return data;
        }
    }
	
}
