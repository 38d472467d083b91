/*
 * Captures mono 16-bit microphone audio in blocks of bufferSize samples and offers each complete
 * block to sampleQueue, where DecodeThread reads them. The thread starts idle and waits on its own
 * monitor. restartRecording clears idle, retries starting the AudioRecord for up to
 * restartTimeoutMs, and notifies the waiting loop once started. A read that yields no data while
 * active makes run rebuild the recorder. stopRequested plus an interrupt ends the loop, after
 * which releaseAll frees the recorder and empties the queue.
 */
package f.k.g.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import f.k.g.config.AudioConfig;
import app.util.BoundedQueue;

import java.util.Date;

/**
 * 录音线程类，负责录音操作并将录音数据传递给解码线程
 */
public class RecordThread extends Thread {
    public int sampleRate = 44100;
    /**
     * The record buffer is four times the minimum size.
     */
    public int bufferMultiplier = 4;
    public int minBufferSize = 0;
    public AudioRecord recorder = null;
    /**
     * Length of each block read in run; stays 0 until initRecorder sets it to the minimum size.
     */
    public int bufferSize = 0;
    public BoundedQueue<short[]> sampleQueue = new BoundedQueue<short[]>();
    public boolean stopRequested = false;
    /**
     * While set, run discards queued blocks and waits.
     */
    public boolean idle = true;
    /**
     * How long restartRecording keeps rebuilding the recorder before giving up.
     */
    public long restartTimeoutMs = 3000;

    /**
     * 构造函数，初始化录音线程
     *
     * @param config 音频配置
     */
    public RecordThread(AudioConfig config) {
        // HighRateConfig returns 48000 here; the other configurations shown return 44100.
        sampleRate = config.sampleRate();
        bufferMultiplier = 4;
    }

    /**
     * 重新启动录音，启动失败时在超时时间内反复重建录音机
     */
    public synchronized void restartRecording() {
        // Cleared before the start attempts, so run reads after waking rather than waiting again.
        idle = false;

        long startMillSecond = restartTimeoutMs;
        boolean started = startRecorder();
        // recorder is null until initRecorder runs, so the first call always fails the first start
        // and enters this loop, which keeps releasing, rebuilding and starting until success, 3000
        // ms pass or a stop is requested.
        if (!started) {
            releaseRecorder();
            Date startTime = new Date();
            do {
                releaseRecorder();
                initRecorder();
                if (startRecorder()) {
                    started = true;
                    break;
                }
            } while ((new Date().getTime() - startTime.getTime()) < startMillSecond && !stopRequested);
        }
        if(started){
            // Only reaches run while it waits, because run releases this monitor only inside wait.
            notify();
            try {
                // The sleep runs while this method still holds the monitor, so the woken loop
                // resumes only after it returns.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 初始化录音机
     */
    public final void initRecorder() {
        try {
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            bufferSize = minBufferSize;
            // E.g. a minimum of 3584 gives a record buffer of 14336.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * bufferMultiplier);
        } catch (Exception e) {
            Log.e("RecordThread", "RecordThread : initForAudioRecord exception...");
            e.printStackTrace();
        }
    }

    /**
     * 释放所有资源
     */
    public final void releaseAll() {
        releaseRecorder();
        if (sampleQueue != null) {
            sampleQueue.clear();
        }
    }

    /**
     * 释放录音机资源
     */
    public final void releaseRecorder() {
        // Stops, releases and clears recorder; if release throws, the exception is logged and the
        // field is left set.
        try {
            if (recorder != null) {
                stopRecorder();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            Log.e("RecordThread", "RecordThread : releaseAudioRecord exception...");
            e.printStackTrace();
        }
    }

    /**
     * 清空录音队列
     */
    public void flushQueue() {
        if (sampleQueue != null) {
            sampleQueue.clear();
        }
    }

    /**
     * 启动录音
     *
     * @return 启动录音是否成功
     */
    public final boolean startRecorder() {
        // Returns true when the recorder is already recording or reports recording after
        // startRecording; a null recorder or any exception gives false.
        boolean res = false;
        try {
            if (recorder != null) {
                if (recorder.getRecordingState() ==
                        AudioRecord.RECORDSTATE_RECORDING) {
                    res = true;
                    return res;
                }
                try {
                    recorder.startRecording();
                    if (recorder.getRecordingState() ==
                            AudioRecord.RECORDSTATE_RECORDING) {
                        res = true;
                        return res;
                    }
                } catch (IllegalStateException e) {
                }
            }
        } catch (Exception e) {
            Log.e("RecordThread",
                    "RecordThread : startForAudioRecord exception...");
            e.printStackTrace();
        }
        return res;
    }

    //停止录音操作
    public final void stopRecorder() {
        try {
            // Stops only an initialized recorder, and an IllegalStateException from stop is
            // ignored.
            if ((recorder != null) &&
                    (recorder.getState() ==
                            AudioRecord.STATE_INITIALIZED)) {
                try {
                    recorder.stop();
                } catch (IllegalStateException e) {
                }
            }
        } catch (Exception e) {
            Log.e("RecordThread",
                    "RecordThread : stopAudioRecord exception...");
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void run() {
        // The monitor is held for the whole loop and released only inside wait, which is what lets
        // restartRecording in.
        synchronized (this) {
            super.run();
            try {
                android.os.Process.setThreadPriority( android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                while(true) {
                    if (idle) {
                        if (sampleQueue != null) {
                            // Blocks left from before going idle are dropped so the consumer never
                            // sees stale audio.
                            sampleQueue.clear();
                        }
                        try {
                            // Woken by restartRecording's notify or an interrupt; an interrupt
                            // without stopRequested falls through to the read below even if idle
                            // is still set.
                            wait();
                        } catch (InterruptedException e) {
                            if(stopRequested){
                                break;
                            }
                        }
                    }
                    if(stopRequested){
                        break;
                    }
                    // A new array each pass, since the queued array is handed to the consumer and
                    // must not be overwritten.
                    short[] buffer = new short[bufferSize];
                    int toRead = bufferSize;
                    int offset = 0;
                    int read = 0;
                    do {
                        read = (recorder != null) ? recorder.read(buffer, offset, toRead) : 0;
                        if(read == -3 || read == -2 || read == 0){ // -3: ERROR_INVALID_OPERATION，-2: ERROR_BAD_VALUE，0: 未读到数据
                            break;
                        }
                        // A short read keeps filling from offset until toRead reaches 0.
                        toRead -= read;
                        offset += read;
                    } while (toRead > 0);
                    // read holds the last call's result, so a block is queued only when the loop
                    // filled it completely; a partly filled block is dropped.
                    if(read > 0){
                        sampleQueue.offerWithTimeout(buffer, Long.MAX_VALUE);
                    }else if(!idle && !stopRequested){
                        boolean started = false;

                        // releaseRecorder sets recorder to null, so the startRecorder call after
                        // it returns false and the init-and-start branch runs each time.
                        releaseRecorder();
                        if(startRecorder()){
                            started = true;
                        }
                        if(!started){
                            releaseRecorder();
                            initRecorder();
                            startRecorder();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs on stop and on any exception, freeing the recorder and emptying the queue.
                releaseAll(); // 确保资源被释放
            }
        }
    }

    @Override
    public synchronized void start() {
        // run enters the same monitor, so it blocks until these flags are set, then sees idle and
        // waits.
        super.start();
        stopRequested = false;
        idle = true;
    }
}
