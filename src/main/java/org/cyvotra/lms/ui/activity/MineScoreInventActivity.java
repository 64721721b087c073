/*
 * Shows one exam's results for the user: final score, rank among participants, highest, lowest and
 * average score, and a list of attempt records that each open a detail screen. onCreate reads
 * exam_id and title from the launching intent and closes at once when exam_id is missing;
 * otherwise it binds views, wires pull-to-refresh and posts exam_id to the track-list endpoint.
 * The first load and every refresh both go through getExamTrackList. Its success callback replaces
 * examScoreList and then either builds the adapter once or hands it the new list.
 */
package org.cyvotra.lms.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.ExamResultsScoreAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.ExamScoreInfoBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * @类描述: 考试记录详情   页面
 */
@SuppressLint("HandlerLeak")
public class MineScoreInventActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ExamResultsScoreAdapter adapter;
    /**
     * Replaced, not appended to, on each usable response; the click handler indexes this field by
     * adapter position, so it must stay the list the adapter shows.
     */
    private List<ExamScoreInfoBean.DataBean.ExamTrackListBean> examScoreList = new ArrayList<>();


    private Toolbar toolbar;
    private TextView invent_final_score, invent_count, invent_score;

    private String exam_id;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_score_invent);

        exam_id = getIntent().getStringExtra("exam_id");
        // A null or empty "title" extra falls back to the default heading "考试详情".
        title = TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "考试详情" : getIntent().getStringExtra("title");

        // Only null is checked, so an empty exam_id string still goes on to the request; returning
        // after onBackPressed stops views from being bound for a screen that is closing.
        if (exam_id == null) {
            ToastUtils.showToast(mContext, "查看考试详情失败!");
            MineScoreInventActivity.this.onBackPressed();
            return;
        }
        initView();
        initData();
        getExamTrackList();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, title);

        invent_final_score = (TextView) findViewById(R.id.invent_final_score);
        invent_count = (TextView) findViewById(R.id.invent_count);
        invent_score = (TextView) findViewById(R.id.invent_score);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // swipeRefreshLayout is an inherited field, and it has to be set here before initData
        // passes it to SwipeRefreshHelper.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    private void initData() {
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // Shows the spinner and re-runs the same request with the same exam_id.
                swipeRefreshLayout.setRefreshing(true);
                getExamTrackList();
            }
        });
    }

    private void getExamTrackList() {
        showLoadDialog();
        String url = ApiEndpoints.examTrackListUrl();
        HttpParams params = new HttpParams();
        params.put("exam_id", exam_id);
        LogUtils.debugWithTag("用户某个考试的参与情况信息url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {

            @Override
            public void onSuccess(Response response) {
                try {
                    // Called inside the try, so an exception from the base callback also ends in
                    // the toast below.
                    super.onSuccess(response);
                    ExamScoreInfoBean examScoreInfoBean = JsonUtils.fromJson(mContext, response.body().toString(), ExamScoreInfoBean.class);
                    // The list and adapter change only when both data and exam_track_list are
                    // present; otherwise the previous rows stay on screen.
                    if (examScoreInfoBean.data != null && examScoreInfoBean.data.exam_track_list != null) {
                        examScoreList = examScoreInfoBean.data.exam_track_list;
                        initAdapter();
                    }
                    // If data is null, these setText calls throw and the catch shows the "may not
                    // be graded yet" toast. For example, result_order 3 and attempt_user_count 40
                    // display as "名次/参与人数：3 / 40".
                    invent_final_score.setText("考试成绩: " + examScoreInfoBean.data.final_score);
                    invent_count.setText("名次/参与人数：" + examScoreInfoBean.data.result_order + " / " + examScoreInfoBean.data.attempt_user_count);
                    invent_score.setText("最高/最低/平均分：" + examScoreInfoBean.data.max_score + " / " + examScoreInfoBean.data.min_score + " / " + examScoreInfoBean.data.avg_score);

                } catch (Exception e) {
                    ToastUtils.showToast(mContext, "试卷为空,可能未批改,请稍后在试!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first call builds the adapter, layout manager, empty view and click handler; later calls
     * only push the current examScoreList to the existing adapter.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new ExamResultsScoreAdapter(mContext, examScoreList);
            // With isFirstOnly(true), the BaseQuickAdapter load animation plays only the first
            // time a row appears, not again when it is scrolled back into view.
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "当前没有考试记录数据"));

            recyclerView.setAdapter(adapter);
            // Removing the item animator stops rows from animating when a refresh rebinds them.
            recyclerView.setItemAnimator(null);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    // The tapped record's quiz_id is sent under the key "exam_id", together with
                    // its track_id.
                    bundle.putString("exam_id", examScoreList.get(position).quiz_id);
                    bundle.putString("track_id", examScoreList.get(position).track_id);
                    CommonUtils.startActivity(mContext, ExamScoreDetailActivity.class, false, bundle);

                }
            });
        } else {
            adapter.notifyDataChanged(examScoreList);
        }
    }

}
