package com.fenvetix.core.http;

/**
 * What a response is read as: a JSON object or array, plain text, bytes, or a file saved to disk.
 */
public enum ERequestDataType {
    JSON,
    TEXT,
    BINARY,
    FILE
}
