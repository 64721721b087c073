/*
 * PDFView drives this handle through the ScrollHandle calls. setupLayout attaches it, setScroll
 * moves it by a 0..1 fraction of the scroll range, setPageNum sets its label, and hideDelayed
 * schedules the hide. Dragging runs the other way: onTouchEvent turns the finger position into an
 * offset for pdfView.setPositionOffset. One main-thread handler and one hideRunnable are shared by
 * all these paths, so at most one delayed hide is pending and any new scroll or touch cancels it.
 */
package org.cyvotra.lms.widgets.pdfscrollHandle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

/**
 * PDF 页码滑块: a rounded page-number tab on the PDFView's right edge (bottom edge when pages
 * scroll sideways). It follows the scroll position, can be dragged to scroll the document, and
 * hides itself a second after the last move. Subclasses may override show()/hide(); the delayed
 * hide goes through hide().
 */
public class scrollHandle extends RelativeLayout implements ScrollHandle {
    /**
     * Milliseconds passed to postDelayed.
     */
    private static final int HIDE_DELAY = 1000;
    /**
     * Sizes in dp, converted by dp(); a sideways-swiping document gets a tab twice as wide as it
     * is tall.
     */
    private static final int WIDTH_DP = 48;
    private static final int HEIGHT_DP = 36;

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PDFView pdfView;
    /**
     * Distance between the finger's raw coordinate and the handle's translation at ACTION_DOWN. It
     * also absorbs the PDFView's position on screen, which stays fixed during a drag.
     */
    private float dragOffset;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public scrollHandle(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        // dp() rounds: 6 dp at density 2.625 is 15.75 and becomes 16 px.
        background.setCornerRadius(dp(6));
        setBackground(background);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        // The label fills the tab and is centred in it.
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textView, textParams);
        // INVISIBLE rather than GONE keeps the handle laid out, so moveTo can read its height
        // while it is hidden.
        setVisibility(INVISIBLE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        this.pdfView = pdfView;
        boolean vertical = pdfView.isSwipeVertical();
        // With vertical swiping the tab is 48 by 36 dp; otherwise it is 72 by 36 dp (96x72 or
        // 144x72 px at density 2).
        LayoutParams params = new LayoutParams(dp(vertical ? WIDTH_DP : HEIGHT_DP * 2), dp(HEIGHT_DP));
        params.addRule(vertical ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_BOTTOM);
        // A view that already has a parent cannot be added again, so a repeated setupLayout only
        // swaps the layout params.
        if (getParent() == null) {
            pdfView.addView(this, params);
        } else {
            setLayoutParams(params);
        }
    }

    @Override
    public void destroyLayout() {
        // Dropping the pending hide keeps it from running on a handle already removed from the
        // view.
        handler.removeCallbacks(hideRunnable);
        // pdfView is still null if setupLayout was never called.
        if (pdfView != null) {
            pdfView.removeView(this);
        }
    }

    @Override
    public void setScroll(float position) {
        if (!shown()) {
            show();
        } else {
            // While visible, scrolling cancels any pending hide so the tab stays up until
            // hideDelayed is called again.
            handler.removeCallbacks(hideRunnable);
        }
        moveTo(position);
    }

    private void moveTo(float position) {
        if (pdfView == null) {
            return;
        }
        if (pdfView.isSwipeVertical()) {
            // Position is a fraction of the free track. With a PDFView 1000 px tall and a 72 px
            // handle the track is 928, so 0.5 gives 464. Math.max keeps the translation at 0
            // before layout, or when the view is shorter than the handle.
            setTranslationY(position * Math.max(0, pdfView.getHeight() - getHeight()));
        } else {
            setTranslationX(position * Math.max(0, pdfView.getWidth() - getWidth()));
        }
    }

    @Override
    public void setPageNum(int pageNum) {
        textView.setText(String.valueOf(pageNum));
    }

    @Override
    public boolean shown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void hideDelayed() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    /** Dragging the tab scrolls the document to the matching position. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no document or no pages there is nothing to scroll, so the touch gets the default
        // handling.
        if (pdfView == null || pdfView.getPageCount() == 0) {
            return super.onTouchEvent(event);
        }
        boolean vertical = pdfView.isSwipeVertical();
        // Raw screen coordinates are used because the handle moves under the finger; view-local
        // coordinates would shift with every translation.
        float touch = vertical ? event.getRawY() : event.getRawX();
        float handlePosition = vertical ? getTranslationY() : getTranslationX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(hideRunnable);
                dragOffset = touch - handlePosition;
                // Consuming DOWN is what makes the later MOVE and UP events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float range = vertical ? pdfView.getHeight() - getHeight() : pdfView.getWidth() - getWidth();
                if (range > 0) {
                    // Example: DOWN at rawY 500 with translationY 200 gives offset 300; MOVE to
                    // rawY 600 with a range of 928 sends 300 / 928, about 0.32. A range of 0 or
                    // less is skipped, so there is no division by zero.
                    pdfView.setPositionOffset((touch - dragOffset) / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling the drag restarts the one-second hide timer.
                hideDelayed();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
