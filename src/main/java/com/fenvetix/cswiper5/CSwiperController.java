/*
 * Drives an audio-jack card reader by sending command frames as sound and decoding the reader's
 * replies from recorded audio. The constructor chooses an AudioConfig from the phone's
 * manufacturer and model and starts a SwipeThread that owns the play and decode threads.
 * startSwipe and getKsn check that the controller is idle and the headset is plugged, then run a
 * command: startSwipe on the worker, getKsn on the calling thread. Progress is posted as numbered
 * messages to MessageHandler, which updates the shared state, ksn and decodeResult fields and
 * calls the device listener. A headset receiver handles plug and unplug events, and destroy undoes
 * the construction.
 */
package com.fenvetix.cswiper5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import card.protocol.CardProtocol;
import card.protocol.CardProtocol.Command;
import card.protocol.FrameCodec;
import card.reader.audio.SwipeTask;
import f.k.g.config.AudioConfig;
import f.k.g.config.DeviceInfo2;
import f.k.g.config.ExtendedConfig;
import f.k.g.config.FastConfig;
import f.k.g.config.HighRateConfig;
import f.k.g.config.LargeBufferConfig;
import f.k.g.config.MediumBufferConfig;
import f.k.g.config.ShortRangeConfig;
import f.k.g.config.SmallBufferConfig;
import f.k.g.config.StandardConfig;
import f.k.g.config.TinyBufferConfig;
import f.k.g.audio.DecodeThread;
import f.k.g.audio.PlayThread;
import app.util.FileLog;
import card.reader.CardReaderDevice;
import app.device.impl.CallbackHolder;
import app.pos.device.code.ErrorCodeMapper;

import java.util.Date;

/**
 * The public fields are shared by the calling thread, the SwipeThread worker, the headset receiver
 * and the handler, and each of them reads or writes them directly.
 */
public class CSwiperController {
    // 控制器状态
    public enum State {
        /**
         * Transitions: startSwipe and message 0 set WAITING_FOR_DEVICE, message 2 sets RECORDING,
         * message 4 sets DECODING, and messages 5, 6, 7, 8 and 9 return to IDLE; checkIdle refuses
         * to start anything unless the state is IDLE.
         */
        STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING, STATE_MAX
    }

    // 刷卡结果
    public enum DecodeResult {
        /**
         * Chosen in runCardCommand: SWIPE_FAIL when a data reply has no label, CRC_ERROR for
         * ERROR_CHECK, COMM_ERROR for ERROR_CMD or ERROR_DATA, and UNKNOWN_ERROR for any other
         * codec error.
         */
        DECODE_SWIPE_FAIL, // 刷卡失败
        DECODE_CRC_ERROR, // CRC错误
        DECODE_COMM_ERROR, // 通信错误
        DECODE_UNKNOWN_ERROR, // 未知错误
        /**
         * Initial value, kept until the first failed swipe; a later success does not reset it.
         */
        DECODE_RESULT_MAX
    }

    // 刷卡监听者
    public interface Listener {
    }

    // 通信超时错误
    public static final String TIMEOUT_MESSAGE = new String(
            "Communication is timeout!");
    // 通信出错
    public static final String WRONG_MESSAGE = new String(
            "Communication is wrong!");
    // 控制器忙，错误
    public static final String BUSY_MESSAGE = new String(
            "Communication is busy,the controller's state is not STATE_IDLE!");
    // 设备已拔出
    public static final String UNPLUGGED_MESSAGE = new String(
            "Device is plugged out!");
    // 申请音频焦点失败
    public static final String AUDIO_FOCUS_FAIL_MESSAGE = new String(
            "Request audio' focus fail.");


    public Context context = null; // 程序上下文
    public Listener listener = null; // 刷卡监听者

    /**
     * Holds the last failure; message 9 carries the same value to the listener.
     */
    public DecodeResult decodeResult = DecodeResult.DECODE_RESULT_MAX;// 刷卡结果
    public State state = State.STATE_IDLE; // 控制器状态
    /**
     * Read by the headset receiver to decide whether plug events are forwarded to the listener;
     * destroy clears it.
     */
    public boolean active = false; // 是否已经激活

    /**
     * Cache for getKsnBlocking: null means not yet fetched, and "" means the last attempt failed.
     * Both are returned as cached until a headset broadcast resets the field to null.
     */
    public String ksn = null; // 密钥编号

    public SwipeThread swipeThread = null; // 工作线程
    public HeadsetPlugReceiver headsetReceiver = null; // 耳机插拔广播处理者
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread running the
     * constructor, and all listener callbacks run on that thread.
     */
    public Handler messageHandler = null; // 消息处理器

    public CardProtocol commandCodec = null; // 编解码器
    public AudioConfig device = null; // 设备型号参数

    public AudioManager audioManager = null; // 音频对象
    /**
     * Read once at construction, then written back by destroy and on unplug after setMaxVolume has
     * raised the stream.
     */
    public int savedVolume = 0; // 系统当前音量,在程序结束后设置回来


    /**
     * Fails fast with NullPointerException before any thread, receiver or audio state is created,
     * so a rejected call leaves nothing to clean up.
     */
    public CSwiperController(Context context, Listener listener) {
        int version = Build.VERSION.SDK_INT;
        FileLog.writeLine("CSwiperController",  "初始化CSwiperController.....");

        if (context == null || listener == null) {
            throw new NullPointerException(new String(
                    "the paramers are wrong!"));
        }
        this.context = context;
        this.listener = listener;

        // The base AudioConfig is kept unless a branch below matches. A manufacturer that matches
        // but has no listed model also keeps it, because the chain stops at the first manufacturer
        // match.
        AudioConfig param = new AudioConfig();
        if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {      // 小米
            param = new TinyBufferConfig();
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("motorola")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("MB525")
                    || DeviceInfo2.MODEL.equalsIgnoreCase("ME525+")) {
                param = new ExtendedConfig();
            } else if (DeviceInfo2.MODEL.equalsIgnoreCase("MotoA953")
                    || DeviceInfo2.MODEL.equalsIgnoreCase("DROID2 GLOBAL")
                    || DeviceInfo2.MODEL.equalsIgnoreCase("XT701")) {
                param = new ExtendedConfig();
            } else if (DeviceInfo2.MODEL.equalsIgnoreCase("MT620")) {
                param = new ShortRangeConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("MOT")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("MT870")) {
                param = new ExtendedConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            // contains is case-sensitive, unlike the equalsIgnoreCase tests, so these substrings
            // must appear with exactly this case in the model string.
            if (DeviceInfo2.MODEL.contains("T8600")) {
                param = new ShortRangeConfig();
            } else if (DeviceInfo2.MODEL.equalsIgnoreCase("c8650")) {
                param = new MediumBufferConfig();
            } else if (DeviceInfo2.MODEL.equalsIgnoreCase("T8830Pro")) {
                param = new StandardConfig();
            } else if (DeviceInfo2.MODEL.equalsIgnoreCase("HUAWEI T8100")) {
                param = new HighRateConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("M9")) {
                param = new FastConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("Philips")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("W732")) {
                param = new ShortRangeConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
            if (DeviceInfo2.MODEL.contains("A60")
                    || DeviceInfo2.MODEL.contains("A65")
                    || DeviceInfo2.MODEL.contains("A520")
                    || DeviceInfo2.MODEL.contains("P70")) {
                param = new StandardConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("Changhong")) {
            if (DeviceInfo2.MODEL.contains("H5018")) {
                param = new StandardConfig();
            }
        } else if (DeviceInfo2.MODEL.equalsIgnoreCase("GHONG W100")
                || DeviceInfo2.MODEL.equalsIgnoreCase("HOSIN_U2")) {
            param = new StandardConfig();
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("DEC")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("SX30+")) {
                param = new LargeBufferConfig();
            }
        } else if (DeviceInfo2.BRAND.equalsIgnoreCase("OPPO")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("X903")) {
                param = new StandardConfig();
            } else if (DeviceInfo2.MODEL.equalsIgnoreCase("U701T")) {
                param = new SmallBufferConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("Acer")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("AK330")) {
                param = new StandardConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("samsung")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("SCH-i809")) {
                param = new StandardConfig();
            }
        } else if (DeviceInfo2.MANUFACTURER.equalsIgnoreCase("hTC")) {
            if (DeviceInfo2.MODEL.equalsIgnoreCase("A3380")) {
                param = new HighRateConfig();
            }
        }

        // The frame codec is sized from the same config that builds the play and decode threads,
        // so the emitted frames and the expected frame size agree.
        device = param;
        swipeThread = new SwipeThread(device);
        // The worker starts before the handler and codec are assigned. Its first action is to park
        // in wait(), so it uses neither until setCommand wakes it.
        swipeThread.start();
        messageHandler = new MessageHandler();
        commandCodec = new FrameCodec((byte) device.frameSize());
        state = State.STATE_IDLE;

        // 注册广播接收者
        HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        // Highest priority lets this receiver see ordered media-button broadcasts before other
        // receivers, so it can abort them.
        filter.setPriority(Integer.MAX_VALUE);
        // Must be undone by destroy, which is the only place here that unregisters it.
        this.context.registerReceiver(receiver, filter);
        headsetReceiver = receiver;

        // 获得音频对象
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        // 保存系统当前音量
        savedVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        FileLog.writeLine("CSwiperController", "初始化CSwiperController成功");
    }

    /**
     * Every worker-side report goes through here, so state changes and listener calls happen on
     * the handler's thread rather than on the worker or the caller.
     */
    public void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        messageHandler.sendMessage(msg);
    }

    /**
     * Acts only while busy. Clearing cardRequested makes runCardCommand's loops end, and the
     * interrupt wakes the worker, which then reports message 6. idRequested is left untouched.
     */
    public final void stopCard() {
        if (State.STATE_IDLE != state) {
            SwipeThread thread = swipeThread;
            // Always true once inside the outer check.
            if (state != State.STATE_IDLE) {
                thread.cardRequested = false;
                thread.interrupt();
            }
            FileLog.writeLine("StopRunOfCard()",  "仅终止Card操作");
        }
    }

    /** 卸载 Destroy CSwiper */
    public void destroy() {
        FileLog.writeLine("deleteCSwiper()",  "删除CSwiper.....");
        swipeThread.shutdown();
        swipeThread.reset();
        // Unregistering a receiver that is no longer registered throws, so the failure is only
        // logged and teardown continues.
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            FileLog.writeLine("deleteCSwiper()",  "注销广播接收器异常");
        }
        headsetReceiver = null;
        active = false;
        // 恢复之前的音量
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        System.gc();
        FileLog.writeLine("deleteCSwiper()",  "提醒系统资源回收");
    }

    /** 获取 Get Ksn */
    public String getKsn() {
        FileLog.writeLine("getCSwiperKsn()",  "获取ksn.....");
        try {
            if (!checkIdle(false)) {
                FileLog.writeLine("getCSwiperKsn()",  "返回空.....");
                return "";
            }
        } catch (IllegalStateException e) {
            FileLog.writeLine("getCSwiperKsn()",  "返回空Illegal.....");
            sendMessage(13, new String(BUSY_MESSAGE));
            return "";
        }
        return swipeThread.getKsnBlocking();
    }

    /** 检查音频线是否插上 Check out if the headphone is plugged */
    public boolean isHeadsetPlugged() {
        // Reader presence is taken from the wired-headset flag only.
        return audioManager.isWiredHeadsetOn();
    }

    /** 开始刷卡 Start swiping */
    public void startSwipe() {
        FileLog.writeLine("startCSwiper()",  "开始刷卡.....");

        if (!checkIdle(true)) {// 检查是否繁忙
            return;
        }
        swipeThread.setCommand(Command.CMD_TO_CARD);
        // Set after setCommand returns. The worker's message 0 sets the same state again on the
        // handler thread.
        state = State.STATE_WAITING_FOR_DEVICE;
    }

    /** 停止刷卡 Stop swiping */
    public void stopSwipe() {
        FileLog.writeLine("stopCSwiper()",  "停止刷卡.....");
        stopCard();
    }

    /** 设置音量为最大 Set Max Volume */
    public final void setMaxVolume() {
        int maxStreamVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxStreamVolume, 0);
        PlayThread playThread = swipeThread.playThread;
        if (playThread != null) {
            float maxVolume = playThread.maxVolume;
            playThread.setVolume(maxVolume, maxVolume);
        }
    }

    /**
     * Used by message 6 so that an abort reported by the worker also clears the request flags.
     */
    public static void abortCard(CSwiperController controller) {
        controller.stopCard();
    }

    /** 检查是否空闲状态 */
    public final boolean checkIdle(boolean report) {
        if (state != State.STATE_IDLE) {
            throw new IllegalStateException(new String(
                    "The controller is busy now,the state is:"
                            + state.toString()));
        } else {
            if (!isHeadsetPlugged()) {
                if (report) {
                    sendMessage(1, null);// 未检测到设备
                }
                return false;
            } else {
                setMaxVolume();
                return true;
            }
        }
    }

    /**
     * 操作工作线程，播放指令，录制数据，回调状态
     */
    public class SwipeThread extends Thread implements SwipeTask {
        /**
         * Set by shutdown; checked after every wake-up and inside the command loops so the thread
         * can leave run.
         */
        public boolean stopRequested = false;// 是否中断工作线程
        /**
         * Set by setCommand and cleared on unplug. runIdCommand keeps retrying only while it is
         * true.
         */
        public boolean idRequested = false;// 是否请求获取KSN
        /**
         * Set by setCommand and cleared by stopCard and on unplug. Clearing it is how a running
         * swipe is aborted.
         */
        public boolean cardRequested = false;// 是否请求开始刷卡
        public DecodeThread decodeThread = null;// 解码线程
        public PlayThread playThread = null;// 播放线程

        /**
         * CMD_MAX means no command, so a wake-up from a bare interrupt falls to the switch default
         * and does nothing.
         */
        public Command command = Command.CMD_MAX;// 下达的指令
        public AudioConfig device = null;// 设备参数

        /**
         * The helper threads are built from the config here but only started in start().
         */
        public SwipeThread(AudioConfig dev) {
            device = dev;
            playThread = device.newPlayThread();
            decodeThread = device.newDecodeThread();
        }

        /**
         * run holds this monitor for its whole life and releases it only inside wait(). So this
         * call blocks until the worker is parked, and notify then wakes it with the new command
         * and flag already set.
         */
        public synchronized void setCommand(Command cmd) {
            command = cmd;
            if (command == Command.CMD_TO_CARD) {
                cardRequested = true;
            } else if (command == Command.CMD_TO_ID) {
                idRequested = true;
            }
            notify();
        }

        /** 重置工作线程 Reset Work Threads */
        public void reset() {
            if (decodeThread != null) {
                if (decodeThread.bytesQueue != null) {
                    decodeThread.bytesQueue.clear();
                }
                if (decodeThread.decodeBuffer != null) {
                    decodeThread.decodeBuffer.reset();
                }
                if (decodeThread.recordThread != null) {
                    decodeThread.recordThread.flushQueue();
                }
                if (decodeThread.decoder != null) {
                    decodeThread.decoder.configure(decodeThread.config);
                }
                FileLog.writeLine("Reset()",  "decodeThread.Reset");
            }

            if (playThread != null) {
                if (playThread.sampleQueue != null) {
                    playThread.sampleQueue.clear();
                }
                FileLog.writeLine("Reset()",  "playThread.Reset");
            }
            FileLog.writeLine("LogOfSwiper.txt", "重置成功.....");
        }

        /** 终止工作线程 Stop Work Threads */
        public void shutdown() {
            FileLog.writeLine("Stop()",  "工作线程开始退出");
            if (decodeThread != null) {
                decodeThread.stopDecoding();
                decodeThread = null;
                FileLog.writeLine("Stop()",  "decodeThread.Stop");
            }
            if (playThread != null) {
                playThread.stopped = true;
                playThread.interrupt();
                playThread = null;
                FileLog.writeLine("Stop()",  "playThread.Stop");
            }

            stopRequested = true;
            command = Command.CMD_MAX;
            this.interrupt();
            FileLog.writeLine("Stop()",  "工作线程已经退出");
        }

        /**
         * Same teardown as shutdown but without logging or flag changes; run's finally block calls
         * it so the helpers are stopped however the loop ends.
         */
        public final void releaseThreads() {
            if (decodeThread != null) {
                decodeThread.stopDecoding();
                decodeThread = null;
            }
            if (playThread != null) {
                playThread.stopped = true;
                playThread.interrupt();
                playThread = null;
            }
        }

        /** 线程逻辑 Work Threads Logical */
        @Override
        public void run() {
            // The monitor is held for the thread's lifetime, and wait() below is the only point
            // where setCommand can get in.
            synchronized (this) {
                // No Runnable was given to this Thread, so the inherited run does nothing.
                super.run();
                try {
                    while (true) {
                        // Parking step: recording is stopped and marked idle, and playback is
                        // paused while no command is pending.
                        if (decodeThread.recordThread != null) {
                            decodeThread.recordThread.idle = true;
                            decodeThread.recordThread.stopRecorder();
                        }
                        playThread.pause();
                        reset();

                        try {
                            // Both notify and interrupt end the wait. The exception is swallowed,
                            // so an interrupt just leads to the flag checks below.
                            wait();
                        } catch (InterruptedException e) {
                        }

                        if (decodeThread.recordThread != null) {
                            decodeThread.recordThread.restartRecording();
                        }
                        playThread.resumePlayback();

                        // Checked before any command runs, so shutdown never triggers a last
                        // command.
                        if (stopRequested) {
                            return;
                        }
                        reset();
                        playThread.reset();

                        try {
                        // After a stopCard or unplug interrupt, the last command is still set but
                        // its flag is false, so the case does nothing and the loop parks again.
                        switch (command) {
                            case CMD_TO_ID:
                                if (idRequested) {
                                    runIdCommand();
                                }
                                break;
                            case CMD_TO_CARD:
                                if (cardRequested) {
                                    runCardCommand();
                                    // After a swipe attempt, a finish frame is queued only if the
                                    // reader is still plugged in.
                                    if (isHeadsetPlugged()) {
                                        byte[] frame = commandCodec
                                                .buildFrame(Command.CMD_TO_FINISH);
                                        reset();
                                        playThread.enqueue(frame);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        } catch (Exception e) {
                            sendMessage(5, new String(WRONG_MESSAGE));
                        }
                        if (stopRequested) {
                            break;
                        }
                    }

                } catch (Exception e) {
                } finally {
                    releaseThreads();
                }
            }
        }

        /** Get Ksn SwipeThread */
        public String getKsnBlocking() {
            FileLog.writeLine("GetKsnWithBlock()",  "取KSN");
            if (null != ksn) {
                return ksn;
            }
            if (null != decodeThread.recordThread) {
                decodeThread.recordThread.restartRecording();
            }
            playThread.resumePlayback();
            byte[] idFrame = commandCodec.buildFrame(Command.CMD_TO_ID);

            // Each byte is logged in hex. Negative bytes are sign-extended, so byte -1 logs as
            // "ffffffff".
            for (int i = 0; i < idFrame.length; i++) {
                String hexIdFrame = Integer.toHexString(idFrame[i]);
                FileLog.writeLine("sendData:",  hexIdFrame);
            }
            reset();
            // Retry budget: count-- is tested after each failed attempt, so the values 3, 2, 1
            // allow retries and 0 stops, giving at most 4 sends and about 12 seconds of waiting.
            int count = 3;
            while (true) {
                // The frame is re-sent on every attempt, not only the first.
                playThread.enqueue(idFrame);
                byte[] taskData = decodeThread
                        .takeBytes(Long.valueOf(3000L));
                if (taskData == null) {
                    FileLog.writeLine("taskData:",  "taskData == null");
                    // A 3-second wait with no reply; when the budget is used up, ksn becomes ""
                    // and a timeout is reported through message 13.
                    if (count-- <= 0) {
                        ksn = "";
                        FileLog.writeLine("taskData:",  "通信超时");
                        sendMessage(13, new String(TIMEOUT_MESSAGE));
                        break;
                    }
                } else {
                    for (int i = 0; i < taskData.length; i++) {
                        String hexIdFrame = Integer.toHexString(taskData[i]);
                        FileLog.writeLine("taskData:",  hexIdFrame);
                    }
                    Command cmd = commandCodec.parseFrame(taskData);
                    FileLog.writeLine("cmd:",  cmd.toString());
                    // Only an ID reply ends the loop successfully. The key number is taken from
                    // the codec's type field just set by parseFrame.
                    if (cmd == Command.CMD_FROM_ID) {
                        ksn = commandCodec.getType() != null ? String
                                .copyValueOf(commandCodec.getType()
                                        .toCharArray()) : null;
                        break;
                    } else if (count-- <= 0) {
                        ksn = "";
                        sendMessage(13, new String(WRONG_MESSAGE));
                        break;
                    }
                }
                FileLog.writeLine("m_ksn：",  ksn);
                // Checked after every attempt that did not break out, so pulling the reader aborts
                // with "" and message 13.
                if (!isHeadsetPlugged()) {
                    ksn = "";
                    sendMessage(13, new String(UNPLUGGED_MESSAGE));
                    break;
                }
            }

            // Returns the recorder and player to the same parked condition run keeps between
            // commands.
            if (null != decodeThread.recordThread) {
                decodeThread.recordThread.idle = true;
                decodeThread.recordThread.stopRecorder();
            }
            playThread.pause();
            reset();

            return ksn;
        }

        /**
         * The worker's version of the key request. Success is reported as message 11, and the
         * handler then sets ksn from the codec.
         */
        public void runIdCommand() {
            byte[] frame = commandCodec.buildFrame(Command.CMD_TO_ID);
            // Same budget as getKsnBlocking: up to 4 sends, each waiting 3 seconds.
            int count = 3;
            reset();
            while (!stopRequested && idRequested) {
                playThread.enqueue(frame);
                byte[] taskData = decodeThread.takeBytes(Long.valueOf(3000L));
                // An empty wait after the request was withdrawn ends quietly, with no message.
                if (taskData == null && (stopRequested || !idRequested)) {
                    return;
                }
                Command cmd = commandCodec.parseFrame(taskData);
                if (Command.CMD_FROM_ID == cmd) {
                    sendMessage(11, null);// 获取KSN成功
                    return;
                } else if (count-- <= 0) {
                    // The final report tells a timeout (no reply) apart from a wrong reply.
                    if (taskData == null) {
                        sendMessage(13, new String(TIMEOUT_MESSAGE));
                    } else {
                        sendMessage(13, new String(WRONG_MESSAGE));
                    }
                    return;
                }
            }
        }

        /**
         * Phase one re-sends CMD_TO_CARD every 3 seconds with no retry limit until the reader
         * answers. Phase two waits up to 30 seconds in total for the swipe result. Every exit
         * posts exactly one terminal message: 6, 7, 8 or 9.
         */
        public void runCardCommand() {// 下达刷卡请求
            CSwiperController.this.sendMessage(0, null);// 等待设备
            byte[] frame = commandCodec.buildFrame(Command.CMD_TO_CARD);

            reset();
            while (!stopRequested && cardRequested) {
                playThread.enqueue(frame);
                byte[] taskData = decodeThread.takeBytes(Long.valueOf(3000L));
                // The request was withdrawn during the wait, so this is reported as a user abort.
                if (taskData == null && (stopRequested || !cardRequested)) {
                    CSwiperController.this.sendMessage(6, null);// 用户终止
                    return;
                }
                Command cmd = commandCodec.parseFrame(taskData);

                // The reader acknowledged the request; the listener is told to prompt for a swipe
                // while this thread waits.
                if (Command.CMD_FROM_CARD == cmd) {
                    CSwiperController.this.sendMessage(2, null);// 应答开始刷卡
                    Command waitCard = Command.CMD_MAX;
                    Long timeout = 30000L;
                    Date lastTime = new Date();
                    // Budget for unrecognized frames, using pre-decrement. The first one makes
                    // count 1 and waiting goes on; the second makes it 0 and is handled as a
                    // finished swipe with a codec error.
                    int count = 2;
                    while (true) {
                        taskData = decodeThread.takeBytes(timeout);// 接受数据
                        // No data within the remaining time: a timeout if the request is still
                        // live, otherwise a user abort.
                        if (taskData == null) {
                            if (!stopRequested && cardRequested) {
                                CSwiperController.this.sendMessage(7, null);// 刷卡超时
                                return;
                            }
                            CSwiperController.this.sendMessage(6, null);// 用户终止
                            return;
                        }

                        waitCard = commandCodec.parseFrame(taskData);
                        // Further card, abnormal or ID replies are ignored and use no budget; only
                        // the time they took is deducted.
                        if (Command.CMD_FROM_CARD != waitCard
                                && Command.CMD_FROM_ABNORMAL != waitCard
                                && Command.CMD_FROM_ID != waitCard) {
                            // The reader reported its own swipe timeout.
                            if (Command.CMD_FROM_TIMEOUT == waitCard) {
                                CSwiperController.this.sendMessage(7, null);// 刷卡超时
                                return;
                            }
                            if (Command.CMD_FROM_DATA == waitCard || --count <= 0) {
                                CSwiperController.this.sendMessage(3, null);// 检测到刷卡
                                CSwiperController.this.sendMessage(4, null);// 开始解码
                                // Card data arrived. It is acknowledged with CMD_TO_DATA, and a
                                // missing label is reported as a failed swipe rather than success.
                                if (Command.CMD_FROM_DATA == waitCard) {
                                    frame = commandCodec
                                            .buildFrame(Command.CMD_TO_DATA);
                                    reset();
                                    playThread.enqueue(frame);
                                    if (commandCodec.getLabel() == null) {
                                        decodeResult = DecodeResult.DECODE_SWIPE_FAIL;
                                        CSwiperController.this.sendMessage(9, decodeResult);
                                    } else {
                                        CSwiperController.this.sendMessage(8, null);
                                    }
                                } else {
                                    // The codec error left by the last parse decides which
                                    // DecodeResult is reported.
                                    CardProtocol.ErrorCode error = commandCodec.getError();
                                    switch (error) {
                                        case ERROR_CHECK:
                                            decodeResult = DecodeResult.DECODE_CRC_ERROR;
                                            break;
                                        case ERROR_CMD:
                                        case ERROR_DATA:
                                            decodeResult = DecodeResult.DECODE_COMM_ERROR;
                                            break;
                                        default:
                                            decodeResult = DecodeResult.DECODE_UNKNOWN_ERROR;
                                            break;
                                    }
                                    CSwiperController.this.sendMessage(9, decodeResult);
                                }
                                return;
                            }
                        }
                        // 扣除已经等待的时间
                        Date now = new Date();
                        // The milliseconds elapsed between the two Dates are subtracted from the
                        // remaining timeout. The outer value starts at 30000.
                        timeout -= now.getTime() - lastTime.getTime();
                        // The clamp keeps the next wait positive. For example, if a first wait
                        // returns an ignored frame after 12000 ms, 18000 ms remain; if the next
                        // takes 18500 ms, the remainder becomes 1 ms, so the following empty wait
                        // ends with message 7.
                        if (timeout <= 0L) {
                            timeout = 1L;
                        }
                        // Moving the reference time makes each elapsed span count only once.
                        lastTime = now;
                    }
                }
                // The reader sent data without a separate acknowledgment, so all three progress
                // messages are posted together before the data is handled as above.
                if (Command.CMD_FROM_DATA == cmd) {
                    CSwiperController.this.sendMessage(2, null);// 应答开始刷卡
                    CSwiperController.this.sendMessage(3, null);// 检测到刷卡
                    CSwiperController.this.sendMessage(4, null);// 开始解码
                    frame = commandCodec.buildFrame(Command.CMD_TO_DATA);
                    reset();
                    playThread.enqueue(frame);
                    if (commandCodec.getLabel() == null) {
                        decodeResult = DecodeResult.DECODE_SWIPE_FAIL;
                        CSwiperController.this.sendMessage(9, decodeResult);
                    } else {
                        CSwiperController.this.sendMessage(8, null);
                    }
                    return;
                }
            }
            // Reached when the outer loop ends because a flag changed before any handled reply.
            CSwiperController.this.sendMessage(6, null);// 用户终止
        }

        /**
         * Holding the monitor here keeps run's synchronized block from starting until both helper
         * threads are started, so run never pauses a player that has not started.
         */
        @Override
        public synchronized void start() {// 启动录音和解码线程
            super.start();
            stopRequested = false;
            command = Command.CMD_MAX;
            decodeThread.start();
            playThread.start();
        }
    }

    /** 耳机插拔 Headset Plugged In Or Out */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // Only plug broadcasts carrying all three extras are handled; others are ignored.
                if (intent.hasExtra("state") && intent.hasExtra("name")
                        && intent.hasExtra("microphone")) {
                    // Any plug change invalidates the cached key number, so the next getKsn asks
                    // the reader again.
                    ksn = null;
                    if (intent.getIntExtra("state", 0) == 1) {
                        // When active, plug-in is only forwarded to the listener and the volume is
                        // left unchanged.
                        if (active) {
                            // The listener passed to the constructor must be a CallbackHolder, or
                            // this cast throws.
                            CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                            if (deviceListener != null) {
                                deviceListener.onDevicePlugged();
                            }
                            return;
                        }
                        setMaxVolume();
                    } else {
                        if (active) {
                            CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                            if (deviceListener != null) {
                                deviceListener.onDeviceUnplugged();
                            }
                        }
                        // 恢复之前的音量
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                savedVolume, 0);
                        PlayThread playThread = swipeThread.playThread;
                        if (playThread != null) {
                            float minVolume = playThread.minVolume;
                            playThread.leftVolume = minVolume;
                            playThread.rightVolume = minVolume;
                            if (playThread.audioTrack != null) {
                                playThread.audioTrack.setStereoVolume(
                                        minVolume, minVolume);
                            }
                        }

                        // 停止所有任务
                        SwipeThread swipeThread = CSwiperController.this.swipeThread;
                        if (swipeThread != null) {
                            swipeThread.idRequested = false;
                            swipeThread.cardRequested = false;
                            swipeThread.interrupt();
                            FileLog.writeLine("StopAllRun()",  "终止所有任务");
                        }
                    }
                }
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                // Ends delivery of the ordered media-button broadcast to lower-priority receivers.
                abortBroadcast();
            }
        }
    }

    /** 异步处理器 */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Handler's default handleMessage does nothing.
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {// 等待设备
                    state = State.STATE_WAITING_FOR_DEVICE;
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onWaitingForDevice();
                    }
                    break;
                }
                case 1: {// 未检测到设备
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onNoDeviceDetected();
                    }
                    break;
                }
                case 2: {// 报告等待用户刷卡
                    state = State.STATE_RECORDING;
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onWaitingForCardSwipe();
                    }
                    break;
                }
                case 3: {// 报告检测到刷卡
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onCardSwipeDetected();
                    }
                    break;
                }
                case 4: {// 报告开始解码
                    state = State.STATE_DECODING;
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onDecodingStart();
                    }
                    break;
                }
                case 5:// 报告错误
                    // Error message from the worker's exception catch; it resets to IDLE before
                    // reporting error -1.
                    state = State.STATE_IDLE;
                    ((CallbackHolder) listener).reportError(-1, (String) msg.obj);
                    break;
                case 6: {// 报告用户终止
                    // Must run while the state is still busy: stopCard does nothing once the state
                    // is IDLE, so resetting first would leave cardRequested set.
                    abortCard(CSwiperController.this);
                    state = State.STATE_IDLE;
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onInterrupted();
                    }
                    break;
                }
                case 7: {// 报告刷卡超时
                    state = State.STATE_IDLE;
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onTimeout();
                    }
                    break;
                }
                case 8: {// 发送刷卡成功信息
                    // The fields are read from the shared codec when the message is handled, not
                    // when it was posted.
                    state = State.STATE_IDLE;
                    String name = commandCodec.getName();
                    String type = commandCodec.getType();
                    String uid = commandCodec.getUid();
                    int typeCode = commandCodec.getTypeCode();
                    int sectorCount = commandCodec.getSectorCount();
                    int resultCode = commandCodec.getResultCode();
                    String serial = commandCodec.getSerial();
                    String label = commandCodec.getLabel();
                    String time = commandCodec.getTime();
                    String data = commandCodec.getData();
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener != null) {
                        deviceListener.onDecodeCompleted(name, type, uid, typeCode, sectorCount, resultCode,
                                serial, label, time, data);
                    }
                    // The type field is also cached as ksn, so a later getKsn returns it without
                    // asking the reader.
                    ksn = commandCodec.getType();
                    break;
                }
                case 9: {// 发送刷卡失败信息
                    state = State.STATE_IDLE;
                    DecodeResult result = (DecodeResult) msg.obj;
                    CardReaderDevice.CardReaderDeviceListener deviceListener = ((CallbackHolder) listener).listener;
                    if (deviceListener == null) {
                        break;
                    }
                    // A null result gives 4. Otherwise the enum name, such as "DECODE_CRC_ERROR",
                    // is mapped to a numeric code.
                    deviceListener.onProgress(result == null ? 4 : ErrorCodeMapper.codeOf(result.toString()));
                    break;
                }
                case 10:// 设置控制器状态
                    // obj must be a State, or this cast throws.
                    state = (State) msg.obj;
                    break;
                case 11:// 获取密钥编号成功
                    ksn = commandCodec.getType();
                    break;
                case 12:
                    ((CallbackHolder) listener).reportError(-2, (String) msg.obj);
                    break;
                // Used by the key-number paths for busy, timeout, wrong-reply and unplugged
                // failures, reported as error -3.
                case 13:
                    ((CallbackHolder) listener).reportError(-3, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
