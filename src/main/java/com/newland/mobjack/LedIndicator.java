/*
 * A device command, tagged with command bytes 0x1D and 2, that asks for an indicator light to
 * blink. It carries a blink count, a color and a blink interval as one-byte fields, encoded in
 * index order. Its response type is an empty data class.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;

@CmdTag(cmd = {0X1D, 2}, resp = LedIndicator.LedIndicatorConfig.class)
public class LedIndicator extends BaseCommand {

    @DataTag
    public static class LedIndicatorConfig extends BaseData{

    }
    @FieldTag(index = 0, desc = "闪烁次数",
            fixlen = 1, minlen = 1, codecclz = IntCodec.class)
    public int blinkCount;

    @FieldTag(index = 1, desc = "指示灯颜色",
            fixlen = 1, minlen = 1, codecclz = ByteCodec.class)
    public Color color;

    @FieldTag(index = 2, desc = "闪烁时间间隔",
            fixlen = 1, minlen = 1, codecclz = IntCodec.class)
    public int blinkInterval;

    public LedIndicator(int blinkCount, Color color, int blinkInterval) {
        this.blinkCount = blinkCount;
        this.color = color;
        this.blinkInterval = blinkInterval;
    }
}
