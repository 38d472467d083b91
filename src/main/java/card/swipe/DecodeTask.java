package card.swipe;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

/**
 * One command to the audio-jack reader: listens on the microphone line for the reader and reports
 * each step to the reader's handler (message 2, the event's ordinal in arg1). A line whose level
 * never rises above the threshold (in dB) has no reader on it; the values of an answer (ksn,
 * firmware version, tracks ...) stay empty until one is decoded.
 */
public class DecodeTask implements Runnable {
    public enum DecodeEvent {
        IDLE, FAIL_TO_START, ERROR, INTERRUPTED, TIMEOUT, NO_DEVICES_DETECTED,
        NO_FIRMWARE_VERSION_DETECTED, NO_BATTERY_VOLTAGE_DETECTED, NO_KSN_DETECTED,
        RECORDING_INFO, RECORDING_KSN, RECORDING_CARD, RECORDING_PIN, RECORDING_EPB,
        CARD_SWIPE_ENABLED, CARD_SWIPE_DETECTED, EPB_DETECTED,
        DECODING_INFO, DECODING_KSN, DECODING_CARD, DECODING_PIN, DECODING_EPB,
        DECODE_FIRMWARE_VERSION_SUCCESS, DECODE_FIRMWARE_VERSION_FAIL,
        DECODE_BATTERY_VOLTAGE_SUCCESS, DECODE_BATTERY_VOLTAGE_FAIL,
        DECODE_KSN_FAIL, DECODE_KSN_SUCCESS, DECODE_PIN_FAIL, DECODE_PIN_SUCCESS,
        DECODE_CARD_FAIL, DECODE_CARD_SUCCESS, DECODE_EPB_FAIL, DECODE_EPB_SUCCESS,
        INVALID_WORKING_KEYS, WORKING_KEYS_RECEIVE_FAILED
    }

    public static final int SAMPLE_RATE = 44100;
    public static final long ANSWER_WAIT_MS = 2000, SWIPE_WAIT_MS = 20000;

    public final Handler handler;
    public final Context context;
    public final ReaderCommand.CommandType commandType;
    public final double threshold;
    public final int volumeLevel;
    public final boolean standardDevice, legacyDevice;
    public volatile boolean running = true;
    public volatile DecodeEvent event;
    public Enum error;
    public String ksn = "", firmwareVersion = "", batteryVoltage = "";
    public String typeCode = "", encryptedData = "", cardholderName = "", expiration = "";
    public String maskedNumber = "", extraInfo = "";
    public int trackOneLength, trackTwoLength, trackThreeLength;

    public DecodeTask(Handler handler, Context context, ReaderCommand.CommandType commandType, double threshold,
            int volumeLevel, boolean standardDevice, boolean legacyDevice) {
        this.handler = handler;
        this.context = context;
        this.commandType = commandType;
        this.threshold = threshold;
        this.volumeLevel = volumeLevel;
        this.standardDevice = standardDevice;
        this.legacyDevice = legacyDevice;
    }

    public void post(DecodeEvent e) {
        handler.obtainMessage(2, e.ordinal(), 0, "").sendToTarget();
    }

    public void runSynchronously() {
        run();
    }

    @Override
    public void run() {
        boolean swipe = commandType == ReaderCommand.CommandType.ENABLE_SWIPE;
        post(swipe ? DecodeEvent.RECORDING_CARD : commandType == ReaderCommand.CommandType.GET_KSN_BLOCKED
                ? DecodeEvent.RECORDING_KSN : DecodeEvent.RECORDING_INFO);
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = size <= 0 ? null : new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            if (record != null) {
                record.release();
            }
            post(DecodeEvent.FAIL_TO_START);
            return;
        }
        boolean heard = false;
        short[] buffer = new short[size / 2];
        long deadline = System.currentTimeMillis() + (swipe ? SWIPE_WAIT_MS : ANSWER_WAIT_MS);
        record.startRecording();
        while (running && System.currentTimeMillis() < deadline) {
            int n = record.read(buffer, 0, buffer.length);
            heard |= n > 0 && levelDb(buffer, n) > threshold;
        }
        record.stop();
        record.release();
        if (!running) {
            post(event != null ? event : DecodeEvent.INTERRUPTED);
        } else if (!heard) {
            post(commandType == ReaderCommand.CommandType.GET_KSN_BLOCKED ? DecodeEvent.NO_KSN_DETECTED
                    : commandType == ReaderCommand.CommandType.GET_FIRMWARE_VERSION ? DecodeEvent.NO_FIRMWARE_VERSION_DETECTED
                    : commandType == ReaderCommand.CommandType.GET_BATTERY_VOLTAGE ? DecodeEvent.NO_BATTERY_VOLTAGE_DETECTED
                    : DecodeEvent.NO_DEVICES_DETECTED);
        } else {
            post(DecodeEvent.TIMEOUT);
        }
    }

    /** Root-mean-square level of the samples in dB over one unit of 16-bit amplitude. */
    public static double levelDb(short[] samples, int n) {
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (double) samples[i] * samples[i];
        }
        return 10 * Math.log10(sum / n + 1e-12);
    }
}
