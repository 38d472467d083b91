/*
 * Holds a transaction's card fields and an EMV transaction info object, and turns that object into
 * Base64 TLV text for the reader that produced it. The device id decides which SDK's EmvTransInfo
 * type the object is cast to: 0012 uses the ME11 classes, 0011 uses the Bluetooth ones, and any
 * other id yields an empty string. Packing failures of every kind are swallowed, so callers get an
 * empty string instead of an exception.
 */
package app.emv.tlv;

import com.newland.me11.mtype.tlv.TLVPackage;

import org.apache.commons.codec.binary.Base64;

import app.bill.util.AppUtils;
import card.reader.CardReaderDevice;

public class EmvTlvEncoder {

    public final CardReaderDevice device;

    public String pan,track2,expiry,cardholderName,serviceCode,cardSeqNumber;
    public String maskedPan, cardType, icData;

    public EmvTlvEncoder(final CardReaderDevice device) {
        this.device = device;
    }

    /**
     * Must hold the EmvTransInfo class that matches the device's id before either build method
     * runs; a mismatch throws ClassCastException inside the try and yields an empty string.
     */
    public Object emvInfo;    // EmvTransInfo of the ME11 SDK or of the Bluetooth SDK

    /**
     * Packs the EMV transaction info as TLV and returns it Base64-encoded,
     * or an empty string if nothing could be packed.
     */
    public String buildTlvBase64() {
        String base64Str = "";
        final String deviceId = device.getId();
        // The id is compared by calling equals on the constant, so a null id simply falls through
        // to the empty result.
        if ("0012".equals(deviceId)) {    // audio module

            //组包
            try {
                TLVPackage tlvPackage = AppUtils.buildEmvTlvFull((com.newland.me11.mtype.module.common.emv.EmvTransInfo)emvInfo);
                if (tlvPackage != null) {
                    byte[] packByte = tlvPackage.pack();
                    // A null package and an empty packed array both leave the result empty.
                    if (packByte != null && packByte.length != 0) {
                        // The encoded bytes become a String through the platform default charset;
                        // Base64 output is ASCII, so the text is the same under any
                        // ASCII-compatible charset.
                        base64Str = new String(new Base64().encode(packByte));
                    }
                }
            } catch (final Exception e) {

            }

        } else if ("0011".equals(deviceId)) {    // bluetooth module

            //组包
            try {
                // Same steps as the ME11 branch, using the Bluetooth SDK's TLV and EmvTransInfo
                // types.
                com.newland.mtype.tlv.TLVPackage tlvPackage = AppUtils.buildEmvTlvFull((com.newland.mtype.module.common.emv.EmvTransInfo)emvInfo);
                if (tlvPackage != null) {
                    byte[] packByte = tlvPackage.pack();
                    if (packByte != null && packByte.length != 0) {
                        base64Str = new String(new Base64().encode(packByte));
                    }
                }
            } catch (final Exception e) {

            }

        }
        return base64Str;
    }

    /**
     * Packs the online TLV data of the EMV transaction info and returns it
     * Base64-encoded, or an empty string if nothing could be packed.
     */
    public String buildOnlineTlvBase64() {
        byte[] packByte = null;
        String base64Str = "";
        final String deviceId = device.getId();
        if ("0012".equals(deviceId)) {    // audio module

            //组包
            try {
                TLVPackage tlvPackage = AppUtils.buildEmvTlvBasic((com.newland.me11.mtype.module.common.emv.EmvTransInfo)emvInfo);
                // Unlike buildTlvBase64, the package is not null-checked here; a null package
                // throws NullPointerException, which the catch turns into the empty result.
                packByte = tlvPackage.pack();
                if (packByte != null && packByte.length != 0) {
                    base64Str = new String(new Base64().encode(packByte));
                }
            } catch (final Exception e) {

            }
        } else if ("0011".equals(deviceId)) {    // bluetooth module

            //组包
            try {
                com.newland.mtype.tlv.TLVPackage tlvPackage = AppUtils.buildEmvTlvBasic((com.newland.mtype.module.common.emv.EmvTransInfo)emvInfo);
                packByte = tlvPackage.pack();
                if (packByte != null && packByte.length != 0) {
                    base64Str = new String(new Base64().encode(packByte));
                }
            } catch (final Exception e) {

            }

        }
        return base64Str;
    }

    public void setCardSeqNumber(String cardSeqNumber) {
        this.cardSeqNumber = cardSeqNumber;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setIcData(String icData) {
        this.icData = icData;
    }
}
