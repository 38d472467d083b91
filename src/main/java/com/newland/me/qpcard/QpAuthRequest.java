/*
 * Assembles four fields under code {-30, 8}: a key mode, a four-byte SNR, a one-byte block number
 * and a six-byte key, in that order. The first three fields match QpKeyRequest field for field,
 * with the explicit key added at order 3. The nested response declares no fields.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.IntegerSerializer;
import com.newland.me.serializer.KeyModeCodec;
import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me11.mtype.module.common.quickpass.QPKeyMode;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 8}, responseClass = QpAuthRequest.QpAuthRequestSpec.class)
public class QpAuthRequest extends CommandRequest {

    @ResponseEntity
    public static class QpAuthRequestSpec extends CommandResponse {
    }

    @InstructionField(name = "KEY模式", order = 0, maxLen = 1, fixLen = 1, serializer = KeyModeCodec.class)
    public QPKeyMode nccardkeytype;

    // Declared with fixLen 4, whereas the serial fields of CardSerialQuery and SearchCardRequest
    // are declared variable up to 1024 bytes.
    @InstructionField(name = "SNR", order = 1, maxLen = 4, fixLen = 4, serializer = ByteArraySerializer.class)
    public byte[] SNR;

    @InstructionField(name = "要认证的块号", order = 2, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public int index;

    // Six bytes at order 3, after the block number. The Java field outkey and the annotation name
    // Key label the same value.
    @InstructionField(name = "Key", order = 3, maxLen = 6, fixLen = 6, serializer = ByteArraySerializer.class)
    public byte[] outkey;

    public QpAuthRequest(QPKeyMode nccardkeytype, byte[] SNR, int index, byte[] outkey) {
        this.nccardkeytype = nccardkeytype;
        this.SNR = SNR;
        this.index = index;
        this.outkey = outkey;
    }
}
