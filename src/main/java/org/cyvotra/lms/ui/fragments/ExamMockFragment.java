/*
 * Lists the mock exams, fetched from the same exam list endpoint as the general tab but with type
 * "3". The first load happens on first visibility, and onCreateView forces it by calling
 * setUserVisibleHint(true). Pull-to-refresh in the parent posts UPDATA_EXAMMOCK, and
 * onEventMainThread answers it by fetching again. A parsed response replaces examList and goes to
 * initAdapter, which creates the adapter once and afterwards only pushes new data. A parse failure
 * shows a toast and keeps the old list. Selecting a row opens MyTrainingExamActivity with that
 * row's exam_id.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyExamListAdapter;
import org.cyvotra.lms.bean.ExamInfoDB;
import org.cyvotra.lms.bean.ExamListBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MyTrainingExamActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 模考列表的Fragment
 */
public class ExamMockFragment extends BaseFragment {

    private static ExamMockFragment fragment;

    private RecyclerView recyclerView;
    private ArrayList<ExamInfoDB> examListData = new ArrayList<>();
    MyExamListAdapter adapter;

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call, but initView and initData still run every
        // time the view is created.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_exam_general, container, false);
        }
        initView(mView);
        initData();
        // Because all three pages are created together, this forced hint loads the mock list at
        // creation time, not on first swipe, and firsttime blocks a repeat when the pager later
        // marks the page visible.
        setUserVisibleHint(true);
        return mView;
    }

    /**
     * Stays true until a load has actually started, and it is never set back, so visibility alone
     * triggers at most one fetch.
     */
    private boolean firsttime = true;  //是否是首次执行

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 首次可见时加载数据
        if (isVisibleToUser && firsttime && mContext != null) {
            getMyExamList();
            firsttime = false;
        }
    }

    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

    }

    public void initData() {

    }


    /**
     * 获取模考的考试列表
     */
    List<ExamListBean.DataBean.DatalistBean> examList = new ArrayList<>();

    public void getMyExamList() {
        showLoadDialog();

        String url = ApiEndpoints.myExamListUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // Only type 3 is requested here, a subset of what the general tab sends.
        params.put("type", "3");

        Log.i("获取模考、考试列表url", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                try {
                    // JSON数据转成对象
                    ExamListBean bean = JsonUtils.fromJson(mContext, response.body().toString(),
                            ExamListBean.class);

                    // examList is swapped for the new list, and the click listener reads from this
                    // field, so taps always index the current data.
                    examList = bean.data.datalist;
                    initAdapter();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A null bean or null data ends up here too, through the resulting exception,
                    // and the user sees a failure toast while the previous list stays shown.
                    ToastUtils.showToast(mContext, "获取数据失败!");
                }
            }
        });
    }

    private void initAdapter() {
        // The first successful response sets up the adapter, layout manager, empty view and click
        // listener; every later response only calls notifyDataChanged.
        if (adapter == null) {
            adapter = new MyExamListAdapter(mContext, examList);
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setEmptyView(getEmptyView());
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row position maps directly into examList, which matches what the adapter
                    // was last given.
                    ExamListBean.DataBean.DatalistBean bean = examList.get(position);

                    Intent intent = new Intent(mActivity, MyTrainingExamActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("exam_id", bean.exam_id);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
        } else {
            adapter.notifyDataChanged(examList);
        }

    }


    @Override
    public void onEventMainThread(EventMsg event) {
        super.onEventMainThread(event);
        switch (event.getFlag()) {
            // The parent posts this code when the mock tab (index 1) is visible during a pull.
            case ECode.UPDATA_EXAMMOCK: // 刷新模考数据
                getMyExamList();
                break;
        }
    }

}
