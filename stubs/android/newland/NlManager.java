// Stand-in for a POS terminal's "k21_service" system service (the serial link to its built-in
// reader chip). No chip is wired here: configuration is kept, writes are taken, reads get nothing.
package android.newland;

public class NlManager {

    public int baudrate;
    public byte[] config;

    public boolean isValid() {
        return true;
    }

    public int setconfig(int baudrate, int flag, byte[] config) {
        this.baudrate = baudrate;
        this.config = config;
        return 0;
    }

    /** Reads up to len bytes; no reader answers, so none arrive. */
    public int read(byte[] buffer, int len, int timeout) {
        return 0;
    }

    public int write(byte[] data, int len, int timeout) {
        return len;
    }
}
