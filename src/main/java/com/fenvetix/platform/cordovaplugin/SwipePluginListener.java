/*
 * Callback contract for a card-swipe plugin, with one method per event: start, a swiped card with
 * its type, free-text messages and errors, a success flag paired with a JSON result, cancellation
 * and close.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.swiper.CardInfo;
import com.fenvetix.platform.swiper.SwipeDefine;

import org.json.JSONObject;

public interface SwipePluginListener
{
    public abstract void onCardSwiped(final CardInfo cardInfo, final SwipeDefine.SwipeCardType cardType);

    public abstract void onSwipeCancelled();

    public abstract void onSwipeClosed();

    public abstract void onSwipeError(final String  arg);

    public abstract void onSwipeMessage(final String  arg);

    public abstract void onSwipeResult(final boolean success, final JSONObject  result);

    public abstract void onSwipeStarted();
}
