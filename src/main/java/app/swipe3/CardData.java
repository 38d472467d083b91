package app.swipe3;

/**
 * One decoded swipe of the ME30E audio reader, as DecodeCompleteNotifier hands it to the listener:
 * the KSN bytes, card type and encryption flags, the PAN's head, tail and length for the masked
 * PAN, and the two tracks.
 */
public class CardData {
    public String name;
    public byte[] ksn;
    public int cardType;
    public int cardFlags;
    public int sequence;
    public String timestamp;
    public String panHead;
    public String panTail;
    public int panLength;
    public String track1;
    public String track2;
}
