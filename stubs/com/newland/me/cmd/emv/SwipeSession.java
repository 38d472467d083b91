// Stand-in for the card-reader SDK's second-issuance command of the ME-series EMV module (device
// SDK, not available here); DefaultEmvModule.startSecondIssuance sends it. Its command code is the
// one the tree's other second-issuance command (com.newland.mobjack.IssuanceRequest) sends.
package com.newland.me.cmd.emv;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandSpec;
import com.newland.mtypex.protocol.FieldSpec;
import com.newland.mtypex.protocol.SectionProvider;

/** Hands the issuer's answer (second issuance) to the card; the answer is the updated transaction. */
@CommandSpec(code = {0x1c, 0x06}, response = SwipeSession.Response.class)
public class SwipeSession extends AbstractCommand {
    @FieldSpec(description = "交易相关数据", index = 0, maxLength = 1024, serializer = ByteArraySerializer.class)
    public byte[] transData;

    public SwipeSession(SecondIssuanceRequest request) {
        this.transData = ISOUtils.newEmvPackager().pack(request);
    }

    @SectionProvider
    public static class Response extends AbstractResponse {
        @FieldSpec(description = "交易相关数据", index = 0, maxLength = 1024, serializer = ByteArraySerializer.class)
        public byte[] transData;

        public EmvTransInfo getTransInfo() {
            return ISOUtils.newEmvPackager().unpack(transData, EmvTransInfo.class, new EmvTransInfo());
        }
    }
}
