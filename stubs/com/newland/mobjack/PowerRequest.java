// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

/** Powers the reader down (1) or puts it to sleep (2). */
@CommandTag(code = {0x1D, 0x07})
public class PowerRequest extends BaseCommand {
    @FieldTag(description = "power mode", index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int mode;

    PowerRequest(int mode) {
        this.mode = mode;
    }

    public static PowerRequest shutdown() {
        return new PowerRequest(1);
    }

    public static PowerRequest sleep() {
        return new PowerRequest(2);
    }
}
