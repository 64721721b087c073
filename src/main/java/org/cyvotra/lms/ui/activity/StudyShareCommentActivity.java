/*
 * Shows a paged list of comments for one shared study item and lets the user add a new comment.
 * onCreate reads the object_id extra, sets up the toolbar and views, wires pull-to-refresh and the
 * add button, then requests the first page. Each response goes through initAdapterStudy, which
 * builds the adapter once, merges the page into commList and moves offset forward. Pull-to-refresh
 * and a successful return from the add screen both reset offset to 0 and reload, while reaching
 * the list bottom requests the next page from the current offset.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.StudyShareCommentAdapter;
import org.cyvotra.lms.bean.StudyShareCommentBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class StudyShareCommentActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private StudyShareCommentAdapter commentAdapter;

    /**
     * Index of the next comment to request; 0 means the next response replaces the whole list
     * instead of being appended to it.
     */
    private int offset = 0;
    private String object_id;

    /**
     * Backing list handed to the adapter when it is created; pages are cleared or appended here
     * and then passed again to notifyDataSetChanged.
     */
    private List<StudyShareCommentBean.DataBean.ListBean> commList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_share_comment);

        // 数据获取
        if (!TextUtils.isEmpty(getIntent().getStringExtra("object_id"))) {
            object_id = getIntent().getStringExtra("object_id");
        } else {
            ToastUtils.showToast(mContext, "当前编号为空");
            onBackPressed();
            return;
        }

        setTitie();
        initView();
        initData();
        getCommentStudyList();
    }

    private void setTitie() {
        toolbar = this.findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "评论");

    }

    private void initView() {
        recyclerView = this.findViewById(R.id.recyclerView);
        // swipeRefreshLayout is inherited from BaseActivity, not declared in this class.
        swipeRefreshLayout = this.findViewById(R.id.swipeRefreshLayout);

    }

    private void initData() {
        // 下拉刷新评论列表
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout,
                new SwipeRefreshHelper.RefreshCallback() {
                    @Override
                    public void onRefresh() {
                        // A refresh restarts paging at offset 0, so the response clears the old
                        // comments before the new first page is shown.
                        swipeRefreshLayout.setRefreshing(true);
                        offset = 0;
                        getCommentStudyList();
                    }
                });
        ToolbarUtils.setRightButtonText(toolbar, "评论").setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("object_id", object_id);
                        // Request code 3 ties this launch to the case 3 branch of
                        // onActivityResult, which reloads the list when the add screen reports
                        // success.
                        CommonUtils.startActivityForResult(mContext, StudyShareCommentAddActivity.class, false, bundle, 3);
                    }
                });

    }

    public void getCommentStudyList() {
        // The loading dialog appears only for a first page or a refresh, not while later pages are
        // appended.
        if (offset == 0) showLoadDialog();// 显示加载对话框
        String url = ApiEndpoints.commentListUrl();
        HttpParams params = new HttpParams();
        params.put("id", object_id);
        params.put("offset", offset);
        // Page size 10 must match the size test in initAdapterStudy that decides whether more
        // pages exist.
        params.put("page_size", 10);
        LogUtils.debugWithTag("享进步评论列表url", url);
        NetworkHelper.getInstance().post(mContext, url, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        try {
                            StudyShareCommentBean bean = JsonUtils.fromJson(mContext,response.body().toString(),
                                    StudyShareCommentBean.class);
                            // Null data, a null list and an empty list are all passed on as an
                            // empty list, so initAdapterStudy can clear the screen on a refresh or
                            // mark the footer complete on a later page.
                            if (bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {
                                initAdapterStudy(new ArrayList<StudyShareCommentBean.DataBean.ListBean>());
                                return;
                            }
                            initAdapterStudy(bean.data.list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the adapter and scroll listener on the first call only, then merges one page into
     * commList and updates the footer; it must run after initView so that recyclerView is set.
     */
    private void initAdapterStudy(List<StudyShareCommentBean.DataBean.ListBean> list) throws Exception {
        if (commentAdapter == null) {
            commentAdapter = new StudyShareCommentAdapter(mContext, commList);
            commentAdapter.isFirstOnly(true);
            // The empty view covers a list with no comments, while the footer added below shows
            // the paging state.
            commentAdapter.setEmptyView(getEmptyView("当前无评论数据"));
            commentAdapter.addFooterView(RecyclerViewHelper.createEmptyViewWithText(mContext, mContext.getString(R.string.pull_to_continue_loading)));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(commentAdapter);

            RecyclerViewHelper.addScrollListener(recyclerView, new RecyclerViewHelper.ScrollListenerAdapter() {
                @Override
                public void onReachBottom(RecyclerView recyclerView, int newState) {
                    // isRefresh is an inherited flag; the callback clears it before asking for the
                    // next page, which uses the offset left by the previous response.
                    RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
                        @Override
                        public void run() {
                            isRefresh = false;
                            getCommentStudyList();
                        }
                    });
                }
            });
        }
        // An empty refresh empties the list; an empty later page only marks loading as complete.
        if (list == null || list.size() == 0) {
            if (offset == 0) {
                commList.clear();
                commentAdapter.notifyDataSetChanged(commList);
            }
            RecyclerViewHelper.showLoadComplete(mContext, commentAdapter.getFooterLayout());
            return;
        }

        // Example: after a refresh with offset 0 and a page of 10, the old items are dropped,
        // commList holds 10 and the next bottom scroll requests offset 10.
        if (offset == 0) commList.clear();
        commList.addAll(list);
        commentAdapter.notifyDataSetChanged(commList);

        // offset moves to the whole list, e.g. 14 after pages of 10 and 4; a page of fewer than 10
        // is the last.
        offset = commList.size();
        if (list.size() < 10) {
            RecyclerViewHelper.showLoadComplete(mContext, commentAdapter.getFooterLayout());
        } else {
            // A full page of exactly 10 leaves paging open, so the footer invites the user to keep
            // pulling.
            RecyclerViewHelper.showPullToLoadMore(mContext, commentAdapter.getFooterLayout());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled, matching the launch of StudyShareCommentAddActivity from
        // the toolbar button.
        switch (requestCode) {
            case 3:
                // If the add screen closes without setting a result, data is null; the exception
                // from reading it is caught and printed and no reload happens.
                try {
                    if (data.getBooleanExtra("isok", false)) {
                        // Resetting offset makes the reload replace the list, so the newly added
                        // comment appears with the first page.
                        offset = 0;
                        getCommentStudyList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
