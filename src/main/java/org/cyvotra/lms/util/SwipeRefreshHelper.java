/*
 * Configures a SwipeRefreshLayout with the app's colours and forwards pull-to-refresh to a
 * RefreshCallback. setupRefresh is static and needs no instance, while getInstance keeps a lazily
 * created singleton that holds the first Context passed in.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import org.cyvotra.lms.R;

public class SwipeRefreshHelper {

    private static SwipeRefreshHelper instance;
    private static Context context = null;

    private SwipeRefreshHelper(Context context) {
        SwipeRefreshHelper.context = context;
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their
     * argument and return that instance.
     */
    public static synchronized SwipeRefreshHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new SwipeRefreshHelper(mContext);
        }
        return instance;
    }

    public static SwipeRefreshLayout setupRefresh(SwipeRefreshLayout mRefresh, final RefreshCallback callback) {
        // The same colour is listed four times, so the spinner, which cycles through the list,
        // stays colorPrimary.
        mRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        mRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        mRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        // true scales the indicator as it is pulled, and 130 is the offset in pixels where it
        // comes to rest.
        mRefresh.setProgressViewEndTarget(true, 130);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null callback is allowed, and then the pull still shows the spinner but
                // nothing is notified.
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
        return mRefresh;
    }

    public interface RefreshCallback {
        public void onRefresh();
    }


}
