/*
 * Drives an audio-jack card reader by keeping a reader state, starting a DecodeTask for a
 * ReaderCommand type, and turning decode events into callbacks on the host's listener. The entry
 * points readKsn and enableSwipe act only from idle. They move to waiting-for-device, check the
 * jack, and then call startDecoding, which either runs the task on the calling thread and returns
 * one of its result fields, or starts it on a worker thread. DecodeTask is given the
 * ReaderHandler, and messages with what 2 carry a DecodeEvent ordinal that the handler turns into
 * a state change and a listener call. A HeadsetPlugReceiver watches jack broadcasts, stops
 * decoding on unplug and reports plug changes.
 */
package card.swipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.util2.StringUtils2;
import app.pos.device.code.ErrorCodeMapper;
import app.device.impl.AudioDeviceAdapter;

import java.lang.ref.WeakReference;

public final class SwipeReader {
    /**
     * Created in the constructor and passed to every DecodeTask, so decode events reach the reader
     * through this handler's queue.
     */
    public ReaderHandler handler;

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that builds it, so
     * SwipeReader must be constructed on a thread that has a Looper, or construction throws. Every
     * listener call below therefore runs on that thread.
     */
    public static final class ReaderHandler extends Handler {
        /**
         * Weak, so messages still queued do not keep the reader reachable on their own.
         */
        public WeakReference<SwipeReader> ownerRef = null;

        public ReaderHandler(SwipeReader owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            SwipeReader owner = ownerRef.get();
            int msgType = msg.what;
            // Only what 2 carries decode events. Code 1 and any other value fall through to
            // super.handleMessage with no other effect.
            switch (msgType) {
                case 1:
                    break;
                case 2:
                    // With no current task the event is dropped, and because this returns,
                    // super.handleMessage is not reached.
                    if (owner.decodeTask == null) {
                        return;
                    }

                    // arg1 is read as an ordinal into DecodeEvent.values(). A value outside that
                    // range throws ArrayIndexOutOfBoundsException.
                    DecodeTask.DecodeEvent event = DecodeTask.DecodeEvent.values()[msg.arg1];

                    // Cases that end in return skip super.handleMessage, and cases that end in
                    // break reach it. Error events go to onError with a fixed code: -2 failed
                    // start, -1 general error, -3 KSN, -4 firmware version, -5 battery voltage, -6
                    // and -7 working keys.
                    switch (event) {
                        case IDLE:
                            break;
                        case FAIL_TO_START:
                            // obj is cast to String and passed unchanged as the error text.
                            String data1 = (String) msg.obj;
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            // Every listener call casts readerHost to AudioDeviceAdapter. Any
                            // other ReaderHost implementation makes these paths throw
                            // ClassCastException.
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-2, data1);
                            }
                            return;
                        case ERROR: {
                            String data2 = (String) msg.obj;
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-1, data2);
                            }
                            return;
                        }
                        case INTERRUPTED: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onInterrupted();
                            }
                            return;
                        }
                        case TIMEOUT:
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onTimeout();
                            }
                            return;
                        case NO_DEVICES_DETECTED: {
                            // Unlike the other failures, this goes through setIdleState, so the
                            // listener hears onNoDeviceDetected rather than onError.
                            owner.setIdleState();
                            return;
                        }
                        case NO_FIRMWARE_VERSION_DETECTED: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-4, "");
                            }
                            return;
                        }
                        case NO_BATTERY_VOLTAGE_DETECTED: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-5, "");
                            }
                            return;
                        }
                        case NO_KSN_DETECTED: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-3, "");
                            }
                            return;
                        }
                        case RECORDING_INFO:
                            break;
                        case RECORDING_KSN:
                            break;
                        // Only a listener callback. The state stays as startDecoding left it
                        // (recording).
                        case RECORDING_CARD: {
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onWaitingForCardSwipe();
                            }
                            return;
                        }
                        case RECORDING_PIN: {
                            String keyId = (String) msg.obj;
                            // obj must be a String here; a null obj throws NullPointerException on
                            // equalsIgnoreCase.
                            if (keyId.equalsIgnoreCase("1")) {
                            }

                            return;
                        }
                        case RECORDING_EPB:
                            break;
                        case CARD_SWIPE_ENABLED:
                            break;
                        case CARD_SWIPE_DETECTED: {
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onCardSwipeDetected();
                            }
                            return;
                        }
                        case EPB_DETECTED:
                            break;
                        case DECODING_INFO:
                            break;
                        case DECODING_KSN:
                            break;
                        case DECODING_CARD: {
                            // The only event that moves the state to decoding. The success and
                            // failure events below return it to idle.
                            owner.state = SwipeContract.ReaderState.STATE_DECODING;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onDecodingStart();
                            }
                            return;
                        }
                        case DECODING_PIN:
                            break;
                        case DECODING_EPB:
                            break;
                        case DECODE_FIRMWARE_VERSION_SUCCESS:
                            // Returns to idle with no callback. The firmware string is read by
                            // startDecoding after runSynchronously returns.
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            break;
                        case DECODE_FIRMWARE_VERSION_FAIL: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-4, "");
                            }
                            return;
                        }
                        case DECODE_BATTERY_VOLTAGE_SUCCESS:
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            break;
                        case DECODE_BATTERY_VOLTAGE_FAIL: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-5, "");
                            }
                            return;
                        }
                        case DECODE_KSN_FAIL: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-3, "");
                            }
                            return;
                        }
                        case DECODE_KSN_SUCCESS: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            return;
                        }
                        case DECODE_PIN_FAIL: {
                            // The task's error enum is read before the state changes. A null error
                            // reports progress code 4, otherwise its toString() goes through
                            // ErrorCodeMapper.map.
                            Enum error = owner.decodeTask.error;
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;

                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onProgress(error != null ? ErrorCodeMapper.map(error.toString()) : 4);
                            }

                            return;
                        }
                        case DECODE_PIN_SUCCESS: {
                            // obj holds one key symbol. A through D and F map to named keys, and E
                            // returns at once. Any other text goes to Integer.parseInt, which
                            // throws NumberFormatException if it is not numeric. A number outside
                            // 0 to 9 leaves KEY_UNKNOWN.
                            String s = (String) msg.obj;
                            SwipeContract.KeyPress key = SwipeContract.KeyPress.KEY_UNKNOWN;

                            if (s.equalsIgnoreCase("A")) {
                                key = SwipeContract.KeyPress.KEY_PIN;
                            } else if (s.equalsIgnoreCase("B")) {
                                key = SwipeContract.KeyPress.KEY_BACK;
                            } else if (s.equalsIgnoreCase("C")) {
                                key = SwipeContract.KeyPress.KEY_CANCEL;
                            } else if (s.equalsIgnoreCase("D")) {
                                key = SwipeContract.KeyPress.KEY_ENTER;
                            } else if (s.equalsIgnoreCase("E")) {
                                return;
                            } else if (s.equalsIgnoreCase("F")) {
                                key = SwipeContract.KeyPress.KEY_CLEAR;
                            } else {
                                int n = Integer.parseInt(s);

                                switch (n) {
                                    case 0: {
                                        key = SwipeContract.KeyPress.KEY_0;
                                        break;
                                    }
                                    case 1: {
                                        key = SwipeContract.KeyPress.KEY_1;
                                        break;
                                    }
                                    case 2: {
                                        key = SwipeContract.KeyPress.KEY_2;
                                        break;
                                    }
                                    case 3: {
                                        key = SwipeContract.KeyPress.KEY_3;
                                        break;
                                    }
                                    case 4: {
                                        key = SwipeContract.KeyPress.KEY_4;
                                        break;
                                    }
                                    case 5: {
                                        key = SwipeContract.KeyPress.KEY_5;
                                        break;
                                    }
                                    case 6: {
                                        key = SwipeContract.KeyPress.KEY_6;
                                        break;
                                    }
                                    case 7: {
                                        key = SwipeContract.KeyPress.KEY_7;
                                        break;
                                    }
                                    case 8: {
                                        key = SwipeContract.KeyPress.KEY_8;
                                        break;
                                    }
                                    case 9: {
                                        key = SwipeContract.KeyPress.KEY_9;
                                        break;
                                    }
                                }
                            }

                            return;
                        }
                        case DECODE_CARD_FAIL: {
                            // Same failure reporting as DECODE_PIN_FAIL: progress code from the
                            // mapped error, or 4 when the task recorded none.
                            Enum error = owner.decodeTask.error;
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;

                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onProgress(error != null ? ErrorCodeMapper.map(error.toString()) : 4);
                            }

                            return;
                        }
                        case DECODE_CARD_SUCCESS: {
                            // notifyDecodeCompleted sets the state to idle itself before calling
                            // the listener.
                            SwipeReader.notifyDecodeCompleted(owner);
                            return;
                        }
                        case DECODE_EPB_FAIL: {
                            Enum error = owner.decodeTask.error;
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;

                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onProgress(error != null ? ErrorCodeMapper.map(error.toString()) : 4);
                            }

                            return;
                        }
                        case DECODE_EPB_SUCCESS:
                            // Same completion path as a card decode, but this case breaks, so
                            // super.handleMessage also runs.
                            SwipeReader.notifyDecodeCompleted(owner);
                            break;
                        case INVALID_WORKING_KEYS: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-6, "Invalid working key pair(s).");
                            }
                            return;
                        }
                        case WORKING_KEYS_RECEIVE_FAILED: {
                            owner.state = SwipeContract.ReaderState.STATE_IDLE;
                            if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
                                ((AudioDeviceAdapter) owner.readerHost).listener.onError(-7, "Unable to connect to device.");
                            }
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Must be an AudioDeviceAdapter, because every callback path casts it to reach its listener.
     */
    public SwipeContract.ReaderHost readerHost;
    public Context context;
    /**
     * Shared between the public entry points, the handler and stopDecoding. Entry points act only
     * from idle, and startDecoding only from waiting-for-device.
     */
    public SwipeContract.ReaderState state;
    /**
     * Gates only the plug and unplug callbacks in HeadsetPlugReceiver; nothing in this class sets
     * it to true.
     */
    public boolean callbacksEnabled;
    /**
     * Last jack state reported by HeadsetPlugReceiver, so repeated broadcasts with the same
     * plugged value cause no callback.
     */
    public boolean headsetConnected;
    /**
     * Passed unchanged to each DecodeTask; set to 30.0 in the constructor.
     */
    public double threshold;
    /**
     * False only for a short list of device models named in the constructor, and passed to each
     * DecodeTask.
     */
    public boolean standardDevice;
    /**
     * True only for a short list of device models named in the constructor, and passed to each
     * DecodeTask.
     */
    public boolean legacyDevice;
    /**
     * Derived once in the constructor from the device's maximum volume and passed to each
     * DecodeTask.
     */
    public int volumeLevel;
    /**
     * Non-null once registered, which makes registerHeadsetReceiver a no-op on later calls.
     */
    public SwipeReader.HeadsetPlugReceiver headsetReceiver;
    /**
     * Replaced on each startDecoding. The handler and notifyDecodeCompleted read its result
     * fields, so it must still be the task that sent the event.
     */
    public DecodeTask decodeTask;
    /**
     * Set only for commands that run asynchronously. The blocking commands leave it unchanged.
     */
    public Thread decodeThread;

    public SwipeReader(Context context, SwipeContract.ReaderHost readerHost) {
        this.handler = new SwipeReader.ReaderHandler(this);
        this.state = SwipeContract.ReaderState.STATE_IDLE;
        this.context = context;
        this.readerHost = readerHost;
        this.callbacksEnabled = false;
        this.threshold = 30.0D;
        // Stream type 3 is AudioManager.STREAM_MUSIC, so the volume is scaled from that stream's
        // maximum.
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeLevel = ReaderCommand.scaleVolume(audioManager.getStreamMaxVolume(3), false);
        // The model check is case-insensitive and exact, so a model string that merely contains a
        // listed name does not match.
        this.standardDevice = !Build.MODEL.equalsIgnoreCase("HTC One X")
                && !Build.MODEL.equalsIgnoreCase("Lenovo A668T")
                && !Build.MODEL.equalsIgnoreCase("A500");
        this.legacyDevice = Build.MODEL.equalsIgnoreCase("MB860")
                || Build.MODEL.equalsIgnoreCase("MB855")
                || Build.MODEL.equalsIgnoreCase("DROID2")
                || Build.MODEL.equalsIgnoreCase("DROID X2")
                || Build.MODEL.equalsIgnoreCase("MT870")
                || Build.MODEL.equalsIgnoreCase("XT882")
                || Build.MODEL.equalsIgnoreCase("GT-S5570I");
        // Registering here means jack changes are tracked from construction on, even before any
        // decode starts.
        this.registerHeadsetReceiver();
    }

    public final boolean isHeadsetPluggedIn() {
        // Registering a null receiver returns the last sticky HEADSET_PLUG broadcast, or null if
        // none has been sent, without installing a listener.
        IntentFilter intentFilter = StringUtils2.createIntentFilter("android.intent.action.HEADSET_PLUG");
        Intent intent = this.context.registerReceiver((BroadcastReceiver) null, intentFilter);
        if (intent == null) {
            return false;
        } else {
            int state = intent.getExtras().getInt("state");
            int microPhone = intent.getExtras().getInt("microphone");
            // Needs both a plugged state and a microphone, so a headset without a microphone
            // counts as not plugged in.
            return state == 1 && microPhone == 1;
        }
    }

    public final void registerHeadsetReceiver() {
        // Guarded by the field, so repeated calls from startDecoding register at most one
        // receiver.
        if (this.headsetReceiver == null) {
            this.headsetReceiver = new SwipeReader.HeadsetPlugReceiver();
            IntentFilter intentFilter = StringUtils2.createIntentFilter("android.intent.action.HEADSET_PLUG");
            this.context.registerReceiver(this.headsetReceiver, intentFilter);
        }
    }

    /**
     * Despite its name, this also reports onNoDeviceDetected, so the entry points use it for the
     * no-jack case.
     */
    public final void setIdleState() {
        this.state = SwipeContract.ReaderState.STATE_IDLE;
        if (((AudioDeviceAdapter) this.readerHost).listener != null) {
            ((AudioDeviceAdapter) this.readerHost).listener.onNoDeviceDetected();
        }
    }

    public final void setWaitingState() {
        this.state = SwipeContract.ReaderState.STATE_WAITING_FOR_DEVICE;
        if (((AudioDeviceAdapter) this.readerHost).listener != null) {
            ((AudioDeviceAdapter) this.readerHost).listener.onWaitingForDevice();
        }

    }

    /**
     * Clears the task's running flag and marks its event interrupted, then join blocks the caller
     * until the worker thread exits. The state is set to idle only after that wait. An
     * InterruptedException ends the wait early and is swallowed.
     */
    public final void stopDecoding() {
        if (this.decodeTask != null) {
            this.decodeTask.running = false;
            this.decodeTask.event = DecodeTask.DecodeEvent.INTERRUPTED;
        }

        try {
            if (this.decodeThread != null && this.decodeThread.isAlive()) {
                this.decodeThread.join();
            }
        } catch (InterruptedException ignored) {
        }

        this.state = SwipeContract.ReaderState.STATE_IDLE;
    }

    /**
     * Does nothing and returns an empty string unless the state is waiting-for-device, which
     * readKsn and enableSwipe set just before calling it.
     */
    public final String startDecoding(ReaderCommand.CommandType commandType) {
        if (this.state == SwipeContract.ReaderState.STATE_WAITING_FOR_DEVICE) {
            this.registerHeadsetReceiver();
            this.decodeTask = new DecodeTask(this.handler, this.context, commandType, this.threshold, this.volumeLevel, this.standardDevice, this.legacyDevice);
            if (this.decodeTask == null) {
                this.state = SwipeContract.ReaderState.STATE_IDLE;
                if (((AudioDeviceAdapter) this.readerHost).listener != null) {
                    ((AudioDeviceAdapter) this.readerHost).listener.onError(-2, "Failed to initialized.");
                }

                return "";
            } else {
                this.state = SwipeContract.ReaderState.STATE_RECORDING;
                // The KSN, firmware and battery commands run on the calling thread and return the
                // matching task field once runSynchronously finishes. Every other command starts a
                // worker thread and returns an empty string, with results arriving later through
                // the handler.
                if (commandType == ReaderCommand.CommandType.GET_KSN_BLOCKED) {
                    this.decodeTask.runSynchronously();
                    return this.decodeTask.ksn;
                } else if (commandType == ReaderCommand.CommandType.GET_FIRMWARE_VERSION) {
                    this.decodeTask.runSynchronously();
                    return this.decodeTask.firmwareVersion;
                } else if (commandType == ReaderCommand.CommandType.GET_BATTERY_VOLTAGE) {
                    this.decodeTask.runSynchronously();
                    return this.decodeTask.batteryVoltage;
                } else {
                    this.decodeThread = new Thread(this.decodeTask);
                    this.decodeThread.start();
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * From idle, this reports waiting, then either reports no device and returns an empty string
     * if the jack check fails, or returns the KSN read by the blocking decode. In any other state
     * it returns an empty string with no callbacks.
     */
    public final String readKsn() {
        ReaderCommand.CommandType commandType = ReaderCommand.CommandType.GET_KSN_BLOCKED;
        if (this.state == SwipeContract.ReaderState.STATE_IDLE) {
            this.setWaitingState();
            if (!this.isHeadsetPluggedIn()) {
                this.setIdleState();
            } else {
                return this.startDecoding(commandType);
            }
        }

        return "";
    }

    /**
     * Same flow as readKsn, but ENABLE_SWIPE runs on a worker thread, so this returns before the
     * swipe is read.
     */
    public final void enableSwipe() {
        ReaderCommand.CommandType commandType = ReaderCommand.CommandType.ENABLE_SWIPE;
        if (this.state == SwipeContract.ReaderState.STATE_IDLE) {
            this.setWaitingState();
            if (!this.isHeadsetPluggedIn()) {
                this.setIdleState();
            } else {
                this.startDecoding(commandType);
            }
        }

    }

    /**
     * Static and called from the handler with the current owner. It copies the task's result
     * fields, sets the state to idle, and then passes them to onDecodeCompleted.
     */
    public static void notifyDecodeCompleted(SwipeReader owner) {
        String typeCode = owner.decodeTask.typeCode;
        // The match ignores case and rewrites two codes: "06" becomes "36" and "08" becomes "38",
        // and any other code passes through. A null typeCode throws NullPointerException here.
        if (typeCode.equalsIgnoreCase("06")) {
            typeCode = "36";
        } else if (typeCode.equalsIgnoreCase("08")) {
            typeCode = "38";
        }
        final String _typeCode = typeCode;
        // The task's ksn field is what fills the second onDecodeCompleted argument.
        final String _maskedTracks = owner.decodeTask.ksn;
        final String _encryptedTracks = owner.decodeTask.encryptedData;
        final int _trackOneLength = owner.decodeTask.trackOneLength;
        final int _trackTwoLength = owner.decodeTask.trackTwoLength;
        final int _trackThreeLength = owner.decodeTask.trackThreeLength;
        final String _cardholderName = owner.decodeTask.cardholderName;
        final String _expiryDate = owner.decodeTask.expiration;
        final String _cardNumber = owner.decodeTask.maskedNumber;
        final String _serviceCode = owner.decodeTask.extraInfo;
        owner.state = SwipeContract.ReaderState.STATE_IDLE;

        if (((AudioDeviceAdapter) owner.readerHost).listener != null) {
            ((AudioDeviceAdapter) owner.readerHost).listener.onDecodeCompleted(
                    _typeCode,
                    _maskedTracks,
                    _encryptedTracks,
                    _trackOneLength,
                    _trackTwoLength,
                    _trackThreeLength,
                    _cardholderName,
                    _expiryDate,
                    _cardNumber,
                    _serviceCode);
        }
    }

    /**
     * An inner class, so each instance is tied to the SwipeReader that created it, and owner is
     * that same reader.
     */
    public final class HeadsetPlugReceiver extends BroadcastReceiver {
        public SwipeReader owner;

        public HeadsetPlugReceiver() {
            this.owner = SwipeReader.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                int state = intent.getExtras().getInt("state");
                int microPhone = intent.getExtras().getInt("microphone");

                // An unplug always stops decoding, even when the callback is gated off.
                // stopDecoding joins the worker thread, so this broadcast callback waits for it.
                if (state == 0) {
                    if (this.owner.callbacksEnabled && ((AudioDeviceAdapter) this.owner.readerHost).listener != null) {
                        ((AudioDeviceAdapter) this.owner.readerHost).listener.onDeviceUnplugged();
                    }

                    this.owner.stopDecoding();
                }

                // Uses the same plugged rule as isHeadsetPluggedIn. For example, state 1 with
                // microphone 0 counts as unplugged, so a change from true reports nothing and only
                // updates headsetConnected.
                boolean plugged = state == 1 && microPhone == 1;
                if (plugged == this.owner.headsetConnected) {
                    return;
                }

                // onDevicePlugged fires only on a change to plugged. A change to unplugged was
                // already reported above through the state 0 branch.
                if (plugged && this.owner.callbacksEnabled && ((AudioDeviceAdapter) this.owner.readerHost).listener != null) {
                    ((AudioDeviceAdapter) this.owner.readerHost).listener.onDevicePlugged();
                }

                this.owner.headsetConnected = plugged;
            }
        }
    }
}
