/* Stand-in for the zxing capture classes (zxing.decoding.DecodeHandler): decodes one preview frame
   (its framing rectangle, turned upright) with zxing core and reports success or failure to the
   CaptureActivityHandler. Written for this project from its callers. */
package zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import zxing.camera.CameraManager;

final class DecodeHandler extends Handler {
    private final CaptureActivityHandler activityHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler activityHandler, Map<DecodeHintType, Object> hints) {
        this.activityHandler = activityHandler;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == CaptureActivityHandler.MSG_DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.MSG_QUIT) {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        CameraManager cameraManager = CameraManager.getInstance();
        int rotation = cameraManager == null ? 0 : cameraManager.getDisplayOrientation();
        byte[] luminance = rotate(data, width, height, rotation);
        if (rotation % 180 != 0) {
            int w = width;
            width = height;
            height = w;
        }
        Rect crop = cameraManager == null ? new Rect(0, 0, width, height)
                : cameraManager.getFramingRectInPreview(width, height);
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        if (crop.width() > 0 && crop.height() > 0) {
            source = new PlanarYUVLuminanceSource(luminance, width, height, crop.left, crop.top,
                    crop.width(), crop.height(), false);
            try {
                result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                multiFormatReader.reset();
            }
        }
        if (result != null) {
            Message message = Message.obtain(activityHandler, CaptureActivityHandler.MSG_DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, thumbnail(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(activityHandler, CaptureActivityHandler.MSG_DECODE_FAILED).sendToTarget();
        }
    }

    /** The luminance (Y) plane of an NV21 frame turned clockwise by degrees. */
    private static byte[] rotate(byte[] data, int width, int height, int degrees) {
        if (degrees % 360 == 0) {
            return data;
        }
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                if (degrees == 90) {
                    out[x * height + (height - 1 - y)] = value;
                } else if (degrees == 180) {
                    out[(height - 1 - y) * width + (width - 1 - x)] = value;
                } else {
                    out[(width - 1 - x) * height + y] = value;
                }
            }
        }
        return out;
    }

    private static Bitmap thumbnail(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
