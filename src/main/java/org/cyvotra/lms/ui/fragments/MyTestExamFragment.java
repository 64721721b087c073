/*
 * Lists the learner's exam results in a RecyclerView, fetched with one POST request;
 * pull-to-refresh repeats the request. onCreateView builds the view and the refresh wiring only
 * once, but it calls getExamResultList every time it runs. The success callback replaces examList
 * and passes it to initAdapter, which creates the adapter on the first call and refreshes it on
 * later calls. Tapping a row opens the score detail only for results whose feedback_type is "2".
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
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MineScoreListAdapter;
import org.cyvotra.lms.bean.ExamListBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.activity.MineScoreInventActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

public class MyTestExamFragment extends BaseFragment {


    protected View mView;
    private RecyclerView recyclerView;
    protected List<ExamListBean.DataBean.EXAMlist> examList = new ArrayList<>();
    private MineScoreListAdapter adapter;
    /**
     * Comma-separated list sent as the request's type parameter. It is protected so that a
     * subclass can set different types.
     */
    protected String scoretype = "1,2,7";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mytest_exam, container, false);
            initView();
            initData();
        }
        // This call is outside the null check, so the list reloads every time the view is
        // requested, even when the cached view is reused.
        getExamResultList();
        return mView;
    }

    protected void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
    }

    public void initData() {
        // 初始化SwipeRefreshHelper相关设置
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // The spinner is turned on before the same list is requested again.
                swipeRefreshLayout.setRefreshing(true);
                getExamResultList();
            }
        });
    }

    /**
     * 获取学员个人考试成绩列表
     */
    private void getExamResultList() {
        ((MyMainTestActivity) mContext).showLoadDialog();
        // The host must be MyMainTestActivity, because the context is cast to it to show the
        // loading dialog; any other host throws ClassCastException before the request is sent.
        String examResultListUrl = ApiEndpoints.examResultListUrl();
        final HttpParams params = new HttpParams();
        // The current time in milliseconds makes each request's parameters differ.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("type", scoretype);
        // Offset 0 with a page size of 500 loads at most 500 results in a single page, and no
        // further pages are requested.
        params.put("offset", 0);
        params.put("page_size", 500);
        Log.i("获取考试成绩列表url", examResultListUrl);
        NetworkHelper.getInstance().post(mContext, examResultListUrl, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    ExamListBean examListBean = JsonUtils.fromJson(mContext, response.body().toString(), ExamListBean.class);
                    // If data or exam_list is missing, examList keeps its previous contents, and
                    // the adapter is still refreshed with them.
                    if (examListBean.data != null && examListBean.data.exam_list != null) {
                        examList = examListBean.data.exam_list;
                    }
                    initAdapter();
                } catch (Exception e) {
                    ToastUtils.showToast(mContext, "获取数据失败!");
                    e.printStackTrace();
                }
            }
        });
    }

    public void initAdapter() {
        if (adapter == null) {
            // The adapter receives the current examList object. Later responses replace that
            // field, which is why the else branch passes the new list in.
            adapter = new MineScoreListAdapter(mContext, examList);
            // BaseQuickAdapter then plays its item animation only the first time each item
            // appears.
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "当前没有考试结果数据"));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // This reads from the field, which holds the list the adapter was last given,
                    // so the positions line up.
                    ExamListBean.DataBean.EXAMlist examDB = examList.get(position);
                    // Only results with feedback_type "2" can be viewed, and the detail screen
                    // receives the exam_id and title.
                    if (!TextUtils.isEmpty(examDB.feedback_type) && examDB.feedback_type.equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("exam_id", examDB.exam_id);
                        bundle.putString("title", examDB.title);
                        CommonUtils.startActivity(mContext, MineScoreInventActivity.class, false, bundle);
                    } else {
                        ToastUtils.showToast(mContext, "成绩暂不支持查看！");
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged(examList);
        }
    }

    /**
     * 创建当前对象
     */
    public static MyTestExamFragment newInstance() {
        return new MyTestExamFragment();
    }
}
