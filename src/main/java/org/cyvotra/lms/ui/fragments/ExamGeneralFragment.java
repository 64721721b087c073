/*
 * Lists the exams the user can take, fetched from the exam list endpoint with the type value
 * "1,2,3,7". The list loads once, on first visibility through setUserVisibleHint, which
 * onCreateView also calls with true. It loads again whenever ECode.UPDATA_EXAMGENERAL arrives on
 * the event bus. Each successful response replaces examList, and initAdapter either builds the
 * adapter or passes it the new list. Tapping a row opens MyTrainingExamActivity with that row's
 * exam_id.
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
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MyTrainingExamActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 考试列表的Fragment
 */
public class ExamGeneralFragment extends BaseFragment {

    private static ExamGeneralFragment fragment;

    private RecyclerView recyclerView;
    private ArrayList<ExamInfoDB> examListData = new ArrayList<>();
    MyExamListAdapter adapter;


    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, but initView looks up the RecyclerView again on every
        // call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_exam_general, container, false);
        }
        initView(mView);
        initData();
        // Forcing the hint to true starts the first load as soon as the view exists, even for a
        // page the pager has not shown yet. firsttime stops a second visibility hint from loading
        // again.
        setUserVisibleHint(true);
        return mView;
    }

    /**
     * Set to false after the first load, so later visibility changes do not refetch; after that,
     * refreshes come only through the event bus.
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
     * 获取我可以参与的所有考试列表
     */
    List<ExamListBean.DataBean.DatalistBean> examList = new ArrayList<>();

    public void getMyExamList() {
        showLoadDialog();

        String url = ApiEndpoints.myExamListUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // The type codes are sent together as one comma-separated value; the mock tab sends only
        // 3.
        params.put("type", "1,2,3,7");

        Log.i("获取我可以参与的所有考试列表url", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                try {
                    // JSON数据转成对象
                    ExamListBean bean = JsonUtils.fromJson(mContext, response.body().toString(),
                            ExamListBean.class);

                    // The field is reassigned to the parsed list rather than filled in place, so
                    // the click handler, which reads examList by position, always sees the latest
                    // response.
                    examList = bean.data.datalist;
                    initAdapter();

                } catch (Exception e) {
                    // Any failure while parsing, including a null bean or null data, only prints
                    // the stack trace and leaves the current list and adapter as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter() {
        // The adapter is null only before the first successful response, so the layout manager,
        // empty view and click handler are set up once. Later responses go to notifyDataChanged
        // with the new list.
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
                    // position indexes examList, the same list most recently given to the adapter.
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
            // The parent posts this code when tab 0 is visible and the user pulls to refresh.
            case ECode.UPDATA_EXAMGENERAL: // 刷新考试数据
                getMyExamList();
                break;
        }
    }

}
