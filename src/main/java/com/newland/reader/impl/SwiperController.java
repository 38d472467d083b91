/*
 * Drives a card reader attached through the audio jack by starting, feeding and stopping audio
 * worker objects. detectCard calls startDetect, which needs STATE_IDLE, starts the headset monitor
 * and, if a headset is plugged, calls startReading. startReading arms a 10-second timeout and
 * launches the recorder, signal-processor and player threads. sendData proceeds only once the
 * session state's sendPending flag is set; it frames the data and plays it. reset cancels the
 * timeout, clears the session fields and stops the workers. Every worker receives the PlayerHost,
 * and the recorder and signal processor share the SampleQueue.
 */
package com.newland.reader.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.audio.AudioPlayer;
import app.audio.AudioRecorder;
import app.audio.AudioRecorderTask;
import app.audio.CrcTable;
import app.audio.DecodeRunnable;
import app.audio.HeadsetMonitor;
import app.audio.HeadsetMonitorTask;
import app.audio.HeadsetReceiver;
import app.audio.PlayerHost;
import app.audio.SampleQueue;
import app.audio.SignalProcessor;
import app.audio.SignalProcessorTask;
import app.audio.TimeoutTask;
import app.swiper.SwiperControllerState;
import app.swiper.SwiperWrapper.SwiperListener;

import com.newland.reader.ReaderController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 读卡器控制器。
 * <p/>
 * 基于声音完成数据的输出,单例模式。
 *
 * 控制读卡模块工作, 提供启动、停止读卡的接口。
 */
public final class SwiperController extends ReaderController {

    /**
     * 数据块最大长度(单位:字节)。
     */
    public static int blockSize = 250;
    /**
     * Set by sendData from the encoded frame length and passed to sessionState.scheduleDelay.
     */
    public static int pollDelay = 0;
    /**
     * Cleared before each read and each send. The recorder and signal processor both receive it in
     * initComponents.
     */
    public SampleQueue cardState;
    public Context context;
    public int stepCount = 0;
    public byte[] lastFrame = null; // 最近发送的帧
    public SwiperListener listener; // 各种回调
    public byte[] pendingData = null; // 等待分块传送的数据
    public byte[] pendingResponse = null;

    public PlayerHost sessionState = null;
    public AudioPlayer cardReader;
    public AudioRecorder timerTaskRunner;
    public HeadsetMonitor pollingWorker;
    public SignalProcessor sensorReader;

    public boolean active;
    /**
     * 0 after initComponents or reset, 1 when detection finds no headset, and 2 once startReading
     * has begun. startReading refuses to run while it is 2 or 3.
     */
    public int readerStatus;
    public HeadsetReceiver headsetReceiver;
    public int readerType = 1;

    /**
     * 当前状态。
     */
    public SwiperControllerState stateValue = SwiperControllerState.STATE_IDLE;

    /**
     * Set by startDetect. In reset it decides whether the controller returns to idle before or
     * after the workers stop.
     */
    public boolean keepAlive = false;

    public String lastMessage = "";

    public Timer timer = null;
    public TimerTask timerTask = null;

    public boolean paused = false;

    public SwiperController(Context context, SwiperListener com) {
        this(context, com, 1);
    }

    public SwiperController(Context context, SwiperListener com, int type) {
        // Only reader type 1 is accepted, and any other value fails before any component is built.
        if (1 != type) {
            throw new IllegalStateException("Reader Type Error");
        }
        this.readerType = type;
        this.listener = com;
        this.context = context;
        // Must exist before initComponents, because each worker created there receives it.
        this.sessionState = new PlayerHost(this, context);
        initComponents();
    }

    /**
     * 启动检测。
     */
    private boolean startDetect(boolean keepAlive) {
        // A detect while the state is not STATE_IDLE is rejected. reset and initComponents put the
        // state back to idle.
        if (stateValue != SwiperControllerState.STATE_IDLE) {
            System.out.println("status != CSwiperControllerState.STATE_IDLE");
            return false;
        }
        this.sessionState.message = "";
        this.sessionState.errorCode = 0;
        this.sessionState.finished = false;
        this.keepAlive = keepAlive;

        // The monitor runs at minimum thread priority. It starts before the plug check, so it
        // keeps running even when detection fails.
        if (!pollingWorker.running) {
            pollingWorker.thread = new Thread(new HeadsetMonitorTask(pollingWorker));
            pollingWorker.thread.setPriority(1);
            pollingWorker.thread.start();
        }
        // Without a plugged headset, readerStatus becomes 1 and no reading threads are launched.
        if (!isHeadsetPlugged()) {
            readerStatus = 1;
            return false;
        }

        // With keepAlive, the STATE_WAITING_FOR_DEVICE change and the onWaitingForDevice callback
        // are skipped.
        if (!keepAlive) {
            setStateOf(this.sessionState.controller, SwiperControllerState.STATE_WAITING_FOR_DEVICE);
            if (getListenerOf(this.sessionState.controller) != null)
                getListenerOf(this.sessionState.controller).onWaitingForDevice();
        }
        return startReading();
    }

    /**
     * 开始读卡。
     */
    private boolean startReading() {
        // Stops the reading threads from being started twice while a read is under way.
        if ((this.readerStatus == 2) || (this.readerStatus == 3)) {
            System.out.println("runStatusChange == STATUS_DETECTING || runStatusChange == STATUS_READY");
            return false;
        }
        this.readerStatus = 2;
        this.stepCount = 0;
        // Any earlier timer is replaced, so the 10-second limit counts from this read.
        scheduleTimeout(keepAlive);
        this.cardState.clear();

        // Each worker starts only if its own flag shows it is not running. The player gets maximum
        // priority and the recorder normal priority.
        if (!this.timerTaskRunner.running) {
            this.timerTaskRunner.thread = new Thread(new AudioRecorderTask(timerTaskRunner));
            this.timerTaskRunner.thread.setPriority(5);
            this.timerTaskRunner.thread.start();
        }
        if (!this.sensorReader.running) {
            this.sensorReader.running = true;
            this.sensorReader.stopped = false;
            this.sensorReader.thread = new Thread(new SignalProcessorTask(this.sensorReader));
            this.sensorReader.thread.start();
        }
        if (!this.cardReader.playing) {
            this.cardReader.playThread = new Thread(new DecodeRunnable(cardReader));
            this.cardReader.playThread.setPriority(10);
            this.cardReader.playThread.start();
        }
        // Schedules action 1 on the session state with a delay value of 1100, reached through the
        // controller the session state holds.
        getSessionStateOf(this.sessionState.controller).scheduleAfter(1, 1100L);
        return true;
    }

    @Override
    public final void setBlockSize(int size) {
        // blockSize is static, so the new size applies to every controller and every later send.
        SwiperController.blockSize = size;
    }

    /**
     * 指令接口。发送一条指令。
     * 数据长度超过分片大小blockSize时分块发送。
     * commandPackage = 0x11 + 数据内容
     * frame = 0xa5 + packageInfo(2字节) + commandPackage + crc + 0x5a
     *
     * @param data
     * @return 是否已开始发送
     */
    @Override
    public boolean sendData(byte[] data) {
        int length = data.length;

        // The sendPending flag is used up here, so a second call fails until the flag is set
        // again.
        if (!this.sessionState.sendPending || this.cardReader == null)
            return false;
        this.sessionState.sendPending = false;
        this.cardState.clear();
        byte[] frame = null;
        byte control = 0x00;
        // A short payload goes out as one frame: command byte 0x11 plus the data. lastBlock is
        // false, so control is 0x60.
        if (length <= blockSize) {
            pendingData = null;
            this.sessionState.blockIndex = 0;
            this.sessionState.blockCount = 0;
            this.sessionState.lastBlock = false;
            byte[] cache = new byte[length + 1];
            System.arraycopy(data, 0, cache, 1, data.length);
            frame = cache;
            control = (byte) (sessionState.lastBlock ? 0x70 : 0x60);
        } else {
            // 需要进行数据分块,再组包
            pendingData = data;
            this.sessionState.blockIndex = 0;
            // Ceiling division: with blockSize 250, 600 bytes leave 600 % 250 = 100, giving 600 /
            // 250 + 1 = 3 blocks.
            this.sessionState.blockCount = (data.length % blockSize != 0 ? data.length / blockSize + 1 : data.length / blockSize);
            this.sessionState.lastBlock = false;
            byte[] cache = new byte[blockSize + 1];
            // Only the first blockSize bytes go into this frame, with control 0xe0. The whole
            // array stays in pendingData, with blockIndex at 0, for the blocks that follow.
            System.arraycopy(pendingData, 0, cache, 1, blockSize);
            frame = cache;
            control = (byte) (sessionState.lastBlock ? 0xf0 : 0xe0);
        }
        frame[0] = 0x11;
        frame = wrapFrame(frame, control);
        this.lastFrame = frame;
        // 发送
        int frameLength = this.cardReader.encodeFrame(frame);
        // The delay grows with the encoded length: a length of 9600 gives 9600 / 96 = 100, then
        // 100 + 800 = 900.
        int queueSize = frameLength / 96;

        // 更新状态
        this.pollDelay = queueSize + 800;
        this.sessionState.scheduleDelay(pollDelay);
        // Marks that a reply is expected and zeroes the reply and timeout counters for this frame.
        this.sessionState.awaitingResponse = true;
        this.sessionState.responseCount = 0;
        this.sessionState.timeoutCount = 0;
        return true;
    }

    /**
     * 构建数据帧。
     * 帧格式 = 0xa5 + packageInfo(2字节) + commandPackage + crc + 0x5a
     * packageInfo的高4位取自控制字节，低12位为数据长度。
     *
     * @param data 需要传输的数据
     * @return
     */
    public static byte[] wrapFrame(byte[] data, byte packageInfo) {
        // Five bytes of overhead: the start marker, two packageInfo bytes, the CRC and the end
        // marker.
        byte[] package_buffer = new byte[data.length + 5];

        package_buffer[0] = (byte) 0xa5;
        // The length's bits 8-11 go into the low nibble of byte 1 and its low 8 bits into byte 2,
        // so the field holds up to 4095. For example, 251 bytes with control 0xe0 give 0xe0 and
        // 0xFB.
        package_buffer[1] = (byte) ((packageInfo & 0xf0) | ((data.length >> 8) & 0xf));
        package_buffer[2] = (byte) (data.length & 0xff);
        System.arraycopy(data, 0, package_buffer, 3, data.length);
        // The CRC is computed by CrcTable from index 1, after the 0xa5 marker, and sits just
        // before the closing 0x5a.
        package_buffer[(package_buffer.length - 2)] = CrcTable.computeCrc(package_buffer, 1, package_buffer.length - 2);
        package_buffer[(package_buffer.length - 1)] = 0x5a;
        return package_buffer;
    }

    private void initComponents() {
        this.sessionState.init();
        this.stateValue = SwiperControllerState.STATE_IDLE;
        this.readerStatus = 0;
        // Created before the recorder and signal processor so that both receive the same queue.
        this.cardState = new SampleQueue();
        this.timerTaskRunner = new AudioRecorder(sessionState, cardState);
        this.pollingWorker = new HeadsetMonitor(sessionState);
        this.sensorReader = new SignalProcessor(sessionState, cardState);
        this.cardReader = new AudioPlayer(this.sessionState);
        setActive(true);
        registerHeadsetReceiver();
    }

    private void registerHeadsetReceiver() {
        try {
            if (headsetReceiver == null) {
                headsetReceiver = new HeadsetReceiver(this, null);
                IntentFilter filter = new IntentFilter();
                filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
                filter.addAction(Intent.ACTION_MEDIA_BUTTON);
                // Listens for headset-plug and media-button intents at the highest filter
                // priority. Registration errors are printed, not thrown.
                filter.setPriority(Integer.MAX_VALUE);
                context.registerReceiver(headsetReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterHeadsetReceiver() {
        try {
            // Unregisters only a receiver this controller holds, then clears the field, so a
            // repeat call does nothing.
            if (headsetReceiver != null) {
                context.unregisterReceiver(headsetReceiver);
            }
            headsetReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动超时定时器。
     */
    private void scheduleTimeout(boolean unused) {
        // Each call replaces any pending timer with a new one that runs TimeoutTask once after
        // 10000 ms.
        if (this.timer != null) {
            cancelTimeout();
        }
        this.timer = new Timer();
        this.timerTask = new TimeoutTask(this);
        this.timer.schedule(this.timerTask, 10000L);
    }

    private void cancelTimeout() {
        // Does nothing when no task is pending. Otherwise it cancels the task and ends the timer's
        // thread.
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timer.purge();
            this.timer.cancel();
            this.timerTask = null;
            this.timer = null;
        }
    }

    public final void release() {
        // Stops the workers and removes the broadcast receiver before the base class clears the
        // singleton. The base class's second reset returns at once because readerStatus is already
        // 0.
        reset();
        unregisterHeadsetReceiver();
        super.release();
    }

    public final void setListener(SwiperListener listener) {
        this.listener = listener;
    }

    public final SwiperListener getListener() {
        return this.listener;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final SwiperControllerState getState() {
        return this.stateValue;
    }

    public final void detectCard() {
        startDetect(false);
    }

    public final boolean isHeadsetPlugged() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        // Registering a null receiver returns the last sticky headset-plug broadcast without
        // subscribing. HeadsetMonitor reads the plug state from that intent.
        Intent intent = this.context.registerReceiver(null, filter);
        return HeadsetMonitor.isHeadsetPlugged(intent);
    }

    public final void reset() {
        // A controller whose readerStatus is 0 is treated as already reset and left untouched.
        if (this.readerStatus == 0) {
            return;
        }
        cancelTimeout();
        this.sessionState.detecting = false;
        this.sessionState.sequence = 0;
        this.sessionState.finished = false;
        this.sessionState.blockCount = 0;
        this.sessionState.blockIndex = 0;
        this.pendingData = null;

        this.sessionState.awaitingResponse = false;
        this.sessionState.responseCount = 0;
        this.lastFrame = null;
        this.sessionState.sendPending = false;
        this.pendingResponse = null;
        this.sessionState.statusCode = 0;
        // With keepAlive, the controller reports idle before the workers are stopped; otherwise it
        // does so only after they stop.
        if (keepAlive) {
            this.stateValue = SwiperControllerState.STATE_IDLE;
            this.readerStatus = 0;
        }
        // The player and recorder are stopped only when their flags show them running. The signal
        // processor and headset monitor are always told to stop.
        this.sensorReader.stop();
        this.pollingWorker.stop();
        if ((this.cardReader != null) && (this.cardReader.playing)) {
            this.cardReader.stop();
        }
        if (this.timerTaskRunner.running) {
            this.timerTaskRunner.stop();
        }
        if (!keepAlive) {
            this.stateValue = SwiperControllerState.STATE_IDLE;
            this.readerStatus = 0;
        }
    }


    /**
     * These static accessors read and change a given controller's fields. pollDelay and blockSize
     * are static and need no controller.
     */
    public static void setStepCountOf(SwiperController controller, int stepCount) {
        controller.stepCount = stepCount;
    }

    public static void setStateOf(SwiperController controller, SwiperControllerState state) {
        controller.stateValue = state;
    }

    public static void setLastMessageOf(SwiperController controller, String message) {
        controller.lastMessage = message;
    }

    public static void setPausedOf(SwiperController controller, boolean paused) {
        controller.paused = paused;
    }

    public static void setPendingDataOf(SwiperController controller, byte[] data) {
        controller.pendingData = data;
    }


    public static PlayerHost getSessionStateOf(SwiperController controller) {
        return controller.sessionState;
    }

    public static void setLastFrameOf(SwiperController controller, byte[] frame) {
        controller.lastFrame = frame;
    }

    public static void setReaderStatusOf(SwiperController controller, int status) {
        controller.readerStatus = status;
    }


    public static void setPollDelay(int delay) {
        pollDelay = delay;
    }

    public static HeadsetMonitor getPollingWorkerOf(SwiperController controller) {
        return controller.pollingWorker;
    }


    public static void setPendingResponseOf(SwiperController controller, byte[] response) {
        controller.pendingResponse = response;
    }


    public static int getStepCountOf(SwiperController controller) {
        return controller.stepCount;
    }

    public static AudioPlayer getCardReaderOf(SwiperController controller) {
        return controller.cardReader;
    }

    /**
     * 获取返回内容。
     *
     * @return 接收的内容
     */
    public static byte[] getPendingResponseOf(SwiperController controller) {
        return controller.pendingResponse;
    }

    public static boolean isActiveOf(SwiperController controller) {
        return controller.active;
    }

    public static byte[] getPendingDataOf(SwiperController controller) {
        return controller.pendingData;
    }

    public static byte[] getLastFrameOf(SwiperController controller) {
        return controller.lastFrame;
    }

    public static int getPollDelay() {
        return pollDelay;
    }

    public static int getReaderStatusOf(SwiperController controller) {
        return controller.readerStatus;
    }

    public static SwiperListener getListenerOf(SwiperController controller) {
        return controller.listener;
    }

    public static int getBlockSize() {
        return blockSize;
    }

    /**
     * Cancels only the timeout timer; the worker threads keep running.
     */
    public static void stopOf(SwiperController controller) {
        controller.cancelTimeout();
    }

    public static SampleQueue getCardStateOf(SwiperController controller) {
        return controller.cardState;
    }

    public static boolean isPausedOf(SwiperController controller) {
        return controller.paused;
    }
}
