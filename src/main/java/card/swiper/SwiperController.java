/*
 * Drives a card reader over the audio jack. start() needs a headset with a microphone; it launches
 * the DeadlineWatcher thread, arms a 10 s detection timer, starts the AudioTransceiver and
 * schedules detection checks. The transceiver calls onResponse with decoded frames: 0x3A/0x3B
 * frames finish power-on and report the KSN, 0xF1 frames get a handshake reply, and 0x11 frames
 * carry commands and responses using a toggle bit, acknowledgements, resends and multi-frame
 * splitting. CardSession holds that protocol state and ActionTimer holds the one pending deadline;
 * both are changed from the audio callback and the watcher thread. stop() resets the session and
 * halts both, and close() also unregisters the headset receiver.
 */
package card.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.newland.mobjack.AbstractSwiperController;
import com.newland.mobjack.AudioCallback;
import com.newland.mobjack.AudioChannel;
import com.newland.mobjack.AudioResponse;
import com.newland.mobjack.AudioTransceiver;
import com.newland.mobjack.Checksum;
import com.newland.mobjack.SecondWaveMode;
import com.newland.mobjack.ThirdWaveUsage;
import com.newland.mobjack.WaveMode;
import com.newland.mobjack.SwiperDelegate.SwiperListener;
import com.newland.mobjack.swiper.SwiperStatus;

import app.util2.StringUtils2;

import java.util.Timer;
import java.util.TimerTask;

public final class SwiperController extends AbstractSwiperController implements AudioCallback {

	/**
	 * 当前状态
	 */
	public SwiperStatus mStatus = SwiperStatus.STATUS_IDLE;

	/**
	 * 消息监听者
	 */
	public SwiperListener mListener = null;
	/**
	 * 工作状态
	 */
	public CardSession mSession = null;
	/**
	 * 数据检测定时器，用于一些需要定时检测的逻辑
	 */
	public ActionTimer mScheduler = null;
	public Context mCtx;

	/**
	 * 音频录放对象
	 */
	public AudioChannel mReader = null;
	/**
	 * 前缀字节流，用于上电检测
	 */
	public static final byte[] COMMAND_PREFIX = new byte[]{(byte) 0xF1, 0x00};
	/**
	 * 是否处于连接状态
	 */
	public boolean mConnected = false;

	public SwiperController(Context context, SwiperListener listener) {
		mCtx = context;
		mListener = listener;
		mSession = new CardSession(mCtx);
		mSession.isBusy();
		mStatus = SwiperStatus.STATUS_IDLE;
		waiting = false;
		// model is 1 only for the three listed device models and is passed to the
		// AudioTransceiver.
		model = Build.MODEL.equalsIgnoreCase("GT-I9152")
				|| Build.MODEL.equalsIgnoreCase("GT-I9128")
				|| Build.MODEL.equalsIgnoreCase("GT-I9128V") ? 1 : 0;
		// The prefix frame built here is the same one the watcher rebroadcasts during detection.
		mReader = new AudioTransceiver(mCtx, this, true, buildFrame(COMMAND_PREFIX, (byte) 0x60), WaveMode.NOT_USED,
				SecondWaveMode.NOT_USED, ThirdWaveUsage.USED, false, waiting, model);
		mScheduler = new ActionTimer(mSession);// 用于超时处理
		try {
			if (receiver == null) {
				receiver = new HeadsetReceiver();
				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
				mFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
				// The highest priority puts this receiver first for ordered broadcasts, so
				// abortBroadcast on a media button event takes effect before other apps receive
				// it.
				mFilter.setPriority(Integer.MAX_VALUE);
				mCtx.registerReceiver(receiver, mFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		// stop() returns early when already idle; the receiver is still unregistered either way.
		stop();
		try {
			if (null != receiver) {
				mCtx.unregisterReceiver(receiver);
			}
			receiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.close();
	}

	@Override
	public void start() {
		// Only an idle controller can start; every other status is ignored.
		if (mStatus != SwiperStatus.STATUS_IDLE) {
			System.out.println("status != CSwiperControllerState.STATUS_IDLE");
			return;
		}
		mSession.ksn = "";
		mSession.mRetryCount = 0;
		mSession.waiting = false;
		// 启动计时线程
		if (!mScheduler.running) {
			// running only turns true once run() begins, and a stopped watcher is replaced by a
			// new thread on the next start.
			mScheduler.thread = new Thread(new DeadlineWatcher(mScheduler));
			mScheduler.thread.setPriority(Thread.MIN_PRIORITY);
			mScheduler.thread.start();
		}
		// With no headset the status becomes WAIT_DEVICE and no detection, timer or audio is
		// started.
		if (false == isReady()) {// 检测音频设备是否可用
			mStatus = SwiperStatus.STATUS_WAIT_DEVICE;
		} else {
			if (!mConnected) {
				setStatus(this, SwiperStatus.STATUS_WAIT_DEVICE);
				if (mListener != null)
					mListener.onRemoved();
			}
			if (mStatus == SwiperStatus.STATUS_DETECTING || mStatus == SwiperStatus.STATUS_READY) {
				System.out.println("mStatus == STATUS_DETECTING || mStatus == STATUS_READY");
				return;
			}
			mStatus = SwiperStatus.STATUS_DETECTING;
			mSession.detectCount = 0;
			long timeout = 10 * 1000;
			// A detection timer left from an earlier start is cancelled before a new one replaces
			// it.
			if (timeout_timer != null) {
				cancelTimeout();
			}
			timeout_timer = new Timer();
			timeout_task = new DetectTimeoutTask(this);
			timeout_timer.schedule(timeout_task, timeout);// 设置超时检测定时器

			mReader.start(true);
			// Arms action 1, which the watcher uses to count detection attempts.
			mSession.scheduleCheck(2300);
		}
	}

	@Override
	public void stop() {

		// Stopping an idle controller is a no-op, which keeps the session untouched.
		if (mStatus == SwiperStatus.STATUS_IDLE)
			return;

		cancelTimeout();
		mSession.powerOn = false;
		mSession.errorCount = 0;
		mSession.waiting = false;
		mSession.frameCount = 0;
		mSession.frameIndex = 0;
		mSession.sendBuffer = null;
		mSession.awaitingAck = false;
		mSession.resendCount = 0;
		mSession.lastFrame = null;
		mSession.ready = false;
		mSession.receiveBuffer = null;
		mSession.receivedLength = 0;
		// mConnected decides whether the status is set to idle before or after the watcher and the
		// audio channel are stopped.
		if (mConnected) {

			mStatus = SwiperStatus.STATUS_IDLE;
		}
		mScheduler.stop();

		mReader.stop();
		if (!mConnected) {
			mStatus = SwiperStatus.STATUS_IDLE;
		}
	}

	/**
	 * Per-controller protocol state, touched both by the audio callback and by the watcher thread;
	 * resend and the 0x11 frame handling synchronize on this object.
	 */
	public final class CardSession {

		/**
		 * 所属控制器
		 */
		public final SwiperController controller = SwiperController.this;

		public SwiperError error;

		/**
		 * 设备KSN
		 */
		public String ksn;

		/**
		 * 最大分帧长度
		 */
		public int mMaxFrameLength = 250;
		/**
		 * 检测活动次数
		 */
		public int detectCount = 0;
		/**
		 * 等待命令响应
		 */
		public boolean waiting = false;

		/**
		 * 上电成功
		 */
		public boolean powerOn = false;

		/**
		 * 是否可发送数据
		 */
		public boolean ready = false;
		/**
		 * 帧交互，翻转位，发送帧翻转，下位机帧翻转那位
		 */
		public boolean toggleBit = false;
		/**
		 * 命令缓冲，用于大于分帧长度的命令发送
		 */
		public byte[] sendBuffer = null;

		/**
		 * 命令分帧数量
		 */
		public int frameCount = 0;

		/**
		 * 当前发送帧序号
		 */
		public int frameIndex = 0;

		/**
		 * 上一帧数据，用于NAK超时重传
		 */
		public byte[] lastFrame = null;

		/**
		 * NAK重发延时时间<br>
		 * 格式：单位：毫秒
		 */
		public int resendDelay = 0;

		/**
		 * 等待响应确认标识
		 */
		public boolean awaitingAck = false;

		/**
		 * 重发次数
		 */
		public int resendCount = 0;
		/**
		 * 累计重发次数
		 */
		public int sentBytes = 0;

		/**
		 * 分帧接收缓冲
		 */
		public byte[] receiveBuffer = null;

		/**
		 * 接收字节流长度
		 */
		public int receivedLength = 0;

		/**
		 * 响应错误计数
		 */
		public int errorCount = 0;

		/**
		 * 重试计数
		 */
		public int mRetryCount;

		public CardSession(Context ctx) {
			mCtx = ctx;
		}

		/**
		 * 解析上位机连接下位机是否正常等
		 */
		public final void handlePowerOnResponse(byte[] data) {
			System.out.println("上电成功！！！！！！！！！！！！！！");
			if (data == null) {
				return;
			}
			if (data.length < 6) {
				return;
			}

			// data[3] is the command byte, since buildFrame places the payload after a three-byte
			// header.
			int id = data[3];
			String ksn_value = "";
			switch (id) {
				case (byte) 0x3A:
					// 数据从第5位开始读
					if (data.length >= 7) {
						byte ver_value = (byte) data[4];
						// For 0x3A the KSN is every byte from index 5 up to the last two; e.g. a
						// 15-byte frame gives bytes 5 to 12 (8 bytes, 16 hex digits), leaving the
						// checksum and end byte.
						for (int i = 0, j = 5; i < (data.length - 7); i++, j++) {
							ksn_value += String.format("%02X", data[j]);
						}
						System.out.println("Ver:" + ver_value + "\nksn:" + ksn_value);
						System.out.println("SDK:ME11_20141031");
					}
					break;
				case (byte) 0x3B:
					// 数据从第17位开始读
					if (data.length >= 20) {
						byte f_id = (byte) data[16];
						// For 0x3B the byte at index 16 gives how many KSN bytes follow from index
						// 17.
						for (int i = 0, j = 17; i < f_id; i++, j++) {
							ksn_value += String.format("%02X", data[j]);
						}
					}
					break;

				default:
					return;
			}
			// Any 0x3A or 0x3B frame of 6 bytes or more marks power-on, even if too short to carry
			// a KSN, in which case the KSN is empty.
			powerOn = true;
			ready = true;
			SwiperController.this.ksn = ksn_value;
			// A controller stopped meanwhile gets the KSN stored but no status change or callback.
			if (mStatus == SwiperStatus.STATUS_IDLE) {
				return;
			}
			mStatus = SwiperStatus.STATUS_READY;
			if (mListener != null)
				mListener.onSwipeData(ksn_value);

		}

		public boolean isBusy() {
			return false;
		}

		/**
		 * 重发
		 */
		public synchronized void resend() {
			if (awaitingAck) {
				// Allows two resends: resendCount 0 and 1 each send lastFrame again and rearm
				// action 5; the third expiry gives up and resets the session.
				if (resendCount < 2) {
					mReader.send(lastFrame, false);
					System.out.println("onResendCmd!");
					mSession.scheduleRetry(resendDelay);
					resendCount++;
				} else {
					awaitingAck = false;
					resendCount = 0;
					resetSession();
				}
			}
		}

		/**
		 * 安排检测
		 *
		 * @param ms 延时，毫秒
		 */
		public void scheduleCheck(long ms) {
			mSession.schedule(1, ms);
		}

		/**
		 * 安排重发
		 *
		 * @param ms 延时，毫秒
		 */
		public void scheduleRetry(int ms) {
			mSession.schedule(5, ms);
		}

		public final void schedule(int action, long ms) {
			mScheduler.action = action;
			// A delay of zero or less clears the deadline but still records the action. The action
			// is written before the volatile deadline, so the watcher, which reads the deadline
			// first, sees the matching action.
			if (ms <= 0) {
				mScheduler.deadline = -1;
			} else {
				mScheduler.deadline = System.currentTimeMillis() + ms;
			}
		}

		/**
		 * 直接取消
		 */
		public void cancel() {

			stop();
			if (mListener != null)
				mListener.onDetected();
		}

		/**
		 * 处理错误
		 *
		 * @param readerError 错误
		 */
		public void handleError(SwiperError readerError) {
			// Stops first, so the error always arrives with the controller idle or with the
			// session cleared.
			stop();
			if (readerError == null) {
				readerError = new SwiperError(-1, "unknown error");
			} else if (readerError.code != -3) {
				if (readerError.code > -4) {
					readerError.code = -2;
				} else {
					String message = SwiperError.MESSAGES.get((int) (byte) readerError.code);
					if (message == null) {
						message = "Unkown error";
					}
					SwiperError error = new SwiperError((byte) readerError.code, message);
					if ("KSN/密钥尚未设置".equals(error.message)) {
						readerError.code = -3;
					} else {
						readerError.code = -1;
					}
				}
			}
			error = readerError;

			if (mListener != null) {
				// The listener reads the error from the session field just set, and the field is
				// cleared afterwards.
				mListener.onError(mSession.error.code, mSession.error.message);
			}
			mSession.error = null;
		}

		/**
		 * 重置会话
		 */
		public void resetSession() {
			mSession.frameCount = 0;
			mSession.frameIndex = 0;
			mSession.sendBuffer = null;
			mSession.awaitingAck = false;
			mSession.resendCount = 0;
			mSession.lastFrame = null;
			// ready goes back to true so send() will accept the next command.
			mSession.ready = true;
			mSession.receiveBuffer = null;
			mSession.receivedLength = 0;
			if (mListener != null)
				mListener.onStateChanged(mSession.sentBytes + 2);
			mSession.sentBytes = 0;
		}

		public byte[] responseData = null;

		/**
		 * 设置响应
		 *
		 * @param data 响应数据
		 */
		public void setResponse(byte[] data) {
			// The listener gets the data together with the accumulated count; both are then
			// cleared for the next exchange.
			responseData = data;
			if (mListener != null)
				mListener.onDataReceived(mSession.responseData, mSession.sentBytes);
			mSession.responseData = null;
			mSession.sentBytes = 0;
		}

		/**
		 * 上下文
		 */
		public Context mCtx;
	}

	@Override
	public void onError(int code, String msg) {

	}

	@Override
	public void setLevel(int level) {
		// The level becomes the split size used by send() and by the next frames sent from
		// onResponse.
		mSession.mMaxFrameLength = level;

	}

	@Override
	public boolean isReady() {
		IntentFilter filter = StringUtils2.newIntentFilter(Intent.ACTION_HEADSET_PLUG);
		// Reads the sticky headset broadcast, so no receiver is left registered.
		return ActionTimer.isHeadsetConnected(mCtx.registerReceiver(null, filter));
	}

	@Override
	public void onResponse(AudioResponse packet) {
		if (packet.getResult() != 0) {
			packet.getResult();
			// Only the fourth packet in a row that has a nonzero errorCode resets the count; a
			// failed packet whose errorCode is 0 resets it at once.
			if (packet.errorCode != 0) {
				mSession.errorCount++;
				if (mSession.errorCount <= 3) {
					return;
				}
			}
			mSession.errorCount = 0;
			return;
		}
		for (int i = 0; i < packet.getFrameCount(); i++) {
			byte[] frame = packet.getFrame(i);
			if (frame == null) {
				// A null frame ends processing of the whole packet, not just that frame.
				return;
			}
			byte cmd = frame[3];
			switch (cmd) {
				case 0x11:
				synchronized (mSession) {
					// Only the high nibble of byte 1 is kept: 0x20 marks an acknowledgement of our
					// frame, 0x40 a complete response, neither a piece of a split response, 0x80
					// more pieces to follow and 0x10 the toggle bit.
					byte len = (byte) (frame[1] & (byte) 0xF0);// 命令头小于0x80
					// An acknowledgement counts only if its 0x10 bit matches toggleBit. A
					// mismatched one changes nothing and leaves the resend deadline running.
					if ((len & 0x20) != 0) {
						//发送帧翻转以及接收帧翻转
						if (((len & 0x10) != 0 && mSession.toggleBit) || ((len & 0x10) == 0 && !mSession.toggleBit)) {
							//不用发送后续包
							if (mSession.frameCount == 0) {
								// A single-frame command is complete, so the toggle flips and
								// send() is allowed again.
								mSession.toggleBit = !mSession.toggleBit;
								mSession.awaitingAck = false;
								mSession.sentBytes += mSession.resendCount;
								mSession.resendCount = 0;
								mSession.lastFrame = null;
								mSession.ready = true;
								continue;
							}
							// 分帧包
							int lastIndex = mSession.frameCount - 1;
							// With 600 bytes and a frame length of 250 there are 3 frames and
							// lastIndex is 2: the ack of frame 0 sends bytes 250 to 499 with 0x80
							// set, and the ack of frame 1 sends the last 100 bytes without it.
							if (mSession.frameIndex != lastIndex && mSession.sendBuffer != null) {
								mSession.frameIndex++;
								mSession.toggleBit = !mSession.toggleBit;
								boolean lastFrame = mSession.frameIndex == lastIndex;
								byte header = (byte) (lastFrame
										? mSession.toggleBit ? 0x10 : 0x00
										: mSession.toggleBit ? 0x90 : 0x80);
								// Every frame but the last carries exactly mMaxFrameLength bytes,
								// so a frame's offset is its index times that length.
								int start = mSession.frameIndex * mSession.mMaxFrameLength;
								byte[] sendData = new byte[lastFrame ? mSession.sendBuffer.length - start + 1
										: mSession.mMaxFrameLength + 1];
								sendData[0] = 0x11;
								System.arraycopy(mSession.sendBuffer, start, sendData, 1,
										lastFrame ? mSession.sendBuffer.length - start : mSession.mMaxFrameLength);
								byte[] data = buildFrame(sendData, header);
								// 重发缓冲
								mSession.lastFrame = data;

								int delay = mReader.send(data, true);
								// The resend wait is the send delay divided by 96 plus 600; e.g.
								// 9600 gives 700 ms.
								mSession.resendDelay = delay / 96 + 600;
								// 安排重发
								mSession.scheduleRetry(mSession.resendDelay);
								mSession.awaitingAck = true;
								mSession.sentBytes += mSession.resendCount;
								mSession.resendCount = 0;
								continue;
							}
							// 不用后续包
							mSession.toggleBit = !mSession.toggleBit;
							// The ack of the final frame ends the split send, clears its buffers
							// and releases send().
							mSession.frameCount = 0;
							mSession.frameIndex = 0;
							mSession.sendBuffer = null;
							mSession.awaitingAck = false;
							mSession.sentBytes += mSession.resendCount;
							mSession.resendCount = 0;
							mSession.lastFrame = null;
							mSession.ready = true;
						}
					} else if ((len & 0x40) != 0) {
						//发卡器收命令返回
						mSession.toggleBit = !mSession.toggleBit;
						mSession.awaitingAck = false;
						mSession.sentBytes += mSession.resendCount;
						mSession.resendCount = 0;
						mSession.lastFrame = null;
						mSession.ready = true;
						// 回复确认
						byte[] data = buildFrame(new byte[]{0x11}, mSession.toggleBit ? (byte) 0x30 : (byte) 0x20);
						// The acknowledgement, with 0x30 or 0x20 by the flipped toggle bit, is
						// sent before the response is delivered. The sleep of 150 ms plus delay/96
						// gives it time to play.
						int delay = mReader.send(data, true);
						try {
							Thread.sleep(150 + delay / 96);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The payload runs from index 4 up to the last two bytes: three header
						// bytes, the command byte, then the checksum and the end byte make 6 bytes
						// of overhead.
						byte[] response = new byte[frame.length - 6];
						System.arraycopy(frame, 4, response, 0, response.length);
						this.mSession.setResponse(response);
					} else {// 分帧接收
						// Incoming pieces are handled only while no outgoing command awaits an
						// ack; otherwise they are dropped.
						if (mSession.frameCount == 0 && !mSession.awaitingAck) {
							// Clears any deadline, which also drops a pending resend or detection
							// check.
							mSession.schedule(3, -1);
							// 分帧模式
							if (((len & 0x10) != 0 && mSession.toggleBit) || ((len & 0x10) == 0 && !mSession.toggleBit)) {
								// A piece whose toggle bit matches is new: it is acknowledged with
								// the same bit and appended. E.g. payloads of 250 and then 40
								// bytes give a 290-byte buffer, delivered when the piece without
								// 0x80 arrives.
								mSession.toggleBit = !mSession.toggleBit;
								byte[] data = buildFrame(new byte[]{0x11}, (len & 0x10) != 0 ? (byte) 0x30 : (byte) 0x20);
								int delay = mReader.send(data, true);
								try {
									Thread.sleep(150 + delay / 96);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								byte[] response = null;// 响应命令
								if (mSession.receiveBuffer != null) {
									response = new byte[mSession.receiveBuffer.length + frame.length - 6];
									System.arraycopy(mSession.receiveBuffer, 0, response, 0,
											mSession.receiveBuffer.length);
									System.arraycopy(frame, 4, response, mSession.receiveBuffer.length,
											frame.length - 6);
								} else {
									response = new byte[frame.length - 6];
									System.arraycopy(frame, 4, response, 0, response.length);
								}
								mSession.receiveBuffer = response;
								mSession.receivedLength = mSession.receivedLength + frame.length - 6;
								//分帧结束帧
								if ((len & 0x80) == 0x00) {
									mSession.setResponse(mSession.receiveBuffer);
									mSession.receiveBuffer = null;
									mSession.receivedLength = 0;
									continue;
								}
								// Between pieces a 4 s action-3 deadline resets the session if the
								// next piece never comes.
								SwiperController.this.mSession.schedule(3, 4000);
								continue;
							}

							// A piece with the other toggle bit is a repeat: it is acknowledged
							// again but not appended, and the 4 s wait restarts.
							byte[] data = buildFrame(new byte[]{0x11}, (len & 0x10) != 0 ? (byte) 0x30 : (byte) 0x20);
							int delay = mReader.send(data, true);
							try {
								Thread.sleep(150 + delay / 96);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							SwiperController.this.mSession.schedule(3, 4000);
						}

					}

				}
				break;
				case 0x3A:
				case 0x3B:
					// A power-on reply ends detection: the 10 s timer is cancelled and the
					// detection check deadline is cleared.
					cancelTimeout();
					mSession.schedule(1, -1);// 重置检测时间
					mSession.handlePowerOnResponse(frame);
					break;
				case (byte) 0xF1:
				{
					// Only the first 0xF1 frame gets an answer until waiting is cleared again by
					// start(), stop() or a detection rebroadcast.
					if (!mSession.waiting) {
						mSession.waiting = true;
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The reply echoes byte 4 of the received frame after 0xF2 and is sent
						// with the offset-and-length overload.
						byte[] data = buildFrame(new byte[]{(byte) 0xF2, frame[4]}, (byte) 0x60);
						mReader.send(data, 4, data.length - 2, true);
					}
				}
				break;
			}
		}
	}

	/**
	 * 发送数据
	 */
	@Override
	public boolean send(byte[] data) {
		int length = data.length;
		// Only one command may be in flight: ready stays false until the last acknowledgement, a
		// given-up resend or a session reset.
		if (mSession.ready && mReader != null) {
			mSession.ready = false;
			byte[] cmd = null;
			byte header = 0x00;
			// Data no longer than the frame length goes as one frame with header 0x60. Longer data
			// keeps the whole buffer for onResponse to send the rest, and starts with header 0xE0,
			// which adds the 0x80 more-frames flag.
			if (length <= mSession.mMaxFrameLength) {
				mSession.sendBuffer = null;
				mSession.frameIndex = 0;
				mSession.frameCount = 0;
				// Each command starts with toggleBit false, so its first frame always has 0x10
				// clear.
				mSession.toggleBit = false;
				cmd = new byte[length + 1];
				System.arraycopy(data, 0, cmd, 1, data.length);
				header = (byte) (mSession.toggleBit ? 0x70 : 0x60);
			} else {
				mSession.sendBuffer = data;
				mSession.frameIndex = 0;
				// The frame count rounds up; e.g. 600 bytes at 250 gives 600/250 = 2 plus 1 for
				// the 100-byte remainder.
				mSession.frameCount = ((data.length % mSession.mMaxFrameLength) != 0)
						? (data.length / mSession.mMaxFrameLength + 1)
						: (data.length / mSession.mMaxFrameLength);
				mSession.toggleBit = false;
				cmd = new byte[mSession.mMaxFrameLength + 1];
				System.arraycopy(data, 0, cmd, 1, mSession.mMaxFrameLength);
				header = (byte) (mSession.toggleBit ? 0xF0 : 0xE0);
			}
			cmd[0] = 0x11;
			byte[] dataStr = buildFrame(cmd, header);
			// 重发缓冲
			mSession.lastFrame = dataStr;
			int delay = mReader.send(dataStr, true);
			// A send that reports no positive delay restores ready and returns false without
			// scheduling a resend.
			if (delay > 0) {
				mSession.resendDelay = delay / 96 + 600;
				// 安排重发
				mSession.scheduleRetry(mSession.resendDelay);
				mSession.awaitingAck = true;
				mSession.resendCount = 0;
				mSession.sentBytes = 0;
				return true;
			}
			mSession.ready = true;
		}
		return false;
	}

	/**
	 * 构造音频命令帧
	 *
	 * @param header 帧头
	 */
	public static byte[] buildFrame(byte[] data, byte header) {
		// Frame layout is start byte 0xA5, then header high nibble with bits 8 to 11 of the
		// length, then the low length byte, the data, a checksum and the end byte 0x5A. E.g. 251
		// data bytes give frame[2] = 0xFB and a 256-byte frame.
		byte[] frame = new byte[data.length + 5];
		frame[0] = (byte) 0xA5;
		frame[1] = (byte) (header & 0xF0 | data.length >> 8 & 0xf);
		frame[2] = (byte) (data.length & 0xFF);
		System.arraycopy(data, 0, frame, 3, data.length);
		// The checksum comes from Checksum.calculate called with the frame, start index 1 and
		// frame.length - 2, and goes just before the end byte.
		frame[frame.length - 2] = Checksum.calculate(frame, 1, frame.length - 2);
		frame[frame.length - 1] = 0x5A;
		return frame;
	}

	/**
	 * Gives DeadlineWatcher access to the audio channel for its detection rebroadcast.
	 */
	public static AudioChannel getCardReader(SwiperController controller) {
		return controller.mReader;
	}

	@Override
	public void setListener(SwiperListener listener) {
		mListener = listener;

	}

	@Override
	public SwiperStatus getStatus() {
		return mStatus;
	}

	@Override
	public SwiperListener getListener() {
		return mListener;
	}

	public static void setStatus(SwiperController controller, SwiperStatus status) {
		controller.mStatus = status;
	}

	public HeadsetReceiver receiver;
	/**
	 * Starts false, so the first connected plug broadcast triggers the plug callback; Android
	 * delivers the current sticky headset broadcast when the receiver is registered.
	 */
	public boolean mHeadsetPlugged = false;
	public String ksn;
	public boolean waiting = false;
	public int model = 0;

	/**
	 * 耳机插拔及媒体按键事件监听
	 */
	public class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Media button events are aborted and processed no further.
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
				abortBroadcast();
			}
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
				boolean plug = ActionTimer.isHeadsetConnected(intent);
				// Callbacks fire only on changes: a disconnect after a connect clears the KSN and
				// stops, and a connect after a disconnect notifies once.
				if (mHeadsetPlugged && !plug) { // 拔出
					mHeadsetPlugged = false;
					ksn = "";
					stop();
					if (null != mListener) {
						mListener.onReady();
						mListener.onCancel();
					}
				} else if (!mHeadsetPlugged && plug) {// 连接
					mHeadsetPlugged = true;
					if (null != mListener) {
						mListener.onTimeout();
					}
				}

			}

		}

	}

	/**
	 * 取消超时定时器
	 */
	public final void cancelTimeout() {
		// The timer is cancelled and the fields are cleared whether or not the task has already run.
		if (timeout_task != null) {
			timeout_task.cancel();
			timeout_timer.purge();
			timeout_timer.cancel();
			timeout_task = null;
			timeout_timer = null;
		}
	}

	/**
	 * timeout_timer and timeout_task are set together in start() and cleared together here, so
	 * both are null while no detection timeout is pending.
	 */
	public Timer timeout_timer = null;

	public TimerTask timeout_task = null;

}
