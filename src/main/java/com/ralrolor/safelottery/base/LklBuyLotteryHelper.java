/*
 * Builds the encoded buy-lottery request for a chosen lottery and relays a buy task's start and
 * failure callbacks to a listener held on the helper. Callers build the request bytes with
 * buildBuyRequest, wrap the helper in a BuyTaskListener for the task, and set listener to receive
 * onStart and onFailure.
 */
package com.ralrolor.safelottery.base;

import com.ralrolor.safelottery.asynctask.BuyLotteryTask$BuyLotteryTaskListener;
import com.ralrolor.safelottery.bean.LklBuyLotteryBean;
import com.ralrolor.safelottery.util.LotteryUtilParser;

/**
 * 网络请求－购买彩票 辅助类
 */
public class LklBuyLotteryHelper {

    /**
     * Set by callers and may be null. Every callback forwarded in BuyTaskListener checks it
     * first.
     */
    public BuyLotteryResultListener listener;

    /**
     * 按彩种拼装购买彩票的请求数据，未知彩种返回 null
     */
    public static byte[] buildBuyRequest(String planFilePath, LklBuyLotteryBean bean) {
        // Each lottery ID encodes its own field order. For example, 1521 puts multiple right after
        // ver, while 1520 puts it near the end. An unlisted ID leaves request null.
        byte[] request = null;
        if (bean.lotteryID == 1520) { // 重庆时时彩
            request = LotteryUtilParser.encodeParams(new Object[]{Integer.valueOf(bean.lotteryID), bean.lotteryName,
                    bean.ver, bean.typeName, bean.typeCode, bean.issue, bean.lsh, Integer.valueOf(bean.zhs),
                    bean.totalCost, bean.mNumber, bean.multiple, planFilePath});
        } else if (bean.lotteryID == 1521) { // 广东十一选五
            request = LotteryUtilParser.encodeParams(new Object[]{Integer.valueOf(bean.lotteryID), bean.lotteryName,
                    bean.ver, bean.multiple, bean.typeName, bean.typeCode, bean.issue, bean.lsh, bean.mNumber,
                    planFilePath});
        } else if (bean.lotteryID == 1516) { // 3D
            request = LotteryUtilParser.encodeParams(new Object[]{Integer.valueOf(bean.lotteryID), bean.lotteryName,
                    bean.ver, bean.key, bean.priKey, planFilePath});
        }
        return request;
    }

    /**
     * Static nested adapter that keeps a reference to one helper and reads its listener on every
     * callback, so the listener can be set or replaced after the adapter is created.
     */
    public static class BuyTaskListener implements BuyLotteryTask$BuyLotteryTaskListener
    {

        @Override
        public final void onStart()
        {
            if (helper.listener != null)
            {
                helper.listener.onStart();
            }
        }

        @Override
        public final void onFailure(int errorCode, String errorMsg)
        {
            if (helper.listener != null)
            {
                helper.listener.onFailure(errorCode, errorMsg);
            }
        }

        /**
         * The helper whose listener receives the forwarded callbacks; it must be non-null, since
         * each callback dereferences it.
         */
        final LklBuyLotteryHelper helper;

        public BuyTaskListener(LklBuyLotteryHelper helper)
        {
            super();
            this.helper = helper;
        }
    }

    /**
     * 购买彩票请求监听器
     */
    public interface BuyLotteryResultListener
    {

        /**
         * 彩票准备
         */
        void onStart();

        /**
         * 购买彩票失败回调
         */
        void onFailure(int errorCode, String msg);
    }
}
