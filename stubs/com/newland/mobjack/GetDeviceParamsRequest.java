// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

import com.newland.me11.mtype.tlv.TLVPackage;
import com.newland.me11.mtype.util.ISOUtils;

/** Asks the reader for parameters by tag (two bytes each); the answer is a TLV package. */
@CommandTag(code = {0x1D, 0x05}, responseClass = GetDeviceParamsRequest.Response.class)
public class GetDeviceParamsRequest extends BaseCommand {
    @FieldTag(description = "tags", index = 0, maxLength = 1024, codec = ByteArrayCodec.class)
    public byte[] tags;

    public GetDeviceParamsRequest(int... codes) {
        tags = new byte[codes.length * 2];
        for (int i = 0; i < codes.length; i++) {
            tags[2 * i] = (byte) (codes[i] >> 8);
            tags[2 * i + 1] = (byte) codes[i];
        }
    }

    @DataTag
    public static class Response extends BaseData {
        @FieldTag(description = "params", index = 0, maxLength = 3072, codec = ByteArrayCodec.class)
        public byte[] params;

        public TLVPackage getParams() {
            TLVPackage p = ISOUtils.newTlvPackage();
            p.unpack(params);
            return p;
        }
    }
}
