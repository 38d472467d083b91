// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Converts one field of a command or answer to and from its bytes. */
public interface FieldCodec {
    Object parse(byte[] data, int offset, int len) throws Exception;

    byte[] serialize(Object value) throws Exception;
}
