// Stand-in for the audio-jack card reader SDK's recorder thread (the driver's microphone side; see below).
package cn.com.melrevik.cube.driver;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Stand-in for the audio-jack reader driver's recorder: reads the microphone line while a command
 * exchange is recording. The stand-in driver finds no reader in what it hears, so the samples
 * are counted and dropped.
 */
public class RecordThread implements Runnable {
    public final int sampleRate;
    public AudioRecord record;
    public volatile boolean recording;
    public volatile boolean running = true;
    public long samplesHeard;

    public RecordThread(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean init() {
        int size = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            return false;
        }
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        return record.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public void startReocrd() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        short[] buffer = new short[1024];
        record.startRecording();
        while (running) {
            int n = record.read(buffer, 0, buffer.length);
            if (recording && n > 0) {
                samplesHeard += n;
            }
        }
        record.stop();
        record.release();
    }
}
