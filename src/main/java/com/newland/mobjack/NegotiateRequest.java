/*
 * Sends opaque negotiation bytes to the device with instruction code {28, 9} and hands back the
 * reply bytes unchanged, with no packing in either direction.
 */
package com.newland.mobjack;

@InstructionType(code = {28, 9}, responseClass = NegotiateRequest.NegotiateResponse.class)
public class NegotiateRequest extends BaseCommand {
    @InstructionField(description = "协商数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] data;

    // Keeps the caller's array itself, not a copy.
    public NegotiateRequest(byte[] provisionData) {
        this.data = provisionData;
    }

    @ResponseEntity
    public static class NegotiateResponse extends BaseData {
        @InstructionField(description = "返回数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
        public byte[] data;

        public byte[] getData() {
            return this.data;
        }
    }
}
