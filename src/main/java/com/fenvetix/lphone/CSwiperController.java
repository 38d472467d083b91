/*
 * Drives a card swiper attached over a UART. The constructors power-cycle the port and open it on
 * timer threads, setting isOpened, which most synchronous query methods poll before talking to the
 * device through CorresponseUtil. Every device request first advances the shared
 * CorresponseUtil.packageId, wrapping from 255 back to 1. A swipe runs as a chain of ITask jobs on
 * ThreadPoolManager: startCSwiper queues code 4, and m_handler reacts to each reply by queuing the
 * next code (5, then 6), moving m_cswiperControllerState from idle through waiting, recording and
 * decoding back to idle and reporting each step to the listener. A test swipe follows the same
 * pattern with codes 129 and 130, and loadKey chains external authentication into a key download
 * read from an asset or an external storage file.
 */
package com.fenvetix.lphone;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.fenvetix.lphone.thread.ITask;
import com.fenvetix.lphone.thread.ThreadPoolManager;
import com.fenvetix.lphone.util.CorresponseUtil;
import com.fenvetix.lphone.util.KeyUtil;
import com.fenvetix.foundation.log.Logger;
import com.uart.jnilib.Uart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance holds its own listener and state, but ITask.isOpened, result_thread and the packet
 * counter in CorresponseUtil are static and shared by all instances.
 */
public class CSwiperController {

	/*
	 * 参数说明：版本信息类型
	 */
	public final static int VER_VENDOR = 0; // 获取厂商信息
	/**
	 * VER_VENDOR, VER_HARDWARE and VER_SOFTWARE pick field 0, 1 or 2 of the comma-separated
	 * version reply in getCSwiperVerion.
	 */
	public final static int VER_HARDWARE = 1; // 获取设备版本信息
	public final static int VER_SOFTWARE = 2; // 获取软件版本号信息
	
	/*
	 * 常量说明：串口初始化参数    
	 */
	public final static int LBaudRate = 9600;
	/**
	 * Both constructors pass these four values together to Uart.open: 9600 baud, 8 data bits and 1
	 * stop bit, with the parity value handed over as is.
	 */
	public final static int LDataBits = 8;
	public final static int LStopBits = 1;
	public final static int LParityType = 1;

	/*
	 * 常量说明：与    onError 结合使用
	 */
	public final static int ERROR = -1;
	
	
	public final static int ERROR_FAIL_TO_START = -2;
	
	/**
	 * getCSwiperKsn and getCSwiperSN pass this code to onError when the device returns no value.
	 */
	public final static int ERROR_FAIL_TO_GET_KSN = -3;
	
	
	/*
	 * 常量说明：通信控制字
	 */
	public final static int RESULT_THREAD = 10;
	
	/**
	 * loadKey's worker thread sends this message code with a Boolean authentication result, and
	 * the handler attempts the key download only when that result is true.
	 */
	public final static int VERIFY = 11;
	public final static String ERROR_MSG_HARD = "硬件故障无法启动刷卡";
	public final static String ERROR_MSG_REQUEST_REPEAT = "刷卡请求重复";
	
	public final static String ERROR_MSG_UNKNOW = "未知错误";

	
	public final static String ERROR_MSG_CSWIPER_FAIL = "刷卡失败";
	public final static String ERROR_MSG_TIME_OUT = "刷卡失败，操作超时";
	public final static String ERROR_MSG_COMM = "通信错误";

	/*
	 * 常量说明：刷卡安全认证
	 */
	public final static String ERROR_MSG_CSWIPER_INVALID = "未执行过有效的刷卡";
	public final static String ERROR_MSG_WITHOUT_KEY = "模组未灌装密钥，不允许刷卡";
	
	/**
	 * Static, so all controllers share it; a RESULT_THREAD message sets it, and stopCSwiper
	 * interrupts and clears it.
	 */
	public static Thread result_thread;

	
	/**
	 * The one-argument constructor leaves this null until setListener is called. The handler and
	 * the query methods report through it, and only startCSwiper rejects a null listener.
	 */
	public CSwiperStateChangedListener m_listener = null;
	public CSwiperControllerState m_cswiperControllerState;
	/**
	 * The constructors' delayed open task sets this on a timer thread; the waiting query methods
	 * poll it in 20 or 10 ms steps before sending a packet.
	 */
	public boolean isOpened;
	public static int timeout = 0;
	/**
	 * Holds the last string reply from a decode (case 6) or test (case 130) message, and is null
	 * when that reply failed.
	 */
	public String data;
	public Logger log = Logger.getInstace();
	public String TAG = "controller";
	public Context m_context;
	/**
	 * The key download tries this file name first among the app's assets, then under the fenvetix
	 * folder of external storage.
	 */
	public static final String DIR = "testkey.txt";

	/**
	 * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
	 * that creates the controller; task replies arrive with a Bundle in msg.obj holding booValue,
	 * bArrayValue or strValue.
	 */
	public Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = (msg.obj instanceof Bundle) ? (Bundle) msg.obj
					: null;
			// 按消息类型处理刷卡器任务的应答
			switch (msg.what) {
			// Reply to the start request. On success the state moves to recording, the listener is
			// told to wait for a swipe, and task 5 is queued. On failure a first byte of 0 is
			// reported as a communication error, otherwise the second byte chooses the error, and
			// the state returns to idle.
			case 4:
				if (bundle != null) {
					boolean isOpen = bundle.getBoolean("booValue");
					if (isOpen) {
						m_cswiperControllerState = CSwiperControllerState.STATE_RECORDING;
						m_listener.onWaitingForCardSwipe();
						ITask task = new ITask(5, null,
								m_handler);
						ThreadPoolManager.getInstance().addTask(task);
					} else {
						if (bundle.getByteArray("bArrayValue") != null) {
							// This reads the second byte before the first byte is checked, so
							// bArrayValue must hold at least two bytes.
							byte result = bundle.getByteArray("bArrayValue")[1];
							if (bundle.getByteArray("bArrayValue")[0] == 0) {
								m_listener.onError(CSwiperController.ERROR,
										ERROR_MSG_COMM);
							} else {
								switch (result) {
								case 1:
									m_listener.onError(CSwiperController.ERROR,
											ERROR_MSG_WITHOUT_KEY);
									break;
								case 2:
									m_listener.onError(CSwiperController.ERROR,
											ERROR_MSG_REQUEST_REPEAT);
									break;
								case 3:
									m_listener.onError(CSwiperController.ERROR,
											ERROR_MSG_HARD);
									break;
								// Code 4 is reported with its own number rather than ERROR.
								case 4:
									m_listener.onError(4,
											"请先进行安全认证");
									break;
								default:
									break;
								}
							}
						}
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;

					}
				}
				break;

			// Reply to the wait for a swipe. Success moves to decoding, reports detection and
			// decoding start, and queues task 6. On failure the listener hears nothing if the
			// state is already idle, for example after stopCSwiper's case 7 reset it; otherwise a
			// second byte of 3 means timeout and any other value means swipe failure.
			case 5:
				if (bundle != null) {
					boolean isOpen = bundle.getBoolean("booValue");
					String result = "取磁道数据" + isOpen;

					if (isOpen) {
						m_cswiperControllerState = CSwiperControllerState.STATE_DECODING;
						m_listener.onCardSwipeDetected();
						m_listener.onDecodingStart();
						// 使用自定义的线程池
						ITask task = new ITask(6, null,
								m_handler);
						ThreadPoolManager.getInstance().addTask(task);
						m_listener.onDecodingStart();

					} else {
						if (m_cswiperControllerState != CSwiperControllerState.STATE_IDLE) {
							m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
							if (bundle.getByteArray("bArrayValue")[1] == 3) {
								m_listener.onTimeout();
							} else {
								m_listener
										.onDecodeError(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
							}
						}

					}
				}
				break;
			// A decoded reply is a comma-separated record of at least ten fields. For example,
			// "F,U,0,1,2,S,T2,T3,K,P" passes formatID F, user U, maskedPAN P (field 9), statuses
			// 0, 1 and 2, then S, T2, T3 and K in order. A non-numeric field 2 to 4 makes
			// Integer.valueOf throw NumberFormatException.
			case 6:
				if (bundle != null) {
					String r_d = bundle.getString("strValue");
					data = r_d;
					if (r_d != null) {
						String record[] = r_d.split(",");
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
						m_listener
								.onDecodeCompleted(
										record[0],
										record[1],
										record[9],
										Integer.valueOf(record[2])// idValidateStatus
										,
										Integer.valueOf(record[3])// athenticationStatus
										,
										Integer.valueOf(record[4])// mechanismKsnStatus
										,
										record[5],
										record[6],
										record[7],
										record[8]);
					} else {
						data = r_d;
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
						// On a failed decode the second byte selects the error: 4 is a
						// communication error, 1 is a swipe failure unless the first byte is 0, 2
						// is a CRC error and 3 is a timeout. Any other value reports nothing,
						// although the state is already idle.
						if (bundle.getByteArray("bArrayValue") != null) {
							byte r_data = bundle.getByteArray("bArrayValue")[1];
							switch (r_data) {
							case 4:
								m_listener
										.onDecodeError(CSwiperController.DecodeResult.DECODE_COMM_ERROR);
								break;

							case 1:
								if (bundle.getByteArray("bArrayValue")[0] == 0) {
									m_listener
											.onDecodeError(CSwiperController.DecodeResult.DECODE_COMM_ERROR);
								} else {
									m_listener
											.onDecodeError(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
								}
								break;

							case 2:
								m_listener
										.onDecodeError(CSwiperController.DecodeResult.DECODE_CRC_ERROR);
								break;

							case 3:
								m_listener.onTimeout();
								break;

							default:
								break;
							}
						}
					}
				}
				break;

			// Stores the thread so stopCSwiper can interrupt it; a null obj leaves the previous
			// value in place.
			case RESULT_THREAD:
				if (msg.obj != null) {
					result_thread = (Thread) msg.obj;
				}
				break;
			// Acknowledges stopCSwiper. Forcing the state to idle here also silences a later
			// failed case 5 reply.
			case 7:
				m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
				m_listener.onInterrupted();
				break;
			// Reply to the test start. Success goes straight to decoding and queues task 130. On
			// failure a second byte of 2 reports a repeated request, 3 a hardware fault, and any
			// other value reports nothing.
			case 129:
				if (bundle != null) {
					if (bundle.getBoolean("booValue")) {
						m_cswiperControllerState = CSwiperControllerState.STATE_DECODING;
						m_listener.onWaitingForCardSwipe();
						ITask task = new ITask(130, null, m_handler);
						ThreadPoolManager.getInstance().addTask(task);
					} else {
						if (bundle.getByteArray("bArrayValue") != null) {
							byte result = bundle.getByteArray("bArrayValue")[1];
							switch (result) {
							case 2:
								m_listener.onError(CSwiperController.ERROR,
										ERROR_MSG_REQUEST_REPEAT);
								break;
							case 3:
								m_listener.onError(CSwiperController.ERROR,
										ERROR_MSG_HARD);
								break;
							default:
								break;
							}
						}
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					}
				}
				break;
			// The test result is four comma-separated integers handed to OnTestReport as coils,
			// head, vcc and ble; "1,0,1,1" gives 1, 0, 1 and 1.
			case 130:
				if (bundle != null) {
					String td = bundle.getString("strValue");
					data = td;
					if (td != null) {
						String record[] = td.split(",");
						m_listener.OnTestReport(Integer.valueOf(record[0]),
								Integer.valueOf(record[1]),
								Integer.valueOf(record[2]),
								Integer.valueOf(record[3]));
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
					} else {
						String info = "解析测试数据" + data;
						m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
						// This switches on the first byte of bArrayValue, not the second: 1
						// reports a swipe failure, 2 a CRC error, 4 a communication error, and any
						// other value a generic onError.
						if (bundle.getByteArray("bArrayValue") != null) {
							byte r_data = bundle.getByteArray("bArrayValue")[0];
							String info1 = "解析测试数据" + r_data;
							switch (r_data) {
							case 1:
								if (bundle.getByteArray("bArrayValue")[0] == 0) {
									m_listener
											.onDecodeError(CSwiperController.DecodeResult.DECODE_COMM_ERROR);
								} else {
									m_listener
											.onDecodeError(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
								}
								break;

							case 2:
								m_listener
										.onDecodeError(CSwiperController.DecodeResult.DECODE_CRC_ERROR);
								break;

							case 4:
								m_listener
										.onDecodeError(CSwiperController.DecodeResult.DECODE_COMM_ERROR);
								break;

							default:
								m_listener.onError(CSwiperController.ERROR,
										"解析刷卡测试数据失败！");
								break;
							}
							m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
						}
					}
				}
				break;
			// After a successful authentication the key file is read from the assets first. The
			// external storage copy is tried only if opening the asset throws IOException, and
			// downloadKey still runs with null when that file is absent, which shows the failure
			// toast.
			case VERIFY:
				boolean flag = (Boolean) msg.obj;
				if(flag){
					InputStream in = null;
					try {
						in = m_context.getAssets().open(DIR);
						downloadKey(in);
					} catch (IOException e1) {
						e1.printStackTrace();
						String path = Environment.getExternalStorageDirectory()+"/fenvetix/"+DIR;
						
						File f = new File(path);
						if(f.exists()){
							try {
								in = new FileInputStream(f);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						downloadKey(in);
					}
				}
			}

		}
	};
	// 占位密钥，实际密钥需另行配置
	public byte[] ENCRYPTKEY = new byte[] { (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
			(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
			(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
			(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};
	
	/**
	 * 判断是否是兼容的设备 条件是开发板上的设备 Build.DEVICE=="laphone";
	 * 
	 * @return 是的话返回true，否则返回false;
	 */
	public static boolean isLAPhone() {
		// Compares Build.DEVICE exactly and case-sensitively; a null device name also gives false.
		String model = Build.DEVICE;
		if ("laphone".equals(model)) {
			return true;
		}
		return false;
	}

	/**
	 * 刷卡器状态的枚举，包括空闲，等待设备，等待刷卡，解码中
	 */
	public enum CSwiperControllerState {
		/**
		 * The handler moves through these in the order idle, waiting for device, recording,
		 * decoding and back to idle; the test path skips recording.
		 */
		STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING, STATE_MAX;
	};

	/**
	 * 提供刷卡结果的分类，比如说解析失败
	 */
	public enum DecodeResult {
		/**
		 * Cases 6 and 130 map the device's failure codes onto the first three values.
		 */
		DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR;
	};

	/**
	 * 刷卡器状态变化的回调接口，包括开始，检测到刷卡，解码结果以及异常状态
	 * 
	 */
	public interface CSwiperStateChangedListener {
		/**
		 * Receives ERROR, ERROR_FAIL_TO_GET_KSN, or 4 for the authentication-required case of the
		 * start reply.
		 */
		public void onError(int code, String message);

		public void onWaitingForDevice();

		public void onWaitingForCardSwipe();
		
		public void onDecodingStart();

		public void onInterrupted();

		public void onCardSwipeDetected();

		public void onDevicePlugged();

		public void onDeviceUnplugged();

		public void onNoDeviceDetected();

		public void onDecodeCompleted(String formatID, String user,
				String maskedPAN, int idValidateStatus,
				int athenticationStatus, int mechanismKsnStatus,
				String deviceSn, String track2Encrypted, String track3Encrypted, String nPinKsn);

		public void onDecodeError(DecodeResult error);

		public void onTimeout();
		
		public void OnTestReport(int coils, int head,int vcc,int ble);
	}

	/**
	 * This checked exception is a non-static inner class, so inside this class it hides
	 * java.lang.IllegalStateException, and callers of the start methods must catch
	 * CSwiperController.IllegalStateException.
	 */
	public class IllegalStateException extends Exception {
		public static final long serialVersionUID = -8078853655388692688L;

		public IllegalStateException(String message) {
			super(message);
		}
	}

	/**
	 * 
	 * @param context
	 *            一个有效的上下文，具体请参照Andrioid Devloper
	 */
	public CSwiperController(Context context) {
		m_context = context;
		m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
		isOpened = false;
		ITask.isOpened = false;
		// Power is cut first, restored 20 ms later on one timer thread, and the port is opened 20
		// ms after that on another. isOpened therefore turns true only after about 40 ms, never
		// before the constructor returns.
		Uart.PowerOff();
		Timer powerOnTimer = new Timer();
		TimerTask powerOnTask = new TimerTask() {
			public void run() {
				Uart.PowerOn();
				TimerTask openTask = new TimerTask() {
					public void run() {
						Uart.open(LBaudRate, LDataBits, LStopBits, LParityType);
						isOpened = true;
						ITask.isOpened = true;
					}
				};
				Timer openTimer = new Timer();
				openTimer.schedule(openTask, 20);
			}
		};
		powerOnTimer.schedule(powerOnTask, 20);
	}

	/**
	 * 
	 * @param context
	 *            一个有效的上下文，具体请参照Andrioid Devloper
	 * @param listener
	 *            回调接口，触发各个事件点后回向用户
	 */
	public CSwiperController(Context context, CSwiperStateChangedListener listener) {
		// Unlike the one-argument constructor, both arguments are required here; the same power
		// cycle and delayed open follow.
		if (context == null || listener == null) {
			throw new NullPointerException(new String(
					"the paramers are null!"));
		}
		m_context = context;
		m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
		m_listener = listener;
		isOpened = false;
		ITask.isOpened = false;
		Uart.PowerOff();
		Timer powerOnTimer = new Timer();
		TimerTask powerOnTask = new TimerTask() {
			public void run() {
				Uart.PowerOn();
				TimerTask openTask = new TimerTask() {
					public void run() {
						Uart.open(LBaudRate, LDataBits, LStopBits, LParityType);
						isOpened = true;
						ITask.isOpened = true;
					}
				};
				Timer openTimer = new Timer();
				openTimer.schedule(openTask, 20);
			}
		};
		powerOnTimer.schedule(powerOnTask, 20);
	}

	/**
	 * 关闭刷卡器控制
	 */
	public void deleteCSwiper() {
		// Closes the port before powering off and resets the packet counter to 0, so the next
		// request goes out with id 1.
		Uart.close();
		Uart.PowerOff();
		CorresponseUtil.packageId = 0;
		return;
	}

	/**
	 * 开关调试日志
	 * 
	 * @param enable
	 *            true为打开日志
	 */
	public void enableDebugLog(boolean enable) {
		log.setMode(enable);
	}

	/**
	 * 
	 * @param listener
	 *            回调接口，触发各个事件点后回向用户
	 */
	public void setListener(CSwiperStateChangedListener listener) {
		m_listener = listener;
	}

	/**
	 * 获取插拔状态
	 * 
	 * @return
	 */
	public boolean detectDeviceChange() {
		// Always reports no change.
		return false;
	}

	public void setDetectDeviceChange() {
	}

	/**
	 * 获取当前的刷卡状态
	 * 
	 * @return 返回当前的刷卡器状态
	 */
	public CSwiperControllerState getCSwiperState() {
		return m_cswiperControllerState;
	}

	/**
	 * 获取刷卡器固件版本号
	 * 
	 * @param VERTYPE
	 *            可选的参数
	 * @return 返回的版本号
	 */
	public  String getCSwiperVerion(int VERTYPE) {

		// Blocks the caller in 20 ms waits until the delayed open task has run.
		synchronized (this) {
			while(!isOpened){
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Packet ids run from 1 to 255: at 255 the increment gives 256, which becomes 1, so 0 is
		// sent only if nothing has run since deleteCSwiper.
		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		String r_data = CorresponseUtil.getVersion(CorresponseUtil.packageId);

		if (r_data != null) {
			// For example, a reply "V,H1,S2" with VER_HARDWARE returns "H1". An unknown type or a
			// null reply returns the empty string.
			String data[] = r_data.split(",");// 厂商信息,硬件版本号,软件版本号
			switch (VERTYPE) {
			case VER_VENDOR:
				return data[0];
			case VER_HARDWARE:
				return data[1];
			case VER_SOFTWARE:
				return data[2];
			default:
				break;
			}
		}
		return "";

	}

	/**
	 * 判断刷卡器是否在位
	 * 
	 * @return 如果有刷卡器则返回TRUE，否则返回FALSE
	 */
	public  boolean isDevicePresent() {
		// The device is queried only when the state is idle; in any other state this returns false
		// without sending anything.
		boolean r_data = false;
		if (m_cswiperControllerState == CSwiperControllerState.STATE_IDLE) {
			
			synchronized (this) {
				while(!isOpened){
					try {
						wait(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			// The state shows waiting-for-device only while this synchronous query runs, and is
			// idle again before the method returns.
			m_cswiperControllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			m_listener.onWaitingForDevice();
			CorresponseUtil.packageId ++;
			if (CorresponseUtil.packageId > 255) {
				CorresponseUtil.packageId = 1;
			}
			r_data = CorresponseUtil.isPresent(CorresponseUtil.packageId);
			m_cswiperControllerState = CSwiperControllerState.STATE_IDLE;
		}
		return r_data;
	}

	/**
	 * 开启刷卡器，当放入的时候开启
	 * 
	 * @throws IllegalStateException
	 *             当刷卡器状态不为空闲的时候就发生此异常
	 */
	public void startCSwiper() throws IllegalStateException {
		if (m_listener == null) {
			throw new NullPointerException(
					"CSwiperStateChangedListener should not be null");
		}
		if (CSwiperControllerState.STATE_IDLE != m_cswiperControllerState) {
			throw new IllegalStateException("Cswiper had been started!");
		}
		// isDevicePresent sends its own onWaitingForDevice and leaves the state idle. This branch
		// sends another one and sets the waiting state before queuing task 4, whose reply case 4
		// handles.
		if (isDevicePresent()) {
			m_listener.onWaitingForDevice();
			m_cswiperControllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
			ITask task = new ITask(4, null, m_handler);
			ThreadPoolManager.getInstance().addTask(task);
		} else {
			m_listener.onNoDeviceDetected();
		}
	}

	/**
	 * 开启刷卡器测试，测试结果通过 OnTestReport 回调返回
	 * 
	 * @throws IllegalStateException
	 *             当刷卡器状态不为空闲的时候就发生此异常
	 */
	public void startCSwiperTest() throws IllegalStateException {
		// This neither checks for a listener nor probes the device; the one-byte payload 0x02
		// travels with task 129.
		if (CSwiperControllerState.STATE_IDLE != m_cswiperControllerState) {
			
			throw new IllegalStateException("Cswiper had been started!");
		}
		m_cswiperControllerState = CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
		m_listener.onWaitingForDevice();
		byte r_d[] = new byte[1];
		r_d[0] = 0x02;
		ITask task = new ITask(129, r_d, m_handler);
		ThreadPoolManager.getInstance().addTask(task);
	}

	/**
	 * 停止刷卡器
	 */
	public  void stopCSwiper() {
		// Interrupts the stored thread, raises CorresponseUtil.isStopCswiper and queues task 7.
		// The state is reset only when case 7 runs on the handler, so it may not be idle yet when
		// this returns.
		if (result_thread != null) {
			result_thread.interrupt();
			result_thread = null;
			log.print(TAG, "等待刷卡的线程停掉");
		}
		CorresponseUtil.isStopCswiper = true;
		ITask task = new ITask(7, null, m_handler);
		ThreadPoolManager.getInstance().addTask(task);
	}

	/**
	 * 读取刷卡器的 OutOfCtrlTimer 设置
	 * 
	 * @return 刷卡器返回的值
	 */
	public int getOutOfCtrlTimer() {
		// Unlike the other queries, this method and setOutOfCtrlTimer do not wait for isOpened.
		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		return CorresponseUtil.getOutOfCtrlTimer(CorresponseUtil.packageId);
	}

	/**
	 * 设置刷卡器的 OutOfCtrlTimer
	 * 
	 * @param timeout
	 *            要写入刷卡器的值
	 */
	public  void setOutOfCtrlTimer(int timeout) {

		// The parameter hides the static timeout field, which this method leaves unchanged.
		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		CorresponseUtil.setOutOfCtrlTimer(CorresponseUtil.packageId,timeout);
	}
	
	/**
	 * Returns the KSN text from the device. A null reply reports ERROR_FAIL_TO_GET_KSN and returns
	 * the empty string.
	 */
	public  String getCSwiperKsn() {

		synchronized (this) {
			while(!isOpened){
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		String temp = CorresponseUtil.getKsn(CorresponseUtil.packageId);

		if (temp != null) {
			return temp;
		} else {
			m_listener.onError(CSwiperController.ERROR_FAIL_TO_GET_KSN,
					"获取ksn失败");
			return "";
		}
	}

	/**
	 * Follows the same flow as getCSwiperKsn but asks CorresponseUtil.getSerial; the failure path
	 * uses the same error code and message.
	 */
	public  String getCSwiperSN() {

		synchronized (this) {
			while(!isOpened){
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		String temp = CorresponseUtil.getSerial(CorresponseUtil.packageId);

		if (temp != null) {
			return temp;
		} else {
			m_listener.onError(CSwiperController.ERROR_FAIL_TO_GET_KSN,
					"获取ksn失败");
			return "";
		}
	}
	/**
	 * 查询刷卡器的解密芯片解密状态
	 * 
	 * @param decryptno
	 *            解密芯片编号
	 * @return true为解密开关打开,false表示解密开关关闭
	 */
	public  boolean queryCSwiperReleaseState(int decryptno) {
		
		synchronized (this) {
			while(!isOpened){
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		byte[] r_data = CorresponseUtil.getPublishState(CorresponseUtil.packageId,decryptno);

		// Only the first reply byte counts: any nonzero value means the switch is on, and a null
		// reply means off.
		if (r_data != null && (r_data[0] & 0xff) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置生产序号，作为密钥标识
	 * 
	 * @param productFlow
	 *            生产序号，作为密钥标识
	 */
	public void setKeyIndex(int productFlow) {
		
		synchronized (this) {
			while(!isOpened){
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		// productFlow goes before the packet id here, the reverse of the argument order in most
		// other calls.
		CorresponseUtil.setPublishData(productFlow,CorresponseUtil.packageId);
	}

	/**
	 * 获取生产序号，作为密钥标识
	 * 
	 * @return 生产序号
	 */
	public int getKeyIndex() {
		
		synchronized (this) {
			while(!isOpened){
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		// Reads device data item 0xf5 and returns its first byte as a signed value, so a stored
		// 0xC8 comes back as -56; a null reply returns 0.
		byte[] r_data = CorresponseUtil.getDeviceData(CorresponseUtil.packageId,0xf5);
		if (r_data != null) {
			return r_data[0];
		} else {
			return 0;
		}

	}
	
	
	
	/**
	 * 外部认证及随机数的下载（密钥的灌装）
	 */
	public void loadKey(){
		// Runs authentication off the calling thread, then posts VERIFY with the Boolean result so
		// the download decision is made on m_handler's thread.
		new Thread() {
			public void run(){
				
				synchronized (this) {
					while(!isOpened){
						try {
							wait(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				boolean isConnect = doVerify();
				Message msg = new Message();
				msg.what = VERIFY;
				msg.obj = isConnect;
				m_handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 外部认证
	 */
	public boolean doVerify() {
		
		synchronized (this) {
			while(!isOpened){
				try {
					wait(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		CorresponseUtil.packageId ++;
		if (CorresponseUtil.packageId > 255) {
			CorresponseUtil.packageId = 1;
		}
		// Takes an 8-byte random from the device, DES-encrypts it with ENCRYPTKEY through KeyUtil
		// and sends it back, using two packet ids. A null or wrong-length random returns false
		// before the second packet is sent.
		byte[] r_data = CorresponseUtil.getRandom(8,CorresponseUtil.packageId);
		if (r_data != null) {
			if (r_data.length != 8) {
				return false;
			} else {
				log.print(TAG, "外部认证随机数" + CorresponseUtil.bcd2Str(r_data));
				// 对其进行des加密
				byte[] enrandom = KeyUtil.desEncrypt(ENCRYPTKEY, r_data);
				CorresponseUtil.packageId ++;
				if (CorresponseUtil.packageId > 255) {
					CorresponseUtil.packageId = 1;
				}
				boolean flag = CorresponseUtil.doVerify(enrandom,CorresponseUtil.packageId);
				log.print(TAG, "执行外部认证" + flag);
				return flag;
			}
		} else {
			return false;
		}

	}
	

	/**
	 * KeyUtil.fileToData turns the stream into entries; if there are any, a new thread clears the
	 * stored data, fetches a 4-byte random and sends each entry in order.
	 */
	private void downloadKey(InputStream in) {
		if (in != null) {
			String[] filedata = KeyUtil.fileToData(in);

			if (filedata.length > 0) {
				final String[] fileStr = filedata;
				new Thread() {
					public void run() {
						CorresponseUtil.packageId ++;
						if (CorresponseUtil.packageId > 255) {
							CorresponseUtil.packageId = 1;
						}
						CorresponseUtil.clearPublishData(CorresponseUtil.packageId);
						CorresponseUtil.packageId ++;
						if (CorresponseUtil.packageId > 255) {
							CorresponseUtil.packageId = 1;
						}
						byte[] ran = CorresponseUtil.getRandom(4,CorresponseUtil.packageId);
						// Loading goes ahead only if exactly 4 random bytes came back; otherwise
						// the thread ends without a message.
						if (ran.length == 4) {
							String ranInfo = "下载随机数" + CorresponseUtil.bcd2Str(ran);
							for (int i = 0; i < fileStr.length; i++) {
								byte[] ksn;
								byte[] temp;
								byte[] encryptdata;
								// KeyUtil.strToByteArray converts the first entry, which is sent
								// as 0xF4 followed by the first 8 resulting bytes, so it must
								// yield at least 8 bytes.
								if (i == 0) {
									ksn = KeyUtil.strToByteArray(fileStr[i]);
									temp = new byte[ksn.length + 1];
									temp[0] = (byte) 0xF4;
									System.arraycopy(ksn, 0, temp, 1, 8);
									encryptdata = temp;
								} else if (i == 1) {
									temp = (fileStr[i]).getBytes();
									temp = new byte[temp.length + 1];
									temp[0] = (byte) 0xF3;
									System.arraycopy((fileStr[i]).getBytes(), 0,
											temp, 1, (fileStr[i]).getBytes().length);
									encryptdata = temp;
								} else {
									temp = KeyUtil
											.strToByteArray(fileStr[i]);
									byte[] endata = KeyUtil.desDecrypt(temp);
									byte[] checkdata = KeyUtil.getMac(ran,
											endata);
									endata = KeyUtil.desEncrypt(ENCRYPTKEY,endata);
									encryptdata = new byte[25];// index+密钥+校验码
									encryptdata[0] = (byte) (i - 2);
									System.arraycopy(endata, 0, encryptdata, 1, 16);
									System.arraycopy(checkdata, 0, encryptdata, 17, 8);
								}
								CorresponseUtil.packageId ++;
								if (CorresponseUtil.packageId > 255) {
									CorresponseUtil.packageId = 1;
								}
								boolean ret = CorresponseUtil.loadPublishData(encryptdata,CorresponseUtil.packageId);

								String retInfo = "下载随机数" + ret;
								// Looper.prepare gives this worker thread a looper so a Toast can
								// be shown from it, and Looper.loop then runs that looper on this
								// thread.
								if (!ret) {
									Looper.prepare();
									Toast.makeText(m_context, "下载测试密钥失败!",
											Toast.LENGTH_SHORT).show();
									Looper.loop();
									break;
								} else if ((i == fileStr.length - 1) && ret) {
									Looper.prepare();
									Toast.makeText(m_context, "下载测试密钥成功!",
											Toast.LENGTH_SHORT).show();
									Looper.loop();
								}
							}
						}
					};
				}.start();
			}
		} else {
			// 此处运行在 Handler 所在线程，该线程已有 Looper
			Toast.makeText(m_context, "下载测试密钥失败!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
