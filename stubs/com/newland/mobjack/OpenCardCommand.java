// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;

/** Opens the given card readers showing a prompt on the reader's screen. */
@CommandTag(code = {0x1E, 0x02}, responseClass = OpenCardCommand.Result.class)
public class OpenCardCommand extends BaseInputCommand {
    @FieldTag(description = "card readers", index = 0, maxLength = 16, codec = ByteArrayCodec.class)
    public byte[] moduleTypes;
    @FieldTag(description = "timeout (s)", index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int timeout;
    @FieldTag(description = "prompt", index = 2, maxLength = 128, codec = StringCodec.class)
    public String prompt;

    public OpenCardCommand(ModuleType[] moduleTypes, int timeout, String prompt) {
        this.moduleTypes = ModuleTypes.encode(moduleTypes);
        this.timeout = timeout;
        this.prompt = prompt == null ? "" : prompt;
    }

    @DataTag
    public static class Result extends OpenCardByTypesCommand.Result {
    }
}
