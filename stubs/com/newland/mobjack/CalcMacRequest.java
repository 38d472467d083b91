// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/** A one-block MAC over data, as CalcMacCommand, with packed TLV elements the reader adds to the data. */
@CommandTag(code = {(byte) 0xB1, 0x05}, responseClass = CalcMacCommand.CalcMacResult.class)
public class CalcMacRequest extends CalcMacCommand {
    @FieldTag(index = 6, codec = ByteArrayCodec.class)
    public byte[] tlv;

    public CalcMacRequest(MacAlgorithm algorithm, WorkingKey key, byte[] data, byte[] tlv) {
        super(algorithm, key, data);
        this.tlv = tlv == null ? new byte[0] : tlv;
    }
}
