/*
 * Sends a single timeout value under code {-30, 2}, declared two bytes wide through
 * IntegerLen2Serializer in the same way as SearchCardRequest.timeout. The nested response declares
 * no fields.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.IntegerLen2Serializer;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 2}, responseClass = TimeoutRequest.TimeoutRequestSpec.class)
public class TimeoutRequest extends CommandRequest {

    @ResponseEntity
    public static class TimeoutRequestSpec extends CommandResponse {

    }

    // Unlike SearchCardRequest, no card type is sent with the timeout here; this is the only
    // annotated field.
    @InstructionField(name = "超时时间", order = 0, maxLen = 2, fixLen = 2, serializer = IntegerLen2Serializer.class)
    public int timeout;

    public TimeoutRequest(int timeout) {
        this.timeout = timeout;
    }
}
