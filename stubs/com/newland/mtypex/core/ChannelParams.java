// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.core;

/** Connection parameters of a channel; the stand-in channel needs none. */
public class ChannelParams {
}
