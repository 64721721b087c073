/*
 * Shows the top-level course categories in a pull-to-refresh list and starts an activity for the
 * tapped row's category. The layout is inflated once and kept in view, and initView binds the
 * toolbar, list and refresh handler on every onCreateView. The first fetch starts in
 * onActivityCreated, and pull-to-refresh repeats it. Each successful response replaces
 * coureTwoRankDB and goes through initAdapter, which builds the adapter and click listener once
 * and afterwards only pushes new data. A tap marks that row as the only checked one and passes its
 * position to initCacheData.
 */
package org.cyvotra.lms.ui.fragments;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.CoureTwoRankAdapter;
import org.cyvotra.lms.bean.CoureTwoRankDB;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.activity.CourseTwoRankActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

@SuppressLint("HandlerLeak")
public class CourseCategoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CoureTwoRankAdapter coureTwoRankAdapter;
    /**
     * Latest category rows from the server, replaced rather than merged on each successful fetch;
     * the click listener reads this field, so taps index the current list.
     */
    private List<CoureTwoRankDB.DATA> coureTwoRankDB;
    /**
     * Root view cached across onCreateView calls so the layout is inflated only once per fragment
     * instance.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_course_category, container, false);
        }
        // Runs on every onCreateView, so view lookups and the refresh callback are bound again
        // even when the cached view is reused.
        initView();
        return view;
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        ToolbarUtils.setToolbarTitle(toolbar, "课程分类");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // swipeRefreshLayout is inherited from BaseFragment rather than declared in this class.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getTopCourseCategories();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load; later loads come only from pull-to-refresh.
        getTopCourseCategories();
    }

    public void getTopCourseCategories() {
        showLoadDialog();
        String courseCategories = ApiEndpoints.topCourseCategoriesUrl();
        HttpParams params = new HttpParams();
        // The token is read from the sessionId preference; missing values fall back to an empty
        // string, or 0 for user_id.
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
        params.put("is_fetch_count", "1");
        Log.i("获取课程分类数据", courseCategories);
        NetworkHelper.getInstance().post(mContext, courseCategories, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        CoureTwoRankDB db = JsonUtils.parseObject(mContext, response.body().toString(),
                                CoureTwoRankDB.class);
                        // A null parse result, a null list and an empty list all end in the same
                        // toast and leave the current rows and adapter untouched.
                        if (db == null || null == db.data || db.data.size() == 0) {
                            ToastUtils.showToast(mContext, "该分类无数据！");
                        } else {
                            coureTwoRankDB = db.data;
                            initAdapter();
                        }
                    }
                });
    }

    public void initAdapter() {
        // The adapter and its touch listener are created once; adding the listener again on later
        // fetches would make one tap run the handler several times.
        if (null == coureTwoRankAdapter) {
            coureTwoRankAdapter = new CoureTwoRankAdapter(mContext, coureTwoRankDB);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(coureTwoRankAdapter);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Single selection: with 4 rows and a tap on row 2, rows 0, 1 and 3 become
                    // unchecked and row 2 checked before the adapter redraws.
                    for (int i = 0; i < coureTwoRankDB.size(); i++) {
                        coureTwoRankDB.get(i).ischecker = false;
                    }
                    coureTwoRankDB.get(position).ischecker = true;
                    coureTwoRankAdapter.notifyDataChanged(coureTwoRankDB);
                    initCacheData(position);
                }
            });
        } else {
            coureTwoRankAdapter.notifyDataChanged(coureTwoRankDB);
        }
    }

    private void initCacheData(int position) {
        Intent intent =new Intent();
        // The target activity is set only when the stored tenant preference equals one of three
        // fixed values.
        if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("yuanzhou")|| CommonUtils.getStringPreference((Activity) mContext,
                "tenant", "").equals("anandi")||CommonUtils.getStringPreference((Activity) mContext,
                "tenant", "").equals("lujing")) {
            intent = new Intent(mContext, CourseTwoRankActivity.class);
        }
        Bundle bundle = new Bundle();
        // category_id is put into the bundle as a string via String.valueOf, and category_name as
        // stored.
        bundle.putString("category_id", String.valueOf(coureTwoRankDB.get(position).category_id));
        bundle.putString("category_name", coureTwoRankDB.get(position).category_name);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
