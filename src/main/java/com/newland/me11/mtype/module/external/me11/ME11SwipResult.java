/*
 * Holds a card swipe result with the same fields as the common swipe result, but records the read
 * modes as ModuleType values. The error constructor stores only the result type, leaving every
 * data field null; the success constructor assigns all ten arguments and leaves rsltType at
 * SUCCESS. Callers read fields directly or through getters, where getReadModels returns
 * moduleTypes, and toString builds a one-line summary with track bytes passed through
 * Dump.getHexDump.
 */
package com.newland.me11.mtype.module.external.me11;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.swiper.Account;
import com.newland.me11.mtype.module.common.swiper.SwipResultType;
import com.newland.me11.mtype.util.Dump;

public class ME11SwipResult {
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
    public ModuleType[] moduleTypes;

    /**错误类型构造函数*/
    public ME11SwipResult(SwipResultType rsltType) {
        this.rsltType = rsltType;
    }

    /**成功构造函数*/
    public ME11SwipResult(Account account, ModuleType[] moduleTypes
            ,byte[] firstTrackData, byte[] secondTrackData, byte[] thirdTrackData
            ,byte[] trackDatas,String validDate,String serviceCode,byte[] ksn,byte[] extInfo) {
        // Each argument is stored as given, with no null check.
        this.account = account;
        this.moduleTypes = moduleTypes;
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
    public ModuleType[] getReadModels() {
        return moduleTypes;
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
        // The moduleTypes array is printed under the label readModels, and null prints as the word
        // null.
        if (moduleTypes != null) {
            for (ModuleType swiperReadModel : moduleTypes) {
                // Each entry is followed by a bar, so two entries print as A|B| before the comma.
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
