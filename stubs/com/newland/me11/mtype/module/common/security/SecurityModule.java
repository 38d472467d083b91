// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.security;

import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.Module;

/** A reader's security functions: its identity and customer serial number. */
public interface SecurityModule extends Module {
    DeviceInfo getDeviceInfo();

    void setCSN(String csn);
}
