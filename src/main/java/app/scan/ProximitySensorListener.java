/*
 * Switches the camera torch from sensor readings. A first value at or below 45 turns the torch on
 * through the attached CameraManager, a value of 450 or more turns it off, and anything between
 * changes nothing. No reading has any effect until listener is set.
 */
package app.scan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.scan.camera.CameraManager;

public final class ProximitySensorListener implements SensorEventListener {
   public CameraManager listener;
   public Sensor sensor;
   public final Context context;

   public ProximitySensorListener(Context context) {
      this.context = context;
   }

   @Override
   public void onSensorChanged(SensorEvent event) {
      // For example, 30 gives setTorch(true) and 500 gives setTorch(false), while 200 returns
      // early.
      float value = event.values[0];
      CameraManager current = this.listener;
      CameraManager target = current;
      boolean low = false;
      if (current != null) {
         // Readings between the two thresholds leave the state unchanged
         if (value <= 45.0F) {
            low = true;
            target = this.listener;
         } else {
            if (value < 450.0F) {
               return;
            }

            target = this.listener;
         }

         target.setTorch(low);
      }
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
