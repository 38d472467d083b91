// Stand-in for the SDK's audio-jack link to a reader (the tone modem behind SwiperDelegate). No
// jack is read: the link is always plugged, start reports it up (onSwipeData, as the tree's
// AudioPortConnection expects) and each frame sent is answered by the stand-in reader through
// onDataReceived.
package com.newland.mobjack;

import android.content.Context;

import com.newland.mobjack.SwiperDelegate.CSwiperStatus;
import com.newland.mobjack.SwiperDelegate.SwiperListener;
import com.newland.mtypex.channel.StandInReader;

public abstract class SwiperBase {

    public static SwiperBase create(Context context, SwiperListener listener) {
        return new StandInLink(listener, StandInReader.device());
    }

    public abstract void close();

    public abstract void setLevel(int power);

    public abstract boolean send(byte[] data);

    public abstract CSwiperStatus getStatus();

    public abstract void start();

    public abstract void stop();

    public abstract boolean isReady();

    static final class StandInLink extends SwiperBase {
        private final SwiperListener listener;
        private final StandInReader reader;
        private volatile CSwiperStatus status = CSwiperStatus.STATUS_IDLE;

        StandInLink(SwiperListener listener, StandInReader reader) {
            this.listener = listener;
            this.reader = reader;
        }

        @Override
        public void close() {
            status = CSwiperStatus.STATUS_IDLE;
        }

        @Override
        public void setLevel(int power) {
        }

        @Override
        public boolean send(byte[] data) {
            if (status != CSwiperStatus.STATUS_READY) {
                return false;
            }
            byte[] answer = StandInFrames.answer(reader, data);
            listener.onDataReceived(answer, 0);
            return true;
        }

        @Override
        public CSwiperStatus getStatus() {
            return status;
        }

        @Override
        public void start() {
            status = CSwiperStatus.STATUS_READY;
            listener.onSwipeData("stand-in reader");
        }

        @Override
        public void stop() {
            status = CSwiperStatus.STATUS_IDLE;
        }

        @Override
        public boolean isReady() {
            return true;
        }
    }
}
