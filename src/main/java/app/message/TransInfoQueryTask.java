/*
 * Background task that reads the user's cached transaction list page from CacheDatabase, parses it
 * into a JiaoYiPageResponse and passes it to MessageStatusMarker.markStatuses. Nothing happens
 * when the cache has no entry, and any failure, including a missing session, is only printed.
 */
package app.message;

import app.config2.AppManager;
import app.db.CacheDatabase;
import app.trans.query.JiaoYiPageResponse;
import app.util.security.HashUtils;
import app.util2.StringUtils2;

import com.fenvetix.android.activity.message.MessageActivity;

import message.status.MessageStatusMarker;

import org.json.JSONObject;

public class TransInfoQueryTask implements Runnable {

    /**
     * The activity argument is not stored.
     */
    public TransInfoQueryTask(MessageActivity activity) {
    }

    @Override
    public void run() {
        try {
            String userId = AppManager.getInstance().userSession.userInfo.userId;
            // Key of the cached first page of the transaction list
            String cacheKey = new StringBuffer().append(userId).append("|").append("queryTransInfoList.do")
            .append("|").append("").append("|").append("01").toString();
            // Entries are keyed by the MD5 of the joined string, for example
            // u1|queryTransInfoList.do||01 for user u1.
            String cacheContent = CacheDatabase.getInstance().get(HashUtils.md5(cacheKey));
            if (StringUtils2.isNotEmpty(cacheContent)) {
                JSONObject data = new JSONObject(cacheContent);
                JiaoYiPageResponse pageData = new JiaoYiPageResponse();
                pageData.parseJson(data);
                new MessageStatusMarker().markStatuses(pageData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
