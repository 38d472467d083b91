/*
 * Carries a block number and sixteen bytes of data under code {-30, 10}, with the same field
 * widths as the read in BlockDataRequest. Its response type declares no fields, so nothing is read
 * back beyond what CommandResponse itself holds.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.IntegerSerializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 10}, responseClass = BlockDataWriteRequest.BlockDataWriteRequestSpec.class)
public class BlockDataWriteRequest extends CommandRequest {

    @ResponseEntity
    public static class BlockDataWriteRequestSpec extends CommandResponse {
    }

    @InstructionField(name = "块号", order = 0, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public int index;

    // Order 1 places data after the index. It is declared with fixLen 16, which matches the width
    // of BlockDataResult.data.
    @InstructionField(name = "Data", order = 1, maxLen = 16, fixLen = 16, serializer = ByteArraySerializer.class)
    public byte[] data;

    public BlockDataWriteRequest(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }
}
