package com.ralrolor.safelottery.bean;

import java.io.Serializable;

/**
 * 钱包传给彩票的登录参数
 */
public class LklParameterBean implements Serializable {

    public String deviceId;
    public String partnerCode;
    public String loginToken;
    public String channelTag;
    public String deviceInfo;
    public String loginName;
    public String sessionKey;
    public String pendingLid;
    public String baseUrl;

    public LklParameterBean(String deviceId, String partnerCode, String loginToken, String channelTag,
            String deviceInfo, String loginName, String sessionKey, String pendingLid) {
        this.deviceId = deviceId;
        this.partnerCode = partnerCode;
        this.loginToken = loginToken;
        this.channelTag = channelTag;
        this.deviceInfo = deviceInfo;
        this.loginName = loginName;
        this.sessionKey = sessionKey;
        this.pendingLid = pendingLid;
    }
}
