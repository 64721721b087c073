/*
 * Shows a paged news list in a message-center tab and loads the first page lazily once the tab is
 * visible. cmsList posts the current offset with a page size of 10, and its callback hands the
 * parsed items, or an empty list, to initAdapter. initAdapter builds the adapter and listeners
 * once, then replaces newsList when offset is 0 or appends to it otherwise, and sets offset to the
 * new list size. Pull-to-refresh resets offset to 0, reaching the bottom requests the next page,
 * and tapping an item fetches its detail through getCmsInfo and opens the content in MyHtmlViewer.
 * The host context is cast to MessageMainActivity for the loading dialog and the empty view.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.NewsAdapter;
import org.cyvotra.lms.bean.NewsInfo;
import org.cyvotra.lms.bean.NoticeListBean;
import org.cyvotra.lms.ui.activity.MessageMainActivity;
import org.cyvotra.lms.ui.activity.MyHtmlViewer;
import org.cyvotra.lms.ui.base.BaseFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * Description：消息中心的新闻tab界面
 */

public class MessageNewsFragment extends BaseFragment {
    private View mView;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Ensures the automatic first load happens only once, however often visibility changes.
     */
    private boolean firsttime = true; //  标记是否是第一次加载Fragment
    private List<NewsInfo.DATA.DatalistBean> newsList = new ArrayList<>();
    /**
     * Number of items already shown; it is sent as the request offset and doubles as the flag that
     * the next result is a fresh first page when it is 0.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_message_news, container, false);
        }
        initView();
        initData();
        // Triggers the first load once the view exists; the firsttime guard keeps this to one
        // request even if the ViewPager also reports the tab as visible.
        setUserVisibleHint(true);
        return mView;
    }


    //  解决ViewPager中Fragment懒加载问题
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mContext must be set because cmsList casts it to the activity; clearing firsttime
        // afterwards stops later visibility changes from reloading.
        if (isVisibleToUser && firsttime && mContext != null) {
            cmsList();
            firsttime = false;
        }
    }

    private void initView() {
        recyclerView = mView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
    }

    private void initData() {
        //  刷新的时候要初始化页码
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting offset makes initAdapter replace the list instead of appending the
                // refreshed first page.
                offset = 0;
                cmsList();
            }
        });
    }

    /**
     * 获取新闻列表
     */
    public void cmsList() {
        ((MessageMainActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.cmsListUrl();
        HttpParams params = new HttpParams();
        // The current time in milliseconds is sent as a decimal string.
        params.put("last_login_date", new Date().getTime() + "");
        params.put("offset", offset);
        params.put("page_size", 10);
        Log.i("获取新闻列表URL", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    NewsInfo newsInfo = JsonUtils.fromJson(mContext, response.body().toString(), NewsInfo.class);
                    // Null data, a null list and an empty list are all passed on as an empty page;
                    // a parse exception is only printed and leaves the list as it was.
                    if (newsInfo.data != null && newsInfo.data.datalist != null && newsInfo.data.datalist.size() != 0) {
                        initAdapter(newsInfo.data.datalist);
                    } else {
                        initAdapter(new ArrayList<NewsInfo.DATA.DatalistBean>());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter(List<NewsInfo.DATA.DatalistBean> objs) {
        if (newsAdapter == null) {
            // The adapter is bound to newsList, which later pages extend in place.
            newsAdapter = new NewsAdapter(newsList);
            newsAdapter.isFirstOnly(true);
            newsAdapter.setEmptyView(((MessageMainActivity) mContext).getEmptyView("当前无新闻数据"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(newsAdapter);
            //  添加脚布局
            newsAdapter.addFooterView(RecyclerViewHelper.createEmptyView(mContext));
            newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes newsList, which is the adapter's data list.
                    getCmsInfo(newsList.get(position).id);
                }
            });
            //  recyclerView滑动监听
            RecyclerViewHelper.addScrollListener(recyclerView, new RecyclerViewHelper.ScrollListenerAdapter() {
                @Override
                public void onReachBottom(final RecyclerView recyclerView, int newState) {
                    // The callback clears isRefresh before requesting the next page and shows the
                    // loading state in the footer.
                    RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
                        @Override
                        public void run() {
                            isRefresh = false;
                            RecyclerViewHelper.showPullToLoadMore(mContext, newsAdapter.getFooterLayout());
                            cmsList();
                        }
                    });
                }
            });
        }
        // An empty refresh empties the list; an empty later page only marks the footer as complete.
        if (objs != null && objs.size() != 0) {
            if (offset == 0) {
                newsList.clear();
            }
            newsList.addAll(objs);
            newsAdapter.notifyDataSetChanged(newsList);
            // The next request continues after everything shown; for example, a first page of 10
            // sets offset to 10, and a second page of 4 sets it to 14 and marks the footer
            // complete.
            offset = newsList.size();
            // A page of fewer than 10 is the last.
            if (objs.size() < 10) {
                RecyclerViewHelper.showLoadComplete(mContext, newsAdapter.getFooterLayout());
            } else {
                RecyclerViewHelper.showPullToContinueLoading(mContext, newsAdapter.getFooterLayout());
            }
        } else {
            if (offset == 0) {
                newsList.clear();
                newsAdapter.notifyDataSetChanged(newsList);
            }
            RecyclerViewHelper.showLoadComplete(mContext, newsAdapter.getFooterLayout());
        }
    }


    /**
     * 获取新闻详细信息
     */
    public void getCmsInfo(String id) {
        ((MessageMainActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.cmsInfoUrl();
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("message_type", "news");
        Log.i("获取新闻详细信息URL", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                // The response body is parsed directly as a single info item; a null result or
                // empty content shows a toast instead of opening the viewer.
                NoticeListBean.DATA.InfoListBean infoListBean = JsonUtils.fromJson(mContext, response.body().toString(), NoticeListBean.DATA.InfoListBean.class);
                if (infoListBean != null && !TextUtils.isEmpty(infoListBean.content)) {
                    Bundle bundle = new Bundle();
                    // The item's content is passed to the viewer under the "htmlUrl" key, together
                    // with the type "news" and the title.
                    bundle.putString("htmlUrl", infoListBean.content);
                    bundle.putString("type", "news");
                    bundle.putString("title", infoListBean.title);
                    CommonUtils.startActivity(mContext, MyHtmlViewer.class, false, bundle);
                } else {
                    ToastUtils.showToast(mContext, "该新闻内容为空!");
                }

            }
        });
    }

}
