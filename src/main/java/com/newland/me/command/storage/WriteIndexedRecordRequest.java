/*
 * Describes the device command with code 0xc1 0x04, which writes record content into a named
 * record file together with its record number and two search values. Fields go out in index order:
 * the name, a four-byte number, two GBK search strings of at most 32, then up to 1024 content
 * bytes. The one-byte reply is decoded into a StorageResult.
 */
package com.newland.me.command.storage;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.GbkStringSerializer;
import com.newland.me.serializer.IntegerLen4Serializer;
import com.newland.me11.mtype.module.common.storage.StorageResult;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandSpec;
import com.newland.mtypex.protocol.FieldSpec;
import com.newland.mtypex.protocol.SectionProvider;

/**
 * Writes record content together with its record number and search fields.
 */
@CommandSpec(code = {(byte) 0xc1, 0x04}, response = WriteIndexedRecordRequest.WriteIndexedRecordResponse.class)
public class WriteIndexedRecordRequest extends AbstractCommand {

    @FieldSpec(description = "记录名", index = 0, maxLength = 12, serializer = GbkStringSerializer.class)
    public String recordName;

    @FieldSpec(description = "记录号", index = 1, maxLength = 4, minLength = 4, serializer = IntegerLen4Serializer.class)
    public int recordNo;

    @FieldSpec(description = "检索字段1", index = 2, maxLength = 32, serializer = GbkStringSerializer.class)
    public String params1;

    @FieldSpec(description = "检索字段2", index = 3, maxLength = 32, serializer = GbkStringSerializer.class)
    public String params2;

    @FieldSpec(description = "记录内容", index = 4, maxLength = 1024, serializer = ByteArraySerializer.class)
    public byte[] content;


    // The content array is stored by reference, and its 1024 limit comes from the field spec
    // rather than from a check here.
    public WriteIndexedRecordRequest(String recordName, int recordNo, String params1, String params2, byte[] content) {
        this.recordName = recordName;
        this.recordNo = recordNo;
        this.params1 = params1;
        this.params2 = params2;
        this.content = content;
    }

    @SectionProvider
    public static class WriteIndexedRecordResponse extends AbstractResponse {
        /**
         * Reuses WriteRecordRequest.WriteRecordResultCodec, so changing that codec's byte table
         * changes how both write commands decode their result.
         */
        @FieldSpec(description = "执行结果", index = 0, maxLength = 1, minLength = 1, serializer = WriteRecordRequest.WriteRecordResultCodec.class)
        public StorageResult result;

        public StorageResult getResult() {
            return result;
        }
    }

}
