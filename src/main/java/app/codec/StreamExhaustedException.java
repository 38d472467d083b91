package app.codec;

import java.io.IOException;

/** Thrown by an {@link AtomDecoder} when its input has no more characters to decode. */
public class StreamExhaustedException extends IOException {
	public StreamExhaustedException() {
		super("end of encoded input");
	}
}
