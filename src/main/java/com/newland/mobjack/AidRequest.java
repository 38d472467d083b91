/*
 * Builds the device command with instruction code {28, 2} that changes the reader's EMV AID list,
 * made of an operate code and an AIDConfig packed by the shared packager. The static factories
 * choose the code and the payload, and newAidConfig supplies the blank config that deleteAid fills
 * in. The paired response declares no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.module.common.emv.AIDConfig;
import com.newland.me11.mtype.util.ISOUtils;

import java.lang.reflect.Constructor;

@InstructionType(code = {28, 2}, responseClass = AidRequest.AidResponse.class)
public class AidRequest extends BaseCommand {
    // One packager instance is shared by every AidRequest this class builds.
    public static final EmvPackageCodec packager = ISOUtils.newEmvPackager();
    public static final int OPERATECODE_CLEARALL = 1;
    public static final int OPERATECODE_ADDAID = 2;
    public static final int OPERATECODE_DELAID = 3;
    @InstructionField(description = "操作码", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    public int operateCode;
    @InstructionField(description = "AID数据", index = 1, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] pkAID;

    public AidRequest(int op, byte[] pkg) {
        operateCode = op;
        pkAID = pkg;
    }

    public static AidRequest clearAll() {
        return new AidRequest(OPERATECODE_CLEARALL, new byte[0]);
    }

    public static AidRequest addAid(AIDConfig config) {
        return new AidRequest(OPERATECODE_ADDAID, packager.pack(config));
    }

    // Only the AID is set on a fresh config before packing, so every other AIDConfig property
    // keeps whatever the no-argument constructor gave it.
    public static AidRequest deleteAid(byte[] aid) {
        AIDConfig config = newAidConfig();
        config.setAid(aid);
        return new AidRequest(OPERATECODE_DELAID, packager.pack(config));
    }

    // Reflection reaches the no-argument constructor even when it is not public. Any failure,
    // including a missing constructor, is rethrown as DeviceInvokeException without the original
    // cause.
    public static AIDConfig newAidConfig() {
        AIDConfig config = null;
        try {
            Constructor<AIDConfig> ctr = AIDConfig.class.getDeclaredConstructor(new Class[0]);
            ctr.setAccessible(true);
            config = ctr.newInstance(new Object[0]);
        } catch (Exception e) {
            throw new DeviceInvokeException("failed to create new instance of : AIDConfig!");
        }
        return config;
    }

    @ResponseEntity
    public static final class AidResponse extends BaseData {
    }
}
