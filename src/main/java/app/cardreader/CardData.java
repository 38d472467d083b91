package app.cardreader;

/**
 * What the reader hands back for one card: the swiped tracks with their lengths, the KSN, PAN and
 * expiry date, or, after PIN entry, the random number (random), the encrypted PIN (dataAux) and
 * the number of digits typed (dataAuxLen).
 */
public class CardData {
    public String ksn;
    public String track1;
    public String track23;
    public int track1Len;
    public int track2Len;
    public int track3Len;
    public String random;
    public String pan;
    public String validateDate;
    public String dataAux;
    public int dataAuxLen;
}
