/*
 * Describes the device command with code 0xc1 0x05, which reads one record from a named record
 * file by its number or by two search values. The four request fields are serialized in index
 * order 0 to 3, and the response returns the record bytes in its content field.
 */
package com.newland.me.command.storage;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.GbkStringSerializer;
import com.newland.me.serializer.IntegerLen4Serializer;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandSpec;
import com.newland.mtypex.protocol.FieldSpec;
import com.newland.mtypex.protocol.SectionProvider;

/**
 * Reads a record from the named record file by record number or search fields.
 */
@CommandSpec(code = {(byte) 0xc1, 0x05}, response = ReadRecordRequest.ReadRecordResponse.class)
public class ReadRecordRequest extends AbstractCommand {

    @FieldSpec(description = "记录名", index = 0, maxLength = 12, serializer = GbkStringSerializer.class)
    public String recordName;

    @FieldSpec(description = "记录号", index = 1, maxLength = 4, minLength = 4, serializer = IntegerLen4Serializer.class)
    public int recordNo;

    @FieldSpec(description = "检索字段1", index = 2, maxLength = 32, serializer = GbkStringSerializer.class)
    public String params1;

    @FieldSpec(description = "检索字段2", index = 3, maxLength = 32, serializer = GbkStringSerializer.class)
    public String params2;


    public ReadRecordRequest(String recordName, int recordNo, String params1, String params2) {
        this.recordName = recordName;
        this.recordNo = recordNo;
        this.params1 = params1;
        this.params2 = params2;
    }

    @SectionProvider
    public static class ReadRecordResponse extends AbstractResponse {
        /**
         * Record bytes come back in one field of at most 1024, the same limit that
         * WriteRecordRequest and WriteIndexedRecordRequest place on what they write.
         */
        @FieldSpec(description = "记录内容", index = 4, maxLength = 1024, serializer = ByteArraySerializer.class)
        public byte[] content;

        public byte[] getContent() {
            return content;
        }
    }

}
