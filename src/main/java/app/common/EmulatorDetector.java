package app.common;

import java.io.File;

/**
 * Tells whether the app runs in an emulator: an emulator image carries the QEMU pipe library.
 */
public class EmulatorDetector {
    public static final EmulatorDetector instance = new EmulatorDetector();

    public static EmulatorDetector getInstance() {
        return instance;
    }

    public boolean hasQemuLibrary() {
        return new File("/system/lib/libc_malloc_debug_qemu.so").exists()
                || new File("/system/bin/qemu-props").exists();
    }
}
