/*
 * Lets a learner practise questions from one course's question pool. The pool id is the host
 * intent's "course_code" extra, and the pool's knowledge points are loaded into a list the first
 * time the page is visible or on pull-to-refresh. Tapping a knowledge point that has questions
 * stores its id and opens a panel with two wheels for question type and difficulty. Confirming
 * sends the pool, knowledge point, both wheel positions and a fixed count to the server. The
 * returned questions are flattened, with combined types split into their sub-questions, and handed
 * to the answering activity; kp_id, typeindex and hardindex must all be set before getQuestionList
 * reads them.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyExamPracticeTwoListAdapter;
import org.cyvotra.lms.bean.MyExamCourseKnowledgePointBean;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyPracticeAnswers;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.activity.MyExanPracticeAnswerActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 课程陪练
 * A simple {@link Fragment} subclass.
 */
public class MyCourseNewPracticeFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RecyclerView recyclerView;

    /**
     * Set on every list tap, even for a point with zero questions, and read later by
     * getQuestionList.
     */
    private String kp_id;
    private boolean firsttime = true;
    private RelativeLayout wheelTypeRelativeLayout;
    private LoopView mTypeWheelView, mHardWheelView;
    private Button wheelCancelBtn, wheelSureBtn;
    /**
     * Wheel positions, not server codes: -1 until the first confirm, then the zero-based index of
     * the chosen item in its string array.
     */
    private int typeindex = -1;
    private int hardindex = -1;
    private String pool_id = "0";
    /**
     * Replaced by the server list on each load; the item-click handler reads this field, so taps
     * always index the latest list.
     */
    private List<MyExamCourseKnowledgePointBean.DATA> datalist = new ArrayList<>();
    private String[] testTypes;
    private String[] hards;
    private MyExamPracticeTwoListAdapter adapter;

    public MyCourseNewPracticeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_new_course_practice, container, false);
            // The course code is used as the question pool id; getStringExtra gives null when the
            // extra is absent, and that is then sent as pool_id.
            pool_id = getActivity().getIntent().getStringExtra("course_code");
            initview();
            // Starts the first load as soon as the views exist.
            setUserVisibleHint(true);
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load runs at most once this way; while mContext is unset it is skipped and firsttime
        // stays true.
        if (isVisibleToUser && firsttime && mContext != null) {
            getQuestionKpList(pool_id);
            firsttime = false;
        }
    }

    /**
     * 初始化控件
     */
    public void initview() {
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, MyCourseCoursewareFragment.titlebar_content.toString().trim());
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        wheelTypeRelativeLayout = (RelativeLayout) mView.findViewById(R.id.type_wheel_panel);
        wheelCancelBtn = (Button) mView.findViewById(R.id.wheel_cancel_btn);
        wheelSureBtn = (Button) mView.findViewById(R.id.wheel_comfirm_btn);
        wheelCancelBtn.setOnClickListener(this);
        wheelSureBtn.setOnClickListener(this);
        mTypeWheelView = (LoopView) mView.findViewById(R.id.pur_wv_type);// 题型
        mHardWheelView = (LoopView) mView.findViewById(R.id.pur_wv_hard);// 难度
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        // A pull reloads the same pool's knowledge points and ignores firsttime.
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getQuestionKpList(pool_id);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * 获取某一综合题库下知识点列表
     *
     * @param pool_id 题库id
     */
    public void getQuestionKpList(final String pool_id) {
        showLoadDialog();
        String url = ApiEndpoints.questionKpListUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("pool_id", pool_id);
        Log.i("获取某一综合题库下知识点列表数据url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);
                    MyExamCourseKnowledgePointBean bean = JsonUtils.fromJson(mContext,
                            response.body().toString(), MyExamCourseKnowledgePointBean.class);
                    // A response that fails to parse ends in the catch below, leaving the previous
                    // list in place.
                    datalist = bean.data;
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter() {
        // The adapter, layout manager, empty view and click listener are set up only on the first
        // successful load; later loads just pass the new list to the existing adapter.
        if (adapter == null) {
            adapter = new MyExamPracticeTwoListAdapter(mContext, datalist);
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setEmptyView(getEmptyView());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                    kp_id = datalist.get(i).id;

                    // Only a count of exactly "0" blocks the panel with a toast; any other value
                    // opens it.
                    if (datalist.get(i).question_count.equals("0")) {
                        ToastUtils.showToast(mContext, "该知识点下没有题目，请重新选择！");
                    } else {
                        showWheelSelect();
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged(datalist);
        }
    }

    /**
     * 选题库题型，难度
     */
    private void showWheelSelect() {
        // The arrays are reloaded on every tap, but the wheels are set up only while the panel is
        // hidden. Tapping another point with the panel open therefore changes kp_id and keeps the
        // current wheel positions.
        testTypes = getResources().getStringArray(R.array.testType_practice);// 练习题型
        hards = getResources().getStringArray(R.array.harder);//题型难度

        if (wheelTypeRelativeLayout.getVisibility() == View.GONE) {
            mTypeWheelView.setNotLoop();
            mHardWheelView.setNotLoop();
            mTypeWheelView.setTextSize(18);
            mHardWheelView.setTextSize(18);
            mTypeWheelView.setItems(Arrays.asList(testTypes));
            mHardWheelView.setItems(Arrays.asList(hards));
            // Each time the panel opens, both wheels start at their first item.
            mTypeWheelView.setCurrentPosition(0);
            mHardWheelView.setCurrentPosition(0);
            wheelTypeRelativeLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.wheel_panel_enter));
            wheelTypeRelativeLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 题目列表
     */
    public void getQuestionList() {
        showLoadDialog();
        String url = ApiEndpoints.exerciseQuestionsUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("pool_id", pool_id);
        params.put("kp_id", kp_id);
        // The wheel positions are sent as they are; choosing the third type and the first
        // difficulty sends 2 and 0.
        params.put("type", typeindex);
        params.put("difficulty", hardindex);
        params.put("question_count", "15");//题目个数目前固定为15
        LogUtils.debugWithTag("随机练习生成数据url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                MyExanPracticeAnswersBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyExanPracticeAnswersBean.class);
                // A null or empty list shows a toast and leaves the panel open, so another type or
                // difficulty can be picked.
                if (bean.data != null && bean.data.size() != 0) {//部分题型没有题目
                    ArrayList<MyExanPracticeAnswersBean.DATA> dataList = new ArrayList<MyExanPracticeAnswersBean.DATA>();
                    //类型8、9的题目拆分为子题
                    for (MyExanPracticeAnswersBean.DATA data : bean.data) {
                        // Types "8" and "9" are combined questions: the parent is dropped and each
                        // entry of comboSubQList is added in order, while every other type is
                        // added unchanged.
                        if (data.type.equals("9") || data.type.equals("8")) {
                            for (int i = 0; i < data.comboSubQList.size(); i++) {
                                MyExanPracticeAnswersBean.DATA data1 = data.comboSubQList.get(i);
                                if (data.type.equals("9")) {//完型填空题有多个空格
                                    // For type 9 each sub-question repeats the parent text and
                                    // names its blank, counting from 1, so the second sub-question
                                    // ends with "当前填空：2".
                                    data1.question = data.question + "当前填空：" + (i + 1);
                                }
                                for (MyPracticeAnswers answers : data.comboSubQList.get(i).answers) {
                                    // The sub-question's answer becomes the order name of the
                                    // option marked "1". If several are marked the last one wins;
                                    // if none is, the answer keeps its parsed value.
                                    if (answers.isCorrect.equals("1")) {
                                        data1.answer = answers.order_name;
                                    }
                                    // Each option label is rebuilt as its order name, a space, a
                                    // separator and the option text with HTML removed and trimmed;
                                    // order name "A" with text "<p>cat</p>" becomes "A 、cat".
                                    answers.answer_name = answers.order_name + " " + "、" + Html.fromHtml(answers.answer_name).toString().trim();
                                }
                                dataList.add(data1);
                            }
                        } else {
                            dataList.add(data);
                        }
                    }

                    Bundle bun = new Bundle();
                    // The flattened list is passed as an ArrayList so it can go in the Bundle as a
                    // Serializable under "practiceData". The panel is hidden only after the
                    // answering activity is started.
                    bun.putSerializable("practiceData", dataList);
                    bun.putString("kp_id", kp_id);//传递知识点id
                    CommonUtils.startActivity(mContext, MyExanPracticeAnswerActivity.class, false, bun);
                    wheelTypeRelativeLayout.setVisibility(View.GONE);

                } else {
                    ToastUtils.showToast(mContext, "暂无此种题目，请重新选择!");
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wheel_cancel_btn:
                // Cancel hides the panel with the exit animation; typeindex and hardindex keep the
                // values from the last confirm.
                wheelTypeRelativeLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.wheel_panel_exit));
                wheelTypeRelativeLayout.setVisibility(View.GONE);
                break;
            case R.id.wheel_comfirm_btn:
                // The current positions are read from both wheels, and a -1 from either one stops
                // the request with a toast.
                typeindex = mTypeWheelView.getSelectedItem();
                hardindex = mHardWheelView.getSelectedItem();
                if (typeindex == -1 || hardindex == -1) {
                    ToastUtils.showToast(mContext, "您未选择难度或题型!");
                } else {
                    getQuestionList();
                }
                break;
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
