package org.cyvotra.lms;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stands in for the device's camera: Robolectric's camera that also hands frames to the SurfaceTexture it previews
 * into. While it previews, it signals the texture's OnFrameAvailableListener at the preview frame rate, as the
 * camera's native side does (the frames hold no picture). Registered for every test and the start runner in
 * robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {

    @RealObject
    private Camera camera;
    private SurfaceTexture texture;
    private Timer frames;

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        this.texture = texture;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (texture != null && frames == null) {
            final WeakReference<SurfaceTexture> target = new WeakReference<>(texture);
            frames = new Timer("camera frames", true);
            frames.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative", ClassParameter.from(WeakReference.class, target));
                }
            }, 0, 1000 / camera.getParameters().getPreviewFrameRate());
        }
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        if (frames != null) {
            frames.cancel();
            frames = null;
        }
    }

    @Implementation
    @Override
    protected void release() {
        stopPreview();
        super.release();
    }
}
