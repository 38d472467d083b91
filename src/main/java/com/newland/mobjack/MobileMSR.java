package com.newland.mobjack;

import android.content.Context;

import com.newland.mobjack.inner.CSwiperController2;

import com.newland.mobjack.SwiperDelegate.CSwiperStatus;
import com.newland.mobjack.SwiperDelegate.SwiperListener;

/**
 * 控制器管理类，用来启停控制器和获取控制器的信息。<br/>
 */
public abstract class MobileMSR {

	public final static int ERROR = -1;

	public final static int ERROR_FAIL_TO_START = -2;

	public final static int ERROR_FAIL_TO_GET_KSN = -3;

	/** SDK版本号 **/
	public static final String NLMSR_SDK_VERSION = "3.1.8";

	/**
	 * The single shared controller. newInstance creates it and deleteCSwiper clears it.
	 */
	public static volatile MobileMSR instance;

	/**
	 * 创建实例，已存在实例且代理不同时，先停止刷卡再更换代理
	 * 
	 * @param ctx
	 *            Context
	 * @param delegate
	 *            SwiperListener
	 * @return MobileMSR
	 */
	public static MobileMSR newInstance(Context ctx, SwiperListener delegate) {
		// Double-checked creation, so concurrent first callers build only one controller.
		if (instance == null) {
			synchronized (MobileMSR.class) {
				if (null == instance) {
					// Only the first caller's context and delegate are used to build the
					// controller.
					instance = new CSwiperController2(ctx, delegate);
				}
			}
		} else {
			synchronized (MobileMSR.class) {
				if (!instance.getDelegate().equals(delegate)) {
					// The running swipe is stopped while the old delegate is still set. Only then is the
					// new delegate installed.
					instance.stopCSwiper(); // 注意，必须先停，再改delegate
					instance.setDelegate(delegate);
				}
			}
		}

		return instance;
	}

	/**
	 * 设置代理（用来向主调应用返回交易结果）。<br/>
	 * 
	 * @param delegate
	 *            代理{@link SwiperListener}
	 */
	public void setDelegate(SwiperListener delegate) {
	};

	/**
	 * 获取delegate
	 * 
	 * @return SwiperListener
	 */
	public SwiperListener getDelegate() {
		// The base class keeps no delegate. Subclasses override both accessors.
		return null;
	};

	/**
	 * 启动刷卡
	 */
	public abstract void startCSwiper();

	/**
	 * 停用刷卡器
	 */
	public abstract void stopCSwiper();

	/**
	 * 获取KSN
	 * 
	 * @return KSN
	 */
	public abstract String getCSwiperKsn();

	/**
	 * 获取控制器工作状态
	 * 
	 * @return 控制器工作状态
	 */
	public abstract CSwiperStatus getCSwiperState();

	/**
	 * 释放控制器模块
	 */
	public void deleteCSwiper() {
		// Stops first, then clears the static, so the next newInstance builds a fresh controller.
		stopCSwiper();
		instance = null;
	}

	/**
	 * 检测设备连接状态。<br/>
	 * 
	 * @return true 调用成功，false 调用失败
	 */
	public abstract boolean detectDeviceChange();

	/**
	 * 设置是否检测设备变化。<br/>
	 * 
	 * @param detect
	 *            是否检测
	 */
	public abstract void setDetectDeviceChange(boolean detect);

	/**
	 * 检测设备是否存在。<br/>
	 * 
	 * @return true 设备存在，false 设备不存在
	 */
	public abstract boolean isDevicePresent();
}
