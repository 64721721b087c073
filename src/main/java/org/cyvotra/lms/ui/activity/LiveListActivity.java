/*
 * Lists live sessions in a two-line list that is loaded at start, on pull-to-refresh and after
 * each parsed create reply. Tapping an entry opens the push screen if the stored userId equals the
 * entry's creator, and the play screen otherwise. The toolbar button opens a title dialog that
 * posts a create request.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.LiveCreateBean;
import org.cyvotra.lms.bean.LiveListBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 直播列表：点别人的直播观看，点自己创建的直播推流；标题栏的"创建"新建一个直播
 */
public class LiveListActivity extends BaseActivity {

    /**
     * Shared between the setup in onCreate and getLiveList, which replaces its data on each
     * successful load.
     */
    private BaseQuickAdapter<LiveListBean.DataBean, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "直播");
        ToolbarUtils.setRightButtonText((Toolbar) findViewById(R.id.my_toolbar), "创建").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLive();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // swipeRefreshLayout is not declared here, so this assigns an inherited field that
        // getLiveList later uses to stop the spinner.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // simple_list_item_2 supplies the text1 and text2 views that convert fills.
        adapter = new BaseQuickAdapter<LiveListBean.DataBean, BaseViewHolder>(android.R.layout.simple_list_item_2, new ArrayList<LiveListBean.DataBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, LiveListBean.DataBean item) {
                helper.setText(android.R.id.text1, item.title);
                // For example, a start of "09:00", an end of "10:00" and the nickname "host" give
                // "09:00 - 10:00  host", with two spaces before the name.
                helper.setText(android.R.id.text2, item.start_time + " - " + item.end_time + "  " + item.nickname);
            }
        };
        // Shown instead of rows whenever the list is empty, including before the first load
        // returns.
        adapter.setEmptyView(getEmptyView("当前无直播"));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveListBean.DataBean live = (LiveListBean.DataBean) adapter.getItem(position);
                // userId is stored as an int, defaulting to 0, and turned into text for the
                // comparison. A stored 42 matches a created_user of "42", while an empty
                // preference compares "0".
                boolean mine = String.valueOf(CommonUtils.getIntPreference(mContext, "userId", 0)).equals(live.created_user);
                // Both screens receive the same live_id and location extras.
                startActivity(new Intent(mContext, mine ? LivePushActivity.class : LivePlayActivity.class).putExtra("live_id", live.live_id).putExtra("location", live.location));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                getLiveList();
            }
        });
        // Initial load. Later loads come from the refresh callback and from a parsed create reply.
        getLiveList();
    }

    private void createLive() {
        // final so the dialog's click listener can read the typed title after the dialog closes.
        final EditText title = new EditText(mContext);
        title.setHint("直播标题");
        new AlertDialog.Builder(mContext).setTitle("创建直播").setView(title).setNegativeButton("取消", null)
                .setPositiveButton("创建", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpParams params = new HttpParams();
                        // The title is sent exactly as typed, and an empty title is not blocked
                        // here.
                        params.put("title", title.getText().toString());
                        NetworkHelper.getInstance().post(mContext, ApiEndpoints.liveCreateUrl(), params, new JsonStringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                super.onSuccess(response);
                                LiveCreateBean bean = JsonUtils.parseJson(mContext, response.body(), LiveCreateBean.class);
                                if (bean != null) {
                                    // code 1 shows the success text, and any other code shows the
                                    // server's message. The list is reloaded in both cases.
                                    ToastUtils.showToast(mContext, bean.code == 1 ? "直播已创建" : bean.message);
                                    getLiveList();
                                }
                            }
                        });
                    }
                }).show();
    }

    private void getLiveList() {
        NetworkHelper.getInstance().post(mContext, ApiEndpoints.liveListUrl(), new HttpParams(), new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // The spinner is stopped before parsing, so it stops even when the body cannot be
                // parsed.
                swipeRefreshLayout.setRefreshing(false);
                LiveListBean bean = JsonUtils.parseJson(mContext, response.body(), LiveListBean.class);
                // A failed parse or missing data leaves the current rows on screen.
                if (bean != null && bean.data != null) {
                    // setNewData replaces the whole list rather than appending to it.
                    adapter.setNewData(bean.data);
                }
            }
        });
    }
}
