/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer.PDFView): a view that shows a PDF
   file's pages one after another, fitted to the view's width, rendered with
   android.graphics.pdf.PdfRenderer on a background thread; swipe/fling to scroll, pinch or
   double tap to zoom. Written for this project from its callers. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.RenderParams;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PDFView extends RelativeLayout {
    private static final String TAG = PDFView.class.getSimpleName();
    private static final float MIN_ZOOM = 1f;
    private static final float MID_ZOOM = 1.75f;
    private static final float MAX_ZOOM = 3f;
    /**
     * Each page is rendered whole into one bitmap with at most 2048 px per side. When zoomed in on
     * a wide view, that bitmap is stretched and looks blurred. AndroidPdfViewer renders only the
     * visible parts as tiles at the current zoom.
     */
    private static final int MAX_BITMAP_SIDE = 2048;
    /**
     * There is always a 4 dp gap between pages, and it scales with zoom. AndroidPdfViewer leaves
     * no gap unless the spacing option is set.
     */
    private static final float SPACING_DP = 4f;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mPagePaint = new Paint();
    private final RectF mRect = new RectF();
    private final Set<Integer> mPending = new HashSet<>();
    private final LruCache<Integer, Bitmap> mBitmaps;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final float mSpacing;

    private Configurator mConfig;
    private HandlerThread mRenderThread;
    private Handler mRenderHandler;
    // Touched on the render thread only.
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mDescriptor;
    /** Bumped by every load and recycle, so late results of an old document are dropped. */
    private volatile int mGeneration;
    private volatile int mWantedFirst;
    private volatile int mWantedLast;

    private boolean mLoaded;
    private int mPageCount;
    /** Height / width of each page. */
    private float[] mRatios = new float[0];
    private float[] mStarts = new float[0];
    private float mContentLength;
    private float mZoom = 1f;
    private float mOffsetX;
    private float mOffsetY;
    private int mCurrentPage = -1;
    private int mPendingPage = -1;
    private boolean mInitiallyRendered;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mSpacing = SPACING_DP * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(Color.WHITE);
        int cacheBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 64L * 1024 * 1024);
        mBitmaps = new LruCache<Integer, Bitmap>(cacheBytes) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mLoaded && mConfig.enableSwipe) {
                    moveTo(mOffsetX + distanceX, mOffsetY + distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mLoaded && mConfig.enableSwipe) {
                    mScroller.fling(Math.round(mOffsetX), Math.round(mOffsetY), -Math.round(velocityX),
                            -Math.round(velocityY), 0, Math.round(maxOffsetX()), 0, Math.round(maxOffsetY()));
                    postInvalidateOnAnimation();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mLoaded && mConfig.enableDoubletap) {
                    float target = mZoom < MID_ZOOM ? MID_ZOOM : mZoom < MAX_ZOOM ? MAX_ZOOM : MIN_ZOOM;
                    // The new zoom applies at once. AndroidPdfViewer animates the zoom on a double
                    // tap.
                    zoomTo(target, e.getX(), e.getY());
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mLoaded) {
                    zoomTo(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    /** Starts the options for showing file; load() opens it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Scrolls so that page (zero-based) starts at the top (or left) edge. */
    public void jumpTo(int page) {
        if (!mLoaded || getWidth() == 0) {
            mPendingPage = page;
            return;
        }
        page = Math.max(0, Math.min(mPageCount - 1, page));
        mScroller.forceFinished(true);
        if (mConfig.swipeHorizontal) {
            setOffsets(mStarts[page], 0);
        } else {
            setOffsets(0, mStarts[page]);
        }
        setCurrentPage(page);
        if (mConfig.scrollHandle != null) {
            mConfig.scrollHandle.hideDelayed();
        }
    }

    /** Zooms out so the page width fills the view, and shows page. */
    public void fitToWidth(int page) {
        mZoom = MIN_ZOOM;
        layoutPages();
        jumpTo(page);
    }

    public int getCurrentPage() {
        return Math.max(mCurrentPage, 0);
    }

    public int getPageCount() {
        return mPageCount;
    }

    public boolean isSwipeVertical() {
        return mConfig == null || !mConfig.swipeHorizontal;
    }

    /** Scrolls to a point between the document start (0) and end (1). */
    public void setPositionOffset(float progress) {
        if (!mLoaded) {
            return;
        }
        progress = Math.max(0f, Math.min(1f, progress));
        if (mConfig.swipeHorizontal) {
            moveTo(progress * maxOffsetX(), mOffsetY);
        } else {
            moveTo(mOffsetX, progress * maxOffsetY());
        }
    }

    /** Closes the document and drops its bitmaps. */
    public void recycle() {
        mGeneration++;
        mLoaded = false;
        mPageCount = 0;
        mCurrentPage = -1;
        mPendingPage = -1;
        mPending.clear();
        mBitmaps.evictAll();
        if (mConfig != null && mConfig.scrollHandle != null) {
            mConfig.scrollHandle.destroyLayout();
        }
        if (mRenderHandler != null) {
            final HandlerThread thread = mRenderThread;
            mRenderHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeDocument();
                    thread.quitSafely();
                }
            });
            mRenderHandler = null;
            mRenderThread = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- loading

    private void load(final Configurator config) {
        recycle();
        mConfig = config;
        mZoom = MIN_ZOOM;
        mOffsetX = 0;
        mOffsetY = 0;
        mInitiallyRendered = false;
        mRenderThread = new HandlerThread("PDFView-render");
        mRenderThread.start();
        mRenderHandler = new Handler(mRenderThread.getLooper());
        final int generation = ++mGeneration;
        mRenderHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mDescriptor = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY);
                    // The document is opened with the platform PdfRenderer. A password-protected
                    // or damaged file ends in onError, and no password can be given.
                    // AndroidPdfViewer uses its own Pdfium build, which accepts a password option.
                    mRenderer = new PdfRenderer(mDescriptor);
                    int count = mRenderer.getPageCount();
                    if (count <= 0) {
                        throw new IOException("PDF has no pages: " + config.file);
                    }
                    final float[] ratios = new float[count];
                    for (int i = 0; i < count; i++) {
                        PdfRenderer.Page page = mRenderer.openPage(i);
                        ratios[i] = page.getWidth() > 0 ? page.getHeight() / (float) page.getWidth() : 1.414f;
                        page.close();
                    }
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == mGeneration) {
                                onLoaded(ratios);
                            }
                        }
                    });
                } catch (final Throwable t) {
                    closeDocument();
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == mGeneration) {
                                onLoadError(t);
                            }
                        }
                    });
                }
            }
        });
    }

    private void closeDocument() {
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mDescriptor != null) {
                mDescriptor.close();
            }
        } catch (Throwable t) {
            Log.w(TAG, "close: " + t);
        }
        mRenderer = null;
        mDescriptor = null;
    }

    private void onLoaded(float[] ratios) {
        mLoaded = true;
        mPageCount = ratios.length;
        mRatios = ratios;
        mCurrentPage = -1;
        layoutPages();
        if (mConfig.scrollHandle != null) {
            mConfig.scrollHandle.setupLayout(this);
        }
        if (mConfig.onLoad != null) {
            mConfig.onLoad.loadComplete(mPageCount);
        }
        jumpTo(mPendingPage >= 0 ? mPendingPage : mConfig.defaultPage);
        invalidate();
    }

    private void onLoadError(Throwable t) {
        Log.e(TAG, "cannot open " + mConfig.file, t);
        recycle();
        if (mConfig.onError != null) {
            mConfig.onError.onError(t);
        }
    }

    // ---------------------------------------------------------------- geometry

    private float pageWidth() {
        return getWidth() * mZoom;
    }

    private float pageHeight(int page) {
        return pageWidth() * mRatios[page];
    }

    private float spacing() {
        return mSpacing * mZoom;
    }

    private void layoutPages() {
        if (!mLoaded || getWidth() == 0) {
            return;
        }
        mStarts = new float[mPageCount];
        float position = 0;
        for (int i = 0; i < mPageCount; i++) {
            mStarts[i] = position;
            position += (mConfig.swipeHorizontal ? pageWidth() : pageHeight(i)) + spacing();
        }
        mContentLength = Math.max(0, position - spacing());
    }

    private float maxCrossHeight() {
        float max = 0;
        for (int i = 0; i < mPageCount; i++) {
            max = Math.max(max, pageHeight(i));
        }
        return max;
    }

    private float maxOffsetX() {
        float content = mConfig.swipeHorizontal ? mContentLength : pageWidth();
        return Math.max(0, content - getWidth());
    }

    private float maxOffsetY() {
        float content = mConfig.swipeHorizontal ? maxCrossHeight() : mContentLength;
        return Math.max(0, content - getHeight());
    }

    private void setOffsets(float x, float y) {
        mOffsetX = Math.max(0, Math.min(maxOffsetX(), x));
        mOffsetY = Math.max(0, Math.min(maxOffsetY(), y));
        invalidate();
    }

    /** A move by the user or the handle: updates the page, the listeners and the handle. */
    private void moveTo(float x, float y) {
        setOffsets(x, y);
        setCurrentPage(pageAtViewPoint());
        float max = mConfig.swipeHorizontal ? maxOffsetX() : maxOffsetY();
        float position = max > 0 ? (mConfig.swipeHorizontal ? mOffsetX : mOffsetY) / max : 0f;
        if (mConfig.onPageScroll != null) {
            mConfig.onPageScroll.onPageScrolled(getCurrentPage(), position);
        }
        if (mConfig.scrollHandle != null) {
            mConfig.scrollHandle.setScroll(position);
        }
    }

    /** The page a third into the view, or the last page once the end is reached. */
    private int pageAtViewPoint() {
        boolean horizontal = mConfig.swipeHorizontal;
        float offset = horizontal ? mOffsetX : mOffsetY;
        float max = horizontal ? maxOffsetX() : maxOffsetY();
        if (max > 0 && offset >= max - 1) {
            return mPageCount - 1;
        }
        float point = offset + (horizontal ? getWidth() : getHeight()) / 3f;
        int page = 0;
        while (page + 1 < mPageCount && mStarts[page + 1] <= point) {
            page++;
        }
        return page;
    }

    private void setCurrentPage(int page) {
        if (page == mCurrentPage) {
            return;
        }
        mCurrentPage = page;
        if (mConfig.scrollHandle != null) {
            mConfig.scrollHandle.setPageNum(page + 1);
        }
        if (mConfig.onPageChange != null) {
            mConfig.onPageChange.onPageChanged(page, mPageCount);
        }
    }

    private void zoomTo(float zoom, float focusX, float focusY) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        float k = zoom / mZoom;
        mZoom = zoom;
        layoutPages();
        moveTo((mOffsetX + focusX) * k - focusX, (mOffsetY + focusY) * k - focusY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mLoaded || w == 0) {
            return;
        }
        int page = mPendingPage >= 0 ? mPendingPage : getCurrentPage();
        mPendingPage = -1;
        mBitmaps.evictAll();
        layoutPages();
        jumpTo(page);
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mLoaded || getWidth() == 0 || mStarts.length != mPageCount) {
            return;
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i < mPageCount; i++) {
            pageRect(i, mRect);
            if (mRect.right < 0 || mRect.bottom < 0 || mRect.left > getWidth() || mRect.top > getHeight()) {
                if (first >= 0) {
                    break;
                }
                continue;
            }
            if (first < 0) {
                first = i;
            }
            last = i;
            canvas.drawRect(mRect, mPagePaint);
            int wanted = renderWidth(i);
            Bitmap bitmap = mBitmaps.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, mRect, mBitmapPaint);
            }
            if (bitmap == null || Math.abs(bitmap.getWidth() - wanted) > wanted / 10) {
                requestRender(i, wanted);
            }
        }
        mWantedFirst = first;
        mWantedLast = last;
    }

    private void pageRect(int page, RectF out) {
        float w = pageWidth();
        float h = pageHeight(page);
        if (mConfig.swipeHorizontal) {
            float left = mStarts[page] - mOffsetX;
            float top = Math.max(0, (getHeight() - h) / 2) - mOffsetY;
            out.set(left, top, left + w, top + h);
        } else {
            float top = mStarts[page] - mOffsetY;
            out.set(-mOffsetX, top, -mOffsetX + w, top + h);
        }
    }

    private int renderWidth(int page) {
        float w = Math.min(pageWidth(), MAX_BITMAP_SIDE);
        if (w * mRatios[page] > MAX_BITMAP_SIDE) {
            w = MAX_BITMAP_SIDE / mRatios[page];
        }
        return Math.max(1, Math.round(w));
    }

    private void requestRender(final int page, final int width) {
        if (mRenderHandler == null || !mPending.add(page)) {
            return;
        }
        final int generation = mGeneration;
        final int height = Math.max(1, Math.round(width * mRatios[page]));
        final boolean annotate = mConfig.annotationRendering;
        mRenderHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Pages scrolled away meanwhile are skipped; they are asked for again when shown.
                if (generation == mGeneration && mRenderer != null
                        && page >= mWantedFirst - 1 && page <= mWantedLast + 1) {
                    try {
                        PdfRenderer.Page pdfPage = mRenderer.openPage(page);
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= 35) {
                            int annotations = annotate ? RenderParams.FLAG_RENDER_TEXT_ANNOTATIONS
                                    | RenderParams.FLAG_RENDER_HIGHLIGHT_ANNOTATIONS : 0;
                            pdfPage.render(bitmap, null, null, new RenderParams.Builder(RenderParams.RENDER_MODE_FOR_DISPLAY)
                                    .setRenderFlags(annotations).build());
                        } else {
                            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        }
                        pdfPage.close();
                    } catch (Throwable t) {
                        Log.w(TAG, "cannot render page " + page, t);
                        bitmap = null;
                    }
                }
                final Bitmap rendered = bitmap;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            return;
                        }
                        mPending.remove(page);
                        if (rendered != null) {
                            mBitmaps.put(page, rendered);
                            invalidate();
                            if (!mInitiallyRendered) {
                                mInitiallyRendered = true;
                                if (mConfig.onRender != null) {
                                    mConfig.onRender.onInitiallyRendered(mPageCount);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mLoaded) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mConfig.scrollHandle != null) {
            mConfig.scrollHandle.hideDelayed();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mLoaded && mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    // ---------------------------------------------------------------- options

    /** Options for one document; load() shows it in this view. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean enableDoubletap = true;
        private boolean annotationRendering;
        private ScrollHandle scrollHandle;
        private OnPageScrollListener onPageScroll;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnRenderListener onRender;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        /** Zero-based page shown first. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Allow scrolling by swipe and fling. */
        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /** Pages side by side instead of one below the other. */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /** Double tap zooms in steps and back out. */
        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        /** Draw text and highlight annotations (Android 15 and later; older PdfRenderer has no switch). */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener onPageScroll) {
            this.onPageScroll = onPageScroll;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onRender(OnRenderListener onRender) {
            this.onRender = onRender;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        /** Opens the file in the background; onLoad or onError follows on the main thread. */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
