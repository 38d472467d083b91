/*
 * Collects filters for a message-log query and sends them to the "rtm/messages/logs/" endpoint
 * through PaasClient. The sender filter and the conversation filters are exclusive: each setter
 * throws if the other side is already set. find goes through the same callback path with sync set
 * to true, then rethrows any exception left in AVExceptionHolder. findInBackground passes sync
 * false, and processResults turns a JSON array response into AVHistoryMessage objects.
 */
package com.avos.avoscloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 离线消息查询类。
 */
public class AVHistroyMessageQuery {

    int limit;
    String convid;
    String from;

    long timestamp;

    protected int getLimit() {
        return limit;
    }

    /**
     * 设置查询数量.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }


    protected String getConvid() {
        return convid;
    }

    protected void setConvid(String convid) {
        this.convid = convid;
    }

    protected String getFrom() {
        return from;
    }

    /**
     * 设置消息发送方
     * 
     * @param from
     */
    public void setFrom(String from) {
        if (AVUtils.isBlankContent(this.convid)) {
            this.from = from;
        } else {
            throw new RuntimeException(
                    "Can't alloc 'from' and conversation related value at the same time");
        }
    }

    protected long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置查询时间戳
     * 
     * @param timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 根据会话参与方设置查询参数
     * 
     * @param conversationParticipants - 会话参与方列表
     */
    public void setPeerIds(List<String> conversationParticipants) {
        // Sorting first makes the id independent of list order: ["b","a"] and ["a","b"] both join
        // to "a:b" before hashing. The caller's list is sorted in place, and a null or empty list
        // leaves convid unchanged.
        if (AVUtils.isBlankContent(this.from)) {
            if (conversationParticipants != null && !conversationParticipants.isEmpty()) {
                Collections.sort(conversationParticipants);
                String peerIdsStr = AVUtils.joinCollection(conversationParticipants, ":");
                this.convid = AVUtils.md5(peerIdsStr);
            }
        } else {
            throw new RuntimeException(
                    "Can't alloc from and conversation value at the same time");
        }
    }

    /**
     * 设置群组 id
     * 
     * @param groupId
     */
    protected void setGroupId(String groupId) {
        // Stores groupId as convid unchanged, unlike setPeerIds which hashes the participants.
        if (AVUtils.isBlankContent(this.from)) {
            this.convid = groupId;
        } else {
            throw new RuntimeException(
                    "Can't alloc from and conversation value at the same time");
        }
    }

    /**
     * 根据设定的查询条件，查找符合条件的离线消息集合。
     * 
     * @return List <AVHistoryMessage> - 离线消息列表
     * @throws AVException
     */
    public List<AVHistoryMessage> find() throws AVException {
        ArrayList<AVHistoryMessage> results = new ArrayList<AVHistoryMessage>();
        findInBackground(new AVHistroyMessageQuery$1(this, results), true);
        if (AVExceptionHolder.exists()) {
            throw AVExceptionHolder.remove();
        }
        return results;
    }

    /**
     * 异步查询离线消息。
     * 
     * 查询方式及使用与 find() 类似，查询结果放在 callback 函数中
     * 
     * @param callback - 离线消息查询的异步回调函数
     */
    public void findInBackground(AVHistroyMessageQuery$HistoryMessageCallback callback) {
        findInBackground(callback, false);
    }

    private void findInBackground(AVHistroyMessageQuery$HistoryMessageCallback callback, boolean sync) {

        RequestParams param = new RequestParams();
        // A non-positive limit or timestamp is left out of the request; from takes precedence, and
        // convid is sent only when from is blank.
        if (limit > 0)
            param.put("limit", Integer.valueOf(limit));
        if (!AVUtils.isBlankString(from)) {
            param.put("from", from);
        } else if (!AVUtils.isBlankString(convid)) {
            param.put("convid", convid);
        }
        if (timestamp > 0) {
            param.put("timestamp", Long.valueOf(timestamp));
        }
        PaasClient.storageInstance().getObject("rtm/messages/logs/", param,
                sync, null, new AVHistroyMessageQuery$2(this, callback));
    }

    /**
     * Each entry is parsed in its own try block, so a malformed entry is printed and skipped while
     * the rest are still returned. A missing is-room gives false, a missing timestamp gives 0, and
     * "to" holds a JSON array of peer id strings.
     */
    final List<AVHistoryMessage> processResults(String responseContent) {
        List<AVHistoryMessage> result = new LinkedList<AVHistoryMessage>();
        List<JSONObject> list =
                JSON.parseArray(responseContent, JSONObject.class);
        for (JSONObject obj : list) {
            try {
                AVHistoryMessage message = new AVHistoryMessage();
                message.setConvid(obj.getString("conv-id"));
                message.setFromPeerId(obj.getString("from"));
                Object room = obj.containsKey("is-room") ? obj.get("is-room") : null;
                message.setRoom(room != null ? TypeUtils.castToBoolean(room) : false);
                message.setMessage(obj.getString("data"));
                Object time = obj.get("timestamp");
                message.setTimestamp(time == null ? 0 : TypeUtils.castToLong(time).longValue());
                message.setToPeerIds(JSON.parseArray(obj.getString("to"),
                        String.class));
                result.add(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
