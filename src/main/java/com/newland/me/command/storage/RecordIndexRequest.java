/*
 * Describes the device command with code 0xc1 0x01, which sets up a named record file. It gives
 * the length of each record and, for each of the two search fields, where in a record it starts
 * and how long it is. All five numbers follow the GBK name in index order as fixed two-byte
 * integers.
 */
package com.newland.me.command.storage;

import com.newland.me.serializer.GbkStringSerializer;
import com.newland.me.serializer.IntegerLen2Serializer;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandSpec;
import com.newland.mtypex.protocol.FieldSpec;
import com.newland.mtypex.protocol.SectionProvider;

/**
 * Defines the record length and the offsets and lengths of the two search fields of a record file.
 */
@CommandSpec(code = {(byte) 0xc1, 0x01}, response = RecordIndexRequest.RecordIndexResponse.class)
public class RecordIndexRequest extends AbstractCommand {

    @FieldSpec(description = "记录名", index = 0, maxLength = 12, serializer = GbkStringSerializer.class)
    public String recordName;

    @FieldSpec(description = "每条记录长度", index = 1, maxLength = 2, minLength = 2, serializer = IntegerLen2Serializer.class)
    public int recordLength;

    @FieldSpec(description = "检索字段 1 偏移", index = 2, maxLength = 2, minLength = 2, serializer = IntegerLen2Serializer.class)
    public int params1Offset;

    @FieldSpec(description = "检索字段 1 的长度", index = 3, maxLength = 2, minLength = 2, serializer = IntegerLen2Serializer.class)
    public int params1Length;

    @FieldSpec(description = "检索字段 2 偏移", index = 4, maxLength = 2, minLength = 2, serializer = IntegerLen2Serializer.class)
    public int params2Offset;

    @FieldSpec(description = "检索字段 2 的长度", index = 5, maxLength = 2, minLength = 2, serializer = IntegerLen2Serializer.class)
    public int params2Length;

    // Arguments are stored as given, with no range checks, so each value must fit its two-byte
    // field.
    public RecordIndexRequest(String recordName, int recordLength, int params1Offset, int params1Length, int params2Offset, int params2Length) {
        this.recordName = recordName;
        this.recordLength = recordLength;
        this.params1Offset = params1Offset;
        this.params1Length = params1Length;
        this.params2Offset = params2Offset;
        this.params2Length = params2Length;
    }

    @SectionProvider
    public static class RecordIndexResponse extends AbstractResponse {
    }

}
