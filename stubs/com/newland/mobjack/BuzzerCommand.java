// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

/** Sounds the reader's buzzer: how many times, at what frequency, on and off times. */
@CommandTag(code = {0x1E, 0x05})
public class BuzzerCommand extends BaseCommand {
    @FieldTag(description = "times", index = 0, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int times;
    @FieldTag(description = "frequency", index = 1, maxLength = 2, minLength = 2, codec = IntCodec.class)
    public int frequency;
    @FieldTag(description = "on time", index = 2, maxLength = 2, minLength = 2, codec = IntCodec.class)
    public int startTime;
    @FieldTag(description = "off time", index = 3, maxLength = 2, minLength = 2, codec = IntCodec.class)
    public int stopTime;

    public BuzzerCommand(int times, int frequency, int startTime, int stopTime) {
        this.times = times;
        this.frequency = frequency;
        this.startTime = startTime;
        this.stopTime = stopTime;
    }
}
