package app.swipe;

import org.json.JSONObject;

/**
 * Swipe listener.
 */
public interface SwipeListener {
    /**
     * Called when device is connected.
     */
    void onConnected();

    /**
     * Called when device is disconnected.
     */
    void onDisconnected();

    /**
     * Called when device is swipe complete.
     *
     * @param swipeInfo Contains swipe information including card data.
     * @param swipeMode Mode of the swipe.
     */
    void onTransactionComplete(SwipeInfo swipeInfo, SwipeMode swipeMode);

    /**
     * Called when swipe mode changed.
     *
     * @param swipePresetMode New swipe mode.
     */
    void onModeChanged(DeviceController.DeviceEvent2 swipePresetMode);

    /**
     * Called when device is reset.
     */
    void onCardNumberReset();


    /**
     * Called when IC data is ready.
     *
     * @param result            Flag delivered together with the IC data.
     * @param emvCardInfoObject Contains the Tcicc55 and Scpic55 values.
     */
    void onIcDataReady(boolean result, JSONObject emvCardInfoObject);

    void onStopped();

    /**
     * SwipeController passes Track2 for an unencrypted magnetic swipe and the TLV card sequence
     * number for an unencrypted IC read. Encrypted reads never reach this callback.
     */
    void onCardNumber(String cardNo);
}
