/*
 * Starts and stops one decoding thread that runs AudioDecodeTask with this instance, which holds
 * the shared audio queue and the SwipeDecoder.
 */
package app.swipe3;

/**
 * 解码线程控制
 *
 */
public final class DecoderThread implements Decoder {
	public Thread thread;			// 解码任务线程
	public volatile boolean running;		// 任务是否运行
	public volatile boolean stopped;		// 解码是否停止
	public SwipeDecoder manager;	// 解码管理器
	public ShortBufferQueue queue; // 音频数据缓冲队列

	/**
	 * 构造方法, 传递音频数据缓冲队列
	 * @param queue 音频数据缓冲队列
	 * @param manager 解码管理器
	 */
	public DecoderThread(SwipeDecoder manager, ShortBufferQueue queue) {
		stopped = running = false;
		this.manager = null;
		this.queue = queue;
		this.manager = manager;
	}
	
	/**
	 * 开始解码
	 */
	public void start() {
		if(running) 
			return;
		// Set before the thread starts, so a repeated start returns early; stopped is reset for
		// the new run.
		running = true;
		stopped = false;

		thread = new Thread(new AudioDecodeTask(this));
		thread.start();
	}

	/**
	 * 停止解码
	 */
	public void stop() {
		try{
			if(running) {
				running = false;
				// Waits only 30 ms for the task to exit.
				thread.join(30);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
