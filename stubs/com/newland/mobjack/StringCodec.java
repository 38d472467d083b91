// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import java.nio.charset.Charset;

/** Text in a character set (ASCII unless a subclass names another); trailing zero bytes are dropped. */
public class StringCodec implements FieldCodec {
    private final Charset charset;

    public StringCodec() {
        this("US-ASCII");
    }

    protected StringCodec(String charset) {
        this.charset = Charset.forName(charset);
    }

    @Override
    public Object parse(byte[] data, int offset, int len) {
        while (len > 0 && data[offset + len - 1] == 0) {
            len--;
        }
        return new String(data, offset, len, charset);
    }

    @Override
    public byte[] serialize(Object value) {
        return value.toString().getBytes(charset);
    }
}
