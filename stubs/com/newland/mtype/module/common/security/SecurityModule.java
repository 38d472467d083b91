// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.security;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.Module;

/** A reader's security functions: its identity. */
public interface SecurityModule extends Module {
    DeviceInfo getDeviceInfo();
}
