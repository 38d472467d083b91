/*
 * Holds one swipe result in public fields. It is built either from a reader code, description and
 * KSN (source "1") or from EMV card data (source "2"). Both constructors set version "02102" and
 * leave the other constructor's fields unset.
 */
package app.swipe;

import app.emv.tlv.EmvTlvEncoder;

public class SwipeInfo {

    public String code;
    public String description;
    public String ksn;
    public String source;
    public String id;
    public String value;
    public String label;
    public String key;
    public String title;
    public Object payload;
    public String version;
    public int type;
    public boolean enabled;
    public String serial;

    public SwipeInfo(String code, String description, String ksn, boolean enabled) {
        this.code = code;
        this.description = description;
        this.ksn = ksn;
        this.source = "1";
        this.enabled = enabled;
        this.version = "02102";
    }

    /**
     * Maps EMV fields onto generic names: PAN to id, track 2 to title, expiry to value, cardholder
     * to label and service code to key. The card sequence number goes into ksn.
     */
    public SwipeInfo(EmvTlvEncoder emv, boolean enabled) {
        this.id = emv.pan;
        this.title = emv.track2;
        this.value = emv.expiry;
        this.label = emv.cardholderName;
        this.key = emv.serviceCode;
        this.ksn = emv.cardSeqNumber;
        this.source = "2";
        this.enabled = enabled;
        this.payload = emv.emvInfo;
        this.version = "02102";
    }
}
