// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype;

/** A connected reader and its modules. */
public interface Device {
    Module getStandardModule(ModuleType moduleType);

    boolean isAlive();

    void destroy();
}
