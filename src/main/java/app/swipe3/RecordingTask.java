/*
 * Runs on AudioCapture's thread: it opens a 44.1 kHz mono 16-bit microphone AudioRecord, then,
 * while capture.running is set, reads twentieth-second chunks, smooths spikes across chunk edges
 * and queues each block. Failures are reported to the SwipeDecoder as ErrorCode values, and the
 * finally block stops and releases the recorder.
 */
package app.swipe3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录制音频任务
 *
 */
public class RecordingTask implements Runnable {
    public final AudioCapture capture;

    public RecordingTask(AudioCapture capture) {
        this.capture = capture;
    }

    @Override
    public void run() {
        // Set here rather than in start, so the loop below runs until stop or a read failure
        // clears it.
        capture.running = true;
        capture.manager.isEnabled();
        // read buffer length(读卡器数据是16bit, mono, one channel, sample 44100Hz)
        final int SAMPLE_RATE = 44100;
        // 44100 / 2 / 10 = 2205 samples, which is 0.05 s at 44100 Hz.
        final int readBufferLen = SAMPLE_RATE/2/10;		//  每次读缓存的录制20分之一秒
        final int decodeBufferLen = SAMPLE_RATE/2/10;	// 每次解码回传数据20分之一秒
        try {
            // init recorder
            int minbufferSize =  AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is at least readBufferLen << 2 = 8820 bytes, then doubled; e.g. a
            // reported minimum of 3584 gives 17640.
            minbufferSize = (minbufferSize < readBufferLen<<2 ? readBufferLen<<2 : minbufferSize) << 1;
            if(capture.recorder!=null && capture.recorder.getState()!=0) {
                capture.recorder.release();
            }
            capture.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minbufferSize);
            // try init record 5 times
            int failedCount = 0;
            // Checks the state up to five times, 50 ms apart, so about 250 ms at most before
            // giving up.
            while(failedCount < 5) {
                if(capture.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    try { Thread.sleep(50); } catch(Exception e) {}
                } else {
                    break;
                }
                ++failedCount;
            }

            if (capture.recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                capture.recorder.startRecording();
            } else {
                capture.manager.reportResult(ErrorCode.RECORDER_INIT_ERROR);
                return;
            }
            // start recording
            final short[] samples = new short[decodeBufferLen];
            final short[] bakeds = new short[4];
            // Slots 0 to 3 hold the previous chunk's last four samples and new audio is read from
            // slot 4, 2209 shorts in all.
            final short[] readBuffer = new short[readBufferLen + 4];

            failedCount = 0;
            while (capture.running) {
                Thread.sleep(5); // sleep 5ms
                int availableSampleCount = capture.recorder.read(readBuffer, 4, (readBufferLen));
                if (availableSampleCount > 0) {
                    // 添加前面的数据以便平滑处理
                    System.arraycopy(bakeds, 0, readBuffer, 0, 4);
                    AudioCapture.filterSpikes(readBuffer, 3);
                    AudioCapture.filterSpikes(readBuffer, 4);
                    // 尖峰滤除结束
                    short[] block = new short[samples.length];
                    // The block takes slots 0 to 2204 and bakeds takes 2205 to 2208, so when each
                    // read fills the buffer, consecutive blocks join without gap or overlap, four
                    // samples behind the input.
                    System.arraycopy(readBuffer, 0, block, 0, block.length);
                    System.arraycopy(readBuffer, readBuffer.length - 4, bakeds, 0, 4);
                    // More than 50 queued blocks, about 2.5 s of audio, makes the whole backlog
                    // get dropped before the new block is added.
                    if(capture.queue.size() > 50) {
                        System.out.println("Incoming Queue full!, Clear It!\n");
                        capture.queue.clear();
                    }
                    capture.queue.offer(block);
                    Thread.sleep(10);
                    // 成功读取后重新计数
                    failedCount = 0;
                } else {
                    // After more than five failed reads in a row, RECORDER_READ_ERROR is reported
                    // and the loop ends.
                    if (++failedCount > 5) {
                        capture.manager.reportResult(ErrorCode.RECORDER_READ_ERROR);
                        // Clearing running ends the loop, and the finally block then stops and
                        // releases the recorder.
                        capture.running = false;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Any exception, including an interrupted sleep, is reported as a read error.
            capture.running = false;
            capture.manager.reportResult(ErrorCode.RECORDER_READ_ERROR);
        } finally {
            if (capture.recorder != null) {
                try {
                    if (capture.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        capture.recorder.stop();
                    }
                } catch (Exception ex) {
                    System.err.println("unexcept recorder status!");
                    ex.printStackTrace();
                }
                capture.recorder.release();
            }
        }
    }
}
