/* Stand-in for the zxing capture classes (zxing.camera.CameraManager): opens the back camera with
   android.hardware.Camera, shows its preview on a SurfaceHolder, hands single preview frames and
   auto-focus results to a Handler, and knows the framing rectangle the codes are read from.
   Written for this project from its callers. */
package zxing.camera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public final class CameraManager {
    private static final String TAG = CameraManager.class.getSimpleName();
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private int frameWidth;
    private int frameHeight;
    private int frameOffsetY;
    private Camera camera;
    private int cameraId;
    private boolean previewing;
    private boolean autoFocusSupported;
    private int displayOrientation;
    private int previewWidth;
    private int previewHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            previewHandler = null;
            if (handler != null && data != null) {
                handler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            autoFocusHandler = null;
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sets up the manager before getInstance() is used.
     *
     * @param frameWidth   width in px of the framing rectangle codes are read from
     * @param frameHeight  its height in px
     * @param frameOffsetY how far in px the rectangle sits below the centre of the preview
     */
    public static void init(Context context, int frameWidth, int frameHeight, int frameOffsetY) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
        cameraManager.frameWidth = frameWidth;
        cameraManager.frameHeight = frameHeight;
        cameraManager.frameOffsetY = frameOffsetY;
    }

    /** The manager set up by init(), or null before. */
    public static CameraManager getInstance() {
        return cameraManager;
    }

    /** Opens the camera (once) and shows its preview on holder. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            cameraId = backCameraId();
            if (cameraId < 0) {
                throw new IOException("no camera");
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("camera " + cameraId + " cannot be opened");
            }
        }
        Rect surface = holder.getSurfaceFrame();
        if (surface != null && !surface.isEmpty()) {
            surfaceWidth = surface.width();
            surfaceHeight = surface.height();
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            surfaceWidth = dm.widthPixels;
            surfaceHeight = dm.heightPixels;
        }
        configure();
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            if (autoFocusSupported) {
                camera.cancelAutoFocus();
            }
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
        autoFocusHandler = null;
    }

    /** The next preview frame goes to handler as message (arg1 width, arg2 height, obj NV21 bytes). */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** Focuses once; message reaches handler a moment after focusing ends. Skipped in continuous modes. */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing && autoFocusSupported) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                Log.w(TAG, "auto-focus failed", e);
                autoFocusHandler = null;
            }
        }
    }

    /** Degrees the preview is turned to appear upright on the screen; decoding turns frames alike. */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /** The framing rectangle inside a view of the given size that lies over the preview. */
    public Rect getFramingRect(int viewWidth, int viewHeight) {
        int width = Math.min(frameWidth, viewWidth);
        int height = Math.min(frameHeight, viewHeight);
        int left = (viewWidth - width) / 2;
        int top = Math.max(0, Math.min(viewHeight - height, (viewHeight - height) / 2 + frameOffsetY));
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * The framing rectangle in a preview frame of width x height that has already been turned by
     * getDisplayOrientation(), or the whole frame when the frame's shape differs from the surface's.
     */
    public Rect getFramingRectInPreview(int width, int height) {
        Rect rect = getFramingRect(surfaceWidth, surfaceHeight);
        float sx = width / (float) surfaceWidth;
        float sy = height / (float) surfaceHeight;
        // A frame of another shape than the surface is stretched onto it, so the rectangle doesn't
        // map onto the frame: the whole frame is read.
        if (Math.abs(sx - sy) > 0.05f * Math.max(sx, sy)) {
            return new Rect(0, 0, width, height);
        }
        Rect scaled = new Rect(Math.round(rect.left * sx), Math.round(rect.top * sy),
                Math.round(rect.right * sx), Math.round(rect.bottom * sy));
        scaled.intersect(0, 0, width, height);
        return scaled;
    }

    /** A length in pixels of the turned preview frame, as pixels of the preview surface (x and y). */
    public PointF previewToSurface(float x, float y) {
        boolean turned = displayOrientation % 180 != 0;
        int turnedWidth = turned ? previewHeight : previewWidth;
        int turnedHeight = turned ? previewWidth : previewHeight;
        if (turnedWidth <= 0 || turnedHeight <= 0) {
            return new PointF(x, y);
        }
        return new PointF(x * surfaceWidth / turnedWidth, y * surfaceHeight / turnedHeight);
    }

    private static int backCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "camera info " + i, e);
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void configure() {
        displayOrientation = computeDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        Camera.Parameters parameters = camera.getParameters();
        boolean turned = displayOrientation % 180 != 0;
        // The preview size whose shape is closest to the surface (as the camera sees it).
        int wantW = turned ? surfaceHeight : surfaceWidth;
        int wantH = turned ? surfaceWidth : surfaceHeight;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = null;
            float bestScore = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float ratioDiff = Math.abs(size.width / (float) size.height - wantW / (float) wantH);
                float sizeDiff = Math.abs(size.width * size.height - wantW * wantH) / (float) (wantW * wantH);
                float score = ratioDiff * 4 + sizeDiff;
                if (score < bestScore) {
                    bestScore = score;
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusSupported = false;
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusSupported = true;
            }
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera refused parameters", e);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    private int computeDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            // Unknown camera: the usual back camera, mounted for landscape.
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            info.orientation = 90;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = wm.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
