/*
 * Copies in 1024-byte chunks until end of stream; any exception silently ends the copy, keeping
 * what was written so far.
 */
package com.ralrolor.safelottery.lazyloadimage;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static void copyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

}
