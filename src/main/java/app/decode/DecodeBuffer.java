/*
 * Carries decoding state between calls: samples are read in [readPos, limit), bit entries go to
 * bits[0..bitCount), and packed bytes go to bytes[0..byteCount).
 */
package app.decode;

public class DecodeBuffer {
    public int readPos;
    public int limit;
    public int bitCount;
    public int byteCount;
    public short[] samples;
    public byte[] bits;
    public byte[] bytes;

    public DecodeBuffer(){
        readPos = 0;
        limit = 0;
        bitCount = 0;
        byteCount = 0;
        bits = new byte[102400];
        bytes = new byte[1024];
    }

    public void reset(){
        readPos = 0;
        limit = 0;
        bitCount = 0;
        byteCount = 0;
    }
}
