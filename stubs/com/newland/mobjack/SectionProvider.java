// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.cardreader.CardRule;
import com.newland.me11.mtype.module.common.cardreader.OpenCardType;

/**
 * Opens the contact/contactless readers by card type and rule; the answer is the reader that met
 * a card, the contactless card type and the card's serial number.
 */
@CommandTag(code = {0x1E, 0x03}, responseClass = SectionProvider.SectionProviderResult.class)
public class SectionProvider extends BaseInputCommand {
    @FieldTag(description = "card types", index = 0, maxLength = 16, codec = ByteArrayCodec.class)
    public byte[] cardTypes;
    @FieldTag(description = "timeout (s)", index = 1, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int timeout;
    @FieldTag(description = "prompt", index = 2, maxLength = 128, codec = StringCodec.class)
    public String prompt;
    @FieldTag(description = "card rule", index = 3, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int cardRule;
    @FieldTag(description = "check card type", index = 4, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int checkCardType;
    @FieldTag(description = "option", index = 5, maxLength = 1, minLength = 1, codec = IntCodec.class)
    public int option;

    public SectionProvider(OpenCardType[] types, int timeout, String prompt, CardRule rule, int checkCardType,
            int option) {
        cardTypes = new byte[types.length];
        for (int i = 0; i < types.length; i++) {
            cardTypes[i] = (byte) types[i].ordinal();
        }
        this.timeout = timeout;
        this.prompt = prompt == null ? "" : prompt;
        this.cardRule = rule == null ? 0 : rule.ordinal();
        this.checkCardType = checkCardType;
        this.option = option;
    }

    @DataTag
    public static class SectionProviderResult extends BaseData {
        @FieldTag(description = "card readers", index = 0, maxLength = 16, codec = ByteArrayCodec.class)
        public byte[] moduleTypes;
        @FieldTag(description = "contactless card type", index = 1, maxLength = 1, minLength = 1, codec = ByteCodec.class)
        public byte cardType;
        @FieldTag(description = "card serial number", index = 2, maxLength = 64, codec = ByteArrayCodec.class)
        public byte[] snr;

        public ModuleType[] getCardType() {
            return ModuleTypes.decode(moduleTypes);
        }

        public byte getAtr() {
            return cardType;
        }

        public byte[] getCardData() {
            return snr;
        }
    }
}
