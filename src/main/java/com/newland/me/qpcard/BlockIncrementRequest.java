/*
 * Pairs a block number with a four-byte value under code {-30, 12}. Apart from the code and its
 * own empty response class, it has the same two fields, orders and widths as
 * BlockDecrementRequest.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.IntegerSerializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 12}, responseClass = BlockIncrementRequest.BlockIncrementRequestSpec.class)
public class BlockIncrementRequest extends CommandRequest {

    @ResponseEntity
    public static class BlockIncrementRequestSpec extends CommandResponse {
    }

    // Declared one byte wide through IntegerSerializer, the same as every other block-number field
    // in these requests.
    @InstructionField(name = "块号", order = 0, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public int index;

    @InstructionField(name = "增量值", order = 1, maxLen = 4, fixLen = 4, serializer = ByteArraySerializer.class)
    public byte[] value;

    // The constructor stores the array reference as given, so later changes to the caller's array
    // show in the request.
    public BlockIncrementRequest(int index, byte[] value) {
        this.index = index;
        this.value = value;
    }
}
