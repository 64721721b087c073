/*
 * Drives PanoController's mode setters and the view it creates, and feeds OrientationSensor
 * accelerometer events through Robolectric's sensor shadow. The setters return the mode that is in
 * effect, which the test compares with the view's own getters.
 */
package com.lecloud.sdk.pano.control;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.sdk.player.live.MobileLivePlayer;
import com.letv.pano.sensor.OrientationSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanoControllerTest {

    @Test
    public void controlAndStereoModesSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A live player on a loopback URL gives the controller a player without any network
        // stream.
        PanoController pano = new PanoController(activity, null, new MobileLivePlayer(activity, "http://127.0.0.1/pano.mp4"));
        // kept until there is a view, then applied to it
        assertEquals(3, pano.setProjectionMode(3));
        BasePanoSurfaceView view = (BasePanoSurfaceView) pano.createSurfaceView();
        // The projection mode set before the view existed is now the view's control mode.
        assertEquals(3, view.getControllMode());
        assertEquals(101, view.getDisplayMode());

        // The stereo setter changes the view's display mode straight away.
        assertEquals(102, pano.setStereoMode(102));
        assertEquals(102, view.getDisplayMode());
        assertEquals(101, pano.setStereoMode(101));
        // 0 is no mode: the current one stays
        assertEquals(3, pano.setProjectionMode(0));
        assertEquals(2, pano.setProjectionMode(2));
        // These calls run only to show that they complete without throwing on this setup.
        pano.registerPlayerCallbacks();
        pano.enableVrMode();
        pano.release();
    }

    @Test
    public void aTiltTurnsTheRotationTheSensorReports() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        OrientationSensor sensor = new OrientationSensor(context);
        // The accelerometer must be added to the shadow before start, so the sensor has one to
        // register with.
        sensor.start();
        // With no event yet, mapX(1, 2) returns its first argument.
        assertEquals(1f, sensor.mapX(1, 2), 0);

        // gravity along -x: turned onto its right side (rotation 1)
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, 0, 0}).build());
        assertEquals(-1f, sensor.mapX(1, 2), 0);
        // upside down (rotation 2)
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, -9.8f, 0}).build());
        assertEquals(2f, sensor.mapX(1, 2), 0);
    }
}
