// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.me.b.b;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;

/** The reader's EMV module (the SDK keeps it under this short name). */
public interface c extends Module {
    EmvTransController getEmvTransController(EmvControllerListener listener);
}
