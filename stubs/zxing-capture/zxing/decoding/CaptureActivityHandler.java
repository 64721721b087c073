/* Stand-in for the zxing capture classes (zxing.decoding.CaptureActivityHandler): drives scanning
   for the sign-in scanner: starts the preview, sends frames to the DecodeThread until one holds a
   code, keeps the camera focusing, and hands the Result and its picture to the activity's
   handleDecode. Written for this project from its caller (MyTrainingSignScanningActivity). */
package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import org.cyvotra.lms.ui.activity.MyTrainingSignScanningActivity;

import java.util.Vector;

import zxing.camera.CameraManager;
import zxing.view.ViewfinderView;

public final class CaptureActivityHandler extends Handler {
    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;
    static final int MSG_AUTO_FOCUS = 4;
    static final int MSG_RESTART_PREVIEW = 5;
    static final int MSG_QUIT = 6;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State { PREVIEW, SUCCESS, DONE }

    private final MyTrainingSignScanningActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * Starts the preview and scanning at once; the camera must be open.
     *
     * @param decodeFormats formats to look for, null for QR, Data Matrix and common 1D codes
     * @param characterSet  text encoding of the codes, null to guess
     */
    public CaptureActivityHandler(MyTrainingSignScanningActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final ViewfinderView viewfinderView = activity.getViewfinderView();
        ResultPointCallback pointCallback = new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                if (viewfinderView != null) {
                    viewfinderView.addPossibleResultPoint(point);
                }
            }
        };
        decodeThread = new DecodeThread(this, decodeFormats, characterSet, pointCallback);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // Focus again and again while scanning.
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case MSG_DECODE_SUCCEEDED:
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    Bitmap barcode = message.getData() == null ? null
                            : (Bitmap) message.getData().getParcelable(BARCODE_BITMAP);
                    activity.handleDecode((Result) message.obj, barcode);
                }
                break;
            case MSG_DECODE_FAILED:
                // Nothing found in that frame: try the next one.
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    /** Scans again after a result was handed over. */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
            CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /** Stops the preview and the decode thread and drops pending messages. */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
        removeMessages(MSG_RESTART_PREVIEW);
    }
}
