/*
 * Loads a list of learning paths and shows it in a two-column grid with pull-to-refresh. onCreate
 * runs initView to find the views, initData to wire the refresh gesture, and getStudyHistory to
 * make the first request. getStudyHistory sends the stored user credentials with fixed paging
 * values and, on success, stores the parsed entries in pathList before calling initAdapter.
 * initAdapter rebuilds the adapter on every load and swaps out the previous item-click listener so
 * only one stays registered. Tapping a path opens its details screen, passing the path's lp_id.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyLearningPathAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.StudyPathDB;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * 我的学习路径
 */
public class MyLearningPath extends BaseActivity {

    private static String TAG = "activityMystudy";
    private RecyclerView recyclerView;
    private MyLearningPathAdapter myLearningPathAdapter;
    private List<StudyPathDB.DATA> pathList = new ArrayList<>();
    private ViewIdClickListener mListner;
    /**
     * Kept between loads so the listener from the previous initAdapter call can be removed before
     * a new one is added. Without this, each refresh would add one more listener, and a tap would
     * open the details screen several times.
     */
    private OnItemClickListener itemClickListener;
    private String lp_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_learning_path);

        initView();
        initData();
        getStudyHistory();

    }

    public void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "学习路径");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }

    public void initData() {
        mListner = new ViewIdClickListener();

        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getStudyHistory();
            }
        });

    }

    /**
     * 点击事件的内部类
     */
    private class ViewIdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {


            }

        }
    }


    //获取我的学习路径数据
    public void getStudyHistory() {
        // Runs before every request, both the first load and each pull-to-refresh.
        showLoadDialog();
        final String url = ApiEndpoints.myLearningPathUrl();

        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(MyLearningPath.this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(MyLearningPath.this, "sessionId", ""));
        // Every load sends offset "0" with "imit" set to "10", so the same first page is requested
        // each time.
        params.put("offset", "0");
        params.put("user_id", CommonUtils.getIntPreference(MyLearningPath.this, "userId", 0));
        params.put("imit", "10");
        Log.i("我的学习路径", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                // Only JsonSyntaxException is caught here. Other runtime exceptions in parsing or
                // binding are not handled by this method.
                try {
                    super.onSuccess(response);
                    StudyPathDB studyPathDB = JsonUtils.fromJson(mContext, response.body().toString(), StudyPathDB.class);
                    // If the response has no data, pathList keeps its previous entries, and the
                    // grid is still rebuilt from them below.
                    if (studyPathDB.data != null) {
                        pathList =studyPathDB.data;
                    }
                    initAdapter();

                }catch (JsonSyntaxException e1){
                    e1.printStackTrace();
                }

            }

        });

    }

    public void initAdapter() {

        // A new adapter is built and attached on each successful load instead of reusing the old
        // one.
        myLearningPathAdapter = new MyLearningPathAdapter(mContext, pathList);
        myLearningPathAdapter.openLoadAnimation();
        myLearningPathAdapter.isFirstOnly(true);
        myLearningPathAdapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "无学习路径列表数据"));

        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setAdapter(myLearningPathAdapter);

        if (itemClickListener != null) {
            recyclerView.removeOnItemTouchListener(itemClickListener);
        }
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                // A failed lookup, such as a position outside pathList, shows the "打开失败!" toast
                // instead of crashing the tap handler.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("lp_id", pathList.get(i).lp_id);
                    startNewActivity(StudyPathDetailsActivity.class, false, bundle);
                } catch (Exception e) {
                    ToastUtils.showToast(mContext, "打开失败!");
                    e.printStackTrace();
                }
            }
        };
        recyclerView.addOnItemTouchListener(itemClickListener);
    }


}
