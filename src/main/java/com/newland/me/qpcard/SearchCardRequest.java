/*
 * Sends a card type and a timeout under code {-30, 1} and declares a three-field reply: a card
 * type, a variable-length card ID and a two-byte ATQA. Both the request's and the reply's card
 * types pass through CardTypeCodec at one byte each. The timeout uses IntegerLen2Serializer at two
 * bytes, the same as TimeoutRequest.
 */
package com.newland.me.qpcard;

import com.newland.me.serializer.ByteArraySerializer;
import com.newland.me.serializer.CardTypeCodec;
import com.newland.me.serializer.IntegerLen2Serializer;
import com.newland.me11.mtype.module.common.quickpass.QPCardType;
import com.newland.mtypex.channel.CommandRequest;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.InstructionField;
import com.newland.mtypex.command.ResponseEntity;

@CommandEntity(code = {-30, 1}, responseClass = SearchCardRequest.SearchCardResponse.class)
public class SearchCardRequest extends CommandRequest {

    @ResponseEntity
    public static class SearchCardResponse extends CommandResponse {

        @InstructionField(name = "卡类型", order = 0, maxLen = 1, fixLen = 1, serializer = CardTypeCodec.class)
        public QPCardType nccardtype;

        /**
         * The only variable-width field of the reply, declared maxLen 1024 with no fixLen. It sits
         * between the fixed one-byte card type and the fixed two-byte ATQA.
         */
        @InstructionField(name = "卡内部序列号", order = 1, maxLen = 1024, serializer = ByteArraySerializer.class)
        public byte[] cardID;

        /**
         * Declared fixLen 2 at order 2, after the variable-length cardID.
         */
        @InstructionField(name = "ATQA", order = 2, maxLen = 2, fixLen = 2, serializer = ByteArraySerializer.class)
        public byte[] atqa;

        public QPCardType getCardType() {
            return nccardtype;
        }

        public byte[] getCardId() {
            return cardID;
        }

        public byte[] getAtqa() {
            return atqa;
        }
    }

    @InstructionField(name = "寻卡类型", order = 0, maxLen = 1, fixLen = 1, serializer = CardTypeCodec.class)
    public QPCardType nccardtype;

    // Declared two bytes wide through IntegerLen2Serializer, unlike the one-byte integer fields
    // elsewhere in these requests.
    @InstructionField(name = "超时", order = 1, maxLen = 2, fixLen = 2, serializer = IntegerLen2Serializer.class)
    public int timeout;

    public SearchCardRequest(QPCardType nccardtype, int timeout) {
        this.nccardtype = nccardtype;
        this.timeout = timeout;
    }

}
