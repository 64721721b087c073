/*
 * Turns accelerometer readings into one of four rotation codes and remaps touch coordinates to
 * match them. start registers the anonymous listener at UI rate. Each reading becomes a 0–359
 * degree angle, which is sorted into a band and passed to updateRotation. updateRotation stores
 * the code in mRotation and notifies mListener only when the code changes. mapX and mapY read
 * mRotation, so they return unrotated coordinates until a first band is hit, and stop unregisters
 * the listener and clears the callback.
 */
package com.letv.pano.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor {
  private int mRotation;
  private SensorManager mSensorManager;
  private Sensor mAccelerometer;
  private OrientationListener mListener;

  private final SensorEventListener mSensorListener = new SensorEventListener() {
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
      // Negating the axes makes the vector point opposite to the measured acceleration, which is
      // along gravity when the device is still.
      float x = -event.values[0];
      float y = -event.values[1];
      float z = -event.values[2];
      // This is the squared length of the in-plane component. The check below uses the angle only
      // when 4·magnitude ≥ z². Lying flat gives x≈y≈0 and z²≈96, so the check fails and
      // newOrientation stays -1. That value matches no band, so the rotation is kept.
      float magnitude = x * x + y * y;
      int newOrientation = -1;
      // Don't trust the angle if the magnitude is small compared to the z
      // value
      if (magnitude * 4 >= z * z) {
        // Degrees per radian.
        float oneEightyOverPi = 57.29577957855f;
        float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
        // Example: values[0]=9.8 and values[1]=0 give x=-9.8 and y=0. atan2(0, -9.8) is 180°, so
        // 90-180 = -90, which is normalised to 270 below and falls in band 3.
        newOrientation = 90 - Math.round(angle);
        // normalize to 0 - 359 range
        while (newOrientation >= 360) {
          newOrientation -= 360;
        }
        while (newOrientation < 0) {
          newOrientation += 360;
        }
      }

      // Map the angle to one of four rotations
      if ((newOrientation >= 60 && newOrientation <= 120)) {
        // The bands are 60–120, 151–209, 241–299, and 331–359 or 1–29. Angles in the gaps, exactly
        // 0, and -1 leave the current rotation untouched, so the code only switches after the
        // angle clearly enters another band.
        updateRotation(1);
      } else if (newOrientation > 150 && newOrientation < 210) {
        updateRotation(2);
      } else if (newOrientation > 240 && newOrientation < 300) {
        updateRotation(3);
      } else if ((newOrientation > 330 && newOrientation < 360)
          || (newOrientation > 0 && newOrientation < 30)) {
        updateRotation(4);
      }
    }
  };

  /**
   * Codes 1, 2 and 4 swap or negate the axes; code 3 and the initial 0 pass x through unchanged.
   */
  public float mapX(float x, float y) {
    switch (mRotation) {
    case 1:
      return -x;
    case 2:
      return y;
    case 4:
      return -y;
    }
    return x;
  }

  /**
   * Counterpart of mapX for the y coordinate, using the same codes.
   */
  public float mapY(float x, float y) {
    switch (mRotation) {
    case 1:
      return -y;
    case 2:
      return -x;
    case 4:
      return x;
    }
    return y;
  }

  public OrientationSensor(Context context) {
    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
  }

  /**
   * Does nothing when no accelerometer is available, in which case no rotation is ever reported.
   */
  public void start() {
    if (mSensorManager != null && mAccelerometer != null) {
      mSensorManager.registerListener(mSensorListener, mAccelerometer,
          SensorManager.SENSOR_DELAY_UI);
    }
  }

  /**
   * Notifying only on change means repeated readings in the same band produce a single callback.
   */
  private void updateRotation(int orientation) {
    if (mRotation != orientation) {
      mRotation = orientation;
      if (mListener != null) {
        mListener.onOrientationChanged(orientation);
      }
    }
  }

  /**
   * Unregisters from the sensor and drops the listener; mRotation keeps its last value.
   */
  public void stop() {
    if (mSensorManager != null) {
      mSensorManager.unregisterListener(mSensorListener);
    }
    mListener = null;
  }
}
