// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Connection settings of a channel; the stand-in channels need none. */
public class ChannelConfig {
}
