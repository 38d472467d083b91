// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;

/** Opens the given card readers and waits for a card; the answer names the reader that met one. */
@CommandTag(code = {0x1E, 0x01}, responseClass = OpenCardByTypesCommand.Result.class)
public class OpenCardByTypesCommand extends BaseInputCommand {
    @FieldTag(description = "card readers", index = 0, maxLength = 16, codec = ByteArrayCodec.class)
    public byte[] moduleTypes;
    @FieldTag(description = "timeout (s)", index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int timeout;

    public OpenCardByTypesCommand(ModuleType[] moduleTypes, int timeout) {
        this.moduleTypes = ModuleTypes.encode(moduleTypes);
        this.timeout = timeout;
    }

    @DataTag
    public static class Result extends BaseData {
        @FieldTag(description = "card readers", index = 0, maxLength = 16, codec = ByteArrayCodec.class)
        public byte[] moduleTypes;

        public ModuleType[] getModuleTypes() {
            return ModuleTypes.decode(moduleTypes);
        }
    }
}
