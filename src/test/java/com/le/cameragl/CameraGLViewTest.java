package com.le.cameragl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import com.le.encoder.EncoderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host has no GL surface, so the test calls the renderer on the view's GL thread as
 * GLSurfaceView would; the listener previews the camera into the view's texture as the live-push
 * SDK does.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraGLViewTest {
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
	final CameraGLView view = new CameraGLView(RuntimeEnvironment.getApplication());
	final List<Object> delivered = new ArrayList<>();
	Camera camera;
	int cameraId;

	@Test
	public void opensPreviewsRecordsAndSwitchesCamera() throws Exception {
		view.startLiveStream("rtmp://127.0.0.1/live/camera");
		view.setEncodeSize(535, 480);
		try {
			view.startPreview();
			throw new AssertionError("started without a camera size");
		} catch (Exception e) {
			assertEquals("Camera preview size must be set before startPreview!", e.getMessage());
		}
		view.setCameraPreviewSize(1280, 720);
		view.setCallback(delivered::add);
		view.setSurfaceCreatedListener(texture -> {
			camera = Camera.open(cameraId);
			try {
				camera.setPreviewTexture(texture);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			camera.startPreview();
			texture.setOnFrameAvailableListener(view);
			view.enableRendering();
			delivered.add(texture);
		});
		view.startPreview();
		onGlThread(() -> view.renderer.onSurfaceCreated(gl, null));
		assertEquals(1, delivered.size());
		assertTrue(shadowOf(camera).isPreviewing());

		// a frame while recording starts the encoder on the GL thread; its start comes back through the handler
		EncoderUtils.setOrientation(1);
		view.setDumpStream(new FileOutputStream(File.createTempFile("camera", ".h264")));
		onGlThread(() -> view.renderer.onDrawFrame(gl));
		for (int i = 0; i < 100 && delivered.size() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(10000, delivered.get(1));
		view.onStop();

		// switching: the view lets its texture go and makes a new one for the other camera
		view.stopPreview();
		camera.stopPreview();
		camera.release();
		cameraId = 1;
		view.startPreview();
		onGlThread(() -> view.renderer.onSurfaceCreated(gl, null));
		assertEquals(3, delivered.size());
		assertNotSame(delivered.get(0), delivered.get(2));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isPreviewing());
	}

	/** Runs the task on the view's GL thread, then what it posted to the main thread. */
	void onGlThread(Runnable task) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(() -> {
			task.run();
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
