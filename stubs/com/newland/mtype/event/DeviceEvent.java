// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.event;

public interface DeviceEvent extends com.newland.me11.mtype.event.DeviceEvent {
}
