// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.fileio;

import java.io.IOException;

/** An open file on a reader. */
public interface DeviceFileDirector {
    void close() throws IOException;

    int getPos();

    int length();

    int read(byte[] data);

    void setPos(int position);

    void write(byte[] data);

    String getName();

    int getHandler();
}
