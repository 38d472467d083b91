/*
 * One message read from the JSON keys "MessageId", "MessageContent" and "ParaUrl"; a missing key
 * gives an empty string.
 */
package business.marketing.model;

import org.json.JSONObject;

/**
 * 消息
 *
 */
public class MessageItem {
    public String messageId;
    public String messageContent;
    public String paraUrl;


    public MessageItem(JSONObject object) {
        messageId = object.optString("MessageId");
        messageContent = object.optString("MessageContent");
        paraUrl = object.optString("ParaUrl");
    }
}
