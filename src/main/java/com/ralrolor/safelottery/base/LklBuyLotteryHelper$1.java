package com.ralrolor.safelottery.base;

import com.ralrolor.safelottery.asynctask.BuyLotteryTask$BuyLotteryTaskListener;

/**
 * Forwards task callbacks to the helper's listener. The listener is read at each call, so one set
 * after construction still receives them.
 */
public class LklBuyLotteryHelper$1 implements BuyLotteryTask$BuyLotteryTaskListener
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

    final LklBuyLotteryHelper helper;

    public LklBuyLotteryHelper$1(LklBuyLotteryHelper helper)
    {
        super();
        this.helper = helper;
    }
}
