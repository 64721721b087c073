/*
 * Inflates the shared no_data_layout as an empty or footer view and switches it between a loading,
 * continue-loading and load-complete state through its loading_progress and error_text children.
 * addScrollListener turns RecyclerView scroll state changes into reach-top and reach-bottom events
 * for a ScrollListener, and ScrollListenerAdapter lets callers override only the events they need.
 * Every state helper accepts a null view and then does nothing.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cyvotra.lms.R;

/**
 * Description: RecyclerView帮助类，包括加载更多与空数据View显示
 */

public class RecyclerViewHelper {

    public interface Callback {
        void run();
    }

    /**
     * Runs the callback only when the condition holds and a callback is given.
     */
    public static void runIf(boolean condition, Callback callback) {
        if (condition && callback != null) {
            callback.run();
        }
    }

    public static View createEmptyView(Context context) {
        // Inflated without a parent, so layout parameters on the layout's root are not applied.
        return View.inflate(context, R.layout.no_data_layout, null);
    }


    public static View createEmptyViewWithText(Context context, String text) {
        View emptyView = View.inflate(context, R.layout.no_data_layout, null);
        TextView textView = emptyView.findViewById(R.id.error_text);
        // A null text keeps the layout's default message.
        if (text != null) {
            textView.setText(text);
        }
        return emptyView;
    }

    /**
     * Description: 显示上拉加载时布局
     *
     * @param context
     * @param emptyView
     * @return
     */
    public static View showPullToLoadMore(Context context, View emptyView) {
        if (emptyView != null) {
            ProgressBar progress = emptyView.findViewById(R.id.loading_progress);
            // Loading state: the spinner and the text are both shown.
            progress.setVisibility(View.VISIBLE);
            TextView textView = emptyView.findViewById(R.id.error_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getString(R.string.pull_to_enable_Load_more));
        }
        return emptyView;
    }

    /**
     * Description: 显示上拉继续加载布局
     *
     * @param context
     * @param emptyView
     * @return
     */
    public static View showPullToContinueLoading(Context context, View emptyView) {
        if (emptyView != null) {
            ProgressBar progress = emptyView.findViewById(R.id.loading_progress);
            // Continue state: the spinner is hidden and only the prompt text stays.
            progress.setVisibility(View.GONE);
            TextView textView = emptyView.findViewById(R.id.error_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getString(R.string.pull_to_continue_loading));
        }
        return emptyView;
    }

    /**
     * Description:显示上拉加载完成布局
     *
     * @param context
     * @param emptyView
     */
    public static void showLoadComplete(Context context, View emptyView) {
        if (emptyView != null) {
            ProgressBar progress = emptyView.findViewById(R.id.loading_progress);
            TextView textView = emptyView.findViewById(R.id.error_text);
            // Unlike the two methods above, this one also tolerates a view lacking either child.
            if (progress != null && textView != null) {
                progress.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(context.getString(R.string.pull_to_load_complete));
            }
        }
    }

    public static void addScrollListener(RecyclerView recyclerView, final ScrollListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("当前滑动状态", "" + newState);
                // Top is reported when a drag starts while the list cannot scroll up; bottom when
                // scrolling stops and it cannot scroll down. A list too short to scroll matches
                // both, so it reports top on drag and bottom on idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        && !recyclerView.canScrollVertically(-1)) {
                    Log.i("滑动到顶部-----------", "滑动到顶部。。。。。。");
                    listener.onReachTop(recyclerView, newState);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1)) {
                    Log.i("滑动到底部-----------", "滑动到底部。。。。。。。" + newState);
                    listener.onReachBottom(recyclerView, newState);
                }
                Log.i("滑动中-----------", "滑动中。。。。。。。。。。。。。。");
                // Runs for every state change, after any top or bottom event; listener must be
                // non-null.
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Per-pixel scroll movement is not passed on to the listener.
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    public interface ScrollListener {
        public void onReachTop(RecyclerView recyclerView, int newState);

        public void onReachBottom(RecyclerView recyclerView, int newState);

        public void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    /**
     * Empty defaults so a caller can handle, for example, only onReachBottom.
     */
    public static abstract class ScrollListenerAdapter implements ScrollListener {
        @Override
        public void onReachTop(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onReachBottom(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    }
}
