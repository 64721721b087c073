/*
 * Callback that OrientationSensor invokes with the new rotation code, one to four, whenever that
 * code changes.
 */
package com.letv.pano.sensor;

public interface OrientationListener {
  public void onOrientationChanged(int orientation);
}
