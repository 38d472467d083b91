/*
 * Turns accelerometer readings into one of four clockwise screen angles. start registers a
 * listener and stop unregisters it. The listener writes the static rotation field, so all
 * instances share one value, which getDirection returns as 0 to 3.
 */
package com.cv.faceapi;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Accelerometer {
	private SensorManager sensorManager = null;
	/**
	 * Guards start and stop so the listener is registered at most once and is unregistered only
	 * after a registration.
	 */
	private boolean hasStarted = false;
	
	public Accelerometer(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        rotation = CLOCKWISE_ANGLE.Deg0;
	}
	
	public enum CLOCKWISE_ANGLE {
		Deg0(0), Deg90(1), Deg180(2), Deg270(3);

		private int value;
		private CLOCKWISE_ANGLE(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}
	}
	/**
	 * Static and written by the sensor callback; reset to Deg0 by the constructor and on each
	 * start.
	 */
	static CLOCKWISE_ANGLE rotation;
	
	public void start(){
		if(!hasStarted){
			hasStarted = true;
			rotation = CLOCKWISE_ANGLE.Deg0;
			sensorManager.registerListener(accListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void stop(){
		if(hasStarted){
			hasStarted = false;
			sensorManager.unregisterListener(accListener);
		}

	}
	
	// 重力感应器监听者  
    private SensorEventListener accListener = new SensorEventListener() {  
        @Override  
        public void onSensorChanged(SensorEvent event) {  
            // 判断当前是加速器传感器数据还是重力传感器数据  
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {  
                // Readings where neither axis exceeds 3 in magnitude leave rotation unchanged, so
                // a phone lying flat keeps its last angle. For x = -8, y = 2 the x axis dominates
                // and x is negative, giving Deg180, value 2.
                float x = event.values[SensorManager.DATA_X];  
                float y = event.values[SensorManager.DATA_Y];
                // x : 在水平方向上，当手机向右边倾斜的时候x为正数，反之为负数;  
                // y : 在垂直方向上，当手机向下倾斜的时候y为正数，反之为负数;  
                  
                //          y 值为正  
                //        -- x   -- x  
                // x 值为负|  手机  |  x 值为正  
                //        -- x   -- x                
                //          y 值为负  
                  
                  
                if ( Math.abs(x) > 3 || Math.abs(y) > 3 ) { 
                    // 根据传感器方向判断横竖屏  
                    if ( Math.abs(x) > Math.abs(y) ) {  
                        if ( x > 0 ){  
                            // 设置横屏  
                        	rotation = CLOCKWISE_ANGLE.Deg0;  
                        } else {  
                        	// 设置反向横屏  
                        	rotation = CLOCKWISE_ANGLE.Deg180; 
                        }  
                    } else {  
                        // Reached when |y| >= |x|, so a tie such as x = 4, y = -4 gives Deg270.
                        if ( y > 0 ) {  
                        	// 设置竖屏  
                        	rotation = CLOCKWISE_ANGLE.Deg90; 
                        } else {  
                        	// 设置方向竖屏  
                        	rotation = CLOCKWISE_ANGLE.Deg270; 
                        }  
                    }  
                }
            }  
        }  
  
        @Override  
        public void onAccuracyChanged(Sensor sensor, int accuracy) {  
              
        }  
    };
    
    /**
     * rotation is first set when an Accelerometer is constructed, so one must exist before this is
     * called.
     */
    public static int getDirection() {
    	return rotation.getValue();
	}
}
