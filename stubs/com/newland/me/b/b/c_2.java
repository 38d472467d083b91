// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.me.b.b;

/** The EMV module under the second short name the app casts it to. */
public interface c_2 extends c {
}
