/*
 * Sends a one-byte end state to the device with instruction code {28, 7}, and the response has no
 * fields.
 */
package com.newland.mobjack;

@InstructionType(code = {28, 7}, responseClass = TransEndRequest.TransEndResponse.class)
public class TransEndRequest extends BaseCommand {
    @InstructionField(description = "结束状态", index = 0, maxLen = 1, minLen = 1, codec = ByteCodec.class)
    public byte endState;

    public TransEndRequest(byte state) {
        this.endState = state;
    }

    // Approved maps to 0 and not approved to 1.
    public TransEndRequest(boolean approved) {
        this.endState = approved ? (byte) 0 : (byte) 1;
    }

    @ResponseEntity
    public static final class TransEndResponse extends BaseData {
    }
}
