package app.swipe2;

/**
 * One decoded swipe of the audio reader. SwipeDecoder fills it from the reader's card frame (KSN,
 * block id, card type, PAN prefix and codes, track lengths and the encrypted payload), DecodeLoop
 * from the phone-side decoder (rawData, dataLength), and DecodeCompletedNotifier hands the rest
 * to the listener, masking the PAN from firstDigits, maskedLength and lastDigits.
 */
public class CardData {
    public String pan;
    public byte[] rawData;
    public int trackLength;
    public int dataLength;
    public int flags;
    public String expiry;
    public String firstDigits;
    public String lastDigits;
    public int maskedLength;
    public String track1;
    public String track2;

    public String ksn;
    public String blockId;
    public int type;
    public int typeCode;
    public String prefix;
    public String firstCode;
    public String secondCode;
    public int firstLength;
    public int secondLength;
    public int thirdLength;
    public byte[] payload;

    public void setType(int type) {
        this.type = type;
    }
}
