package com.fenvetix.core.swiper.Adapter;

/**
 * Callbacks a {@link SwiperAdapter} relays from its reader. The audio readers report through the
 * first group (card swipe, KSN, card data), the other stacks through the second (swipe start and
 * end, device ready, transaction data).
 */
public interface SwiperAdapterListener {

    void onWaitingForCard();

    void onCardSwipeStart();

    void onKsnReady();

    void onCardInserted();

    void onCardRemoved();

    void onPinEntry();

    void onError(int state, String errMessage);

    void onPowerOff();

    void onCardData(String formatID, String maskedPAN, String expiryDate, int cardHolderNameLength, int serviceCode,
                    int trackBlock, String encTrack1, String encTrack2, String encTrack3, String exInfo);

    void onDecodeResult();

    void onSwiperTimeout();

    void onDeviceConnected();

    void onSwipeStart();

    void onSwipeEnd();

    void onInterrupted();

    void onPinRequested();

    void onErrorCode(int code, String message);

    void onDeviceReady();

    void onDeviceError();

    void onEmvFinished();

    void onTransactionData(String trackData, String pinData, String trackKsn, int pinKey, int trackDataLen, int trackKsnLen,
                           String number, String expiryDate, String serviceCode, String randomNumber);
}
