package com.fenvetix.foundation.http;

/**
 * What a request asks the server for and how its answer is read: a JSON object, an image decoded
 * to a Bitmap, or the raw bytes.
 */
public enum ResponseType {
    JSON("application/json;charset=utf-8"),
    IMAGE("image/*"),
    DATA("*/*");

    /** The Accept header sent with a request of this type. */
    public final String accept;

    ResponseType(String accept) {
        this.accept = accept;
    }
}
