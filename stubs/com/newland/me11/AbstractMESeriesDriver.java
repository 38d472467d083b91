// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11;

import com.newland.mobjack.BaseDeviceDriver;

/** Base of the ME-series drivers. */
public abstract class AbstractMESeriesDriver extends BaseDeviceDriver {
}
