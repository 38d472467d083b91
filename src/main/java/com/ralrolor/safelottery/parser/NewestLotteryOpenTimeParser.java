/*
 * Decodes the latest draw results per lottery and the list of notices from one binary response
 * buffer. Each draw record is four length-prefixed strings in a fixed order: lottery code, winning
 * numbers, draw time and next draw time. parseOpenTimeMap keeps only supported lotteries, keyed by
 * code, while parseOpenTimeList keeps every record in order. Both leave the static offset just
 * past the last record, and buildGongGaoText resumes reading the notice section from there, so it
 * must run after one of them on the same buffer.
 */
package com.ralrolor.safelottery.parser;

import com.ralrolor.safelottery.bean.GongGaoBean;
import com.ralrolor.safelottery.bean.NewestLotteryOpenTime;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.LotteryUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class NewestLotteryOpenTimeParser {
    // Read position in the response buffer, carried over between successive parse calls
    public static int offset = 0;

    /**
     * Unsupported codes are still read in full so that the position stays aligned with the next
     * record. A later record with the same supported code replaces the earlier one. With
     * openTimeCount zero the map is empty and offset is set to the unchanged valueOffset.
     */
    public static HashMap parseOpenTimeMap(byte data[], int valueOffset,int openTimeCount) throws UnsupportedEncodingException {
        HashMap lotteryNewestOpenTime = new HashMap<String,  NewestLotteryOpenTime>();
        LotteryUtil util = new LotteryUtil();
        for(int i = 0 ;i < openTimeCount ; i++){
            String lotteryCode = util.readStringWithByteLength(data, valueOffset);
            // Each string takes one length byte plus its encoded bytes; for example, a 3-byte code
            // read at position 10 moves the position to 14.
            int tempLen = 1 + lotteryCode.getBytes().length;
            valueOffset += tempLen;

            String openCode = util.readStringWithByteLength(data, valueOffset);
            tempLen = 1 + openCode.getBytes().length;
            valueOffset += tempLen;

            String openTime = util.readStringWithByteLength(data, valueOffset);
            tempLen = 1 + openTime.getBytes().length;
            valueOffset += tempLen;

            String nextOpenTime = util.readStringWithByteLength(data, valueOffset);
            tempLen = 1 + nextOpenTime.getBytes().length;
            valueOffset += tempLen;

            if(Settings.isSupportedLottery(lotteryCode)){
                NewestLotteryOpenTime newestLotteryOpenTime = new NewestLotteryOpenTime(lotteryCode, openCode, openTime, nextOpenTime);
                lotteryNewestOpenTime.put(lotteryCode, newestLotteryOpenTime);
            }

        }
        // Publishing the end position is what lets buildGongGaoText find the notice count that
        // follows the records.
        offset = valueOffset;
        return lotteryNewestOpenTime;
    }

    /**
     * Unlike the map variant, this applies no supported-lottery filter, and it keeps duplicates
     * and the order the records were sent in.
     */
    public static ArrayList parseOpenTimeList(byte data[], int valueOffset,int openTimeCount) throws UnsupportedEncodingException {
        ArrayList newestLotteryOpenTimeList = new ArrayList();
        LotteryUtil util = new LotteryUtil();
        for(int i = 0 ;i < openTimeCount ; i++){
            String lotteryCode = util.readStringWithByteLength(data, valueOffset);
            int tempLen = 1 + lotteryCode.getBytes().length;
            valueOffset += tempLen;

            String openCode = util.readStringWithByteLength(data, valueOffset);
            tempLen = 1 + openCode.getBytes().length;
            valueOffset += tempLen;

            String openTime = util.readStringWithByteLength(data, valueOffset);
            tempLen = 1 + openTime.getBytes().length;
            valueOffset += tempLen;

            String nextOpenTime = util.readStringWithByteLength(data, valueOffset);
            tempLen = 1 + nextOpenTime.getBytes().length;
            valueOffset += tempLen;

            NewestLotteryOpenTime newestLotteryOpenTime = new NewestLotteryOpenTime(lotteryCode,openCode,openTime,nextOpenTime);
            newestLotteryOpenTimeList.add(newestLotteryOpenTime);
        }
        offset = valueOffset;
        return newestLotteryOpenTimeList;
    }

    public static String buildGongGaoText(byte data[]){
        StringBuilder sb = new StringBuilder("");
        LotteryUtil util = new LotteryUtil();
        ArrayList<GongGaoBean> gongGaoBeans = new ArrayList<>();
        try {
            // The notice section starts with a single count byte; a count of zero or less yields
            // an empty string and an empty bean list.
            int num = util.readByte(data,offset);
            offset++;
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    // Each entry has the form "<id>#<text>"
                    String info = util.readStringWithShortLength(data, offset);
                    // Notice strings carry a two-byte length prefix, so the position moves by 2
                    // plus the string's byte length.
                    offset += info.getBytes().length + 2;
                    String[] strs = info.split("#");
                    String tip;
                    // The first ten entries get a Chinese ordinal from one to ten; from the
                    // eleventh on, the bare number is used with no separator, so entry 11 gets "
                    // 11".
                    if ((i + 1) == 1) {
                        tip = "  一、";
                    }else if ((i + 1) == 2) {
                        tip = "  二、";
                    }else if ((i + 1) == 3) {
                        tip = "  三、";
                    }else if ((i + 1) == 4) {
                        tip = "  四、";
                    }else if ((i + 1) == 5) {
                        tip = "  五、";
                    }else if ((i + 1) == 6) {
                        tip = "  六、";
                    }else if ((i + 1) == 7) {
                        tip = "  七、";
                    }else if ((i + 1) == 8) {
                        tip = "  八、";
                    }else if ((i + 1) == 9) {
                        tip = "  九、";
                    }else if ((i + 1) == 10) {
                        tip = "  十、";
                    }else{
                        tip = "  " + (i+1);
                    }
                    sb.append(tip);
                    // Only the segment between the first and second '#' is shown, so "7#text#more"
                    // displays "text". An entry with no '#' makes strs[1] throw, and the catch
                    // below then turns the whole result into the fallback text.
                    sb.append(strs[1]);
                    // The part before the first '#' becomes the bean's id, and the same text is
                    // stored as both content and title.
                    GongGaoBean gongGaoBean = new GongGaoBean(strs[0], tip,strs[1],"","");
                    gongGaoBean.title = strs[1];
                    gongGaoBeans.add(gongGaoBean);
                }
            }
        }catch (Exception e){
            // On any failure the notices are not stored in Settings.dataMap. A fixed fallback
            // message replaces everything built so far, and offset stays wherever reading stopped.
            e.printStackTrace();
            return "示例彩票祝您购彩愉快，中大奖！";
        }

        // The bean list is shared through Settings.dataMap under the "gongGaoBeans" key, while the
        // joined display string is returned.
        Settings.dataMap.put("gongGaoBeans", gongGaoBeans);
        return sb.toString();
    }


}
