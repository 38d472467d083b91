// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.emv;

/** A certification authority public key for EMV, named by its RID (9F06) and index (9F22). */
public class CAPublicKey extends AbstractEmvPackage {
    @EmvTagDefined(tag = 0x9F06)
    public byte[] rid;

    @EmvTagDefined(tag = 0x9F22)
    public Integer index;

    public CAPublicKey() {
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
