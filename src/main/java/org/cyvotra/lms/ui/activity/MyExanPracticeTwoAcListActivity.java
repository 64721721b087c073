/*
 * Lists the knowledge points of one question pool and starts a practice session for the one the
 * user taps. onCreate reads pool_id and wires the views, then requests the knowledge-point list; a
 * successful reply fills datalist and builds the adapter. Tapping a point records kp_id and index
 * and opens a panel with two wheels, one for question type and one for difficulty. Confirming maps
 * the wheel positions to request codes and calls getQuestionList. That method fetches 15
 * questions, flattens combo questions into their sub-questions, and hands the list to
 * MyExanPracticeAnswerActivity.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.weigan.loopview.LoopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyExamPracticeTwoListAdapter;
import org.cyvotra.lms.bean.MyExamCourseKnowledgePointBean;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyPracticeAnswers;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

public class MyExanPracticeTwoAcListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MyExamPracticeTwoListAdapter adapter;


    private LoopView mTypeWheelView;
    private LoopView mHardWheelView;
    private RelativeLayout wheelTypeRelativeLayout;
    private Button wheelCancelBtn;
    private Button wheelSureBtn;

    private String pool_id;
    private String kp_id;
    private String[] testTypes;
    private String[] hards;
    /**
     * Both start at -1. After confirm, typeindex holds the remapped type code sent as "type", and
     * hardindex holds the raw difficulty wheel position sent as "difficulty".
     */
    private int typeindex=-1;
    private int hardindex=-1;
    /**
     * Replaced wholesale on each successful list fetch. Item clicks read it by adapter position,
     * so it must stay the same list the adapter is showing.
     */
    private List<MyExamCourseKnowledgePointBean.DATA> datalist=new ArrayList<>();
    /**
     * Position of the last tapped knowledge point. getQuestionList reads it later to take that
     * point's title for the answer screen.
     */
    private int index;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exan_practice_two_ac_list);
        // Sent unchanged in both requests; if the extra is missing it is null.
        pool_id=getIntent().getStringExtra("pool_id");
        initView();
        initData();
        getQuestionKpList(pool_id);
    }

    public void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "练习列表");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        wheelTypeRelativeLayout = (RelativeLayout) findViewById(R.id.type_wheel_panel);
        wheelCancelBtn = (Button) findViewById(R.id.wheel_cancel_btn);
        wheelSureBtn = (Button) findViewById(R.id.wheel_comfirm_btn);
        wheelCancelBtn.setOnClickListener(this);
        wheelSureBtn.setOnClickListener(this);
        mTypeWheelView = (LoopView) findViewById(R.id.pur_wv_type);
        mHardWheelView = (LoopView) findViewById(R.id.pur_wv_hard);

    }

    public void initData() {


    }
    /**
     * 获取某一综合题库下知识点列表数据
     */
    public void getQuestionKpList(String pool_id) {
        showLoadDialog();
        String url= ApiEndpoints.questionKpListUrl();
        HttpParams params=new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("pool_id",pool_id);
        Log.i("获取某一综合题库下知识点列表数据url",url);


        // The request runs asynchronously, so initAdapter only runs after the reply arrives.
        NetworkHelper.getInstance().post(mContext,url,params,new JsonStringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    MyExamCourseKnowledgePointBean bean=JsonUtils.parseObject(mContext,response.body().toString(),MyExamCourseKnowledgePointBean.class);

                    // Any exception while parsing or building the adapter is caught and only
                    // printed, which leaves the screen without a list.
                    datalist=bean.data;

                    initAdapter();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 适配器
     */
    private void initAdapter(){
        // The first call creates the adapter, empty view and click listener once. Later calls only
        // pass the new list to the adapter's notifyDataSetChanged(list), so no listener is ever
        // registered twice.
        if (adapter==null){
            adapter=new MyExamPracticeTwoListAdapter(mContext,datalist);
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            /**
             * 绑定空布局
             */
            adapter.setEmptyView(getEmptyView());

            recyclerView.setAdapter(adapter);
            // Removing the item animator makes refreshes redraw rows without change animations.
            recyclerView.setItemAnimator(null);
            //绑定监听

            recyclerView.addOnItemTouchListener(new OnItemClickListener(){
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // kp_id and index are overwritten before the count check, so even a tap on an
                    // empty point replaces them. Only the exact string "0" blocks the wheel.
                    kp_id=datalist.get(position).id;
                    index=position;
                    if (datalist.get(position).question_count.equals("0")){

                        ToastUtils.showToast(mContext,"该知识点下没有题目，请重新选择！");
                    }else {

                        showWheelSelect();
                    }


                }
            });

        }else {
            adapter.notifyDataSetChanged(datalist);
        }

    }


    /*
  弹出选择题型滚轮
	 */
    private void showWheelSelect() {
        testTypes = this.getResources().getStringArray(R.array.testType_practice);
        hards=this.getResources().getStringArray(R.array.harder);
        // Wheels are reset to their first items only when the panel is hidden. If it is already
        // visible, nothing changes and the current selections stay.
        if (wheelTypeRelativeLayout.getVisibility() == View.GONE){
            //重置滚轮状态
            mTypeWheelView.setNotLoop();
            mHardWheelView.setNotLoop();
            mTypeWheelView.setTextSize(18);
            mHardWheelView.setTextSize(18);
            mTypeWheelView.setItems(Arrays.asList(testTypes));
            mHardWheelView.setItems(Arrays.asList(hards));
            mTypeWheelView.setCurrentPosition(0);
            mHardWheelView.setCurrentPosition(0);
            wheelTypeRelativeLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.wheel_panel_enter));
            wheelTypeRelativeLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取题目列表
     */
    public void getQuestionList(){
        showLoadDialog();
        String url=ApiEndpoints.exerciseQuestionsUrl();
        HttpParams params=new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("pool_id",pool_id);
        params.put("kp_id",kp_id);
        // type and difficulty go as ints from the confirm handler. The count is fixed at "15".
        params.put("type",typeindex);
        params.put("difficulty",hardindex);
        params.put("question_count","15");
        Log.i("随机练习生成数据url",url);


        NetworkHelper.getInstance().post(mContext,url,params,new JsonStringCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);

                MyExanPracticeAnswersBean bean=JsonUtils.parseObject(mContext,response.body().toString(),MyExanPracticeAnswersBean.class);
                // No questions shows a toast, and the panel stays open so the user can choose
                // again.
                if (bean.data == null || bean.data.size() == 0){

                    ToastUtils.showToast(mContext,"暂无此种题目，请重新选择!");
                }else {

                    List<MyExanPracticeAnswersBean.DATA> mdatas=new ArrayList<>();
                    for (MyExanPracticeAnswersBean.DATA mbean:bean.data){
                        // Types other than "8" and "9" pass through unchanged. For 8 or 9 the
                        // parent is dropped and each comboSubQList entry is added instead. For
                        // example, a type 9 parent with three sub-questions yields three entries
                        // whose text is the parent text plus "当前填空：1", "2" and "3".
                        if (!(mbean.type.equals("9")||mbean.type.equals("8"))) {

                            mdatas.add(mbean);
                        }else {
                            for (int k=0;k<mbean.comboSubQList.size();k++){
                                MyExanPracticeAnswersBean.DATA mbean2=mbean.comboSubQList.get(k);
                                if (mbean.type.equals("9")){
                                    mbean2.question=mbean.question+"当前填空："+(k+1);
                                }
                                // Each sub-question's answer becomes the order_name of the option
                                // whose isCorrect is "1"; if several are marked, the last one
                                // wins. Each option label is rebuilt with its HTML stripped, so
                                // order_name "A" with answer_name "<p>x</p>" becomes "A 、x".
                                for (MyPracticeAnswers answers:mbean.comboSubQList.get(k).answers){
                                    if (answers.isCorrect.equals("1")){
                                        mbean2.answer=answers.order_name;
                                    }
                                    answers.answer_name=answers.order_name+" 、"+ Html.fromHtml(answers.answer_name).toString().trim();
                                }
                                mdatas.add(mbean2);
                            }
                        }

                    }
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mContext, MyExanPracticeAnswerActivity.class);
                    bundle.putString("title",datalist.get(index).title);
                    bundle.putString("kp_id",kp_id);
                    // The cast works because ArrayList is Serializable. Writing the bundle also
                    // requires each element to be Serializable.
                    bundle.putSerializable("practiceData",(Serializable)mdatas);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The panel is hidden only after the new screen is started, and without the
                    // exit animation.
                    wheelTypeRelativeLayout.setVisibility(View.GONE);


                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wheel_cancel_btn:
                // Cancel leaves typeindex and hardindex as they were.
                wheelTypeRelativeLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.wheel_panel_exit));
                wheelTypeRelativeLayout.setVisibility(View.GONE);
                break;
            case R.id.wheel_comfirm_btn:

                 // Type wheel positions 0 to 3 are sent unchanged; 4 becomes 5, 5 becomes 8 and 6
                 // becomes 9. For example, picking position 6 sends type 9, which the reply
                 // handler expands into sub-questions.
                 typeindex = mTypeWheelView.getSelectedItem();
                if (typeindex==4){
                    typeindex=5;
                }else if (typeindex==5){
                    typeindex=8;
                }else if (typeindex==6){
                    typeindex=9;
                }

                hardindex=mHardWheelView.getSelectedItem();

                // After the remap, -1 can only come from a wheel reporting -1 as its selection.
                if (typeindex==-1||hardindex==-1){
                    ToastUtils.showToast(mContext,"您未选择难度或题型!");
                }else {

                    getQuestionList();
                }
                break;

            default:
                break;
        }


    }
}
