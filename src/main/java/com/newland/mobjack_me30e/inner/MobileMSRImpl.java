/*
 * Drives an audio-jack card reader session. The constructor builds a SwipeDecoder held in
 * readerState, and init builds the capture, worker, decoder-thread and channel objects around it,
 * sharing one ShortBufferQueue, then registers a headset-plug receiver. startCSwiper,
 * startCSwiper(String) and startInputPIN record a startMode. While readerState.hasData is false
 * they open a session through startSwipe and beginRecording; once it is set they send a command
 * frame through sendData or sendQuery. Session progress lives in cswiperState and readStatus,
 * which stopCSwiper resets after stopping the threads. The static accessors and Runnable fields
 * hand this state to the notifier and task classes built around this instance.
 */
package com.newland.mobjack_me30e.inner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.newland.mobjack_me30e.MobileMSR;

import app.swiper.SwiperWrapper;
import app.swipe3.AudioCapture;
import app.swipe3.AudioWorker;
import app.swipe3.reader.audio.AudioWorkerLoop;
import app.swipe3.CardSwipeWaitNotifier;
import app.swipe3.ClearSlotTask;
import app.swipe3.ControllerFinishNotifier;
import app.swipe3.ControllerStateNotifier;
import app.swipe3.DecodeCompleteNotifier;
import app.swipe3.DecodingStartNotifier;
import app.swipe3.Decoder;
import app.swipe3.DecoderThread;
import app.swipe3.HeadsetPlugReceiver;
import app.swipe3.InterruptNotifier;
import app.swipe3.KeyDataNotifier;
import app.swipe3.Me30eCardSwipeNotifier;
import app.swipe3.Me30eDevicePluggedNotifier;
import app.swipe3.Me30eDeviceUnpluggedNotifier;
import app.swipe3.Me30eErrorNotifier;
import app.swipe3.NoDeviceNotifier;
import app.swipe3.PowerOnTimeoutTask;
import app.swipe3.ReaderChannel;
import app.swipe3.reader.audio.ReaderChannelLoop;
import app.swipe3.ShortBufferQueue;
import app.swipe3.StatusNotifier;
import app.swipe3.SwipeDecoder;
import app.swipe3.TimeoutNotifier;
import app.swipe3.WaitingForDeviceNotifier;

import app.util2.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class MobileMSRImpl extends MobileMSR {
	

	/**
	 * startSwipe refuses to run unless this is idle, and stopCSwiper skips its teardown only when
	 * this is idle and readStatus is 0.
	 */
	public SwiperWrapper.SwiperState 	cswiperState = SwiperWrapper.SwiperState.STATE_IDLE;
    public Context 			context 		= null;
    /**
     * Every Runnable field is built with this instance, and the static getters below hand them
     * out. startSwipe posts the startTask of readerState.reader on the reader handler.
     */
    public Runnable startTask = new WaitingForDeviceNotifier(this);
    public Runnable readTask = new ControllerStateNotifier(this);
    public Runnable recordTask = new Me30eDevicePluggedNotifier(this);
    public SwiperWrapper.SwiperListener delegate;
    public Runnable rollbackTask = new Me30eCardSwipeNotifier(this);
    public Runnable resultTask = new Me30eDeviceUnpluggedNotifier(this);
    public Runnable ksnTask = new DecodeCompleteNotifier(this);
    public ReaderChannel 		transport 		= null;
    public AudioCapture 		cardDetector 	= null;
    /**
     * Set by startSwipe and true only for getCSwiperKsn sessions. stopCSwiper uses it to decide
     * whether state is reset before or after the threads stop, and beginRecording passes it to
     * PowerOnTimeoutTask.
     */
    public boolean 			blocking 		= false;
    /**
     * 0 for a plain start, 1 for a start carrying command text, 2 for PIN input; task classes read
     * it through getStartMode.
     */
    public int 				startMode 		= 0;
    /**
     * Set only by resetScreen's text branch and cleared by sendData and sendQuery.
     */
    public boolean 			screenActive 	= false;
    /**
     * Only 0 or 1 gets past the constructor. It selects which branch of beginRecording runs.
     */
    public int 				readerType 		= 1;
    /**
     * Keys 1, 2 and 3 are filled by setStartParameter. sendData uses only the first key present,
     * checking 1, 2 and then 3, and clears the map afterwards; stopCSwiper also clears it.
     */
    public Map<Integer, Object> startParams 	= new HashMap();
    /**
     * The last frame handed to the transport. resendLast repeats it only when its first byte is
     * -117.
     */
    public byte[] lastCommand;
    public Runnable pollTask = new InterruptNotifier(this);
    public Runnable plugTask = new NoDeviceNotifier(this);
    public Runnable closeTask = new DecodingStartNotifier(this);
    public Runnable pinTask = new StatusNotifier(this);
    public Runnable waitTask = new CardSwipeWaitNotifier(this);
    public Runnable statusTask = new Me30eErrorNotifier(this);
    public Runnable 		ackTask = new ClearSlotTask(this);
    public Runnable keyDataTask = new KeyDataNotifier(this);
    /**
     * 0 with STATE_IDLE means no session, and stopCSwiper returns early on it. beginRecording sets 2 and refuses
     * to run while the value is 1 or 2. startSwipe sets 3 when no device is plugged in.
     */
    public int 				readStatus;
    public boolean 			deviceChangeEnabled;
    public int resultCode = 0;
    public Runnable resetTask = new TimeoutNotifier(this);
    public Runnable finishTask = new ControllerFinishNotifier(this);
    /**
     * Returned by getCSwiperKsn when no text arrived during the wait; task classes set it through
     * setDefaultKsn.
     */
    public String 				defaultKsn 		= "";
    /**
     * Holds the command text from startCSwiper(String) when a session had to be started first;
     * task classes read it through getPendingData.
     */
    public String pendingData;
    public SwipeDecoder readerState = null;
    public AudioWorker 		audioWorker;
    public Decoder 	swiperDriver;
    public ShortBufferQueue 	commandQueue;
    public HeadsetPlugReceiver headsetReceiver;
    public boolean inputPinMode = false;
    /**
     * scheduleTimeout and cancelTimeout keep this and timeoutTask either both set or both null.
     */
    public Timer timeoutTimer = null;
    public TimerTask timeoutTask = null;

    public MobileMSRImpl(Context context, SwiperWrapper.SwiperListener delegate)
    {
        // Defaults to reader type 1.
        this(context, delegate, 1);
    }

    public MobileMSRImpl(Context context, SwiperWrapper.SwiperListener delegate, int readerType)
    {
        // Any other reader type is rejected before a field is assigned.
        if ((readerType != 0) && (readerType != 1)) {
            throw new IllegalStateException("Reader Type Error");
        }
        this.readerType = readerType;
        this.delegate = delegate;
        this.context  = context;
        // readerState must exist before init, because every worker built there is constructed on
        // it.
        this.readerState = new SwipeDecoder(this, context);
        init();
    }

    private void init() {
        readerState.isEnabled();

        this.cswiperState = SwiperWrapper.SwiperState.STATE_IDLE;
        this.readStatus = 0;

        // The card detector and decoder thread share this queue, and every send path clears it
        // before writing a frame.
        this.commandQueue = new ShortBufferQueue();
        this.cardDetector = new AudioCapture(readerState, this.commandQueue);
        this.audioWorker = new AudioWorker(readerState);
        this.swiperDriver = new DecoderThread(readerState, this.commandQueue);
        this.transport = new ReaderChannel(readerState);

        // Device-change detection starts enabled.
        setDetectDeviceChange(true);

        registerHeadset();
    }

    /**
     * Unregisters the headset receiver before the base method clears the shared instance. The base
     * method calls stopCSwiper again, which returns at once because state is already idle and
     * readStatus is 0.
     */
    public void deleteCSwiper() {
        stopCSwiper();
        unregisterHeadset();
        super.deleteCSwiper();
    }

    /**
     * Without data from the reader this starts a non-blocking session; otherwise it sends a frame
     * with empty data built from startParams.
     */
    public void startCSwiper() {
        startMode = 0;
        if (!readerState.hasData)
            startSwipe(false);
        else
            sendData("");
    }

    public void startCSwiper(String cmd) {
        startMode = 1;
        if (!readerState.hasData) {
            startSwipe(false);
            // pendingData is stored only on this path, when the session still has to start.
            pendingData = cmd;
        }
        else
            sendData(cmd);
    }

    public void startInputPIN() {
        startMode = 2;
        if (!readerState.hasData)
            startSwipe(false);
        else
            sendQuery();
    }

    public void stopCSwiper() {
        // No session is running, so there is nothing to stop.
        if ((this.readStatus == 0) && (this.cswiperState == SwiperWrapper.SwiperState.STATE_IDLE))
            return;
        this.startParams.clear();
        cancelTimeout();
        this.readerState.hasData = false;
        this.readerState.retries = 0;
        this.readerState.polling = false;
        this.readerState.pollCount = 0;
        this.readerState.stopped = false;

        // For a blocking session, state is reset before the threads stop, so the wait loop in
        // getCSwiperKsn, which watches readStatus, ends right away. For a non-blocking session it
        // is reset only after everything has stopped.
        if (blocking) {
            this.cswiperState = SwiperWrapper.SwiperState.STATE_IDLE;
            this.readStatus = 0;
        }
        ((DecoderThread)this.swiperDriver).stop();
        this.audioWorker.stop();
        if ((this.transport != null) && (this.transport.running))
            this.transport.stop();
        if (this.cardDetector.running) {
            this.cardDetector.stop();
        }
        if (!blocking) {
            this.cswiperState = SwiperWrapper.SwiperState.STATE_IDLE;
            this.readStatus = 0;
        }
    }

    /**
     * Type 1 requires an Integer, and types 2 and 3 require a String. A value of the wrong class
     * returns false and stores nothing, while an unknown type stores nothing yet returns true. For
     * example, (2, "abc") is stored, and (1, "5") returns false.
     */
    public boolean setStartParameter(int type, Object param) {
        if (type == 1) {
            if ((param instanceof Integer)) {
                this.startParams.put(Integer.valueOf(type), param);
            } else {
                return false;
            }
        }
        else
        {
            if (type == 2) {
                if (!((param instanceof String)))
                    return false;
                this.startParams.put(Integer.valueOf(type), param);
            } else if (type == 3) {
                if (!((param instanceof String)))
                    return false;
                this.startParams.put(Integer.valueOf(type), param);
            }
        }
        return true;
    }

    public void resetScreen()
    {
        if (this.transport == null)
            return;
        this.commandQueue.clear();
        byte[] send;
        // cardType is set to 0 by startSwipe, so the two-byte frame goes out only after something
        // has raised it above 40.
        if (this.readerState.cardType > 40) {
            send = new byte[] { -115, 0 };
            this.lastCommand = send;
            this.transport.send(send);
        } else {
            this.screenActive = true;
            try {
                byte[] text = "\r\n      欢迎使用\r\n\r\n  示例支付终端".getBytes("GB2312");
                int t_len = text.length;
                // Laid out as -117, 3, the text length, then the GB2312 text, the same layout as
                // sendData's type 3 branch.
                send = new byte[3 + t_len];
                send[0] = -117;
                send[1] = 3;
                // The length is stored in one byte, so only its low 8 bits are kept.
                send[2] = ((byte)t_len);
                System.arraycopy("\r\n      欢迎使用\r\n\r\n  示例支付终端".getBytes("GB2312"), 0, send, 3, t_len);
                this.lastCommand = send;
                this.transport.send(send);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The same polling tail follows every send. Setting stopped to false means resendLast will
        // not repeat this frame.
        this.readerState.scheduleMessage(5, 1500);
        this.readerState.polling = true;
        this.readerState.pollCount = 0;
        this.readerState.stopped = false;
    }

    /**
     * Blocks the calling thread for at least 300 ms. A running session is stopped first, followed
     * by a 500 ms pause. The method then polls every 1 ms until text arrives, readStatus returns
     * to 0 or the thread is interrupted, which stops the session. With no text it returns
     * defaultKsn.
     */
    public String getCSwiperKsn() {
        if ((this.readStatus != 0) || (this.cswiperState != SwiperWrapper.SwiperState.STATE_IDLE)) {
            stopCSwiper();
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        // startSwipe(true) skips the waiting-for-device post. It returns false when the state is
        // not idle, no device is plugged in, or a detection is already running, and then the wait
        // is skipped.
        if (startSwipe(true)) {
            // startSwipe cleared lastText, so the loop runs until text arrives or readStatus drops
            // to 0. With reader type 0, beginRecording leaves readStatus at 0, so the loop does
            // not run at all.
            while (("".equals(this.readerState.lastText)) && (this.readStatus != 0)) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    stopCSwiper();
                    break;
                }
            }
        }
        if ("".equals(this.readerState.lastText)) {
            this.readerState.lastText = this.defaultKsn;
        }

        try
        {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this.readerState.lastText;
    }

    public SwiperWrapper.SwiperState getCSwiperState() {
        return this.cswiperState;
    }

    public SwiperWrapper.SwiperListener getDelegate() {
        return this.delegate;
    }

    public void setDelegate(SwiperWrapper.SwiperListener delegate) {
        this.delegate = delegate;
    }

    public boolean isDevicePresent() {
        // Registering a null receiver returns the last sticky HEADSET_PLUG broadcast without
        // subscribing, and AudioWorker.isDevicePlugged reads the plug state from it.
        Intent intent = context.registerReceiver(null, StringUtils2.newIntentFilter("android.intent.action.HEADSET_PLUG"));
        return AudioWorker.isDevicePlugged(intent);
    }

    private void registerHeadset() {
        try {
            // Registers at most once per instance, listening for headset-plug and media-button
            // broadcasts at the highest priority. Failures are only printed.
            if (this.headsetReceiver == null) {
                this.headsetReceiver = new HeadsetPlugReceiver(this, null);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.HEADSET_PLUG");
                filter.addAction("android.intent.action.MEDIA_BUTTON");
                filter.setPriority(Integer.MAX_VALUE);
                this.context.registerReceiver(this.headsetReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterHeadset() {
        try {
            if (this.headsetReceiver != null) {
                this.context.unregisterReceiver(this.headsetReceiver);
            }
            // The field is cleared after unregistering so registerHeadset can register again. If
            // unregistering throws, the field is left as it was.
            this.headsetReceiver = null; } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDetectDeviceChange(boolean detect) {
        this.deviceChangeEnabled = detect;
    }

    public boolean detectDeviceChange() {
        return this.deviceChangeEnabled;
    }

    /**
     * The timer is cancelled and the fields are cleared whether or not the task has already run.
     */
    private void cancelTimeout()
    {
        // scheduleTimeout always sets both fields together, so checking both covers every set
        // timer.
        if ((this.timeoutTask != null) && (this.timeoutTimer != null)) {
            this.timeoutTask.cancel();
            this.timeoutTimer.purge();
            this.timeoutTimer.cancel();
            this.timeoutTask = null;
            this.timeoutTimer = null;
        }
    }

    /**
     * Replaces any pending timer and runs PowerOnTimeoutTask once after 10,000 ms, passing the
     * blocking flag as the reset argument.
     */
    private void scheduleTimeout(boolean reset) {
        if (this.timeoutTimer != null) {
            cancelTimeout();
        }
        this.timeoutTimer = new Timer();
        this.timeoutTask = new PowerOnTimeoutTask(this, reset);
        this.timeoutTimer.schedule(this.timeoutTask, 10000L);
    }

    private boolean beginRecording() {
        // readStatus 1 or 2 means a detection is already under way, so a second start is refused.
        if ((this.readStatus == 2) || (this.readStatus == 1)) {
            System.out.println("runStatusChange == STATUS_DETECTING || runStatusChange == STATUS_READY");
            return false;
        }
        this.readStatus = 2;
        this.resultCode = 0;
        if (this.readerType == 1) {
            // Reader type 1 arms the 10 s timeout, starts capture and decoding, makes sure the
            // channel thread is running, and schedules a retry after 2500.
            scheduleTimeout(this.blocking);
            this.commandQueue.clear();
            this.cardDetector.start();
            ((DecoderThread)this.swiperDriver).start();
            if (!this.transport.isThreadAlive()) {
                // A finished Thread cannot be restarted, so a new one is created each time the
                // previous one is no longer alive. It runs at priority 10, the highest.
                this.transport.thread = new Thread(new ReaderChannelLoop(this.transport));
                this.transport.thread.setPriority(10);
                this.transport.thread.start();
            }
            this.readerState.scheduleRetry(2500L);
        } else {
            this.commandQueue.clear();

            this.cardDetector.start();
            ((DecoderThread)this.swiperDriver).start();

            // Reader type 0 starts recording directly and reports STATE_RECORDING, with no timeout
            // and no channel thread.
            this.readerState.startRecording();
            this.cswiperState = SwiperWrapper.SwiperState.STATE_RECORDING;
            // Type 0 returns readStatus to 0 right away; stopCSwiper still tears it down while the
            // state is not idle.
            this.readStatus = 0;
        }
        return true;
    }

    private boolean startSwipe(boolean blocking) {
        if (this.cswiperState != SwiperWrapper.SwiperState.STATE_IDLE) {
            System.out.println("status != CSwiperControllerState.STATE_IDLE");
            return false;
        }
        // Clearing lastText and cardType here is what lets getCSwiperKsn and resetScreen detect
        // fresh results from this session.
        this.readerState.lastText = "";
        this.readerState.cardType = 0;

        this.blocking = blocking;
        // The audio worker thread, at lowest priority 1, is started before the device check, so it
        // keeps running even when this method returns false.
        if (!this.audioWorker.running) {
            this.audioWorker.thread = new Thread(new AudioWorkerLoop(this.audioWorker));
            this.audioWorker.thread.setPriority(1);
            this.audioWorker.thread.start();
        }
        if (!isDevicePresent()) {
            // readStatus 3 records that no device was found. The state stays idle, so stopCSwiper
            // still tears the session down because readStatus is not 0.
            this.readStatus = 3;
            return false;
        }
        if (!blocking) {
            // Only non-blocking starts announce the waiting-for-device state to the listener task.
            setState(this.readerState.reader, SwiperWrapper.SwiperState.STATE_WAITING_FOR_DEVICE);
            this.readerState.handler.post(getStartTask(this.readerState.reader));
        }
        return beginRecording();
    }

    private void sendData(String s)
    {
        if (this.transport == null)
            return;
        int dataLen = 0;
        if ((s != null) && (!s.equals(""))) {
            // The data length uses the platform default charset, while the message text in the
            // branches below uses GB2312. A null argument leaves dataLen at 0 and is then treated
            // as empty.
            dataLen = s.getBytes().length;
        }
        if (s == null) {
            s = "";
        }

        this.screenActive = false;
        this.commandQueue.clear();
        byte[] text;
        String msg;
        if (this.startParams.containsKey(Integer.valueOf(1))) {
            // Frame is -117, 1, the low byte of the Integer, dataLen, then the data. For example,
            // value 5 with "AB" gives -117, 1, 5, 2, 'A', 'B'.
            int value = ((Integer)this.startParams.get(Integer.valueOf(1))).intValue();
            byte[] send = new byte[4 + dataLen];
            send[0] = -117;
            send[1] = 1;
            send[2] = ((byte)value);
            send[3] = ((byte)dataLen);
            System.arraycopy(s.getBytes(), 0, send, 4, dataLen);
            this.lastCommand = send;
            this.transport.send(send);
        }
        else if (this.startParams.containsKey(Integer.valueOf(2))) {
            msg = (String)this.startParams.get(Integer.valueOf(2));
            try {
                text = msg.getBytes("GB2312");
                int len = text.length;
                // Frame is -117, 2, the message length L, the message bytes, dataLen, then the
                // data, for 4 + L + dataLen bytes in all.
                byte[] send = new byte[4 + (len + dataLen)];
                send[0] = -117;
                send[1] = 2;
                send[2] = ((byte)len);
                System.arraycopy(msg.getBytes("GB2312"), 0, send, 3, len);
                send[(3 + len)] = ((byte)dataLen);
                System.arraycopy(s.getBytes(), 0, send, 4 + len, dataLen);
                this.lastCommand = send;
                this.transport.send(send);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else if (this.startParams.containsKey(Integer.valueOf(3))) {
            msg = (String)this.startParams.get(Integer.valueOf(3));
            try {
                text = msg.getBytes("GB2312");
                int len = text.length;
                // This branch ignores s and sends only -117, 3, the length and the GB2312 message.
                byte[] send = new byte[3 + len];
                send[0] = -117;
                send[1] = 3;
                send[2] = ((byte)len);
                System.arraycopy(msg.getBytes("GB2312"), 0, send, 3, len);
                this.lastCommand = send;
                this.transport.send(send);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else {
            // With no parameters set, the frame matches the type 2 layout with an empty message.
            // For example, "AB" gives -117, 2, 0, 2, 'A', 'B'.
            byte[] send = new byte[4 + dataLen];
            send[0] = -117;
            send[1] = 2;
            send[2] = 0;
            send[3] = ((byte)dataLen);
            System.arraycopy(s.getBytes(), 0, send, 4, dataLen);
            this.lastCommand = send;
            this.transport.send(send);
        }

        // Parameters apply to one frame only. Setting stopped to true after a data frame is what
        // allows resendLast to repeat it.
        this.startParams.clear();
        this.readerState.scheduleMessage(5, 1500);
        this.readerState.polling = true;
        this.readerState.pollCount = 0;
        this.readerState.stopped = true;
    }
    
    private void resendLast() {
        // Repeats only the last data frame from sendData: stopped must be true and the first byte
        // must be -117. It resets the poll counter without touching stopped.
        if ((this.transport != null) && (this.readerState.stopped) && (this.lastCommand[0] == -117)) {
            this.commandQueue.clear();
            this.transport.send(this.lastCommand);

            this.readerState.scheduleMessage(5, 1500);
            this.readerState.polling = true;
            this.readerState.pollCount = 0;
        }
    }

    private void sendQuery() {
        if (this.transport == null)
            return;
        // The PIN query is always the two bytes -116, 0, and stopped is set to false, so
        // resendLast will not repeat it.
        byte[] send = { -116, 0 };
        this.screenActive = false;

        this.commandQueue.clear();
        this.lastCommand = send;
        this.transport.send(send);
        this.readerState.scheduleMessage(5, 1500);
        this.readerState.polling = true;
        this.readerState.pollCount = 0;
        this.readerState.stopped = false;
    }

    /**
     * These static accessors let the task and notifier classes read and change fields, and reach
     * the private methods sendData, resendLast, sendQuery and cancelTimeout.
     */
    public static boolean isScreenActive(MobileMSRImpl impl) {
        return impl.screenActive;
    }

    public static Runnable getAckTask(MobileMSRImpl impl) {
        return impl.ackTask;
    }

    public static Runnable getPinTask(MobileMSRImpl impl) {
        return impl.pinTask;
    }

    public static boolean isInputPinMode(MobileMSRImpl impl) {
        return impl.inputPinMode;
    }

    public static SwiperWrapper.SwiperListener getDelegate(MobileMSRImpl impl) {
        return impl.delegate;
    }

    public static void setResultCode(MobileMSRImpl impl, int resultCode) {
        // beginRecording sets this back to 0 at the start of each session.
        impl.resultCode = resultCode;
    }

    public static void setState(MobileMSRImpl impl, SwiperWrapper.SwiperState state) {
        impl.cswiperState = state;
    }

    public static void setDefaultKsn(MobileMSRImpl impl, String ksn) {
        impl.defaultKsn = ksn;
    }

    public static void setInputPinMode(MobileMSRImpl impl, boolean inputPinMode) {
        impl.inputPinMode = inputPinMode;
    }

    public static SwipeDecoder getReaderState(MobileMSRImpl impl) {
        return impl.readerState;
    }

    public static void setReadStatus(MobileMSRImpl impl, int readStatus) {
        // A value of 1 or 2 here makes beginRecording refuse to start, and 0 ends the wait loop in
        // getCSwiperKsn.
        impl.readStatus = readStatus;
    }

    public static void sendData(MobileMSRImpl impl, String s) {
        impl.sendData(s);
    }

    public static Runnable getStartTask(MobileMSRImpl impl) {
        return impl.startTask;
    }

    public static AudioWorker getAudioWorker(MobileMSRImpl impl) {
        return impl.audioWorker;
    }

    public static Runnable getRecordTask(MobileMSRImpl impl) {
        return impl.recordTask;
    }

    public static Runnable getResultTask(MobileMSRImpl impl) {
        return impl.resultTask;
    }

    public static int getResultCode(MobileMSRImpl impl) {
        return impl.resultCode;
    }

    public static ReaderChannel getTransport(MobileMSRImpl impl) {
        return impl.transport;
    }

    public static boolean isDeviceChangeEnabled(MobileMSRImpl impl) {
        return impl.deviceChangeEnabled;
    }

    public static Runnable getStatusTask(MobileMSRImpl impl) {
        return impl.statusTask;
    }

    public static Runnable getReadTask(MobileMSRImpl impl) {
        return impl.readTask;
    }

    public static Runnable getRollbackTask(MobileMSRImpl impl) {
        return impl.rollbackTask;
    }

    public static int getStartMode(MobileMSRImpl impl) {
        return impl.startMode;
    }

    public static Runnable getWaitTask(MobileMSRImpl impl) {
        return impl.waitTask;
    }

    public static Runnable getCloseTask(MobileMSRImpl impl) {
        return impl.closeTask;
    }

    public static boolean isBlocking(MobileMSRImpl impl) {
        return impl.blocking;
    }

    public static void resendLast(MobileMSRImpl impl) {
        impl.resendLast();
    }

    public static Runnable getKsnTask(MobileMSRImpl impl) {
        return impl.ksnTask;
    }

    public static Runnable getPollTask(MobileMSRImpl impl) {
        return impl.pollTask;
    }

    public static Runnable getResetTask(MobileMSRImpl impl) {
        return impl.resetTask;
    }

    public static Runnable getFinishTask(MobileMSRImpl impl) {
        return impl.finishTask;
    }

    public static Runnable getKeyDataTask(MobileMSRImpl impl) {
        return impl.keyDataTask;
    }

    public static int getReadStatus(MobileMSRImpl impl) {
        return impl.readStatus;
    }

    public static String getPendingData(MobileMSRImpl impl) {
        return impl.pendingData;
    }

    public static void sendQuery(MobileMSRImpl impl) {
        // Gives the task classes the PIN query path used by startInputPIN once data has arrived.
        impl.sendQuery();
    }

    public static void cancelTimeout(MobileMSRImpl impl) {
        // Lets a task stop the power-on timer; nothing happens if no timer is set.
        impl.cancelTimeout();
    }

}
