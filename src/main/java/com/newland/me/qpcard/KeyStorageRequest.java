/*
 * Builds a command with code {-30, 6} from a QPKeyMode and a storage-area number, each declared
 * one byte wide. The key mode goes through KeyModeCodec rather than an integer serializer, and the
 * nested response class has no fields.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.IntegerSerializer;
import com.newland.me.serializer.KeyModeCodec;
import com.newland.me11.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 6}, responseClass = KeyStorageRequest.KeyStorageRequestSpec.class)
public class KeyStorageRequest extends CommandRequest {

    @ResponseEntity
    public static class KeyStorageRequestSpec extends CommandResponse {
    }

    @InstructionField(name = "KEY模式", order = 0, maxLen = 1, fixLen = 1, serializer = KeyModeCodec.class)
    public QPKeyMode nccardkeytype;

    // Stored as a primitive int, whereas PinKeyRequest holds the same-named field as a boxed
    // Integer. Both are declared with IntegerSerializer and fixLen 1.
    @InstructionField(name = "密钥存储区域", order = 1, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public int savefield;

    public KeyStorageRequest(QPKeyMode nccardkeytype, int savefield) {
        this.nccardkeytype = nccardkeytype;
        this.savefield = savefield;
    }
}
