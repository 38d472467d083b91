/*
 * Pairs a block number with a four-byte value under code {-30, 11}. It has the same field layout
 * as BlockIncrementRequest and differs only in command code and response class, whose empty body
 * means nothing is read back beyond CommandResponse.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.IntegerSerializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 11}, responseClass = BlockDecrementRequest.BlockDecrementRequestSpec.class)
public class BlockDecrementRequest extends CommandRequest {

    @ResponseEntity
    public static class BlockDecrementRequestSpec extends CommandResponse {
    }

    @InstructionField(name = "块号", order = 0, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public int index;

    // The value is passed as raw bytes declared fixLen 4 rather than as an int, so the caller
    // builds the four bytes itself.
    @InstructionField(name = "增量值", order = 1, maxLen = 4, fixLen = 4, serializer = ByteArraySerializer.class)
    public byte[] value;

    public BlockDecrementRequest(int index, byte[] value) {
        this.index = index;
        this.value = value;
    }
}
