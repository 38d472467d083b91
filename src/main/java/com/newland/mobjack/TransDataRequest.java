/*
 * Packs an EmvDataPackage into the body of the device command with instruction code {28, 5}. The
 * reply's params bytes are unpacked into an EmvTransInfo through getPackager.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.util.ISOUtils;

@InstructionType(code = {28, 5}, responseClass = TransDataRequest.TransDataResponse.class)
public class TransDataRequest extends BaseCommand {
    // This field is not final, so reassigning it changes the codec used by both the constructor
    // and the response parser, because the parser reads it through getPackager.
    public static EmvPackageCodec packager = ISOUtils.newEmvPackager();
    @InstructionField(description = "交易相关数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] transData;

    public TransDataRequest(EmvDataPackage dataPackage) {
        this.transData = packager.pack(dataPackage);
    }

    public static EmvPackageCodec getPackager() {
        return packager;
    }

    @ResponseEntity
    public static final class TransDataResponse extends BaseData {
        @InstructionField(description = "交易相关数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
        public byte[] params;

        public EmvTransInfo parseTransInfo(EmvTransInfo info) {
            return TransDataRequest.getPackager().unpack(this.params, EmvTransInfo.class, info);
        }
    }
}
