/*
 * Holds the state for capturing audio into a shared SampleQueue for a SwipeDecoder session, and
 * offers a static filter that removes short spikes from sample buffers. start launches a
 * RecordingTask on a new thread, passing this object. stop clears the volatile running flag and
 * then waits up to one second for that thread. start returns early while running is already true.
 */
package app.swipe2;

import android.media.AudioRecord;

/**
 * 负责控制录音的整个过程
 */
public final class AudioRecorder
{

	public Thread thread;
	public SwipeDecoder session;
	public SampleQueue sampleQueue;
	/**
	 * volatile so that a stop request made on another thread is seen by the capture thread.
	 */
	public volatile boolean running = false;
	public String deviceName = null;
	public AudioRecord audioRecord = null;

	public AudioRecorder(SwipeDecoder session, SampleQueue q) {
		this.sampleQueue = q;
		this.session = session;
		deviceName = this.session.getStoragePath();
	}

	/**
	 * 修正采样数据中的尖刺：采样点为3时修正单点尖刺，采样点为4时修正两点尖刺，其余情况不处理
	 */
	public static void smooth(short buf[], int blockSize) {

        // Blocks below 3 return here, and any size other than 3 or 4 falls through both branches
        // unchanged.
        if ( blockSize < 3 )
            return;

		final int size = buf.length;
		int x, y, j;

		if ( blockSize == 3 ){

		    for(j = 1; j < size - 1;) {

                 x = j - 1;
                 y = j + 1;


                 // One-sample spike: the middle sample has the opposite sign to its left
                 // neighbour, and the right neighbour is zero or has the left's sign. Example:
                 // -100, 200, -80 sets the middle to (-100 + -80) / 2 = -90, and j then skips past
                 // the repaired point.
                 if((buf[x] < 0 && buf[j] > 0 && buf[y] <= 0) ||
                         (buf[x] > 0 && buf[j] < 0 && buf[y] >= 0)) {
                            buf[j] = (short) ((buf[x] + buf[y]) / 2);
                            j += 2;
                 } else {
                     j++;
                 }
            }

            return;

        }

		if(blockSize == 4){

		    j = 1;

		    while(j < size - 2){

		        x = j - 1;
		        y = j + 1;

		        // Two-sample spike, the same test over a pair. Example: -100, 50, 60, -40 sets
		        // both middle samples to (-100 + -40) / 2 = -70, and j += 3 moves past the pair.
		        if((buf[x] < 0 && buf[j] > 0 && buf[y] > 0 && buf[j + 2] <= 0) ||
                        (buf[x] > 0 && buf[j] < 0 && buf[y] < 0 && buf[j+2] > 0)) {

                    //采样数据取平局值
                    buf[j] = (short) ((buf[x] + buf[j+2]) / 2);
                    buf[y] = buf[j];

                    j+=3;
                } else {
                    j++;
                }
            }

            return;
        }
    }

	public void start() {
        if(running) {
            return ;
        }

        // A fresh thread is made on each call, replacing the earlier reference in thread.
        thread = new Thread(new RecordingTask(this));
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

	public void stop() {
	    synchronized (this) {
            if(running) {
                running = false;
            }

            // The join is bounded at 1000 ms so a stuck capture thread cannot hold stop forever,
            // and any exception is swallowed.
            try{
                if(thread.isAlive()) {
                    thread.join(1000);
                }
            } catch (Exception e) {
            }
        }
	}
}
