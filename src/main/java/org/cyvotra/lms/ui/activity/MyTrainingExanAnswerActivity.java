/*
 * Runs a timed training exam. onCreate reads the exam id, the duration in minutes and other
 * details from the intent, binds the views, then posts to the exam paper endpoint. The response is
 * flattened into one ViewPager page per answerable question, with combo types 8 and 9 expanded
 * into their sub-questions. Meanwhile an exam record and a per-question answer row are saved
 * locally, so answers stored earlier are restored. The countdown starts only after the pages
 * exist; its expiry, the submit button and a posted event all hand off to ExamSubmitHelper. A
 * right-side drawer shows an answer sheet rebuilt from the stored answers each time it opens.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.adapter.MyAnswerSheetAdapter;
import org.cyvotra.lms.adapter.MyTrainExanAnswerAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.ExamQuestionsBean;
import org.cyvotra.lms.bean.ExanAnswerDB;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;
import org.cyvotra.lms.dao.ExamQuestionsManager;
import org.cyvotra.lms.dao.MyTrainingAnswerManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.MyExanSubFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ExamSubmitHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 培训参加考试
 * */

public class MyTrainingExanAnswerActivity extends BaseActivity {

    /**  考试 id */
    private String exam_id;
    /** 考试时长（分钟） */
    private long exanTime;
    /** 考试开始时间 */
    private String start_time;

    private String end_time;
    /** 考试次数 */
    private String exam_number;
    /** 考试题目的 总数 */
    private int questionCount = 0;
    /** 题目列表 */
    private List<ExanAnswerDB.DATA.LIST.SUB> answerList = new ArrayList<ExanAnswerDB.DATA.LIST.SUB>();
    /** 答案列表 */
    private List<MyTrainingExanAnsw> exanAnsw = new ArrayList<MyTrainingExanAnsw>();
    /** 答题卡列表 */
    List<MyTrainingExanAnsw> answerSheetList=new ArrayList<>();
    /**
     * 其它的参数
     */
    private ExanAnswerDB paperData;
    /**
     * Set from the downloaded paper; it tags every stored answer row and is passed to
     * ExamSubmitHelper, so it must be filled before any submit.
     */
    private String track_id;
    private String title;
    private String type;
    private String choice;

    private ImageButton exam_title_left;

    private TextView exam_select_type;

    private AppCompatButton Submit_answer;

    private TextView answer_sheet_size;

    private RecyclerView answer_sheet_recyclerView;

    private DrawerLayout comm_drawerLayout;

    private Button exam_title_card;

    private TextView exam_question_index;

    private TextView exam_time;

    private TextView exam_question_total;

    private ViewPager exam_join_viewPager;

    /**
     * 答题卡的adapter
     */
    private MyAnswerSheetAdapter myAnswerSheetAdapter;
    /**
     * Fragment的支持类
     */
    private MyTrainExanAnswerAdapter myTrainExanAnswerAdapter;
    /**
     * One page per answerable question, in the same order as answerList, so a page index also
     * indexes answerList and the answer sheet.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 当前viewpager的索引
     */
    private int currentItem = 0;
    /**
     * 计时器
     */
    private TimeCounter timeCount = null;
    /**
     * Shared by the back button, the type selector, the answer-sheet button and the submit button;
     * onClick tells them apart by view id.
     */
    private CommonListener mListener;
    /**
     * 记录所有题型,与当前题型所在的位置
     */
    private final HashMap<String, Integer> typeCurrItems = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_training_exan_answer);
        super.onCreate(savedInstanceState);
        // 获取携带的参数
        exam_id = this.getIntent().getStringExtra("exam_id");
        // Minutes, defaulting to 60 when the extra is missing; setQuestionData turns this into
        // milliseconds for the countdown.
        exanTime = this.getIntent().getLongExtra("exanTime", 60);
        start_time = this.getIntent().getStringExtra("start_time");
        end_time = this.getIntent().getStringExtra("end_time");
        exam_number = this.getIntent().getStringExtra("exam_number");
        title = this.getIntent().getStringExtra("title");
        type = this.getIntent().getStringExtra("type");

        // Views must be bound before initData attaches listeners and before getExamPaper's
        // callback writes to the labels and pager.
        initView();
        initData();
        getExamPaper();
    }

    public void initView() {
        exam_title_left = (ImageButton) findViewById(R.id.exam_title_left);
        exam_select_type = (TextView) findViewById(R.id.exam_select_type);
        Submit_answer = (AppCompatButton) findViewById(R.id.Submit_answer);
        answer_sheet_size = (TextView) findViewById(R.id.answer_sheet_size);
        answer_sheet_recyclerView = (RecyclerView) findViewById(R.id.answer_sheet_recyclerView);
        comm_drawerLayout = (DrawerLayout) findViewById(R.id.comm_drawerLayout);
        // The drawer starts locked closed, so a swipe cannot open it; only the answer-sheet button
        // opens it.
        comm_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        exam_title_card = (Button) findViewById(R.id.exam_title_card);
        exam_question_index = (TextView) findViewById(R.id.exam_question_index);
        exam_time = (TextView) findViewById(R.id.exam_time);
        exam_question_total = (TextView) findViewById(R.id.exam_question_total);
        exam_join_viewPager = (ViewPager) findViewById(R.id.exam_join_viewPager);
    }

    public void initData() {
        mListener = new CommonListener();
        exam_title_left.setOnClickListener(mListener);
        exam_select_type.setOnClickListener(mListener);
        exam_title_card.setOnClickListener(mListener);
        Submit_answer.setOnClickListener(mListener);
        comm_drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // While open it is unlocked so the user can swipe it shut, and it is relocked
                // closed below once it closes.
                comm_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                comm_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }
    @Override
    public void onEventMainThread(EventMsg eventMsg) {
        super.onEventMainThread(eventMsg);
        switch (eventMsg.getFlag()) {
            // Submits with flag 1, the same value the submit button passes; timer expiry passes 0
            // instead.
            case ECode.POST_EXAN_ANSW:
                // 交卷
                SubmitExan(1);
                break;
            case ECode.RADIO_EXAN_NEXT:
                // 下一题需要跳转
                exam_join_viewPager.setCurrentItem(currentItem + 1);
                break;
            case ECode.EXAM_SUCCESS:
                // 销毁该Activity
                ActivityStack.getInstance().finishActivity((Activity) mContext);
                break;
            default:
                break;
        }
    }
    /**
     * 获取考试试卷详情 （参加考试）
     */
    public void getExamPaper() {
        showLoadDialog();
        // 4.3.8	获取试卷详情(参加考试)
        String url = ApiEndpoints.examPaperUrl();
        HttpParams params = new HttpParams();
        // Credentials come from stored preferences, falling back to an empty string or 0 when
        // absent.
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0));
        params.put("exam_id", exam_id);

        LogUtils.debugWithTag("获取试卷详情(参加考试)url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    super.onSuccess(response);
                    LogUtils.debugWithTag(exam_id + "4.3.8\t获取试卷详情(参加考试)服务器返回数据", response.body().toString());
                    // Any exception from parsing or from setQuestionData, such as a non-numeric
                    // questionCount, lands in the catch below, which reports it, shows a toast and
                    // closes the exam.
                    paperData = JsonUtils.parseJson(mContext, response.body().toString(), ExanAnswerDB.class);
                    setQuestionData();
                } catch (Exception e) {
                    LMSApplication.reportException(e);
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "获取试卷详情失败!");
                    dismiss();
                    // 销毁该Activity
                    ActivityStack.getInstance().finishActivity((Activity) mContext);
                }
            }
        });
    }
    /**
     * Becomes true when at least one question has a locally stored non-empty answer other than a
     * lone comma, which triggers the resume toast after loading.
     */
    private boolean isExamLocal=false;
    /***
     * subQList 为题目，comboSubQList 为组合题的子题目
     *
     * */
    private void setQuestionData() throws Exception {
        showLoadDialog();
        track_id = paperData.data.track_id;
        // parseInt throws on a missing or non-numeric count; the exception propagates to
        // getExamPaper's catch.
        questionCount = Integer.parseInt(paperData.data.questionCount);
        exam_question_index.setText("第1题");
        //　更新考试数据库
        ExamQuestionsBean examQuestions = ExamQuestionsManager.getInstance(mContext).queryById(exam_id);
        if (examQuestions == null) {
            //　插入一条
            examQuestions = new ExamQuestionsBean();
        } else {
            // A new track_id for the same exam resets submit_no to 0; the same track keeps the
            // stored count.
            if (!track_id.equals(examQuestions.track_id)) {
                examQuestions.submit_no = 0;
            }
        }
        examQuestions.exam_id = exam_id;
        examQuestions.track_id = track_id;
        examQuestions.exam_number = exam_number;
        examQuestions.title = title;
        examQuestions.type = type;
        examQuestions.questionCount = paperData.data.questionCount;
        examQuestions.paper_score = paperData.data.paper_score;
        examQuestions.pass_score = paperData.data.pass_score;
        // Every load restamps the start time and clears is_submit before the record is written
        // back.
        examQuestions.start_time = System.currentTimeMillis();
        examQuestions.is_submit = false;
        ExamQuestionsManager.getInstance(mContext).insert(examQuestions);
        // Runs across all types as a 1-based sequence number; each combo sub-question gets its own
        // number, not its parent.
        int answerNo = 0;
        // 外层循环遍历题型
        for (int i = 0; i < paperData.data.data_list.size(); i++) {
            //　保存题型  和 该题型第一题所在的页面索引
            typeCurrItems.put(paperData.data.quiz_qtype.get(i), fragments.size());
            for (int j = 0; j < paperData.data.data_list.get(i).subQList.size(); j++) {
                ExanAnswerDB.DATA.LIST.SUB sub = paperData.data.data_list.get(i).subQList.get(j);
                // 如果是8,9型,选取子题目
                if (!paperData.data.data_list.get(i).subQList.get(j).answerType.equals("8") && !paperData.data.data_list.get(i).subQList.get(j).answerType.equals("9")) {
                    answerNo ++;
                    // Reuses the stored answer row for this question or creates one, refreshes its
                    // ids and number, and saves it, so each question has a row before the answer
                    // sheet is read.
                    MyTrainingExanAnsw answ = MyTrainingAnswerManager.getInstance(mContext).queryByExamAndUser(exam_id, sub.questionId);
                    if (answ == null) {
                        answ = new MyTrainingExanAnsw();
                    }
                    answ.answerId = sub.questionId;
                    answ.answerType = sub.answerType;
                    answ.exam_id = exam_id;
                    answ.track_id = track_id;
                    answ.answerNo = answerNo;
                    MyTrainingAnswerManager.getInstance(mContext).insert(answ);
                    // A stored answer is copied into the question so its page opens already
                    // answered.
                    if (answ != null && !TextUtils.isEmpty(answ.order_name) && !answ.order_name.equals(",")) {
                        sub.userAnswerTxt = answ.order_name;
                        isExamLocal = true;
                    }
                    MyExanSubFragment examSubFragment = MyExanSubFragment.newfragment(sub);
                    fragments.add(examSubFragment);
                    answerList.add(sub);
                } else {
                    for (ExanAnswerDB.DATA.LIST.SUB comboSub : paperData.data.data_list.get(i).subQList.get(j).comboSubQList) {
                        answerNo ++;
                        // 8,9型的题目放在了子题目数组中，这里需要拼接
                        if (paperData.data.data_list.get(i).subQList.get(j).answerType.equals("9")) {
                            // Each fill-in blank shows the parent stem, a blank line and a label
                            // before its own text; type 8 just puts the stem above the
                            // sub-question.
                            comboSub.questionName = sub.questionName + "\n" + "\n当前填空：" + comboSub.questionName;
                        } else {
                            comboSub.questionName = sub.questionName + "\n" + comboSub.questionName;
                        }
                        MyTrainingExanAnsw answ = MyTrainingAnswerManager.getInstance(mContext).queryByExamAndUser(exam_id, comboSub.questionId);
                        if (answ == null) {
                            answ = new MyTrainingExanAnsw();
                        }
                        answ.answerId = comboSub.questionId;
                        answ.answerType = comboSub.answerType;
                        answ.exam_id = exam_id;
                        answ.track_id = track_id;
                        answ.answerNo = answerNo;
                        MyTrainingAnswerManager.getInstance(mContext).insert(answ);
                        if (answ != null && !TextUtils.isEmpty(answ.order_name) && !answ.order_name.equals(",")) {
                            comboSub.userAnswerTxt = answ.order_name;
                            isExamLocal = true;
                        }
                        MyExanSubFragment examSubFragment = MyExanSubFragment.newfragment(comboSub);
                        fragments.add(examSubFragment);
                        answerList.add(comboSub);
                    }
                }
            }
        }
        // Built only after every page exists, so the adapter sees the full list; fragments and
        // answerList now share indexes.
        myTrainExanAnswerAdapter = new MyTrainExanAnswerAdapter(mContext, getSupportFragmentManager(), fragments);
        exam_join_viewPager.setAdapter(myTrainExanAnswerAdapter);
        exam_join_viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        exam_join_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires on every scroll frame, reporting the page left of the scroll. With 10
                // pages, position 9 posts the show-last-button event and any other position posts
                // the hide event.
                if (position == fragments.size() - 1) {
                    EventBusHelper.postEvent(ECode.EXAN_ANSWER_LAST_BTN, "显示按钮");
                } else {
                    EventBusHelper.postEvent(ECode.EXAN_ANSWER_NO_LAST_BTN, "不显示按钮");
                }
            }

            @Override
            public void onPageSelected(int i) {
                // 隐藏软键盘
                CommonUtils.hideSoftInput((Activity) mContext);
                // Stored for the RADIO_EXAN_NEXT handler, which advances from this index.
                currentItem = i;
                exam_question_index.setText("第 " + (i + 1) + " 题");
                // Counts pages, not questionCount. For example, i = 4 of 20 pages gives "5 / 20".
                exam_question_total.setText((i + 1) + " / " + fragments.size());
                LogUtils.debugWithTag("当前滑动页数", i + "------" + questionCount);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        if(isExamLocal){
            ToastUtils.showToast(mContext,"检测到您之前有考试答题记录，可继续答题！");
        }
        // Set by hand because onPageSelected is not called for the initial page 0.
        exam_question_total.setText("1 / " + fragments.size());
        // Minutes to milliseconds with one-second ticks. For example, 60 minutes gives 3,600,000
        // ms.
        timeCount = new TimeCounter(exanTime * 60 * 1000, 1000);
        timeCount.start();

        cancelLoadDialog();
    }

    public class CommonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exam_title_left:
                    // 退出考试
                    exitExamDialog();
                    break;
                case R.id.exam_title_card:
                    // 打开答题卡
                    try {
                        // 5 is the value of Gravity.RIGHT, the same edge onBackPressed checks.
                        comm_drawerLayout.openDrawer(5);
                        answer_sheet_size.setText("当前共有 " + fragments.size()+" 道题目");
                        // Rebuilt on every opening, in answerList order, so grid position matches
                        // pager index. Each entry takes order_name from the stored row with the
                        // same question id, or "" when none exists; if several rows match, the
                        // last one wins.
                        answerSheetList = new ArrayList<>();
                        exanAnsw = MyTrainingAnswerManager.getInstance(mContext).queryByExam(exam_id);
                        for (int i=0;i<answerList.size();i++){
                            MyTrainingExanAnsw answ=new MyTrainingExanAnsw();
                            answ.answerId=answerList.get(i).questionId;
                            answ.order_name="";
                            for(MyTrainingExanAnsw answ2 : exanAnsw){
                                if(answerList.get(i).questionId.equals(answ2.answerId)){
                                    answ.order_name=answ2.order_name;
                                }
                            }
                            answerSheetList.add(answ);
                        }
                        // The adapter and grid of 5 columns are created on the first opening only;
                        // later openings refresh the existing adapter with the new list.
                        if (myAnswerSheetAdapter == null) {
                            myAnswerSheetAdapter = new MyAnswerSheetAdapter(mContext, answerSheetList);
                            myAnswerSheetAdapter.openLoadAnimation();
                            myAnswerSheetAdapter.isFirstOnly(true);
                            answer_sheet_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
                            answer_sheet_recyclerView.setAdapter(myAnswerSheetAdapter);
                            answer_sheet_recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                                @Override
                                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    comm_drawerLayout.closeDrawers();
                                    // Works because the sheet list was built in page order.
                                    exam_join_viewPager.setCurrentItem(position);
                                }
                            });
                        } else {
                            myAnswerSheetAdapter.notifyDataSetChanged(answerSheetList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (comm_drawerLayout != null) {
                            comm_drawerLayout.closeDrawers();
                        }
                        ToastUtils.showToast(mContext, "获取答题卡失败!");
                    }
                    break;
                case R.id.exam_select_type:
                    // 选择题型
                    String[] option_type = paperData.data.quiz_qtype.toArray(new String[paperData.data.quiz_qtype.size()]);
                    DialogUtils.showListWithCancelDialog(mContext, "请选择题型!", option_type, "取消", true, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            // 跳转到该题型的第一题
                            exam_join_viewPager.setCurrentItem(typeCurrItems.get(paperData.data.quiz_qtype.get(which)));
                            ToastUtils.showToast(mContext, "已跳转到" + paperData.data.quiz_qtype.get(which).toString());
                        }
                    }, null);
                    break;
                case R.id.Submit_answer :
                    SubmitExan(1);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 提交答案
     */
    public void SubmitExan(int flag) {
        // Only forwards the flag and ids; the checks and the network submit happen in
        // ExamSubmitHelper.
        ExamSubmitHelper.checkAndSubmit(mContext, flag, exam_id, track_id);
    }

    @Override
    public void onBackPressed() {
        // 答题卡打开时先关闭答题卡
        if (comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            comm_drawerLayout.closeDrawers();
        } else {
            exitExamDialog();
        }
    }

    /**
     * 取消计时器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CountDownTimer keeps running after the activity is gone; cancelling it stops onFinish
        // from submitting for a destroyed screen.
        try {
            if (timeCount != null) {
                timeCount.cancel();
            }
        } catch (Exception e) {
            LMSApplication.reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * 直接按返回键、不交卷
     */
    private void exitExamDialog() {
        // Confirming records the exit time on the stored exam record and closes the screen without
        // submitting. The activity is closed even if the database write fails.
        DialogUtils.showConfirmDialog(mContext, "提示！", "确定", "取消", getString(R.string.exit_exam_dialog_message), new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                try {
                    //　记录退出时间
                    ExamQuestionsBean examQuestionsBean = ExamQuestionsManager.getInstance(mContext).queryById(exam_id);
                    if (examQuestionsBean != null) {
                        examQuestionsBean.update_time = System.currentTimeMillis();
                        ExamQuestionsManager.getInstance(mContext).insert(examQuestionsBean);
                    }
                    // 销毁该Activity
                    ActivityStack.getInstance().finishActivity((Activity) mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityStack.getInstance().finishActivity((Activity) mContext);
                }
            }
        }, null);
    }

    /**
     * 自定义计时器
     */
    private class TimeCounter extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On expiry the paper is submitted with flag 0, whatever page the user is on.
            ToastUtils.showToast(mContext, "检测到您的考试时间已到,请停止答题,正在提交试卷!");
            SubmitExan(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining. For example, 90,500 ms passes 90 to the formatter.
            exam_time.setText(CommonUtils.formatRemainingTime(millisUntilFinished/1000));
        }
    }

}
