/*
 * Lists four connection states: not initialised, prepared, busy and closed.
 */
package com.newland.mobjack;

public enum ConnectionState {

	NOT_INIT, PREPARED, BUSY, CLOSED
	
}
