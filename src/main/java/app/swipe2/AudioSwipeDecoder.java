/*
 * Native-backed sample source that runs a DecodeLoop thread over a SampleQueue and judges whether
 * a block of samples looks like a swipe signal. start sets running and resets signalStarted before
 * launching the loop. stop clears running and waits briefly for the thread.
 */
package app.swipe2;

import com.newland.mobjack.NativeMD;

public final class AudioSwipeDecoder extends NativeMD implements SampleSource {

    public Thread thread;
    public SampleQueue sampleQueue;
    public boolean running = false;
    /**
     * Set by DecodeLoop when a signal burst begins, and cleared after each decode attempt.
     */
    public boolean signalStarted = false;
    public SwipeDecoder session = null;

    public AudioSwipeDecoder(SwipeDecoder session, SampleQueue q) {
        this.sampleQueue = q;
        this.session = session;
    }

    @Override
    public void start() {

        running = true;
        signalStarted = false;
        thread = new Thread(new DecodeLoop(this));
        thread.start();
    }

    /**
     * 自后向前统计幅度超过阈值的正负翻转次数，超过5次则认为存在刷卡信号
     */
    public boolean hasSwipePattern(short data[], int offset, int length, short threshold) {

        // Blocks shorter than 1000 samples are never treated as a swipe.
        if(length < 1000) {
            return false;
        }

        short x;
        int sum = 0;
        int total = 0;

        int begin = offset + length - 1;
        int end = offset;
        int step = 1;

        x = 0;

        // Walks from the last sample back to offset. x holds the extreme of the current half-wave,
        // and each sign flip counts only when the half-wave just ended went beyond the threshold.
        // Example: with threshold 600, half-waves peaking at 700, -650 and 800 add one count at
        // each flip out of them.
        for (int i = begin; i >= end; i -= step) {

            if(x >= 0) {

                if (data[i] < 0) {
                    if (x > threshold)
                        sum += 1;
                    x = data[i];

                } else if (x <= data[i]) {
                    x = data[i];
                }
            } else {

                if(data[i] > 0) {

                    if(x < -threshold)
                        sum +=1 ;

                    x = data[i];
                } else if (x >= data[i]) {
                    x = data[i];
                }
            }

            total++;

            // If more than 500 samples pass with no qualifying flip, the scan stops early and the
            // result is false.
            if(sum == 0 && total > 500) {
                break;
            }
        }
        return sum > 5;
    }

    @Override
    public void stop() {

        try {
            if (running) {
                running = false;
                // Waits only 30 ms for the loop to notice the cleared flag, and any exception is
                // printed.
                thread.join(30L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
