/*
 * Shows the credit ranking and is also the base class for the hours and integral rankings, which
 * override only getRankingList and initAdapter. onCreateView finds the views, wires
 * pull-to-refresh and forces the first visibility hint. Each fetch posts a ranking type, replaces
 * Rankinglist, and then builds the adapter or passes it the new list. The fields are public so
 * that subclass callbacks can write Rankinglist and reuse adapter and recyclerView. The host must
 * be a RankingListActivity.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.RankingListAdapter;
import org.cyvotra.lms.bean.RankingListBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.ui.activity.RankingListActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 排行榜(学分)
 */
public class RankingListCreditFragment extends BaseFragment {

    public View mView;//view
    public RecyclerView recyclerView;//recyclerView
    public RankingListAdapter adapter;//排行榜适配器
    /**
     * Each response replaces this list instead of filling it, so the adapter gets the new list
     * through notifyDataSetChanged.
     */
    public List<RankingListBean.DataBean> Rankinglist = new ArrayList<>();//排行榜
    /**
     * Allows only the first visible hint to fetch. Later loads come from pull-to-refresh.
     */
    public boolean firsttime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the inflation is guarded. initView and initData run on every call, so views are
        // looked up again and the refresh callback is registered again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        }

        initView();
        initData();

        // Starts the first fetch when no pager sets the hint; firsttime prevents a second one.
        setUserVisibleHint(true);

        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firsttime && mContext != null) {
            getRankingList();
            firsttime = false;
        }
    }


    /**
     * initView
     */
    private void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
    }

    /**
     * initData
     */
    public void initData() {

        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // getRankingList is called virtually, so in a subclass a pull reloads that
                // subclass's ranking type.
                swipeRefreshLayout.setRefreshing(true);
                getRankingList();
            }
        });


    }


    /**
     * 获取排行榜(学分)
     */
    public void getRankingList() {

        ((RankingListActivity) mContext).showLoadDialog();//显示加载框

        // All three rankings use this URL; only the type parameter differs.
        String myRankListUrl = ApiEndpoints.rankingListUrl();//接口数据url

        HttpParams params = new HttpParams();
        params.put("type", "credit_ranking");//类别(学分)

        Log.i("获取排行榜(学分)URL", myRankListUrl);

        NetworkHelper.getInstance().post(mContext, myRankListUrl, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    // If parsing throws, the exception is caught before Rankinglist is replaced,
                    // so the old rows stay on screen.
                    RankingListBean rankingListBean = JsonUtils.parseJson(mContext, response.body().toString(), RankingListBean.class);
                    RankingListCreditFragment.this.Rankinglist = rankingListBean.data;
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 创建排行榜适配器
     */
    public void initAdapter() throws Exception {

        // The adapter is created once per fragment. Later fetches must pass the list explicitly,
        // because Rankinglist now points to a different object than the one given to the
        // constructor.
        if (adapter == null) {
            // This type must match the one posted in getRankingList, "credit_ranking".
            adapter = new RankingListAdapter("credit_ranking", mContext, Rankinglist);
            adapter.isFirstOnly(true);//动画只执行一次
            // The cast throws unless the host is a RankingListActivity. Inside onSuccess that
            // exception is caught and printed.
            adapter.setEmptyView(((RankingListActivity) mContext).getEmptyView("当前无排行榜数据"));

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));//recyclerview竖向排列
            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged(Rankinglist);
        }

    }


}
