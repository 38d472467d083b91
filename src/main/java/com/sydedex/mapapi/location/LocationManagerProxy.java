/*
 * Keeps one shared location proxy that sends update requests either to a LocationWorker running on
 * its own thread or straight to the system LocationManager. The constructor builds the worker and
 * starts its thread. "lbs" and "gps" requests go to the worker, and any other provider goes to the
 * system service. destroy tears the worker down and clears the singleton, so the next getInstance
 * call builds a fresh proxy.
 */
package com.sydedex.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Message;

import com.sydedex.mapapi.core.CoreUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class LocationManagerProxy {
	private static LocationManagerProxy sInstance = null;
	/**
	 * LocationManager	系统服务，用于获得系统的地址提供者
	 */
	public LocationManager locationManager = null;
	/**
	 * LocationWorker	工作类
	 */
	public LocationWorker worker = null;
	private ArrayList pendingListeners = new ArrayList();
	private Hashtable listenerTable = new Hashtable();
	private boolean running = false;
	private long lastTime = 0L;
	private double lastDistance = 0.0D;

	/**
	 * String	当前请求的地址提供者
	 */
	public String provider;
	private ArrayList pendingRequests = new ArrayList();
	/**
	 * Context	上下文
	 */
	public Context context;

	private LocationManagerProxy(Context context) {
		CoreUtils.init(context);
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The worker gets the application context rather than the caller's, and its thread is
		// already running when getInstance returns.
		this.worker = LocationWorker.create(context.getApplicationContext(), this.locationManager);
		(new Thread(this.worker)).start();
	}

	/**
	 * 功能：获取位置管理代理的单例
	 * 参数：context：android上下文
	 * @return LocationManagerProxy：位置管理代理
	 */
	public static synchronized LocationManagerProxy getInstance(Context context) {
		// Synchronized so that concurrent first calls create only one proxy. The context argument
		// is used only on that first call and is ignored after it.
		if (sInstance == null) {
			sInstance = new LocationManagerProxy(context);
		}

		return sInstance;
	}

	/**
	 * 功能：获取设备地址
	 * 参数：provider：地址提供者
	 * 		 minTime：最小时间
	 * 		 minDistance：最小距离
	 * 		 listener：地址监听者
	 */
	public final void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		// The provider is recorded even when the system service handles the call. If the worker is
		// null, "lbs" and "gps" also fall through to the system LocationManager.
		this.provider = provider;
		if ("lbs".equals(provider) && this.worker != null) {
			this.worker.requestLocationUpdates(provider, minTime, minDistance, listener);
		} else if ("gps".equals(provider) && this.worker != null) {
			this.worker.requestLocationUpdates(provider, minTime, minDistance, listener);
		} else {
			this.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		}

	}

	/**
	 * 功能：移除更新地址监听
	 * 参数：listener：监听者
	 */
	public final void removeLocationUpdates(LocationListener listener) {
		if (listener != null) {
			LocationWorker workerRef;
			Message message;
			if (this.locationManager != null) {
				this.locationManager.removeUpdates(listener);
			}

			if (this.worker != null) {
				workerRef = this.worker;
				// Removal from the worker is posted as a message, so it happens asynchronously
				// when the worker's handler processes MSG_REMOVE_LISTENER, not before this method
				// returns.
				message = workerRef.handler.obtainMessage();
				message.what = LocationWorker.MSG_REMOVE_LISTENER;
				message.obj = listener;
				workerRef.handler.sendMessage(message);
			}

		}
	}

	public final void destroy() {
		LocationWorker workerRef;
		if (this.worker != null) {
			workerRef = this.worker;
			workerRef.updating = false;//将线程的更新状态标志位设置false
			// 停止及释放各种监听器
			if (workerRef.workerThread != null) {
				// The thread is interrupted and joined before its listeners, queued messages and
				// LBS provider are torn down, so it has stopped first. This call blocks until the
				// thread exits, and an interrupt while waiting is ignored.
				workerRef.workerThread.interrupt();
				try {
					workerRef.workerThread.join();
				} catch (InterruptedException ie) {
				}
			}
			
			if (workerRef.locationManager != null) {
				workerRef.locationManager.removeUpdates(workerRef.locationListener);
				workerRef.locationManager.removeGpsStatusListener(workerRef.gpsStatusListener);
			}

			if (workerRef.handler != null) {
				workerRef.handler.removeMessages(LocationWorker.MSG_REQUEST_LOCATION);
				workerRef.handler.removeMessages(LocationWorker.MSG_DELIVER_LOCATION);
			}

			if (workerRef.requests != null) {
				workerRef.requests.clear();
			}

			if (workerRef.lbsProvider != null) {
				try {
					workerRef.lbsProvider.stop();
				} catch (Exception ex) {
				}
			}

			workerRef.lbsProvider = null;
			LocationWorker.instance = null;
			workerRef.appContext = null;
			workerRef.handler = null;
			workerRef.lastLocation = null;
		}

		if (this.listenerTable != null) {
			this.listenerTable.clear();
		}

		if (this.pendingListeners != null) {
			this.pendingListeners.clear();
		}

		if (this.pendingRequests != null) {
			this.pendingRequests.clear();
		}

		this.listenerTable = null;
		this.pendingListeners = null;
		this.pendingRequests = null;
		this.worker = null;
		// With sInstance cleared, the next getInstance builds a new proxy and worker. This object
		// keeps a null worker, so any later request on it goes to the system LocationManager.
		sInstance = null;
	}
}
