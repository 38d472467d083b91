package card.reader;

/**
 * Listener calls for messages, events and lifecycle. EmvReaderDelegate passes each one on to its
 * device, but only when that device implements this interface.
 */
public interface CardReaderCallback {

    /**
     * Passes a message string to the listener
     *
     * @param p_message Message text
     */
    void onMessage(String p_message);

    /**
     * Passes a numeric event code to the listener
     *
     * @param p_event Event code
     * @param p_data  Some extra data to accompany the code, if any
     */
    void onEvent2(int p_event, Object p_data);

    void onReady();

    void onFinished();

    /**
     * Adds start, stop and swipe-data notices to the device listener calls.
     */
    interface CardReaderExtendedCallback extends CardReaderDevice.CardReaderDeviceListener {

        void onStarted();

        void onStopped();

        void onSwipeData(String data, String ksn, int wait);
    }

}
