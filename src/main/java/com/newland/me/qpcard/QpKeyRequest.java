/*
 * Sends a key mode, a four-byte SNR and a one-byte block number under code {-30, 7}. It carries
 * the same three fields, orders and widths as QpAuthRequest but no key bytes, and the nested
 * response has no fields.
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

@CommandEntity(code = {-30, 7}, responseClass = QpKeyRequest.QpKeyRequestSpec.class)
public class QpKeyRequest extends CommandRequest {

    @ResponseEntity
    public static class QpKeyRequestSpec extends CommandResponse {
    }

    @InstructionField(name = "KEY模式", order = 0, maxLen = 1, fixLen = 1, serializer = KeyModeCodec.class)
    public QPKeyMode nccardkeytype;

    @InstructionField(name = "SNR", order = 1, maxLen = 4, fixLen = 4, serializer = ByteArraySerializer.class)
    public byte[] SNR;

    // Uses the same annotation name as QpAuthRequest.index, and both are declared one byte wide
    // through IntegerSerializer.
    @InstructionField(name = "要认证的块号", order = 2, maxLen = 1, fixLen = 1, serializer = IntegerSerializer.class)
    public int index;

    // All three arguments are stored as given, and the SNR array is kept by reference rather than
    // copied.
    public QpKeyRequest(QPKeyMode nccardkeytype, byte[] SNR, int index) {
        this.nccardkeytype = nccardkeytype;
        this.SNR = SNR;
        this.index = index;
    }
}
