// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.packet;

/** Base of the response entities decoded from a reader's answer. */
public abstract class AbstractResponse extends com.newland.mobjack.BaseData {
}
