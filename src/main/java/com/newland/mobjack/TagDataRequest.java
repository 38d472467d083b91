/*
 * Packs a TransRequest into the body of the device command with instruction code {28, 8}. The
 * response's bytes are unpacked into an EmvTransInfo with the same shared packager.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.util.ISOUtils;

@InstructionType(code = {28, 8}, responseClass = TagDataRequest.TagDataResponse.class)
public class TagDataRequest extends BaseCommand {
    public static final EmvPackageCodec packager = ISOUtils.newEmvPackager();
    @InstructionField(description = "标签数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] tagData;

    public TagDataRequest(TransRequest request) {
        this.tagData = packager.pack(request);
    }

    public static EmvPackageCodec getPackager() {
        return packager;
    }

    @ResponseEntity
    public static class TagDataResponse extends BaseData {
        @InstructionField(description = "交易相关数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
        public byte[] transData;

        /**
         * Passes null as the target object, unlike the other responses here, which forward a
         * caller-supplied EmvTransInfo.
         */
        public EmvTransInfo parseTransInfo() {
            return TagDataRequest.getPackager().unpack(this.transData, EmvTransInfo.class, null);
        }
    }
}
