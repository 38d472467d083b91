// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.fileio;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.fileio.DeviceFileDirector;
import java.nio.channels.FileChannel;

/** Files on a reader. */
public interface DeviceFileIO extends com.newland.me11.mtype.Module {
    void close(String path);

    void delete(String path);

    boolean exists(String path);

    FileChannel open(String path);

    void rename(String old, String f);

    int totalSpace();

    int usedSpace();

    DeviceFileDirector openDirect(String fileName);
}
