// Stand-in for the card-reader device itself (a reader is a device and is not rebuilt). It takes
// a command (code and body) and answers with a status of two ASCII digits and a body: "00" and an
// empty body (a reader with no card) unless a test has handed it an answer for that code.
package com.newland.mtypex.channel;

import com.newland.mtypex.serializer.AnnotatedBodyCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInReader {
    private static final StandInReader DEVICE = new StandInReader();
    private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, byte[]> lastBodies = new ConcurrentHashMap<String, byte[]>();

    /** The reader at the end of every link a driver opens. */
    public static StandInReader device() {
        return DEVICE;
    }

    private static String key(byte[] code) {
        return (code[0] & 0xff) + "." + (code[1] & 0xff);
    }

    /** Hands the reader a card: the response entity it answers the command with, encoded. */
    public void handCard(byte[] code, Object responseEntity) {
        answer(code, "00", AnnotatedBodyCodec.encode(responseEntity));
    }

    /** Sets the answer to a command code: status (two ASCII digits, "07" timeout) and body. */
    public void answer(byte[] code, String status, byte[] body) {
        byte[] s = status.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        byte[] out = new byte[2 + body.length];
        System.arraycopy(s, 0, out, 0, 2);
        System.arraycopy(body, 0, out, 2, body.length);
        answers.put(key(code), out);
    }

    /** The body of the last command received with this code, or null. */
    public byte[] lastBody(byte[] code) {
        return lastBodies.get(key(code));
    }

    /** Answers one command: status then body. */
    public byte[] take(byte[] code, byte[] body) {
        lastBodies.put(key(code), body);
        byte[] a = answers.get(key(code));
        return a != null ? a : new byte[]{'0', '0'};
    }
}
