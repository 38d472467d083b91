/*
 * Describes the device command with code 0xc1 0x02, which sends only a GBK-encoded record file
 * name and gets back the number of records in that file.
 */
package com.newland.me.command.storage;

import com.newland.me.serializer.GbkStringSerializer;
import com.newland.me.serializer.HexStringSerializer;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandSpec;
import com.newland.mtypex.protocol.FieldSpec;
import com.newland.mtypex.protocol.SectionProvider;

/**
 * Queries the number of records in the named record file.
 */
@CommandSpec(code = {(byte) 0xc1, 0x02}, response = RecordCountRequest.RecordCountResponse.class)
public class RecordCountRequest extends AbstractCommand {

    @FieldSpec(description = "记录名", index = 0, maxLength = 12, serializer = GbkStringSerializer.class)
    public String recordName;


    public RecordCountRequest(String recordName) {
        this.recordName = recordName;
    }

    @SectionProvider
    public static class RecordCountResponse extends AbstractResponse {
        /**
         * The count arrives as a fixed four-byte field, which HexStringSerializer decodes into
         * this int.
         */
        @FieldSpec(description = "记录数", index = 0, maxLength = 4, minLength = 4, serializer = HexStringSerializer.class)
        public int recordCount;

        public int getRecordCount() {
            return recordCount;
        }
    }

}
