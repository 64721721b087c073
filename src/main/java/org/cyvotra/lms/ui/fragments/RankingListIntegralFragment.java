/*
 * Shows the integral ranking. It reuses the credit fragment's view setup, visibility guard and
 * pull-to-refresh, and overrides only the request and the adapter creation so both use
 * "integral_ranking". The inherited setUserVisibleHint and refresh callback call getRankingList
 * virtually, so they run this version.
 */
package org.cyvotra.lms.ui.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.RankingListAdapter;
import org.cyvotra.lms.bean.RankingListBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.ui.activity.RankingListActivity;

/**
 * 排行榜(积分)
 */
public class RankingListIntegralFragment extends RankingListCreditFragment {


    @Override
    public void getRankingList() {

        ((RankingListActivity) mContext).showLoadDialog();//显示加载框

        String myRankListUrl = ApiEndpoints.rankingListUrl();//接口数据url

        HttpParams params = new HttpParams();
        // Must match the type given to the adapter in initAdapter.
        params.put("type", "integral_ranking");//类别(积分)

        Log.i("获取排行榜(积分)URL", myRankListUrl);

        NetworkHelper.getInstance().post(mContext, myRankListUrl, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    RankingListBean rankingListBean = JsonUtils.parseJson(mContext, response.body().toString(), RankingListBean.class);
                    // Writes the inherited list. initAdapter here resolves to the override below.
                    RankingListIntegralFragment.this.Rankinglist = rankingListBean.data;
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
    @Override
    public void initAdapter() throws Exception {

        // The inherited adapter is null until the first successful response. That response builds
        // it, and later ones only push the new list.
        if (adapter == null) {
            // Passes the same type string as the request, so rows are handled as integral
            // rankings.
            adapter = new RankingListAdapter("integral_ranking", mContext, Rankinglist);
            adapter.isFirstOnly(true);//动画只执行一次
            adapter.setEmptyView(((RankingListActivity) mContext).getEmptyView("当前无排行榜数据"));

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));//recyclerview竖向排列
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(Rankinglist);
        }

    }

}
