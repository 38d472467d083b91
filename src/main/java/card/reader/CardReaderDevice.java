package card.reader;

/**
 * Low-level reader driver. BaseCardReader wraps it, and the readers forward these calls to it.
 */
public interface CardReaderDevice {

    void start();

    void stop();

    void reset2();

    /**
     * Passing null detaches the listener. BluetoothCardReader does this to the outgoing device
     * before resetting it.
     */
    void setListener(CardReaderDeviceListener callback);

    boolean isReady();

    String getId();

    String getKSN();

    /**
     * BluetoothCardReader treats 1 as idle. start, sendCommandArgs and onMessage proceed only in
     * state 1, and stop only above 1. BaseCardReader reports 0 when it has no device.
     */
    int getState();

    /**
     * Compared with "BLUETOOTH" and with each driver's type to decide which notices are sent.
     */
    String getType();

    interface CardReaderDeviceListener {

        /**
         * Invoked when an error is reported by the reader
         *
         * @param p_errorCode error identifier
         * @param p_message   error message
         */
        void onError(int p_errorCode, String p_message);

        /**
         * Invoked when decoding is starting
         */
        void onDecodingStart();

        /**
         * Invoked when a magnetic card swipe is detected
         */
        void onCardSwipeDetected();

        /**
         * Invoked when decoding of a magnetic card swipe is completed
         */
        void onDecodeCompleted(String formatID, String ksn, String encTracks
                , int trackSize, int expiryDate, int trackStatus, String maskedPAN
                , String name, String pan, String encDUKPT);

        /**
         * Invoked when the decoding is interrupted
         */
        void onInterrupted();

        /**
         * Invoked when no device is detected
         */
        void onNoDeviceDetected();

        /**
         * Invoked when waiting for the card swipe times out
         */
        void onTimeout();

        /**
         * Invoked when the device is waiting for card swipe
         */
        void onWaitingForCardSwipe();

        /**
         * Invoked when waiting for a device
         */
        void onWaitingForDevice();

        /**
         * Invoked when a progress event is reported
         *
         * @param p_progress Progress value
         */
        void onProgress(int p_progress);

        /**
         * ReaderEventHandler leaves these two empty. Listeners see plug changes through
         * notifyDevicePlugged and notifyDeviceUnplugged instead.
         */
        void onDevicePlugged();

        void onDeviceUnplugged();

    }
}
