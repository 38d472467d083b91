/*
 * Pulls recorded sample blocks from a RecordThread's queue, feeds each block to a decoder built
 * from the AudioConfig, and puts every completed byte result on bytesQueue for takeBytes callers.
 * start launches this thread and the recording thread it owns. run configures the decoder, then
 * loops until stopped is set or a null block arrives. On exit releaseResources stops the recorder
 * and empties both the result queue and the decode buffer. stopDecoding marks the recorder idle
 * and stop-requested before setting stopped and interrupting this thread.
 */
package f.k.g.audio;

import com.fenvetix.cswiper5.util.StringUtil;
import f.k.g.config.AudioConfig;
import app.decode.BaseDecoder;
import app.decode.DecodeBuffer;
import app.util.BoundedQueue;
import app.util.FileLog;

/**
 * 录音和解码线程类，负责管理录音数据和解码过程
 */
public class DecodeThread extends Thread {
    // 状态索引缓存（用于 switch）
    public static int[] decodeStateTable;

    /**
     * Shared with the recording thread built in start, and passed to the decoder again after every
     * complete or failed decode.
     */
    public AudioConfig config;
    /**
     * Created from config in the constructor but configured only when run begins.
     */
    public BaseDecoder decoder;
    /**
     * Holds the state returned by the latest decode call, which the switch in run maps to a
     * branch.
     */
    public BaseDecoder.DecodeState decodeState;

    // 录音线程，负责采集音频数据
    public RecordThread recordThread = null;

    /**
     * Checked at the top of each loop pass in run; start clears it and stopDecoding sets it.
     */
    public boolean stopped = false;
    // 存储解码后的字节数组
    public BoundedQueue<byte[]> bytesQueue = new BoundedQueue<>();

    // 解码缓冲区输入对象，存放待解码的采样与解码结果
    public DecodeBuffer decodeBuffer = new DecodeBuffer();


    public DecodeThread(AudioConfig config) {
        this.config = config;
        decoder = config.newDecoder();
    }

    // 构建 DecodeState 枚举到 switch 分支序号的映射
    public static int[] getDecodeStateTable() {
        int[] table = decodeStateTable;
        if (table != null) {
            return table;
        } else {
            // Any constant not assigned below keeps slot value 0, which lands in the default
            // branch of the switch in run.
            int[] ordinals = new int[BaseDecoder.DecodeState.values().length];
            try {
                // Each assignment is wrapped on its own, so a constant missing from DecodeState at
                // run time skips only its own slot.
                ordinals[BaseDecoder.DecodeState.DECODE_COMPLETE.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ordinals[BaseDecoder.DecodeState.DECODE_DECODING.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ordinals[BaseDecoder.DecodeState.DECODE_DETECT.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ordinals[BaseDecoder.DecodeState.DECODE_ERROR.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
            }

            try {
                ordinals[BaseDecoder.DecodeState.DECODE_IDLE.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                ordinals[BaseDecoder.DecodeState.DECODE_MAX.ordinal()] = 6;
            } catch (NoSuchFieldError ignored) {
            }
            // Cached so later calls return the same array without rebuilding it.
            decodeStateTable = ordinals;
            return ordinals;
        }
    }

    // 取解码出的字节数组，不存在时阻塞等待，最多等待 milliSecond 毫秒后返回，返回后，如果有数据，数据从 bytesQueue 中删除
    public byte[] takeBytes(Long milliSecond) {
        return bytesQueue.pollWithTimeout(milliSecond);
    }

    /**
     * 释放资源，包括录音线程和音频缓冲区
     */
    public final void releaseResources() {
        // Setting idle and stopRequested before the interrupt means RecordThread's catch around
        // wait sees stopRequested and leaves its loop instead of reading again.
        if (recordThread != null) {
            recordThread.idle = true;
            recordThread.stopRequested = true;
            // 先停止录音，再中断线程
            recordThread.releaseRecorder();
            recordThread.interrupt();
        }

        if (bytesQueue != null) {
            bytesQueue.clear();
        }

        if (decodeBuffer != null) {
            decodeBuffer.reset();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void run() {
        // Holds this object's monitor for the whole loop, so other synchronized methods on this
        // instance, such as start, block until run returns.
        synchronized (this) {
            super.run();
            try {
                if (decoder != null)
                {
                    // Configures once before the first block; the complete and error branches
                    // configure again to begin a new message.
                    decoder.configure(config);
                }

                while (!stopped) {
                    // start is synchronized on this object and run enters the same monitor, so run
                    // cannot reach this line until start has assigned recordThread, even though
                    // super.start is called first.
                    short[] tmpShorts = recordThread.sampleQueue.pollWithTimeout(Long.MAX_VALUE);
                    // A null block ends decoding and goes straight to the cleanup in finally.
                    if (tmpShorts == null) {
                        break;
                    }

                    // 记录录音数据
                    FileLog.writeBytes("recordQueue.pcm", StringUtil.shortsToBytes(tmpShorts));

                    // Each block replaces the previous samples with readPos back at 0 and limit at
                    // the block length, e.g. a 4096-sample block gives limit 4096.
                    decodeBuffer.samples = tmpShorts;
                    decodeBuffer.limit = tmpShorts.length;
                    decodeBuffer.readPos  = 0;

                    decodeState = decoder.decode( decodeBuffer);

                    // The table maps DECODE_COMPLETE to 4 and DECODE_ERROR to 5; the other states
                    // fall to default, so the loop takes the next block without reconfiguring or
                    // resetting.
                    switch (getDecodeStateTable()[decodeState.ordinal()]) {
                        case 4: // DECODE_COMPLETE
                            byte[] src = decodeBuffer.bytes;
                            int byteCount = decodeBuffer.byteCount;
                            // Copies only the first byteCount bytes into a new array so the queued
                            // result does not share decodeBuffer's array, which is reused for the
                            // next message; e.g. byteCount 5 gives a 5-byte result.
                            byte[] decodeData = new byte[byteCount];
                            System.arraycopy(src, 0, decodeData, 0, decodeData.length);
                            // 将解码结果放入结果队列
                            bytesQueue.offerWithTimeout(decodeData, Long.MAX_VALUE);
                            // 解码完毕后重新配置解码器
                            decoder.configure(config);
                            // 重置
                            decodeBuffer.reset();
                            String resShow = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd\ufffd\ufffd\ufffd\ubce4\ufffd\ufffd :" + byteCount;
                            for (int i = 0; i < decodeData.length; i++) {
                                resShow += " " + ((int)decodeData[i]);
                            }
                            break;
                        case 5: // DECODE_ERROR
                            // Error takes the same reconfigure-and-reset path as success but
                            // publishes nothing.
                            decoder.configure(config);
                            // 重置
                            decodeBuffer.reset();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // The exception is only printed; finally still stops the recorder and clears the
                // queues.
                e.printStackTrace();
            } finally {
                releaseResources(); // 确保资源被释放
            }
        }
    }

    @Override
    public synchronized void start() {
        super.start();
        stopped = false;
        // A recordThread assigned beforehand is kept; otherwise one is built from the same config.
        if (recordThread == null) {
            recordThread = new RecordThread(config);
        }
        // The recorder starts idle, so it produces no samples until restartRecording clears idle
        // and notifies it.
        recordThread.start();
    }

    /**
     * 停止录音和解码线程
     */
    public void stopDecoding() {
        // 优先停止录音线程，防止后续继续写入队列
        if (recordThread != null) {
            recordThread.idle = true;
            recordThread.stopRequested = true;
            recordThread.releaseRecorder();
            recordThread.interrupt();
        }
        // Set after the recorder is stopped, so no block is offered to a loop that has already
        // exited.
        stopped = true;
        // 最后中断解码线程
        this.interrupt();
    }
}
