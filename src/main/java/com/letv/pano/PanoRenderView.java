/*
 * A GLSurfaceView that acts as its own renderer and drives a native panorama renderer through
 * VRWarpper. start must run once before use: it creates the native renderer, sets up an OpenGL ES
 * 2 context kept across pauses, installs the renderer, builds the gestures and starts the
 * orientation sensor. On the GL thread, surface creation initializes native GL and sets ready.
 * Each frame then draws from a SurfaceTexture in format 0 or from a YUV pointer in format 1.
 * Setters store values and push them to the native side only once ready is set.
 */
package com.letv.pano;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.letv.pano.config.FrameTiming;
import com.letv.pano.render.gesture.GestureHandler;
import com.letv.pano.render.gesture.ScaleScrollListener;
import com.letv.pano.render.gesture.TapListener;
import com.letv.pano.sensor.OrientationSensor;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PanoRenderView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private OrientationSensor headTracker;
	private PanoListener listener;
	private SurfaceTexture surfaceTexture;
	private VRWarpper warper;
	private GestureHandler gestureDetector;

	/**
	 * Written by scroll gestures and read in onDrawFrame, which zeroes them after use; a newer
	 * scroll overwrites an unapplied one.
	 */
	private float yawOffset;
	private float pitchOffset;

	private Handler toastHandler;
	private Toast toast;

	private int format = 0;
	private boolean stereoMode = false;
	private final float density;
	private final float touchSensitivity;

	private int controlMode;
	private long yuvData;
	/**
	 * False until setupSurfaceTexture runs on the GL thread. Setters skip native calls while it is
	 * false, and setupSurfaceTexture pushes the stored format and stereo mode, so values set
	 * earlier are not lost.
	 */
	private AtomicBoolean ready;
	private FrameTiming buffer;
	private long contextHandle;
	private int textureWidth;
	private int textureHeight;

	public PanoRenderView(Context context) {
		super(context);

		this.density = Resources.getSystem().getDisplayMetrics().density;
		this.touchSensitivity = 0.0018f;
		this.controlMode = 2;
		// Zero means no YUV frame is available, and format 1 drawing is skipped.
		this.yuvData = 0;
		this.buffer = new FrameTiming(30);
	}

	private void initToastHandler() {
		// Bound to the main looper so the Toast is created on the UI thread. The label is soft for
		// format 1, hard for format 0 and auto otherwise.
		this.toastHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (toast != null)
					toast.cancel();
				String fmt = "auto";
				if (format == 1) {
					fmt = "soft";
				} else if (format == 0) {
					fmt = "hard";
				}
				toast = Toast.makeText(getContext().getApplicationContext(), "format:" + fmt + " vr:" + message.obj + " cmf:" + LvrView.controlFormat, Toast.LENGTH_SHORT);
				toast.show();
			}
		};
	}

	public void start(long contextHandle) {
		this.contextHandle = contextHandle;
		this.ready = new AtomicBoolean(false);
		this.initToastHandler();
		// The wrapper must exist before createRenderer uses it, and initGestures creates
		// headTracker, so the sensor is started last.
		this.warper = new VRWarpper();
		this.createRenderer();
		this.setEGLContextClientVersion(2);
		// Eight-bit red, green and blue, with no alpha, depth or stencil buffers.
		this.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
		// Keeps the EGL context across pauses, so textures survive onPause and onResume.
		this.setPreserveEGLContextOnPause(true);
		this.setRenderer(this);
		this.initGestures();
		this.headTracker.start();
	}

	private void createRenderer() {
		this.warper.create(this.getClass().getClassLoader(), getContext(), contextHandle);
		this.warper.setFrameFormat(this.format);
		this.warper.setStereoMode(this.stereoMode);
	}

	private void setupSurfaceTexture() {
		// Runs on the GL thread; format and stereo mode are applied again after native GL init.
		this.warper.initializeGl();// 初始化GL
		this.warper.setFrameFormat(this.format);
		this.warper.setStereoMode(this.stereoMode);
		this.ready.set(true);
		if (this.format == 0) {
			int textureId = this.warper.getTexture();
			// A negative id is only logged, and no new SurfaceTexture is made.
			if (textureId < 0) {
				Log.e("get texture", "error");
			} else {
				// Surface recreation releases the previous texture wrapper before a new one is
				// made.
				if (this.surfaceTexture != null) {
					this.surfaceTexture.release();
				}
				this.surfaceTexture = new SurfaceTexture(textureId);
				this.surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
					@Override
					public void onFrameAvailable(SurfaceTexture surfaceTexture) {
					}
				});
				if (this.listener != null) {
					this.listener.setSurface(new Surface(this.surfaceTexture));
				}
			}
		}
	}

	private void initGestures() {
		this.headTracker = new OrientationSensor(getContext());
		this.gestureDetector = new GestureHandler(getContext());
		this.gestureDetector.setTapListener(new TapListener() {
			@Override
			public void onTap(MotionEvent event) {
				if (listener != null) {
					listener.onSingleTapUp(event);
				}
			}
		});
		this.gestureDetector.setAdjustListener(new ScaleScrollListener() {
			@Override
			public void onScroll(float x, float y) {
				// Modes 2 and 3 use touch. Example: if mapX gives 270 at density 3, the yaw is 270
				// / 3 * 0.0018 = 0.162.
				if (controlMode == 2 || controlMode == 3) {
					yawOffset = (headTracker.mapX(x, y) / density) * touchSensitivity;
					pitchOffset = (headTracker.mapY(x, y) / density) * touchSensitivity;
				}
			}

			@Override
			public void onScale(float scalef) {
				return;
			}
		});
	}

	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
		Log.i("VRView", "surface created");
		this.setupSurfaceTexture();
	}

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {

	}

	@Override
	public void onDrawFrame(GL10 gl10) {
		// Nothing is drawn until surface setup has set ready.
		if (this.ready.get()) {
			this.applyTouchOffsets();
			if (this.format == 0 && this.surfaceTexture != null) {
				// Latches the newest frame into the external texture; this happens on the GL
				// thread, where the texture was created.
				this.surfaceTexture.updateTexImage();
				this.warper.drawFrame();
			} else if (this.format == 1 && this.yuvData != 0) {
				// Format 1 uploads from the yuvData pointer using the size given to
				// setTextureSize.
				this.warper.updateTexture(this.yuvData, this.textureWidth, this.textureHeight);
				this.warper.drawFrame();
			}
		}
	}

	private void applyTouchOffsets() {
		// Offsets apply only in touch modes outside stereo and are zeroed so each scroll applies
		// once; a value set during stereo waits until stereo ends.
		if ((this.controlMode == 2 || controlMode == 3) && !this.stereoMode) {
			this.warper.setTouchYaw(this.yawOffset, this.pitchOffset);
			this.yawOffset = 0;
			this.pitchOffset = 0;
		}
	}

	public void setListener(PanoListener listener) {
		this.listener = listener;
	}

	public void setFormat(int format) {
		this.format = format;
		if (this.ready.get()) {
			this.warper.setFrameFormat(this.format);
		}
	}

	public int setStereoMode(int mode) {
		// Modes of zero or less leave the stereo mode unchanged and just report it; any positive
		// mode other than 102 means mono. Entering stereo also clears the native touch yaw.
		if (mode > 0) {
			this.stereoMode = mode == 102;
			if (this.ready.get()) {
				this.warper.setStereoMode(this.stereoMode);
				if (this.stereoMode) {
					this.warper.resetTouchYaw();
				}
			}
		}
		return this.stereoMode ? 102 : 101;
	}

	public boolean isStereoMode() {
		return this.stereoMode;
	}

	public void setTextureSize(int width, int height) {
		this.textureWidth = width;
		this.textureHeight = height;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.warper.resume();
	}

	@Override
	public void onPause() {
		// Queued to the GL thread before super.onPause, so the native pause runs on that thread.
		this.queueEvent(new Runnable() {

			@Override
			public void run() {
				warper.pause();
			}
		}); // run on gl thread.
		super.onPause();
	}

	public void stop() {
		// Stops the sensor, destroys the native renderer and releases the texture wrapper.
		this.headTracker.stop();
		this.warper.destroy();
		if (this.surfaceTexture != null) {
			this.surfaceTexture.release();
			this.surfaceTexture = null;
		}
	}

	public void setYuvData(long yuvData) {
		this.yuvData = yuvData;
	}

	public int setControlMode(int controlMode) {
		// Values of zero or less are ignored, and the current mode is returned.
		if (controlMode > 0) {
			this.controlMode = controlMode;
		}
		return this.controlMode;
	}

	public int getControlMode() {
		return this.controlMode;
	}

	public boolean dispatchTouch(View v, MotionEvent event) {
		// Only the gesture handler processes the event; the view argument is not used.
		return this.gestureDetector.handleTouch(event);
	}

	public void setHeadTransform(boolean isOn) {
		this.warper.setHeadTransformOn(isOn);
	};
}
