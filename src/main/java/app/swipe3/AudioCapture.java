/*
 * Records microphone audio on a background thread running RecordingTask, which fills the shared
 * ShortBufferQueue and reports failures to the SwipeDecoder. The task sets running and stop clears
 * it to end the task's loop; filterSpikes smooths one- and two-sample sign flips in each block
 * before it is queued.
 */
package app.swipe3;

import android.media.AudioRecord;

/**
 * AudioRecord方式的音频录制驱动
 *
 */
public final class AudioCapture {
	public Thread thread;			// 录音线程的引用
	public volatile boolean running;		// 录音任务是否运行
	public String deviceName;
	public AudioRecord recorder;	// 录音器
	public ShortBufferQueue queue; // 音频数据缓冲队列
	public SwipeDecoder manager;
	
	/**
	 * 构造方法，传递音频数据缓冲队列实例
	 * @param queue 音频数据缓冲队列实例
	 * @param manager 解码器管理实例
	 */
	public AudioCapture(SwipeDecoder manager, ShortBufferQueue queue) {
		this.running = false;
		this.deviceName = null;
		this.recorder = null;
		this.queue = queue;
		this.manager = manager;
		
		deviceName = this.manager.getStoragePath();
	}

	/**
	 * 音频录制
	 */
	public synchronized void start() {
		// running only turns true once the task has started, so the live-thread check also blocks
		// a second start during that window.
		if(running || (thread != null && thread.isAlive())) {
			return;
		}

		thread = new Thread(new RecordingTask(this));
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	/**
	 * 录制停止
	 */
	public void stop() {
		synchronized(this) {
			if(running) {
				running = false;
			}
			try{
				if(thread.isAlive()) {
					// Waits at most one second for the task to leave its loop and release the
					// recorder.
					thread.join(1000);
				}
			}catch(Exception e) {};
		}
	}
	
	/**
	 * 尖峰滤除
	 * @param buffer 音频数据
	 * @param neighbor 邻域
	 */
	public static void filterSpikes(short[] buffer, int neighbor) {
		if(neighbor < 3) {
			return;
		}

		if(neighbor == 3) {
			for(int i = 1; i < buffer.length-1; ++i) {
				if(buffer[i-1] < 0 && buffer[i] > 0 && buffer[i+1] <= 0 ) {
					// A lone sample of opposite sign becomes the mean of its neighbours, e.g.
					// -100, 50, -80 gives -100, -90, -80.
					buffer[i] = (short) ((buffer[i-1] + buffer[i+1])/2);
					++i; // 修正后跳过下一个样本
				} else if(buffer[i-1] > 0 && buffer[i] < 0 && buffer[i+1] >= 0 ) {
					buffer[i] = (short) ((buffer[i-1] + buffer[i+1])/2);
					++i;
				}
			}
			return;
		}
		
		if(neighbor == 4) {
			for(int i = 1; i < buffer.length-2; ++i) {
				if(buffer[i-1] < 0 && buffer[i] > 0 && buffer[i+1] > 0 && buffer[i+2] <= 0 ) {
					buffer[i] = (short) ((buffer[i-1] + buffer[i+2])/2);
					buffer[i+1] = buffer[i];
					i += 2; // 修正后跳过已处理的样本
				} else if(buffer[i-1] > 0 && buffer[i] < 0 && buffer[i+1] < 0 && buffer[i+2] > 0 ) {
					buffer[i] = (short) ((buffer[i-1] + buffer[i+2])/2);
					buffer[i+1] = buffer[i];
					i += 2;
				}
			}	
			return;
		}
	}
}
