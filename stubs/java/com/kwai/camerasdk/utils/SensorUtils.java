// Stand-in for the Kwai camera SDK "Daenerys" (not available): follows the accelerometer and reports
// how the device is held as an angle (0, 90, 180 or 270 degrees; 0 = upright portrait), which the app
// uses as the recording orientation.
package com.kwai.camerasdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import unnamed.SensorController;

public class SensorUtils implements SensorController {
  /** Below this in-plane gravity (m/s^2) the device lies flat and the last angle is kept. */
  private static final float FLAT_THRESHOLD = 3.0f;

  private final long nativeSensorManager;
  private final SensorManager sensorManager;
  private volatile int orientationAngle;
  private boolean registered;

  private final SensorEventListener listener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      if (event.values == null || event.values.length < 2) {
        return;
      }
      float x = event.values[0];
      float y = event.values[1];
      if (x * x + y * y < FLAT_THRESHOLD * FLAT_THRESHOLD) {
        return;
      }
      double degrees = Math.toDegrees(Math.atan2(x, y));
      int snapped = (int) (Math.round(degrees / 90.0) * 90);
      orientationAngle = ((snapped % 360) + 360) % 360;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
  };

  public SensorUtils(Context context, long nativeSensorManager) {
    this.nativeSensorManager = nativeSensorManager;
    this.sensorManager = context == null ? null
        : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      if (accelerometer != null) {
        registered = sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
  }

  public int getDisplayOrientationAngle() {
    return orientationAngle;
  }

  /** Stops following the sensor; the last angle stays readable. */
  public synchronized void release() {
    if (registered && sensorManager != null) {
      sensorManager.unregisterListener(listener);
    }
    registered = false;
  }
}
