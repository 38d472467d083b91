/*
 * Builds HTTP requests for business actions against one shared base URL and, just before
 * execution, signs their parameters and attaches a cache rule and key. createRequest fills in
 * defaults and setActionAndParams stores the action and parameters. prepareAndExecute copies them
 * into the BusinessResponseHandler, registers the request with HttpCancelHandler, adds a truncated
 * MAC, resolves the cacheRuleName parameter into a CacheRule and CacheKey, then hands off to
 * HttpRequest.execute. The base URL and cache-rule configuration are static and shared by every
 * instance.
 */
package com.fenvetix.platform.http;

import com.fenvetix.core.cache.CacheKey;
import com.fenvetix.core.cache.CacheRule;
import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.encryption.Mac;
import com.fenvetix.library.jni.FenvetixNative;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.foundation.FoundationConfig;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.platform.common.PropertiesUtil;
import com.fenvetix.platform.swiper.TerminalKey;

import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BusinessRequest extends HttpRequest
{
    private String action;
    private static JSONObject cacheRules;
    /**
     * Copied from the handler in prepareAndExecute; HttpCancelHandler does not cancel a detached
     * request.
     */
    boolean  detached;
    private BusinessRequestParams params;
    private static String baseUrl;

    /**
     * Runs once at class load, so every instance shares this base URL until dispatchCachedData
     * replaces it, and shares this one rule set.
     */
    static 
    {
        BusinessRequest.baseUrl = PropertiesUtil.getServerUrl();
        BusinessRequest.cacheRules = ConfigFileManager.getInstance().loadConfig("cacherule");
    }

    public BusinessRequest()
    {
        super();
        this.detached = false;
    }

    /**
     * A null dataType falls back to JSON and a null method falls back to POST.
     */
    public static BusinessRequest createRequest(String action, BusinessRequestParams params, ERequestDataType dataType, ERequestMethod method)
    {
        ERequestDataType type = null;
        ERequestMethod requestMethod = null;
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams(action, params);
        if(dataType != null) {
            type = dataType;
        }
        else {
            type = ERequestDataType.JSON;
        }
        if(method != null) {
            requestMethod = method;
        }
        else {
            requestMethod = ERequestMethod.POST;
        }
        request.dataType = type;
        request.method = requestMethod;
        return request;
    }

    /**
     * Looks up rules.<ruleName> in the loaded configuration and converts it to a CacheRule. An
     * empty name or absent configuration gives null, and any exception during the lookup, such as
     * a missing rules object, is swallowed and also gives null.
     */
    private static CacheRule saveToCache(String ruleName)
    {
        CacheRule rule = null;
        boolean hasName = StringUtil.isNotEmpty(ruleName);
        try
        {
            if(hasName && BusinessRequest.cacheRules != null)
            {
                rule = CacheRule.fromJson(BusinessRequest.cacheRules.optJSONObject("rules").optJSONObject(ruleName));
            }
        }
        catch(Exception ignored)
        {
        }

        return rule;
    }

    public final void setActionAndParams(String action, BusinessRequestParams params)
    {
        this.action = action;
        this.params = params;
        // Also written into the inherited requestParams so the base class works with the same
        // object.
        this.requestParams = params;
    }

    public final void prepareAndExecute(BusinessResponseHandler handler)
    {
        // The handler receives the raw action, not the full URL, so its analytics report the
        // action name.
        handler.url = this.action;
        handler.requestParams = this.params;
        this.detached = handler.detached;
        // Registering here makes this the request that cancelCurrentRequest acts on, replacing any
        // earlier one.
        HttpCancelHandler.currentRequest = this;
        if(this.params != null)
        {
            List pairs = this.params.getNameValuePairs();
            String macData = Mac.buildMacData(pairs);
            User user = ApplicationEx.getInstance().session.user;
            if(StringUtil.isNotEmpty(macData))
            {
                try
                {
                    // A null session user makes the terminalId access throw inside the try, and
                    // the catch drops it, so the request goes out without _MacValue; a MAC of
                    // exactly 8 characters is not sent either.
                    String mac = FenvetixNative.generateMac(TerminalKey.getMacKey(user.terminalId), TerminalKey.getMasterKey(user.terminalId), macData, FoundationConfig.debug);
                    // only the first 8 characters of the MAC are sent
                    if((StringUtil.isNotEmpty(mac)) && mac.length() > 8)
                    {
                        this.params.putParam("_MacValue", mac.substring(0, 8));
                    }
                }
                catch(Exception ignored)
                {
                }
            }

            // Unless forceText is set, the first cacheRuleName parameter overrides any tag already
            // on the request; with forceText the existing tag is used as is.
            if(!this.forceText)
            {
                Iterator iterator = pairs.iterator();
                while(true)
                {
                    if(!iterator.hasNext())
                    {
                        break;
                    }

                    Object pair = iterator.next();
                    if((((BasicNameValuePair)pair).getName().equals("cacheRuleName")))
                    {
                        this.tag = ((BasicNameValuePair)pair).getValue();
                        break;
                    }
                }
            }

            String ruleName = this.tag;
            if(StringUtil.isNotEmpty(ruleName))
            {
                CacheRule rule = BusinessRequest.saveToCache(ruleName);
                this.cacheRule = rule;
                List currentPairs = this.params.getNameValuePairs();
                CacheKey key = null;
                if(StringUtil.isNotEmpty(ruleName) && rule != null)
                {
                    // the cache key is built from the values of the parameters named by the rule;
                    // "u" falls back to the digest of the current user's mobile
                    StringBuilder keyBuilder = new StringBuilder();
                    // Fields are appended in rule order with no separator. For each field only the
                    // first pair with that name counts, and a field with no matching pair adds
                    // nothing. Example: keyFields [u, id] with u empty and id=5 yield the md5 of
                    // the mobile followed by 5.
                    for(String field : (List<String>) rule.keyFields)
                    {
                        for(BasicNameValuePair pair : (List<BasicNameValuePair>) currentPairs)
                        {
                            if(field.equals("u"))
                            {
                                if(!pair.getName().equals(field))
                                    continue;

                                if(StringUtil.isNotEmpty(pair.getValue()))
                                {
                                    keyBuilder.append(pair.getValue());
                                }
                                else
                                {
                                    User currentUser = ApplicationEx.getInstance().session.user;
                                    String mobile = currentUser == null ? "" : currentUser.mobile;
                                    keyBuilder.append(Digest.md5HexOfString(mobile));
                                }

                                break;
                            }

                            if(!pair.getName().equals(field))
                                continue;

                            keyBuilder.append(pair.getValue());
                            break;
                        }
                    }

                    key = CacheKey.ofPair(this.getUrl(), keyBuilder.toString());
                }

                // Stays null when no rule was found, so the request carries no cache key.
                this.cacheKey = key;
            }
        }

        super.execute(handler);
    }

    /**
     * Returns the shared base URL; no request is sent.
     */
    public static String sendRequest()
    {
        return BusinessRequest.baseUrl;
    }

    @Override
    public final String getUrl()
    {
        String url;
        if(StringUtil.isEmpty(this.action))
        {
            url = super.getUrl();
        }
        else
        {
            // Plain concatenation with no separator added, so a base ending in /api/ and the
            // action login give a URL ending in /api/login.
            url = BusinessRequest.baseUrl + this.action;
        }

        return url;
    }

    public static void dispatchCachedData(String url)
    {
        // Replaces the shared base URL for all instances, which affects every later getUrl call.
        BusinessRequest.baseUrl = url;
    }
}
