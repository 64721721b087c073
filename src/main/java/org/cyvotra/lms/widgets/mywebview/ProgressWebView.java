/*
 * A WebView that draws a thin horizontal progress bar across its top while a page loads. The
 * constructor adds the bar as a child view and installs its own WebChromeClient, whose progress
 * callback updates the bar, hides it at 100 and then tells the optional listener. onScrollChanged
 * moves the bar to the current scroll offset so it stays at the top of the visible area. A caller
 * that sets a different chrome client replaces this one, and the bar then stops updating.
 */
package org.cyvotra.lms.widgets.mywebview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import org.cyvotra.lms.R;

public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;
    private ProgressChanged progressChanged;

    public interface ProgressChanged{
        public void ProgressChanged(WebView webView, int newProgress);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The listener is called only when loading completes. Values below 100 just update the
            // bar, which is shown again if an earlier load hid it.
            if (newProgress == 100) {
                mProgressBar.setVisibility(GONE);
                if (progressChanged != null) {
                    progressChanged.ProgressChanged(view, newProgress);
                }
            } else {

                if (mProgressBar.getVisibility() == GONE) {
                    mProgressBar.setVisibility(VISIBLE);
                }

                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 5 pixels high.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        mProgressBar.setLayoutParams(params);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.progress_webview);
        mProgressBar.setProgressDrawable(drawable);
        addView(mProgressBar);
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * A null argument is ignored, so a listener once set cannot be cleared through this method.
     */
    public void setProgressChangedListen(ProgressChanged progressChanged){
        if (progressChanged != null) {
            this.progressChanged = progressChanged;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // The bar's params are AbsoluteLayout params, whose x and y are set to the scroll offset.
        // For example, after scrolling 300 pixels down the bar is placed at y 300, the top of what
        // is visible.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
