// Stand-in for the card-reader SDK's field serializer interface (com.newland.mtypex.serializer).
package com.newland.mtypex.serializer;

public interface Serializer {
    byte[] serialize(Object value) throws Exception;

    Object deserialize(byte[] data, int offset, int len) throws Exception;
}
