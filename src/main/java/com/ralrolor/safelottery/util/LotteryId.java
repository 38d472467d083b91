/*
 * Static lookups between three-digit lottery code strings and the app's icons, display names,
 * GetString keys and filter-list positions. Each code lookup compares with equals through a
 * chained conditional, so a null or unlisted code falls through to the final default.
 * getCodeByIndex and getIndexByCode convert between list positions and codes, and the two
 * filter-name lists supply the labels for those positions.
 */
package com.ralrolor.safelottery.util;

import com.ralrolor.safelottery.R;

import java.util.ArrayList;

public class LotteryId {

  /**
   * An unlisted or null code gets the same icon as "001". Codes named in getLotteryName but absent
   * here, such as "114" or "400", fall to this default.
   */
  public static int getIconResId(String lotteryId) {
    return "001".equals(lotteryId) ? R.drawable.zch_icon_shuangseqiu : "002".equals(lotteryId) ? R.drawable.zch_icon_fucai
        : "006".equals(lotteryId) ? R.drawable.zch_icon_shishicai : "016".equals(lotteryId) ? R.drawable.zch_icon_kl8
            : "108".equals(lotteryId) ? R.drawable.zch_icon_pailie3 : "113".equals(lotteryId) ? R.drawable.zch_icon_daletou
                : "107".equals(lotteryId) ? R.drawable.zch_icon_11x5 : "004".equals(lotteryId) ? R.drawable.zch_icon_qlc
                    : "017".equals(lotteryId) ? R.drawable.zch_icon_pks : "109".equals(lotteryId) ? R.drawable.zch_icon_pl5
                        : "110".equals(lotteryId) ? R.drawable.zch_icon_qxc : "300".equals(lotteryId) ? R.drawable.zch_icon_sfc
                            : "303".equals(lotteryId) ? R.drawable.zch_icon_rx9 : "200".equals(lotteryId) ? R.drawable.zch_icon_jczq
                                : "010".equals(lotteryId) ? R.drawable.zch_icon_k3 : R.drawable.zch_icon_shuangseqiu;
  }

  /**
   * Unlisted codes are shown as 双色球. This map also names "114", "302", "301", "400", "201", "401"
   * and "402", which have no icon of their own.
   */
  public static String getLotteryName(String lotteryId) {
    return "001".equals(lotteryId) ? "双色球" : "002".equals(lotteryId) ? "福彩3D" : "006".equals(lotteryId) ? "时时彩" : "016".equals(lotteryId) ? "快乐8"
        : "108".equals(lotteryId) ? "排列三" : "113".equals(lotteryId) ? "大乐透" : "114".equals(lotteryId) ? "幸运农场" : "004".equals(lotteryId) ? "七乐彩"
            : "017".equals(lotteryId) ? "pk10" : "109".equals(lotteryId) ? "排列五" : "110".equals(lotteryId) ? "七星彩" : "107".equals(lotteryId) ? "11选5"
                : "300".equals(lotteryId) ? "胜负彩" : "303".equals(lotteryId) ? "任选九" : "302".equals(lotteryId) ? "四场进球" : "301".equals(lotteryId) ? "六场半全"
                    : "400".equals(lotteryId) ? "北京单场" : "200".equals(lotteryId) ? "竞彩足球" : "201".equals(lotteryId) ? "竞彩篮球" : "401".equals(lotteryId) ? "猜冠军"
                        : "402".equals(lotteryId) ? "猜冠亚军" : "010".equals(lotteryId) ? "快3" : "双色球";
  }

  /**
   * Only seven codes map to a GetString field; any other code, including null, yields the string
   * "0".
   */
  public static String getResultKey(String lotteryId) {
    return "001".equals(lotteryId) ? GetString.cardNumber : "002".equals(lotteryId) ? GetString.issueNumber : "113".equals(lotteryId) ? GetString.gameCode : "108".equals(lotteryId) ? GetString.deviceId
        : "107".equals(lotteryId) ? GetString.merchantName : "006".equals(lotteryId) ? GetString.pendingOrder : "010".equals(lotteryId) ? GetString.selectedNumbers : "0";
  }

  /**
   * Positions here differ from getCodeByIndex: 时时彩 sits at 1, while getCodeByIndex(1) returns
   * "010", the code getLotteryName calls 快3.
   */
  public static ArrayList getAllFilterNames() {
    ArrayList names = new ArrayList();
    names.add("全部");
    names.add("时时彩");
    names.add("双色球");
    names.add("大乐透");
    names.add("福彩3D");
    names.add("排列三");
    names.add("竞彩足球");
    names.add("猜冠军");
    names.add("猜冠亚军");
    names.add("快3");
    return names;
  }

  /**
   * Inverse of getIndexByCode for 0 to 10, so getIndexByCode(getCodeByIndex(4)) goes through "113"
   * back to 4. Any other index gives "000", which getIndexByCode maps to 0.
   */
  public static String getCodeByIndex(int index) {
    return index == 0 ? "000" : index == 1 ? "010" : index == 2 ? "006" : index == 3 ? "001" : index == 4 ? "113" : index == 5 ? "002" : index == 6 ? "108"
        : index == 7 ? "200" : index == 8 ? "401" : index == 9 ? "402" : index == 10 ? "107" : "000";
  }

  public static int getIndexByCode(String lotteryId) {
    return "010".equals(lotteryId) ? 1 : "006".equals(lotteryId) ? 2 : "001".equals(lotteryId) ? 3 : "113".equals(lotteryId) ? 4 : "002".equals(lotteryId) ? 5
        : "108".equals(lotteryId) ? 6 : "200".equals(lotteryId) ? 7 : "401".equals(lotteryId) ? 8 : "402".equals(lotteryId) ? 9 : "107".equals(lotteryId) ? 10 : 0;
  }

  /**
   * Positions 0 to 6 line up with getCodeByIndex: 0 is 全部 ("000"), 1 is 快3 ("010"), and 6 is 排列三
   * ("108").
   */
  public static ArrayList getShortFilterNames() {
    ArrayList names = new ArrayList();
    names.add("全部");
    names.add("快3");
    names.add("时时彩");
    names.add("双色球");
    names.add("大乐透");
    names.add("福彩3D");
    names.add("排列三");
    return names;
  }
}
