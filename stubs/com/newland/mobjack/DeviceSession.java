// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

public interface DeviceSession extends DeviceChannel {
}
