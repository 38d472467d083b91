/*
 * Builds the device command with instruction code {28, 1} that changes the reader's CA public key
 * store, made of an operate code and a CAPublicKey packed by the shared packager. Each factory
 * fills a key object with just the fields its operation needs, and newCapk supplies a blank one.
 * The paired response declares no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceInvokeException;
import com.newland.me11.mtype.module.common.emv.CAPublicKey;
import com.newland.me11.mtype.util.ISOUtils;

import java.lang.reflect.Constructor;

@InstructionType(code = {28, 1}, responseClass = CapkRequest.CapkResponse.class)
public class CapkRequest extends BaseCommand {
    public static final EmvPackageCodec packager = ISOUtils.newEmvPackager();
    public static final int OPERATECODE_CLEARALL = 1;
    public static final int OPERATECODE_ADDCAPK = 2;
    public static final int OPERATECODE_DELCAPK = 3;
    @InstructionField(description = "操作码", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    public int operateCode;
    @InstructionField(description = "参数", index = 1, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] pkPayload;

    public CapkRequest(int op, byte[] pkg) {
        operateCode = op;
        pkPayload = pkg;
    }

    // Reflection reaches the constructor even when it is not public. Any failure becomes
    // DeviceInvokeException without its cause.
    public static CAPublicKey newCapk() {
        CAPublicKey capk = null;
        try {
            Constructor<CAPublicKey> ctr = CAPublicKey.class.getDeclaredConstructor(new Class[0]);
            ctr.setAccessible(true);
            capk = ctr.newInstance(new Object[0]);
        } catch (Exception e) {
            throw new DeviceInvokeException("failed to create new instance of : CAPublicKey!");
        }
        return capk;
    }

    // Uses the clear-all operate code but packs a key that carries only the RID, so the payload
    // sends that RID along with the clear code.
    public static CapkRequest clearByRid(byte[] rid) {
        CAPublicKey capk = newCapk();
        capk.setRid(rid);
        return new CapkRequest(OPERATECODE_CLEARALL, packager.pack(capk));
    }

    // Sends a fresh key that holds only the RID and index passed in.
    public static CapkRequest deleteCapk(byte[] rid, int index) {
        CAPublicKey capk = newCapk();
        capk.setRid(rid);
        capk.setIndex(index);
        return new CapkRequest(OPERATECODE_DELCAPK, packager.pack(capk));
    }

    // The caller's key object is changed in place: its RID is overwritten with the rid argument
    // before packing.
    public static CapkRequest addCapk(byte[] rid, CAPublicKey capk) {
        capk.setRid(rid);
        return new CapkRequest(OPERATECODE_ADDCAPK, packager.pack(capk));
    }

    @ResponseEntity
    public static final class CapkResponse extends BaseData {
    }
}
