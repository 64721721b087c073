/*
 * Shows the user's reminders as a server-loaded list, ten per page. getMyNotifications posts the
 * current offset and page size, and its success callback passes the parsed page to initAdapter.
 * initAdapter builds the adapter and listeners once, then merges each page into noticeList and
 * moves offset forward. Pull-to-refresh resets offset to 0 so the next page replaces the list,
 * while reaching the bottom asks for the page after the current offset. Tapping an item shows its
 * content in a dialog.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.RemindAdapter;
import org.cyvotra.lms.bean.NoticeListBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class MessageRemindActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RemindAdapter remindAdapter;
    /**
     * Count of items already loaded, sent as the server offset. A value of 0 means the next
     * response replaces noticeList.
     */
    private int offset = 0;
    /**
     * Backing list handed to RemindAdapter. It is cleared and appended in place, so the adapter
     * keeps holding the same object.
     */
    private List<NoticeListBean.DATA.InfoListBean> noticeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);
        setTitie();
        initView();
        initData();
        // The first request is sent last, so recyclerView exists by the time the response reaches
        // initAdapter.
        getMyNotifications();
    }

    private void setTitie() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "\u63d0\u9192");

    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // swipeRefreshLayout and isRefresh are not declared in this class, so they are inherited.
        // The layout has to be found here before initData wires its refresh callback.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    private void initData() {
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Refresh restarts from the first page. The old items are cleared only when the
                // response arrives in initAdapter.
                offset = 0;
                getMyNotifications();
            }
        });

    }

    /**
     * 我的消息
     */
    public void getMyNotifications() {
        showLoadDialog();
        String url = ApiEndpoints.myNotificationsUrl();
        HttpParams params = new HttpParams();
        // last_login_date is sent as the current time in milliseconds, written as a decimal
        // string.
        params.put("last_login_date",  new Date().getTime()+"");
        params.put("offset", offset);
        params.put("page_size", 10);
        LogUtils.debugWithTag("\u83b7\u53d6\u63d0\u9192\u5217\u8868url", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    NoticeListBean bean = JsonUtils.parseJson(mContext, response.body().toString(), NoticeListBean.class);
                    // A missing data object, a missing list or an empty list is passed on as an
                    // empty list, so the adapter is still built and the footer still updated. A
                    // parse exception is only printed and leaves the list as it was.
                    if (bean.data == null || bean.data.info_list == null || bean.data.info_list.size() == 0) {
                        initAdapter(new ArrayList<NoticeListBean.DATA.InfoListBean>());
                        return;
                    }
                    initAdapter(bean.data.info_list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter(List<NoticeListBean.DATA.InfoListBean> infoList) {
        if (null == remindAdapter) {

            remindAdapter = new RemindAdapter(noticeList);
            remindAdapter.isFirstOnly(true);
            remindAdapter.setEmptyView(getEmptyView("\u5f53\u524d\u65e0\u63d0\u9192\u6570\u636e"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(remindAdapter);
            remindAdapter.addFooterView(RecyclerViewHelper.createEmptyView(mContext));
            remindAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Empty content gets a toast instead of an empty dialog.
                    if (!TextUtils.isEmpty(noticeList.get(position).content)) {
                        DialogUtils.showAlertDialog(mContext, "\u63d0\u9192", "\u786e\u5b9a", noticeList.get(position).content, true, null);
                    } else {
                        ToastUtils.showToast(mContext, "\u8be5\u63d0\u9192\u5185\u5bb9\u4e3a\u7a7a!");
                    }
                }
            });
            RecyclerViewHelper.addScrollListener(recyclerView, new RecyclerViewHelper.ScrollListenerAdapter() {

                @Override
                public void onReachBottom(RecyclerView rv, int newState) {
                    // The current isRefresh flag goes to runIf with a callback. The callback
                    // clears the flag, switches the footer to its loading state and requests the
                    // page at the current offset.
                    RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
                        @Override
                        public void run() {
                            isRefresh = false;
                            RecyclerViewHelper.showPullToLoadMore(mContext, remindAdapter.getFooterLayout());
                            getMyNotifications();
                        }
                    });
                }
            });

        }
        // A non-empty page is appended, or replaces the list when offset is 0, and offset moves to
        // the total. A page of fewer than 10 items is the last.
        if (infoList != null && infoList.size() != 0) {
            //首次加载
            if (offset == 0) {
                noticeList.clear();
            }
            noticeList.addAll(infoList);
            remindAdapter.notifyDataSetChanged(noticeList);
            offset = noticeList.size();
            // For example, with offset 0 a page of 10 leaves 10 items, sets offset to 10 and
            // invites more. A following page of 4 makes 14 items and offset 14, and the footer
            // shows loading complete.
            if (infoList.size() < 10) {  //当数据少于10
                RecyclerViewHelper.showLoadComplete(mContext, remindAdapter.getFooterLayout());
            } else {
                RecyclerViewHelper.showPullToContinueLoading(mContext, remindAdapter.getFooterLayout());
            }
        } else {
            // An empty reply on a refresh empties the list. An empty reply at a later offset keeps
            // what is shown and only marks loading complete.
            if (offset == 0) {
                noticeList.clear();
                remindAdapter.notifyDataSetChanged(noticeList);
            }
            RecyclerViewHelper.showLoadComplete(mContext, remindAdapter.getFooterLayout());
        }
    }
}
