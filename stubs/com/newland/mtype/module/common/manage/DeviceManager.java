// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.manage;

import com.newland.mtype.Module;

/** Device-level management: resets the reader. */
public interface DeviceManager extends Module {
    void reset();
}
