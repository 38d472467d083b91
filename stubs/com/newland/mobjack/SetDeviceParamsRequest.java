// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

/** Sets reader parameters from a packed TLV package. */
@CommandTag(code = {0x1D, 0x06})
public class SetDeviceParamsRequest extends BaseCommand {
    @FieldTag(description = "params", index = 0, maxLength = 3072, codec = ByteArrayCodec.class)
    public byte[] params;

    public SetDeviceParamsRequest(byte[] params) {
        this.params = params;
    }
}
