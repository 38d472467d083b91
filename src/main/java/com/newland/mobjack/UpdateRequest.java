/*
 * Builds one step of a content transfer as the device command with instruction code {29, 9}, made
 * of a stage number and a slice of the raw content. The reply carries a status, a two-character
 * code and a 20-byte hash, each exposed by a getter.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.DeviceInvokeException;

@InstructionType(code = {29, 9}, responseClass = UpdateRequest.UpdateResponse.class)
public class UpdateRequest extends BaseCommand {
    @InstructionField(description = "请求状态", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
    public int requestState;
    @InstructionField(description = "应用/固件内容", index = 1, maxLen = 1024, codec = ByteArrayCodec.class)
    public byte[] content;

    // START, UPDATING and END map to 1, 2 and 3. A null stage throws NullPointerException at the
    // switch.
    public UpdateRequest(UpdateStage updateStage, byte[] rawData, int offset, int length) {
        switch (updateStage) {
            case START:
                requestState = 1;
                break;
            case UPDATING:
                requestState = 2;
                break;
            case END:
                requestState = 3;
                break;
            default:
                throw new DeviceInvokeException(
                        new StringBuilder().append("illegal argument!").append(requestState).toString());
        }
        // Copies length bytes starting at offset; for example, offset 1024 and length 512 take
        // bytes 1024 to 1535. content stays null when rawData is null, offset is negative or
        // length is not positive. A slice past the end of rawData makes arraycopy throw.
        if (rawData != null && offset >= 0 && length > 0) {
            content = new byte[length];
            System.arraycopy(rawData, offset, content, 0, length);
        }
    }

    public enum UpdateStage {
        START,
        UPDATING,
        END
    }


    @ResponseEntity
    public static class UpdateResponse extends BaseData {
        @InstructionField(description = "响应状态", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
        public int state;
        @InstructionField(description = "响应码", index = 1, maxLen = 2, minLen = 2, codec = ServiceCodeCodec.class)
        public String code;
        @InstructionField(description = "哈希值", index = 2, maxLen = 20, minLen = 20, codec = ByteArrayCodec.class)
        public byte[] hash;

        public int getState() {
            return state;
        }

        public String getCode() {
            return code;
        }

        public byte[] getHash() {
            return hash;
        }
    }
}
