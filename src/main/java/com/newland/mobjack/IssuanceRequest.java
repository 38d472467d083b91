/*
 * Wraps a SecondIssuanceRequest, packed to bytes, as the body of the device command with
 * instruction code {28, 6}. The reply's bytes are read back into an EmvTransInfo, and both
 * directions use the same static packager through getPackager.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.me11.mtype.util.ISOUtils;

@InstructionType(code = {28, 6}, responseClass = IssuanceRequest.IssuanceResponse.class)
public class IssuanceRequest extends BaseCommand {
    public static EmvPackageCodec packager = ISOUtils.newEmvPackager();
    @InstructionField(description = "交易相关数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] transData;

    public IssuanceRequest(SecondIssuanceRequest request) {
        this.transData = packager.pack(request);
    }

    public static EmvPackageCodec getPackager() {
        return packager;
    }

    @ResponseEntity
    public static final class IssuanceResponse extends BaseData {
        @InstructionField(description = "交易相关数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
        public byte[] transData;

        /**
         * The caller's info is passed straight to unpack as its third argument, while
         * TagDataResponse calls the same unpack with null there.
         */
        public EmvTransInfo parseTransInfo(EmvTransInfo info) {
            return IssuanceRequest.getPackager().unpack(this.transData, EmvTransInfo.class, info);
        }
    }
}
