/*
 * Sends a caller-built tag list as it is, unpacked, with instruction code {28, 4}. The reply's
 * bytes can be read either as an EmvCardInfo or as an EmvTransInfo with the class's shared
 * packager.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.emv.EmvCardInfo;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.util.ISOUtils;

@InstructionType(code = {28, 4}, responseClass = TransTagsRequest.CardInfoResponse.class)
public class TransTagsRequest extends BaseCommand {
    public static EmvPackageCodec emvpackager = ISOUtils.newEmvPackager();
    @InstructionField(description = "交易相关标签列表对象", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] transTags;

    public TransTagsRequest(byte[] transEmvTagsList) {
        this.transTags = transEmvTagsList;
    }

    public static EmvPackageCodec getPackager() {
        return emvpackager;
    }

    @ResponseEntity
    public static final class CardInfoResponse extends BaseData {
        @InstructionField(description = "交易相关数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
        public byte[] transData;

        /**
         * Both parse methods unpack the same transData, so one reply can be read both ways. This
         * one passes null as the target object.
         */
        public EmvCardInfo parseCardInfo() {
            return TransTagsRequest.getPackager().unpack(this.transData, EmvCardInfo.class, null);
        }

        public EmvTransInfo parseTransInfo(EmvTransInfo info) {
            return TransTagsRequest.getPackager().unpack(this.transData, EmvTransInfo.class, info);
        }
    }
}
