/*
 * Carries the outcome of a magnetic card swipe: a result type plus track data, account, expiry
 * date, service code, key serial number, extra data and the track modes actually read. One
 * constructor builds a failure holding only the type; the other fills every data field and keeps
 * the SUCCESS default. Fields are public as well as exposed through getters, and toString gives a
 * one-line summary with track bytes passed through Dump.getHexDump.
 */
package com.newland.me11.mtype.module.common.swiper;

import com.newland.me11.mtype.util.Dump;

/**
 * 磁卡刷卡返回结果
 */
public class SwipResult {
    /**
     * The success constructor never assigns this, so only the error constructor yields a type
     * other than SUCCESS.
     */
    public SwipResultType rsltType = SwipResultType.SUCCESS;
    public byte[] firstTrackData;
    public byte[] secondTrackData;
    public byte[] thirdTrackData;
    public byte[] trackDatas;
    public byte[] extInfo;
    public Account account;//账户信息
    public String validDate;//刷卡卡片有效期
    public String serviceCode;//卡片服务码
    public byte[] ksn;// 密钥序列号

    //实际读取使用的磁道模式
    public SwiperReadModel[] readModels;

    /**错误类型构造函数*/
    public SwipResult(SwipResultType rsltType) {
        this.rsltType = rsltType;
    }

    /**成功构造函数*/
    public SwipResult(Account account, SwiperReadModel[] readModels
            ,byte[] firstTrackData, byte[] secondTrackData, byte[] thirdTrackData
            ,byte[] trackDatas,String validDate,String serviceCode,byte[] ksn,byte[] extInfo) {
        // Each argument is stored as given, with no null check.
        this.account = account;
        this.readModels = readModels;
        this.firstTrackData = firstTrackData;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.trackDatas = trackDatas;
        this.validDate = validDate;
        this.serviceCode = serviceCode;
        this.ksn = ksn;
        this.extInfo = extInfo;
    }

    /**
     * 获取刷卡账户信息
     */
    public Account getAccount() {
        return account;
    }

    /**
     * 获取扩展数据
     *
     * @return 扩展数据
     */
    public byte[] getExtInfo() {
        return extInfo;
    }

    /**
     * @return 磁卡一磁道数据
     */
    public byte[] getFirstTrackData() {
        return firstTrackData;
    }

    /**获取密钥序列号*/
    public byte[] getKsn() {
        return ksn;
    }

    /**获取磁道读取模式*/
    public SwiperReadModel[] getReadModels() {
        return readModels;
    }

    /**
     * 获取刷卡结果类型
     */
    public SwipResultType getRsltType() {
        return rsltType;
    }

    /**
     * @return 磁卡二磁道数据
     */
    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    /**获取卡服务码*/
    public String getServiceCode() {
        return serviceCode;
    }

    /**
     * @return 磁卡三磁道数据
     */
    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    /**获取刷卡数据
     * @return 卡片数据*/
    public byte[] getTrackDatas() {
        return trackDatas;
    }

    /**获取卡片有效日期*/
    public String getValidDate() {
        return validDate;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("swipRslt(");
        sb.append("rsltType:" + rsltType + ",");
        sb.append("acct:" + (account == null ? "null" : account) + ",");
        sb.append("readModels:");
        if (readModels != null) {
            // Each model is followed by a bar, so two models print as
            // READ_FIRST_TRACK|READ_SECOND_TRACK| before the comma.
            for (SwiperReadModel swiperReadModel : readModels) {
                sb.append(swiperReadModel + "|");
            }
        } else {
            sb.append("null");
        }
        sb.append(",");
        // Dump.getHexDump is called only for non-null arrays; a null track prints as the word
        // null.
        sb.append("firstTrackData:"
                + (firstTrackData == null ? "null"
                : Dump.getHexDump(firstTrackData)) + ",");
        sb.append("secondTrackData:"
                + (secondTrackData == null ? "null"
                : Dump.getHexDump(secondTrackData)) + ",");
        sb.append("thirdTrackData:"
                + (thirdTrackData == null ? "null" : Dump
                .getHexDump(thirdTrackData)) + ",");
        // The last entry has no trailing comma, and ksn, extInfo, validDate and serviceCode are
        // left out of the summary.
        sb.append("trackDatas:"
                + (trackDatas == null ? "null"
                : Dump.getHexDump(trackDatas)));
        sb.append(")");
        return sb.toString();
    }
}
