package app.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/** Base64 (RFC 4648 alphabet) one atom of up to four characters at a time; line breaks are skipped, '=' ends the data. */
public class Base64AtomDecoder implements AtomDecoder {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	@Override
	public void decodeAtom(PushbackInputStream in, OutputStream out, int length) throws IOException {
		int c;
		do {
			c = in.read();
			if (c == -1) {
				throw new StreamExhaustedException();
			}
		} while (c == '\n' || c == '\r');
		int[] values = new int[4];
		int count = 0;
		for (int i = 0; i < Math.min(length, 4) && c != -1 && c != '='; i++) {
			int value = ALPHABET.indexOf(c);
			if (value < 0) {
				throw new IOException("not a base64 character: " + (char) c);
			}
			values[count++] = value;
			if (i + 1 < Math.min(length, 4)) {
				c = in.read();
			}
		}
		if (count >= 2) {
			out.write((values[0] << 2) | (values[1] >> 4));
		}
		if (count >= 3) {
			out.write(((values[1] & 0xf) << 4) | (values[2] >> 2));
		}
		if (count == 4) {
			out.write(((values[2] & 0x3) << 6) | values[3]);
		}
	}
}
