/*
 * Adapts a SwipeContract audio swipe reader to CardReaderDevice as type AUDIO with id 0001.
 * Readiness follows the reader's headset detection. getKSN and start both require the reader to be
 * in STATE_IDLE, while stop requires it not to be. reset2 removes the headset receiver and stops
 * decoding.
 */
package app.device.impl;

import android.content.Context;

import card.reader.CardReaderDevice;
import app.pos.device.code.ErrorCodeMapper;
import card.swipe.SwipeContract;
import card.swipe.SwipeReader;

public class AudioDeviceAdapter implements CardReaderDevice, SwipeContract.ReaderHost {

    public final SwipeContract audioReader;
    public CardReaderDeviceListener listener;

    public AudioDeviceAdapter(final Context context) {
        audioReader = new SwipeContract(context, this);
    }

    @Override
    public String getId() {
        return "0001";
    }

    @Override
    public String getType() {
        return "AUDIO";
    }

    @Override
    public boolean isReady() {
        return audioReader.reader.isHeadsetPluggedIn();
    }

    @Override
    public String getKSN() {
        final SwipeReader reader = audioReader.reader;
        // Reading the KSN is refused while the reader is busy, so callers must stop it first.
        if (reader.state != SwipeContract.ReaderState.STATE_IDLE) {
            throw new IllegalStateException("CSwiperController is not in IDLE state");
        }
        return reader.readKsn();
    }

    @Override
    public int getState() {
        return ErrorCodeMapper.stateCode(audioReader.reader.state.toString());
    }

    @Override
    public void start() {
        final SwipeReader reader = audioReader.reader;
        if (reader.state != SwipeContract.ReaderState.STATE_IDLE) {
            throw new IllegalStateException("CSwiperController is not in IDLE state");
        }
        reader.enableSwipe();
    }

    @Override
    public void reset2() {
        final SwipeReader reader2 = audioReader.reader;
        if (reader2.headsetReceiver != null) {
            try {
                // Unregistering a receiver that is already gone throws IllegalArgumentException,
                // which is ignored so reset2 can run more than once; the field is then nulled so
                // the next call skips this block.
                reader2.context.unregisterReceiver(reader2.headsetReceiver);
            } catch (final IllegalArgumentException ignore) {
            }
            reader2.headsetReceiver = null;
        }
        reader2.stopDecoding();
        System.gc();
    }

    @Override
    public void stop() {
        final SwipeReader reader = audioReader.reader;
        if (reader.state == SwipeContract.ReaderState.STATE_IDLE) {
            throw new IllegalStateException("CSwiperController is not running, still in IDLE state");
        }
        reader.stopDecoding();
    }

    @Override
    public void setListener(final CardReaderDeviceListener audioListener) {
        this.listener = audioListener;
    }
}
