/*
 * Shows a paged list of notices fetched from the server, ten per page, with pull-to-refresh and
 * load-more at the bottom. The first page is requested once, when the fragment is first visible
 * and has a context. A refresh resets offset to 0 and requests again, and reaching the bottom
 * requests the next page at the current offset. Every response goes through initAdapter, which
 * creates the adapter on first use, then merges the page into noticeList, the list the adapter
 * holds, and moves offset. Tapping a notice that has content opens it in MyHtmlViewer.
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
import org.cyvotra.lms.adapter.NoticeAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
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

public class MessageNoticeFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so later calls reuse the same view instead of inflating
     * again.
     */
    private View mView;
    private  RecyclerView recyclerView;
    /**
     * Cleared only once a first request has been sent, so the initial load happens at most once
     * per instance.
     */
    private boolean firsttime = true;
    NoticeAdapter noticeAdapter;
    /**
     * Backing list handed to the adapter. initAdapter clears and extends it in place and never
     * replaces it, so the adapter and the click handler see the same items.
     */
    List<NoticeListBean.DATA.InfoListBean> noticeList = new ArrayList<NoticeListBean.DATA.InfoListBean>();
    /**
     * Number of notices already held. It is sent as the request offset, and pull-to-refresh resets
     * it to 0.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) mView = inflater.inflate(R.layout.fragment_message_news, container, false);
        initView();
        initData();
        // Called directly so the first page loads as soon as the view exists, even if the host
        // never sends a visibility hint.
        setUserVisibleHint(true);
        return mView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs both visibility and a context. If mContext is still null, the flag stays set and a
        // later call retries.
        if (isVisibleToUser && firsttime) {
            if (mContext != null) {
                getbulletinList();
                firsttime = false;
            }
        }
    }


    private void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
    }


    private void initData() {
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting offset makes initAdapter clear the old items when this response
                // arrives, rather than appending to them.
                offset = 0 ;
                getbulletinList();
            }
        });
    }


    public void getbulletinList() {
        ((MessageMainActivity) mContext).showLoadDialog();
        //得到公告公告列表
        String url = ApiEndpoints.bulletinListUrl();
        HttpParams params = new HttpParams();
        // last_login_date is the current time in epoch milliseconds, taken fresh for each request.
        params.put("last_login_date", "" + new Date().getTime());
        params.put("offset", offset);
        params.put("page_size", 10);
        Log.i("获取公告公告列表列表URL", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    NoticeListBean bean = JsonUtils.parse(mContext, response.body().toString(), NoticeListBean.class);
                    // A missing data block, a missing list or an empty list is passed on as an
                    // empty page so paging still ends. A parse failure is only logged and leaves
                    // the list as it was.
                    if (bean.data == null || bean.data.info_list == null || bean.data.info_list.size() ==  0) {
                        initAdapter(new ArrayList<NoticeListBean.DATA.InfoListBean>());

                    } else {
                        initAdapter(bean.data.info_list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void  initAdapter(List<NoticeListBean.DATA.InfoListBean> list){

        // Set-up runs only on the first response; later responses skip straight to the merge
        // below.
        if(noticeAdapter == null){
            noticeAdapter = new NoticeAdapter(noticeList);
            noticeAdapter.isFirstOnly(true);
            noticeAdapter.setEmptyView(((MessageMainActivity) mContext).getEmptyView("当前无公告数据"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(noticeAdapter);
            noticeAdapter.addFooterView(RecyclerViewHelper.createEmptyView(mContext));
            noticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads from noticeList by adapter position, and the item's content string is
                    // passed on as the page URL.
                    if(!TextUtils.isEmpty(noticeList.get(position).content)){
                        Bundle bundle=new Bundle();
                        bundle.putString("htmlUrl", noticeList.get(position).content);
                        bundle.putString("type","news");
                        bundle.putString("title",noticeList.get(position).title);
                        CommonUtils.startActivity(mContext, MyHtmlViewer.class,false,bundle);
                    }else{
                        ToastUtils.showToast(mContext,"该公告内容为空!");
                    }
                }
            });

            RecyclerViewHelper.addScrollListener(recyclerView, new RecyclerViewHelper.ScrollListenerAdapter() {
                @Override
                public void onReachBottom(RecyclerView recyclerView, int newState) {
                    Log.e("读书汇、下拉到底部","上拉继续加载数据");
                    // The block passed to runIf clears isRefresh, shows the loading footer and
                    // requests the page at the current offset.
                    RecyclerViewHelper.runIf(isRefresh,new RecyclerViewHelper.Callback() {
                        @Override
                        public void run() {
                            isRefresh = false;
                            RecyclerViewHelper.showPullToLoadMore(mContext,noticeAdapter.getFooterLayout());
                            getbulletinList();
                        }
                    });
                }
            });
        }
        // An empty page ends paging. An empty refresh empties the list; otherwise the items already
        // shown remain.
        if (list == null || list.size() == 0) {
            if (offset == 0) {
                noticeList.clear();
                noticeAdapter.notifyDataSetChanged(noticeList);
            }
            RecyclerViewHelper.showLoadComplete(mContext,noticeAdapter.getFooterLayout());
        } else {
            if (offset == 0)
                noticeList.clear();
            noticeList.addAll(list);
            noticeAdapter.notifyDataSetChanged(noticeList);

            // offset moves to the total held; a page of fewer than 10 is the last.
            offset = noticeList.size() ;
            if(list.size() < 10 ) {
                RecyclerViewHelper.showLoadComplete(mContext,noticeAdapter.getFooterLayout());
            }else{
                RecyclerViewHelper.showPullToContinueLoading(mContext,noticeAdapter.getFooterLayout());
            }

        }
    }
}
