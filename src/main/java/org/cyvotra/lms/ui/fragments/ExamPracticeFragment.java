/*
 * Lists the user's question pools from the pool list endpoint, which is called with only the
 * common parameters. As in the other tabs, onCreateView forces setUserVisibleHint(true) so the
 * first fetch runs once the view exists. The firsttime flag keeps that fetch from repeating, and
 * UPDATA_EXAMPRACTICE from the parent's pull-to-refresh triggers a new fetch. The parsed data
 * replaces examListData, and initAdapter builds or updates the list. A tap opens
 * MyExanPracticeTwoAcListActivity for the chosen pool, and the view needs no initData step.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyExamPracticeListAdapter;
import org.cyvotra.lms.bean.MyExamPracticeBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MyExanPracticeTwoAcListActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 练习题库列表的Fragment
 */
public class ExamPracticeFragment extends BaseFragment {

    private static ExamPracticeFragment fragment;
    // 我参与的综合题库
    private List<MyExamPracticeBean.DATA> examListData = new ArrayList<>();

    private MyExamPracticeListAdapter adapter;

    /**
     * Kept after first inflation so the same view is returned on later onCreateView calls.
     */
    private View mView;
    private RecyclerView recyclerView;
    /**
     * Holds the pool number of the most recently tapped row; it is written in the click handler
     * just before being sent.
     */
    private String pool_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.recyclerview_my_exam_practice, container, false);
        }
        initView(mView);
        // This loads the pool list as soon as the view is created, and firsttime keeps a later
        // pager hint from fetching again.
        setUserVisibleHint(true);
        return mView;
    }

    private boolean firsttime = true;  //是否是首次执行

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 首次可见时加载数据
        if (isVisibleToUser && firsttime && mContext != null) {
            getQuestionPoolList();
            firsttime = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only forwards to the superclass; loading is driven by setUserVisibleHint and the event
        // bus instead.
        super.onActivityCreated(savedInstanceState);

    }


    public void initView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.exam_ecyclerView);

    }

    //获取综合题库列表
    public void getQuestionPoolList() {
        showLoadDialog();

        String url = ApiEndpoints.questionPoolListUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));

        Log.i("获取所有综合题库列表数据url", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // JSON数据转成对象
                // A parse exception or a null bean shows a failure message, and a
                // null data field is stored as it is.
                try {
                    MyExamPracticeBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyExamPracticeBean.class);
                    if (bean == null) {
                        Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The field is replaced, not filled in place, and the touch listener reads it
                    // by position, so clicks always index the latest response.
                    examListData = bean.data;

                    initAdapter();
                } catch (Exception e) {
                    Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 初始化或刷新列表适配器
     */
    private void initAdapter() {
        // Built once on the first successful response; later responses reuse it through
        // notifyDataChanged.
        if (adapter == null) {
            adapter = new MyExamPracticeListAdapter(mContext, examListData);

            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setEmptyView(getEmptyView());
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);
            // Clicks come from a touch listener attached to the RecyclerView rather than a click
            // handler set on the adapter. It is added only when the adapter is first built, so
            // exactly one listener is ever attached.
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row's pool_no is sent under the extra key "pool_id".
                    pool_id = examListData.get(position).pool_no;
                    Intent intent = new Intent(mContext, MyExanPracticeTwoAcListActivity.class);
                    intent.putExtra("pool_id", pool_id);
                    startActivity(intent);
                }
            });

        } else {
            adapter.notifyDataChanged(examListData);

        }
    }



    @Override
    public void onEventMainThread(EventMsg event) {
        super.onEventMainThread(event);
        switch (event.getFlag()) {
            // The parent posts this code when the practice tab (index 2) is visible during a pull.
            case ECode.UPDATA_EXAMPRACTICE: // 刷新练习数据
                getQuestionPoolList();
                break;
        }
    }

}
