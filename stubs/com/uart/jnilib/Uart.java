// Stand-in for the built-in card reader's native serial port library (a device, not rebuilt; see below).
package com.uart.jnilib;

/**
 * Stand-in for the native serial port (UART) of the built-in card reader (a device, not rebuilt).
 * The port opens and takes what is written, but no reader is wired to it, so nothing is ever read.
 */
public class Uart {
    public static boolean powered;
    public static boolean opened;

    public static void PowerOn() {
        powered = true;
    }

    public static void PowerOff() {
        powered = false;
        opened = false;
    }

    public static int open(int baudRate, int dataBits, int stopBits, int parity) {
        opened = powered;
        return opened ? 0 : -1;
    }

    public static void close() {
        opened = false;
    }

    /** Bytes written, or -1 when the port is closed. */
    public static int write(byte[] data) {
        return opened ? data.length : -1;
    }

    /** Bytes read into buffer within the timeout: none arrive. */
    public static int read(byte[] buffer, int timeoutMs) {
        return 0;
    }
}
