// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;

/** The reader's printer module (the tree calls none of its functions). */
public class PrinterModule extends BaseModule {
    public PrinterModule(DeviceContext owner) {
        super(owner);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_PRINTER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }
}
