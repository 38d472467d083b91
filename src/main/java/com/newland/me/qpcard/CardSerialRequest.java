/*
 * Sends a card serial number as a byte array under code {-30, 18}, declared exactly like the field
 * CardSerialQuery reads back. The nested response declares no fields.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 18}, responseClass = CardSerialRequest.CardSerialRequestSpec.class)
public class CardSerialRequest extends CommandRequest {

    @ResponseEntity
    public static class CardSerialRequestSpec extends CommandResponse {
    }

    @InstructionField(name = "卡片序列号", order = 0, maxLen = 1024, serializer = ByteArraySerializer.class)
    public byte[] serial;

    // The constructor keeps the caller's array without copying it, so the request sees any later
    // change to that array.
    public CardSerialRequest(byte[] serial) {
        this.serial = serial;
    }
}
