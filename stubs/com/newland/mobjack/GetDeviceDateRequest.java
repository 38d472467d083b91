// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
// Its command code is the stand-in's own; the body is the annotated fields, as for every command.
package com.newland.mobjack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Asks the reader for its clock (yyyyMMddHHmmss). */
@CommandTag(code = {0x1D, 0x03}, responseClass = GetDeviceDateRequest.Response.class)
public class GetDeviceDateRequest extends BaseCommand {
    static final String FORMAT = "yyyyMMddHHmmss";

    @DataTag
    public static class Response extends BaseData {
        @FieldTag(description = "date", index = 0, maxLength = 14, minLength = 14, codec = StringCodec.class)
        public String date;

        public Date getDate() {
            try {
                return new SimpleDateFormat(FORMAT, Locale.US).parse(date);
            } catch (ParseException e) {
                throw new IllegalStateException("bad device date " + date, e);
            }
        }
    }
}
