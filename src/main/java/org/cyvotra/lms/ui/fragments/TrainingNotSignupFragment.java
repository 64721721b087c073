/*
 * Shows a paged list of training entries from the training catalog endpoint, ten per request,
 * inside a swipe-to-refresh list. The first load fires once, from onCreateView or the first
 * visible hint. Pull-to-refresh resets offset to 0 and reloads, and reaching the bottom asks for
 * the next page. getTraining posts the request and hands the parsed entries to initAdapter, which
 * builds the adapter and listeners on first use, then merges the page into Traininglist and
 * updates offset and isLoadComplete. Those three fields are the state that the refresh, scroll and
 * reply paths share.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyTrainItemAdapter;
import org.cyvotra.lms.bean.MyTrainingDB;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.activity.MyTrainingActivity;
import org.cyvotra.lms.ui.activity.MyTrainingDetailsActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

public class TrainingNotSignupFragment extends BaseFragment {
    private View mView;
    private RecyclerView recyclerView;
    private MyTrainItemAdapter myTrainItemAdapter;
    /**
     * Backing list for both the adapter and the click handler, so list positions index straight
     * into it; it is cleared and appended in place rather than reassigned.
     */
    private List<MyTrainingDB.DATA> Traininglist = new ArrayList<>();
    private boolean isVisible =false;
    /**
     * Guards the initial load in setUserVisibleHint so it happens once per fragment instance.
     */
    private boolean firsttime =true;
    /**
     * Set when a reply holds fewer than 10 entries; while it is true, reaching the bottom requests
     * nothing until a refresh brings back a full page.
     */
    private boolean isLoadComplete=false;
    /**
     * After each non-empty reply this equals the number of entries held; refresh and the first
     * load reset it to 0.
     */
    private int offset = 0; //当前请求数据的位置


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_training_not_signup, container, false);
        // initview runs on every onCreateView, even when mView is reused, so the view fields and
        // the refresh callback are bound again each time.
        initview();
        // Forces the first load as soon as the view exists; firsttime keeps later visible hints
        // from loading again.
        setUserVisibleHint(true);
        return mView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives while mContext is still null, nothing loads and firsttime stays
        // true, so a later call can still do the first load.
        if (isVisibleToUser&&firsttime&&mContext!=null) {
            offset = 0;
            getTraining();
            firsttime=false;
        }
    }

    public void initview() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        swipeRefreshLayout= (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Restarting at offset 0 also makes getTraining show the load dialog and makes
                // initAdapter drop the held entries before adding the new page.
                offset=0;
                getTraining();//获取数据
            }
        });
    }
    public void getTraining() {
        // Only the first page shows the blocking load dialog; mContext must be a
        // MyTrainingActivity or the cast throws ClassCastException.
        if (offset==0){
            ((MyTrainingActivity)mContext).showLoadDialog();
        }
        String url = ApiEndpoints.myTrainingCatalogUrl();
        HttpParams params = new HttpParams();
        // Credentials come from stored preferences; missing values are sent as an empty string or
        // as user id 0.
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));//用户名
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));//用户id
        params.put("offset",offset);
        // This must match the 10 that initAdapter compares against to detect the last page.
        params.put("page_size",10);
        Log.i("获取培训未报名列表数据url", url);
        NetworkHelper.getInstance().post(mContext,url,params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    //使用定义的数据类型接收返回结果
                    MyTrainingDB result = JsonUtils.fromJson(mContext, response.body().toString(), MyTrainingDB.class);
                    // A null or empty data list becomes an empty list, so initAdapter takes its
                    // end-of-data branch instead of failing on null.
                    if (result.data == null||result.data.size()==0) {
                        initAdapter(new ArrayList<MyTrainingDB.DATA>());
                    } else{
                        initAdapter(result.data);
                    }
                }catch (Exception e){
                    ToastUtils.showToast(mContext,"获取数据失败!");
                    e.printStackTrace();
                }
            }
        });
    }
    public void initAdapter(List<MyTrainingDB.DATA> data) {    //初始化adapter

        // The adapter and its listeners are created only on the first reply; later replies reuse
        // them and only update the data.
        if (myTrainItemAdapter==null){
            myTrainItemAdapter = new MyTrainItemAdapter(recyclerView,mContext, Traininglist);
            myTrainItemAdapter.isFirstOnly(true);
            // The empty view comes from the host activity, which again requires a
            // MyTrainingActivity.
            myTrainItemAdapter.setEmptyView(((MyTrainingActivity)mContext).getEmptyView());
            myTrainItemAdapter.addFooterView(RecyclerViewHelper.createEmptyViewWithText(mContext,mContext.getString(R.string.pull_to_continue_loading)));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(myTrainItemAdapter);
            // position indexes Traininglist directly; the cast requires each DATA entry to be
            // Serializable so it can go into the Bundle.
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("training",(Serializable) Traininglist.get(position));
                    ((MyTrainingActivity)mContext).startNewActivity(MyTrainingDetailsActivity.class,false,bundle);
                }
            });
            RecyclerViewHelper.addScrollListener(recyclerView,new RecyclerViewHelper.ScrollListenerAdapter() {
                @Override
                public void onReachBottom(RecyclerView recyclerView, int newState) {
                    // The load callback is gated by isRefresh; when it runs and loading is not
                    // complete, it clears isRefresh, shows the loading footer and requests the
                    // page at the current offset.
                    RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
                        @Override
                        public void run() {
                            if (!isLoadComplete) {
                                isRefresh = false;
                                RecyclerViewHelper.showPullToLoadMore(mContext, myTrainItemAdapter.getFooterLayout());//上拉加载
                                getTraining();//获取数据
                            }
                        }
                    });
                }

            });
        }
        // An empty reply clears Traininglist when offset is 0, and ends loading.
        if (data != null && data.size() != 0) {
            // On the first page the old entries are dropped first, so a refresh replaces the list
            // instead of appending to it.
            if (offset==0){
                Traininglist.clear();
            }
            Traininglist.addAll(data);
            myTrainItemAdapter.setNewData(Traininglist);
            // The next request starts after what is held. For example, two full pages give
            // offset 20. A page of fewer than 10 ends loading.
            offset = Traininglist.size();
            // Example: a 10-entry first reply leaves loading open at offset 10; a following
            // 4-entry reply brings offset to 14 and sets isLoadComplete.
            if (data.size()<10){
                RecyclerViewHelper.showLoadComplete(mContext, myTrainItemAdapter.getFooterLayout());//加载完毕
                isLoadComplete=true;
            }else {
                RecyclerViewHelper.showPullToContinueLoading(mContext, myTrainItemAdapter.getFooterLayout());//可以加载更多
                isLoadComplete=false;
            }
        } else {
            // At a later offset an empty reply keeps the held entries and only marks the footer as
            // complete.
            if (offset==0){
                Traininglist.clear();
                myTrainItemAdapter.setNewData(Traininglist);
            }
            RecyclerViewHelper.showLoadComplete(mContext, myTrainItemAdapter.getFooterLayout());//加载完毕
            isLoadComplete=true;
        }
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
