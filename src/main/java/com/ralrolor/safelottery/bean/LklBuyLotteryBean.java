package com.ralrolor.safelottery.bean;

import java.io.Serializable;

/**
 * One purchase handed to the wallet's lottery payment: the request the scheme screen fills in
 * (protocol, device, token, scheme), and the bet fields LklBuyLotteryHelper encodes per lottery.
 */
public class LklBuyLotteryBean implements Serializable {

    public int protocolCode;
    public String deviceId;
    public String accessToken;
    public String schemeId;
    public String extraParams;

    public int lotteryID;
    public String lotteryName;
    public String ver;
    public String typeName;
    public String typeCode;
    public String issue;
    public String lsh;
    public int zhs;
    public String totalCost;
    public String mNumber;
    public String multiple;
    public String key;
    public String priKey;
}
