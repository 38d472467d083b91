/*
 * Every method builds the same cache key from "bill-mail" and the current session's user id, so
 * each user has one JSONObject mapping address to title. putEmail adds or replaces one entry,
 * removeEmail deletes one, and clearEmails overwrites the object with an empty one; each write
 * renews the expiry. getEmails reads the object and returns a new empty one when nothing usable is
 * cached.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import com.fenvetix.core.cache.CacheKey;
import com.fenvetix.core.cache.ExpireDate;
import com.fenvetix.core.cache.JSONCache;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.ApplicationEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-user cache of bill e-mail addresses, stored as a JSON object keyed by address.
 */
public class LocalEmailList
{
  private static String str = "bill-mail";

  public static void putEmail(String email, String title)
  {
    try
    {
      JSONCache localJSONCache = new JSONCache();
      CacheKey localCacheKey = CacheKey.ofPair(str, ApplicationEx.getInstance().session.user.userId);
      // 120 months, renewed on every write.
      ExpireDate localExpireDate = ExpireDate.afterMonths(120);
      Object localObject = localJSONCache.get(localCacheKey);
      JSONObject localJSONObject;
      // Anything other than a JSONObject under the key is replaced by a fresh object, losing it.
      if ((localObject != null) && ((localObject instanceof JSONObject)))
        localJSONObject = (JSONObject)localObject;
      else
        localJSONObject = new JSONObject();
      // Putting an existing address replaces its earlier title.
      localJSONObject.put(email, title);
      localJSONCache.put(localCacheKey, localExpireDate, localJSONObject);
      return;
    }
    catch (JSONException localJSONException)
    {
      LogUtil.logException(localJSONException);
    }
  }

  public static JSONObject getEmails()
  {
    JSONCache localJSONCache = new JSONCache();
    Object localObject = localJSONCache.get(CacheKey.ofPair(str, ApplicationEx.getInstance().session.user.userId));
    return ( ((localObject != null) && ((localObject instanceof JSONObject))) ? (JSONObject)localObject : new JSONObject() );
  }

  public static void removeEmail(String email)
  {
    try
    {
      JSONObject localJSONObject = getEmails();
      CacheKey localCacheKey;
      ExpireDate localExpireDate;
      // Always true, since getEmails returns either the cached object or a new one.
      if (localJSONObject != null)
      {
        // Removing an address that is not present still rewrites the entry and renews its expiry.
        localJSONObject.remove(email);
        localCacheKey = CacheKey.ofPair(str, ApplicationEx.getInstance().session.user.userId);
        localExpireDate = ExpireDate.afterMonths(120);
        JSONCache localJSONCache = new JSONCache();
        localJSONCache.put(localCacheKey, localExpireDate, localJSONObject);
      }
    }
    catch (Exception localException)
    {
      LogUtil.logException(localException);
    }
  }

  public static void clearEmails()
  {
    try
    {
      // Clearing stores an empty object rather than deleting the cache entry.
      JSONObject localJSONObject = new JSONObject();
      CacheKey localCacheKey = CacheKey.ofPair(str, ApplicationEx.getInstance().session.user.userId);
      ExpireDate localExpireDate = ExpireDate.afterMonths(120);
      JSONCache localJSONCache = new JSONCache();
      localJSONCache.put(localCacheKey, localExpireDate, localJSONObject);
      return;
    }
    catch (Exception localException)
    {
      LogUtil.logException(localException);
    }
  }
}
