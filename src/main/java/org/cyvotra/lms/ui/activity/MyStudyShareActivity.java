/*
 * Shows a paged list of study-share posts fetched with type "my", ten per request, and lets the
 * user like a post, open its comments or record a view. onCreate builds the views and
 * pull-to-refresh, then calls getLearningCircleList, whose callback hands each page to
 * initAdapter. initAdapter builds the adapter once, then replaces or appends items in dataBeanList
 * and moves offset forward. offset is the shared paging cursor: zero means a fresh load that
 * clears the list, and any other value means an append. Like and hit requests change one item in
 * place, and event-bus messages can add a hit or start a full reload.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.StudyShareListAdapter;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.StudyShareListBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * Function: 我的学习分享
 */
public class MyStudyShareActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private StudyShareListAdapter adapter;
    private Button corner_footer;
    /**
     * The adapter is built on this list, so every change is made here and then announced to the
     * adapter.
     */
    private List<StudyShareListBean.DataBean.DATA> dataBeanList = new ArrayList<>();
    /**
     * Count of items held, sent as the next request's offset. For example, after pages of 10 and
     * 10 the next request sends 20. Refresh and reload set it back to 0.
     */
    private int offset = 0;
    /**
     * Total reported by the server, shown in corner_footer as "held / total". It is only set when
     * a non-empty page arrives.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_share);
        initview();
        initData();
        // offset is 0 on the first load, so a loading dialog shows and the list is replaced rather
        // than appended.
        getLearningCircleList();
    }

    private void initview() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "我的学习分享");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        corner_footer = (Button) findViewById(R.id.corner_footer);
        // The counter button stays hidden until the user drags the list (see onScrollStateChanged
        // below).
        corner_footer.setVisibility(View.GONE);
        ToolbarUtils.addMenuIcon(mContext, toolbar, R.drawable.add_img, "分享")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Opens the share screen without finishing this one and passes no data.
                        CommonUtils.startActivity(mContext, ShareFilesActivity.class, false, null);
                        return false;
                    }
                });
    }

    private void initData() {
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting offset before the fetch makes initAdapter clear and replace the list
                // instead of appending to it.
                offset = 0;
                getLearningCircleList();
            }
        });
    }

    /**
     * 获取用户学习分享列表
     */
    private void getLearningCircleList() {
        // Only a fresh load shows the blocking dialog. Loads started at the bottom of the list
        // fetch silently.
        if (offset == 0) {
            showLoadDialog();
        }

        String url = ApiEndpoints.learningCircleListUrl();
        HttpParams httpParams = new HttpParams();
        // offset is an item count, not a page number.
        httpParams.put("offset", offset);
        httpParams.put("page_size", 10);
        httpParams.put("type", "my");

        Log.i("获取用户的学习分享列表url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                StudyShareListBean studyShareListBean;
                try {
                    // Any failure here shows the toast and leaves the list as it was. This
                    // includes a bad body or a count that is not a number; in those cases
                    // initAdapter is not reached.
                    studyShareListBean = JsonUtils.fromJson(mContext, response.body().toString(), StudyShareListBean.class);
                    if (studyShareListBean.data != null && studyShareListBean.data.list != null && studyShareListBean.data.list.size() != 0) {
                        count = Integer.parseInt(studyShareListBean.data.count);
                        initAdapter(studyShareListBean.data.list);
                    } else {
                        // An empty or missing page still goes through initAdapter. On the first
                        // call this builds the adapter and empty view, and it always marks the
                        // footer as load complete.
                        initAdapter(new ArrayList<StudyShareListBean.DataBean.DATA>());
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(mContext, "获取数据失败!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置适配器
     */
    public void initAdapter(List<StudyShareListBean.DataBean.DATA> list) throws Exception {
        try {
            // The adapter, its footer, its empty view and all listeners are set up on the first
            // call only. Later calls reuse them and only change the data.
            if (adapter == null) {
                adapter = new StudyShareListAdapter(mContext, dataBeanList);
                adapter.isFirstOnly(true);
                // Shown whenever dataBeanList is empty, for example after an empty refresh.
                adapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "当前无数据,点击右上角立即分享!"));
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                // Starting footer text. The result of each page replaces it with either "load
                // complete" or "pull to load more".
                adapter.addFooterView(RecyclerViewHelper.createEmptyViewWithText(mContext, mContext.getString(R.string.pull_to_continue_loading)));
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Tapping a row only sends a view-count request. No detail screen is
                        // opened from here.
                        addHits(position);
                    }
                });

                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle bundle = new Bundle();
                        switch (view.getId()) {
                            case R.id.likes_btn:    //点赞
                                // is_likes of "1" means the item is already liked, so no request
                                // is sent. An empty or any other value sends the like request.
                                if (!TextUtils.isEmpty(dataBeanList.get(position).is_likes) && dataBeanList.get(position).is_likes.equals("1"))  //1为已点赞
                                    ToastUtils.showToast(mContext, "您已经点过赞了!");
                                else
                                    addToLikes(position);
                                break;

                            case R.id.comm_btn:    //评论
                                bundle.putString("object_id", dataBeanList.get(position).id);
                                // The comment screen gets the item id plus a fixed term_type of 4.
                                bundle.putInt("term_type", 4);
                                CommonUtils.startActivity(mContext, StudyShareCommentActivity.class, false, bundle);
                                break;
                        }
                    }
                });

                RecyclerViewHelper.addScrollListener(recyclerView, new RecyclerViewHelper.ScrollListenerAdapter() {
                    @Override
                    public void onReachBottom(RecyclerView recyclerView, int newState) {
                        // A load at the bottom of the list runs only while the inherited isRefresh
                        // flag is true. The flag is cleared before the request, so more bottom
                        // events do not start a second fetch while it is false.
                        RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
                            @Override
                            public void run() {
                                isRefresh = false;
                                getLearningCircleList();
                            }
                        });
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // State 1 is dragging and 0 is idle. The counter shows while a finger
                        // drags the list and hides once scrolling stops. State 2 (settling) leaves
                        // it as it is.
                        if (newState == 1)
                            corner_footer.setVisibility(View.VISIBLE);
                        else if (newState == 0)
                            corner_footer.setVisibility(View.GONE);
                    }
                });
            }

            // An empty page means nothing more to load. An empty refresh empties the list; items
            // already shown are kept otherwise.
            if (list == null || list.size() == 0) {
                if (offset == 0) {
                    dataBeanList.clear();
                    adapter.notifyDataSetChanged(dataBeanList);
                }
                RecyclerViewHelper.showLoadComplete(mContext, adapter.getFooterLayout());
            } else {
                if (offset == 0) {
                    dataBeanList.clear();
                }
                dataBeanList.addAll(list);
                adapter.notifyDataSetChanged(dataBeanList);
                // The next request continues after the last held item. For example, pages of 10
                // then 3 give an offset of 13.
                offset = dataBeanList.size();
                // This compares the last page received, not the whole held list. A page of fewer
                // than 10 ends paging, so after 10 then 3 the footer shows "load complete" at once.
                if (list.size() < 10) { //根据每页获取的最大条数来判断
                    RecyclerViewHelper.showLoadComplete(mContext, adapter.getFooterLayout());
                } else {
                    RecyclerViewHelper.showPullToLoadMore(mContext, adapter.getFooterLayout());
                }
            }

            // Reads like "13 / 40". The total stays 0 until a non-empty page has arrived.
            corner_footer.setText(dataBeanList.size() + " / " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     */
    private void addToLikes(final int position) {
        // Every like shows the blocking dialog.
        showLoadDialog();

        String url = ApiEndpoints.addToLikeUrl();
        HttpParams httpParams = new HttpParams();
        // The request sends only the item id.
        httpParams.put("id", dataBeanList.get(position).id);

        Log.i("享进步点赞url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                CurrencyBean currencyBean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                if (currencyBean.code == 1) {
                    ToastUtils.showToast(mContext, "点赞成功!");
                    // Marking the item liked here lets a second tap be caught by the is_likes
                    // check without a request.
                    dataBeanList.get(position).is_likes = "1";
                    try {
                        // If likes is not a number, the item is still marked liked, but its count
                        // and row are not refreshed.
                        int likes = Integer.parseInt(dataBeanList.get(position).likes);
                        dataBeanList.get(position).likes = likes + 1 + "";
                        adapter.notifyDataSetChanged(position, dataBeanList.get(position));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-success response shows the server's message with "!" added.
                    ToastUtils.showToast(mContext, currencyBean.message + "!");
                }
            }
        });
    }

    /**
     * 增加享进步浏览量+1
     */
    private void addHits(final int position) {
        String url = ApiEndpoints.addHitsUrl();
        HttpParams httpParams = new HttpParams();
        // A hit is sent on every tap, and nothing here stops repeats for the same item.
        httpParams.put("id", dataBeanList.get(position).id);

        Log.i("享进步浏览量+1url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    CurrencyBean currencyBean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                    if (currencyBean.code == 1) {
                        // A hits value that is not a number is caught below, and the row is left
                        // unchanged.
                        int hits = Integer.parseInt(dataBeanList.get(position).hits);
                        Log.e("浏览量前", hits + "");
                        dataBeanList.get(position).hits = hits + 1 + "";
                        Log.e("浏览量后", dataBeanList.get(position).hits + "");
                        adapter.notifyDataSetChanged(position, dataBeanList.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEventMainThead(EventMsg msg) {
        super.onEventMainThead(msg);
        switch (msg.getFlag()) {
            case ECode.ADD_HITS:      //浏览量+1
                // The event data must be an Integer position into dataBeanList.
                addHits((Integer) msg.getData());
                break;
            case ECode.UPDATA_ENJOY_PROGRESS:      //刷新列表
                // With offset reset, the reload replaces the list. The request is asynchronous,
                // and the posted scroll below does not wait for it.
                offset = 0;
                getLearningCircleList();
                if (offset == 0) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Lists of up to 50 items scroll back to the top with animation.
                            // Longer lists jump straight there.
                            if (dataBeanList.size() <= 50) {
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    });
                }
                break;
        }
    }

}
