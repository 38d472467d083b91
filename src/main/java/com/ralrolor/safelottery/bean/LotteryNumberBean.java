/*
 * Holds one bet's numbers, bet count and single/multiple code.
 */
package com.ralrolor.safelottery.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 彩票号码实体类
 */
public class LotteryNumberBean {

    public String matchInfo;// 投注的比赛信息
    public String playType;//玩法选项
    public String danFu;// 注码单复式类型：01：单式，02：复式
    public int betNum;// 投注注数
    public String numbers;// 投注的号码数字串
    public ArrayList items;

    public LotteryNumberBean(int count, String numbers, ArrayList items) {
        // A count above 1 marks the bet multiple ("02"); a count of 0 or 1 marks it single.
        if (count > 1) {
            this.danFu = "02";// 复式
        } else {
            this.danFu = "01";// 单式
        }
        this.betNum = count;
        this.numbers = numbers;
        this.items = items;
    }

    public LotteryNumberBean() {

    }
    
    public final String getDanFu(){
    	// Falls back on betNum when danFu is empty. For example, the no-arg constructor followed
    	// by betNum = 3 gives "02".
    	return TextUtils.isEmpty(danFu) ? (betNum > 1 ? "02":"01" ) : danFu;
    }

    @Override
    public String toString() {
        return "LotteryNumberBean [danFu=" + danFu + ", betNum=" + betNum + ", numbers=" + numbers + "]";
    }

}
