/*
 * Combines a key mode, a storage-area number and a six-byte key under code {-30, 5}. It repeats
 * the two leading fields of KeyStorageRequest and adds the key bytes at order 2; the nested
 * response declares no fields.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.IntegerSerializer;
import com.newland.me.serializer.KeyModeCodec;
import com.newland.me11.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 5}, responseClass = PinKeyRequest.PinKeyRequestSpec.class)
public class PinKeyRequest extends CommandRequest {

    @ResponseEntity
    public static class PinKeyRequestSpec extends CommandResponse {
    }

    @InstructionField(name = "KEY模式", order = 0, maxLen = 1, fixLen = 1, serializer = KeyModeCodec.class)
    public QPKeyMode nccardkeytype;

    // The field is a boxed Integer, but the constructor assigns it only from an int parameter, so
    // construction never leaves it null.
    @InstructionField(name = "密钥存储区域", order = 1, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public Integer savefield;

    // Declared fixLen 6, the same width as the Key field of QpAuthRequest. The constructor stores
    // the array as passed.
    @InstructionField(name = "密钥", order = 2, maxLen = 6, fixLen = 6, serializer = ByteArraySerializer.class)
    public byte[] pinkey;

    public PinKeyRequest(QPKeyMode nccardkeytype, int savefield, byte[] pinkey) {
        this.nccardkeytype = nccardkeytype;
        this.savefield = savefield;
        this.pinkey = pinkey;
    }
}
