/*
 * Shows one learning path's name, description and milestone list. The data is loaded by posting
 * the intent's "lp_id" with the stored username, sessionId and userId to the learning-path
 * endpoint. Pull-to-refresh repeats the same request. Each successful response replaces the
 * milestone list, and the adapter is created on the first load and given the new list on later
 * loads.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.StudyPathDetaAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.StudyPathDetailsDB;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class StudyPathDetailsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView text_path_title,path_content;
    private StudyPathDetaAdapter studyPathDetaAdapter;
    private String detailsNo;
    /**
     * The field is swapped for the response's list on each successful load, and is then passed on
     * to the adapter.
     */
    private  List<StudyPathDetailsDB.DETA.MILESTONE> DetailsList = new ArrayList<>();
    private StudyPathDetailsDB pathDetailsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_path_details);
        initView();
        initData();
        // initData calls onBackPressed when lp_id is missing, but onCreate still continues, so
        // this guard is what stops the request from being sent.
        if (TextUtils.isEmpty(detailsNo)) {
            return;
        }
        getStudyPathDetails();

    }
    public void initView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "路径详情");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        text_path_title=(TextView) findViewById(R.id.text_path_title);
        path_content=(TextView) findViewById(R.id.path_content);
        path_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // swipeRefreshLayout is used here without being declared in this class, and initData needs
        // it to be set before it wires up the refresh callback.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }
    public void initData(){

        // A missing extra and an empty extra both take the failure branch.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("lp_id"))) {
            detailsNo = getIntent().getStringExtra("lp_id");
        } else {
            ToastUtils.showToast(mContext, "获取当前路径详情编号失败！");
            onBackPressed();
        }
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getStudyPathDetails();
            }
        });
    }
    private void getStudyPathDetails(){

        String url = ApiEndpoints.learningPathUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(this,"username",""));
        // The token parameter is read from the "sessionId" preference, and the user id defaults to
        // 0 when it is not stored.
        params.put("token",CommonUtils.getStringPreference(this,"sessionId",""));
        params.put("user_id",CommonUtils.getIntPreference(this,"userId",0));
        params.put("lp_id",detailsNo);
        LogUtils.debugWithTag("我的学习路径详情",url);
        NetworkHelper.getInstance().post(mContext, url, params ,new JsonStringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);
                    pathDetailsData= JsonUtils.fromJson(mContext,response.body().toString(),StudyPathDetailsDB.class);
                    // Both data and milestone_list must be present; otherwise the server's message
                    // is shown and the current list stays as it is.
                    if(pathDetailsData.data!=null&&pathDetailsData.data.milestone_list!=null) {
                        DetailsList=pathDetailsData.data.milestone_list;
                        initAdapter();
                    }else {
                        ToastUtils.showToast(mContext,pathDetailsData.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void initAdapter(){
        // Name and description are rendered as HTML. This step needs data.learning_path to be
        // present.
        text_path_title.setText(Html.fromHtml( pathDetailsData.data.learning_path.lp_name));
        path_content.setText(Html.fromHtml(pathDetailsData.data.learning_path.lp_description));
        // The first load builds the adapter and sets up the RecyclerView, with focus and nested
        // scrolling turned off. Later loads hand the new list to the adapter's
        // notifyDataSetChanged overload.
        if (studyPathDetaAdapter == null) {
            studyPathDetaAdapter= new StudyPathDetaAdapter(mContext,DetailsList);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(studyPathDetaAdapter);
        } else {
            studyPathDetaAdapter.notifyDataSetChanged(DetailsList);
        }
    }
}
