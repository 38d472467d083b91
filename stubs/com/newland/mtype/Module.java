// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype;

/** A function block of a reader. */
public interface Module {
    ModuleType getStandardModuleType();
}
