// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Sets the reader's clock (yyyyMMddHHmmss). */
@CommandTag(code = {0x1D, 0x04})
public class SetDeviceDateRequest extends BaseCommand {
    @FieldTag(description = "date", index = 0, maxLength = 14, minLength = 14, codec = StringCodec.class)
    public String date;

    public SetDeviceDateRequest(Date date) {
        this.date = new SimpleDateFormat(GetDeviceDateRequest.FORMAT, Locale.US).format(date);
    }
}
