// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.conn;

import java.util.Set;

/** How to reach a reader: the link type and its settings. */
public interface DeviceConnParams {
    DeviceConnType getConnectType();

    String getParam(String key);

    Set<String> getParamKeys();
}
