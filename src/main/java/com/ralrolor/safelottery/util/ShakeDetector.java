/*
 * Turns three-axis sensor readings into shake events: onSensorChanged samples at most every 100
 * ms, compares each reading with the previous one kept in lastX, lastY and lastZ, and calls each
 * OnShakeListener in listeners when the change rate passes shakeThreshold. stop unregisters this
 * object from the sensor manager looked up in the constructor.
 */
package com.ralrolor.safelottery.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

import java.util.ArrayList;

public class ShakeDetector implements SensorEventListener {
	Context context;
	public int shakeThreshold = 1500;
	long lastUpdateTime;
	float lastX, lastY, lastZ;
	public SensorManager sensorManager;
	public ArrayList listeners;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeDetector(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		listeners = new ArrayList();
	}

	public final void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - lastUpdateTime;
		// Events less than 100 ms after the last handled one are dropped, which also keeps
		// timeInterval above zero for the division below.
		if (timeInterval < 100) {
			return;
		}
		lastUpdateTime = currentTime;

		// 传感器信息改变时执行该方法
		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// 两次采样之间加速度的变化速度
		float speed = FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000.0F;
		if (speed > shakeThreshold) {
			// Each element of the raw list is cast to OnShakeListener, so any other object in it
			// throws ClassCastException.
			for (Object listener : listeners) {
				((OnShakeListener) listener).onShake();
			}
		}
	}
}
