/*
 * Shows the comment list of one course, whose code comes from the hosting activity's intent. The
 * list is fetched when the view is first created, again on swipe-to-refresh, and again whenever
 * the add-comment screen started from the toolbar returns with request code 1.
 * getCourseCommentList posts the user's stored credentials together with the course code.
 * initAdapter creates the adapter on the first response and passes each later list to
 * notifyDataSetChanged. The host must be MyCourseCenterActivity, because both the loading dialog
 * and the empty view are taken from it by cast.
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

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyNewCourseCommentAdapter;
import org.cyvotra.lms.bean.MyNewCourseCommentBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.activity.MyCourseNewCommentAddActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

public class MyCourseNewCommentFragment extends BaseFragment {

    private View mView;
    private boolean firsttime = true;
    /**
     * The default "0" is overwritten in onCreateView by the intent extra, and that extra is null
     * when the intent lacks it.
     */
    private String course_code = "0";
    private RecyclerView recyclerView;
    private MyNewCourseCommentAdapter adapter;
    private static MyCourseNewCommentFragment fragment;
    /**
     * Replaced by each parsed response rather than filled in place, so later lists reach the
     * adapter only through notifyDataSetChanged.
     */
    private List<MyNewCourseCommentBean.DATA> commentList = new ArrayList<MyNewCourseCommentBean.DATA>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup sits inside this check and runs once per instance; later calls return the
        // cached view without reloading.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_new_course_comment, container, false);
            course_code = getActivity().getIntent().getStringExtra("course_code");
            setTitleLayout();
            initview();
            setUserVisibleHint(true);
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firsttime && mContext != null) {
            getCourseCommentList();
            firsttime = false;
        }
    }

    private void setTitleLayout() {
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
        // The title comes from a static field on MyCourseCoursewareFragment, which must be
        // non-null here or toString throws.
        ToolbarUtils.initWhiteToolbar(mContext, toolbar, MyCourseCoursewareFragment.titlebar_content.toString().trim());
        MenuItem menuItem = ToolbarUtils.addMenuText(toolbar, "评论");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Bundle bundle = new Bundle();
                bundle.putString("course_code", course_code);
                Intent intent = new Intent(mContext, MyCourseNewCommentAddActivity.class);
                intent.putExtras(bundle);
                // Request code 1 is the value onActivityResult checks before it reloads the
                // comments.
                startActivityForResult(intent, 1);
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the activity starts.
                return false;
            }
        });
    }

    public void initview() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        // Assigned to a field this class does not declare, so the field belongs to BaseFragment.
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // The spinner is turned on explicitly before the reload starts.
                swipeRefreshLayout.setRefreshing(true);
                getCourseCommentList();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 获取课程评论信息
     */
    public void getCourseCommentList() {
        ((MyCourseCenterActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.courseCommentListUrl();
        HttpParams params = new HttpParams();
        // The credentials come from preferences, with "" or 0 sent when a key is absent.
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
        params.put("course_code", course_code);
        Log.i("获取课程评论列表信息URL", url);
        NetworkHelper.getInstance()
                .post(mContext, url, params, new JsonStringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                        try {
                            super.onSuccess(response);
                            MyNewCourseCommentBean data = JsonUtils.parse(mContext, response.body().toString(), MyNewCourseCommentBean.class);
                            // This reference becomes the adapter's data on the first response,
                            // because initAdapter builds the adapter from the field's current
                            // value.
                            commentList = data.data;
                            initAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public void initAdapter() {
        if (adapter == null) {
            adapter = new MyNewCourseCommentAdapter(recyclerView, mContext, commentList);
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            //调用activity的空布局
            adapter.setEmptyView(((MyCourseCenterActivity) mContext).getEmptyView());
            recyclerView.setAdapter(adapter);
            // Removing the item animator means a full data refresh redraws the rows without change
            // animations.
            recyclerView.setItemAnimator(null);
            // The handler is empty, so tapping a comment does nothing.
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                }
            });
        } else {
            adapter.notifyDataSetChanged(commentList);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("---", requestCode + "--*----" + resultCode);
        // Any result for request 1 reloads the comments, whatever the resultCode, so a cancelled
        // add also triggers a fetch.
        if (requestCode == 1) {
            getCourseCommentList();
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
