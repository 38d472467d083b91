/*
 * Asks for the contents of one block by number under command code {-30, 9}. The nested
 * BlockDataResult receives the reply as a byte array declared with a fixed length of 16, which
 * getData returns unchanged.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.IntegerSerializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 9}, responseClass = BlockDataRequest.BlockDataResult.class)
public class BlockDataRequest extends CommandRequest {

    @ResponseEntity
    public static class BlockDataResult extends CommandResponse {
        @InstructionField(name = "Data", order = 0, maxLen = 16, fixLen = 16, serializer = ByteArraySerializer.class)
        public byte[] data;

        public byte[] getData() {
            return data;
        }
    }

    // The index is the only annotated field on the request and is declared one byte wide through
    // IntegerSerializer, even though the caller passes a full int.
    @InstructionField(name = "块号", order = 0, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public int index;

    public BlockDataRequest(int index) {
        this.index = index;
    }
}
