/*
 * Describes the device command with code 0xc1 0x03, which writes a record's bytes into a named
 * record file without a record number or search values. The one-byte reply is decoded into a
 * StorageResult. The nested WriteRecordResultCodec holds the byte table for that result and is
 * shared with WriteIndexedRecordRequest.
 */
package com.newland.me.command.storage;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.EnumSerializer;
import com.newland.me.serializer.GbkStringSerializer;
import com.newland.me11.mtype.module.common.storage.StorageResult;
import com.newland.mtypex.command.AbstractCommand;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.CommandSpec;
import com.newland.mtypex.protocol.FieldSpec;
import com.newland.mtypex.protocol.SectionProvider;

/**
 * Writes a record into the named record file.
 */
@CommandSpec(code = {(byte) 0xc1, 0x03}, response = WriteRecordRequest.WriteRecordResponse.class)
public class WriteRecordRequest extends AbstractCommand {

    @FieldSpec(description = "记录名", index = 0, maxLength = 12, serializer = GbkStringSerializer.class)
    public String recordName;

    @FieldSpec(description = "记录内容", index = 1, maxLength = 1024, serializer = ByteArraySerializer.class)
    public byte[] content;


    public WriteRecordRequest(String recordName, byte[] content) {
        this.recordName = recordName;
        this.content = content;
    }

    @SectionProvider
    public static class WriteRecordResponse extends AbstractResponse {
        @FieldSpec(description = "执行结果", index = 0, maxLength = 1, minLength = 1, serializer = WriteRecordResultCodec.class)
        public StorageResult result;

        public StorageResult getResult() {
            return result;
        }
    }

    /**
     * Serializer for {@link StorageResult}, encoded as the single bytes 0, 1 and 2.
     */
    public static class WriteRecordResultCodec extends EnumSerializer {
        public WriteRecordResultCodec() {
            // The table has three one-byte entries, matching the one-byte result field. Any
            // constant or byte outside it is left to EnumSerializer.
            super(StorageResult.class, new byte[][]{{0x00}, {0x01}, {0x02}});
        }
    }

}
