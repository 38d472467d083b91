package com.fenvetix.core.http;

import java.io.File;

/**
 * What a response is read as: a JSON object or array, plain text, bytes, or a file saved to disk.
 */
public enum ERequestDataType {
    JSON,
    TEXT,
    BINARY,
    FILE;

    /** Where a FILE download is written; each caller sets it on its own thread before the request. */
    public final ThreadLocal<File> file = new ThreadLocal<>();
}
