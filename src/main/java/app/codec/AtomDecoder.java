package app.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/** Decodes a text encoding one atom (a group of characters) at a time. */
public interface AtomDecoder {
	/**
	 * Reads the next atom, of at most {@code length} characters, and writes its bytes.
	 * @throws StreamExhaustedException when the input holds no more characters
	 */
	void decodeAtom(PushbackInputStream in, OutputStream out, int length) throws IOException;
}
