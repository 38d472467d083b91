/*
 * Callbacks a caller implements to follow a card session: open, close, swipe, insert, cancel,
 * error, the JSON result and card details.
 */
package com.fenvetix.platform.swiper;

import org.json.JSONObject;

public interface SwipeListener {

    void onOpen();

    void onClose();

    void onSwipeStart();

    void onInsertCard();

    void onCancel(SwipeLauncher$CancelMode cancelMode);

    void onError(String error);

    void onResult(boolean success, JSONObject result);

    void onCardInfo(CardInfo cardInfo, SwipeDefine.SwipeCardType cardType);
}
