/* Stand-in for the zxing capture classes (zxing.view.ViewfinderView): drawn over the camera
   preview, it darkens everything outside the framing rectangle, marks the rectangle's corners,
   runs a scan line across it and shows the points the decoder found. Written for this project
   from its callers. */
package zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import zxing.camera.CameraManager;

public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF00C853;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private int scanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Starts a fresh scan picture: clears the found points and redraws. */
    public void drawViewfinder() {
        // Clears the found points as well as redrawing, unlike zxing's ViewfinderView, whose
        // drawViewfinder only drops its result bitmap and redraws and keeps its possible result
        // points.
        synchronized (possiblePoints) {
            possiblePoints.clear();
        }
        scanLineTop = -1;
        invalidate();
    }

    /**
     * A point the decoder found, in pixels of the framing rectangle cut from the turned preview
     * frame; may be called from the decode thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.getInstance();
        if (cameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        Rect frame = cameraManager.getFramingRect(width, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(CORNER_COLOR);
        int len = Math.round(16 * density);
        int thick = Math.round(4 * density);
        drawCorner(canvas, frame.left, frame.top, len, thick, 1, 1);
        drawCorner(canvas, frame.right, frame.top, len, thick, -1, 1);
        drawCorner(canvas, frame.left, frame.bottom, len, thick, 1, -1);
        drawCorner(canvas, frame.right, frame.bottom, len, thick, -1, -1);

        int step = Math.max(1, Math.round(2 * density));
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - step) {
            scanLineTop = frame.top;
        } else {
            scanLineTop += step;
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + step, paint);

        List<ResultPoint> points;
        synchronized (possiblePoints) {
            points = new ArrayList<>(possiblePoints);
        }
        if (!points.isEmpty()) {
            paint.setColor(POINT_COLOR);
            float radius = 3 * density;
            for (ResultPoint point : points) {
                PointF offset = cameraManager.previewToSurface(point.getX(), point.getY());
                canvas.drawCircle(frame.left + offset.x, frame.top + offset.y, radius, paint);
            }
        }

        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    private void drawCorner(Canvas canvas, int x, int y, int len, int thick, int dx, int dy) {
        canvas.drawRect(Math.min(x, x + dx * len), Math.min(y, y + dy * thick),
                Math.max(x, x + dx * len), Math.max(y, y + dy * thick), paint);
        canvas.drawRect(Math.min(x, x + dx * thick), Math.min(y, y + dy * len),
                Math.max(x, x + dx * thick), Math.max(y, y + dy * len), paint);
    }
}
