// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

/** Sends bytes the reader echoes back. */
@CommandTag(code = {0x1D, 0x01}, responseClass = EchoRequest.EchoResponse.class)
public class EchoRequest extends BaseCommand {
    @FieldTag(description = "echo data", index = 0, maxLength = 1024, codec = ByteArrayCodec.class)
    public byte[] data;

    public EchoRequest(byte[] data) {
        this.data = data;
    }

    @DataTag
    public static class Response extends BaseData {
        @FieldTag(description = "echo data", index = 0, maxLength = 1024, codec = ByteArrayCodec.class)
        public byte[] data;

        public byte[] getData() {
            return data;
        }
    }

    public static class EchoResponse extends Response {
    }
}
