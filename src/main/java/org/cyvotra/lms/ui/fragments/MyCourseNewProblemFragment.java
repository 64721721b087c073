/*
 * Lists the questions asked on one course, with pull-to-refresh, a toolbar action for asking a new
 * question, and row taps that open a question's replies. onCreateView inflates the layout once and
 * reads course_code from the host activity's intent. It then builds the toolbar and refresh hook
 * and calls setUserVisibleHint(true) itself so the first load runs. getCourseAskQuestionList posts
 * a request for ten items; on success it replaces Prolist and hands it to initAdapter, which
 * builds the adapter on the first call and afterwards only pushes the new list. The fragment casts
 * its context to MyCourseCenterActivity for the loading dialog and the empty view.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyNewCoursepPoblemItemAdapter;
import org.cyvotra.lms.bean.MyNewProblemBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.activity.MyCourseNewDetailAnswerAddActivity;
import org.cyvotra.lms.ui.activity.MyCourseNewProblemReplyActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 我的课程：问答
 */

public class MyCourseNewProblemFragment extends BaseFragment {

    /**
     * Cached root view; a non-null value makes later onCreateView calls return the same layout
     * without re-inflating or re-reading the intent.
     */
    private View mView;
    Toolbar toolbar;
    /**
     * Replaced by the host intent's "course_code" extra, which is null when the extra is absent.
     */
    private String course_code = "0";
    /**
     * Page offset; pull-to-refresh resets it to 0 before reloading.
     */
    private int offset = 0;
    private MyNewCoursepPoblemItemAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by each successful response, so row clicks always index into the latest
     * loaded page.
     */
    private List<MyNewProblemBean.DATA> Prolist = new ArrayList<>();
    /**
     * Ensures the visibility hook triggers the initial load only once.
     */
    private boolean firsttime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_new_course_problem, container, false);
            course_code = getActivity().getIntent().getStringExtra("course_code");
            setTitleLayout();
            initview();
            // Calling the visibility hook directly means the first load still happens when no
            // pager ever sends a visibility hint.
            setUserVisibleHint(true);
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firsttime) {//首次可见时加载数据
            // If the context is not yet available, firsttime stays true, so a later visible hint
            // retries the load.
            if (mContext != null) {
                getCourseAskQuestionList(0);
                firsttime = false;
            }
        }
    }

    private void setTitleLayout() {
        toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
        // The title comes from a static field of MyCourseCoursewareFragment, so that field must
        // already be set when this runs.
        ToolbarUtils.initWhiteToolbar(mContext, toolbar, MyCourseCoursewareFragment.titlebar_content.toString().trim());
    }

    public void initview() {
        ToolbarUtils.addMenuText(toolbar, "提问").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(mContext, MyCourseNewDetailAnswerAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("course_code", course_code);
                intent.putExtras(bundle);
                // Request code 1 is what onActivityResult checks to reload the list after the ask
                // screen closes.
                startActivityForResult(intent, 1);
                return false;
            }
        });
        recyclerView = (RecyclerView) mView.findViewById(R.id.problem_recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        // The helper is given the context before setupRefresh is used.
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Refresh always restarts from the first page.
                offset = 0;
                getCourseAskQuestionList(offset);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //获取课程问答/答疑中题目列表
    public void getCourseAskQuestionList(int pageOffset) {
        ((MyCourseCenterActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.askQuestionListUrl();
        HttpParams params = new HttpParams();
        // Credentials come from stored preferences, falling back to "" and 0 when nothing is
        // stored.
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));//登陆帐号
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));//令牌
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));//用户ID
        params.put("course_code", course_code);//课程code
        // With page_size 10, offset 0 asks for the first ten questions.
        params.put("offset", pageOffset);//从0开始

        params.put("page_size", 10);

        Log.i("获取课程问答/答疑中题目列表URL", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                try {
                    // Any parse failure or missing body is caught, a toast is shown, and the
                    // current list and adapter stay unchanged.
                    MyNewProblemBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyNewProblemBean.class);
                    // The response replaces the list rather than appending to it.
                    Prolist = bean.data;
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "失败!");
                }
            }
        });
    }

    public void initAdapter() {
        // The first successful response sets up the layout manager, empty view and click listener;
        // later responses only refresh the data.
        if (adapter == null) {
            adapter = new MyNewCoursepPoblemItemAdapter(recyclerView, mContext, Prolist);
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setEmptyView(((MyCourseCenterActivity) mContext).getEmptyView());
            recyclerView.setAdapter(adapter);
            // With no item animator, replacing the whole list redraws rows without change
            // animations.
            recyclerView.setItemAnimator(null);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("course_code", course_code);
                    // Reads from the field, which initAdapter has just synced with the adapter, so
                    // position maps to the same question.
                    bundle.putString("question_id", Prolist.get(position).question_id);
                    CommonUtils.startActivity(mContext, MyCourseNewProblemReplyActivity.class, false, bundle);
                }
            });
        } else {
            adapter.notifyDataSetChanged(Prolist);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads from offset 0 whatever the result code, so closing the ask screen without
            // posting also refreshes.
            case 1://界面刷新信号
                getCourseAskQuestionList(0);
                break;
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
