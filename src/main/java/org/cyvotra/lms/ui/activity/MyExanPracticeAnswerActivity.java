/*
 * Runs a practice session over the questions passed in the Intent as serializable practiceData.
 * initData clears the PracticeAnswersManager store and creates one ViewPager page per question.
 * For each question it stores a record holding the question id, an empty user answer, the kp_id,
 * the type and the correct options as comma-separated indices, and it also writes the letter form
 * of those options into the question bean. The answer-card drawer reads those stored records back
 * to show a grid for jumping between pages. Scoring reads them again, on the submit button or a
 * POST_EXAN_ANSW event. Other page events are exchanged through EventBus codes.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyPracticeAnswerSheetAdapter;
import org.cyvotra.lms.adapter.MyTrainExanAnswerAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.dao.PracticeAnswersManager;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyPracticeAnswers;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.MyExanPracticeSubFragment;

public class MyExanPracticeAnswerActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout add_error_topic, show_answer_btn;
    ImageView collection_img;
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Question order here fixes the page index, the card position and the question id used when
     * adding to the error library.
     */
    private ArrayList<MyExanPracticeAnswersBean.DATA> practiceData = new ArrayList<>();
    private int questionCount = 0;
    private List<Fragment> fragments = new ArrayList<>();
    private MyTrainExanAnswerAdapter answerAdapter;
    /**
     * Set in onPageSelected; the next-question event and addToMyErrorQuestions both rely on it.
     */
    private int currentItem = 0;
    private MyPracticeAnswerSheetAdapter answerCardAdapter;
    private TextView answer_sheet_size, cardTextView, exam_question_index, exam_question_total;
    private RecyclerView answer_sheet_recyclerView;
    private DrawerLayout comm_drawerLayout;
    private Button submit_answer;//交卷


    //是否收藏
    private int is_collect_error = 1;

    private List<MyPracticeAnswers> answerSheetList = new ArrayList<>();
    /**
     * Option letters by position, so option index j maps to answerArray[j].
     */
    private char[] answerArray = new char[]{
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };
    private String kp_id, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_exan_practice_answer);
        super.onCreate(savedInstanceState);
        // Without practiceData the method returns before any view is bound, so initView and
        // initData never run.
        if (getIntent().getSerializableExtra("practiceData") != null) {
            practiceData = (ArrayList<MyExanPracticeAnswersBean.DATA>) getIntent().getSerializableExtra("practiceData");
            kp_id = getIntent().getStringExtra("kp_id");
            title = getIntent().getStringExtra("title");
        } else {
            ToastUtils.showToast(mContext, "获取数据失败");
            onBackPressed();
            return;
        }
        initView();
        initData();
    }


    public void initView() {
        toolbar = findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, TextUtils.isEmpty(title) ? "练习详情" : title);
        viewPager = (ViewPager) findViewById(R.id.mine_score_detail_viewPager);
        answer_sheet_size = findViewById(R.id.answer_sheet_size);
        answer_sheet_recyclerView = findViewById(R.id.answer_sheet_recyclerView);
        comm_drawerLayout = findViewById(R.id.comm_drawerLayout);
        exam_question_index = findViewById(R.id.exam_question_index);
        exam_question_total = findViewById(R.id.exam_question_total);

        add_error_topic = findViewById(R.id.add_error_topic);
        show_answer_btn = findViewById(R.id.show_answer_btn);
        collection_img = findViewById(R.id.collection_img);

        // The card button is the toolbar's right_text view, which is why onClick switches on
        // R.id.right_text.
        cardTextView = toolbar.findViewById(R.id.right_text);
        cardTextView.setVisibility(View.VISIBLE);
        cardTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTitle));
        cardTextView.setText("答题卡");

        submit_answer = findViewById(R.id.Submit_answer);
        submit_answer.setOnClickListener(this);
        cardTextView.setOnClickListener(this);
        add_error_topic.setOnClickListener(this);
        show_answer_btn.setOnClickListener(this);

    }

    public void initData() {
        showLoadDialog();
        // Fixed for the session; for 10 questions the labels start at "1 / 10".
        questionCount = practiceData.size();

        exam_question_index.setText("第" + "1" + "题");
        exam_question_total.setText(("1 / " + questionCount));
        //初始化缓存练习题数据
        PracticeAnswersManager.getInstance(mContext).clearAll();
        for (int i = 0; i < practiceData.size(); i++) {
            MyExanPracticeSubFragment fragment = MyExanPracticeSubFragment.newfragment(i, practiceData.get(i));
            MyPracticeAnswers tb = new MyPracticeAnswers();
            tb.id = practiceData.get(i).id;
            tb.useranswer = "";
            tb.kp_id = kp_id;
            tb.type = practiceData.get(i).type;

            //正确选项的序号及字母
            String quserAnswer = "";
            String answers2 = "";
            // Collects the correct options both as indices and as letters. Example: options 0 and
            // 2 correct gives "0,2," and "A,C,". The option count must not exceed the 26 entries
            // of answerArray.
            for (int j = 0; j < practiceData.get(i).answers.size(); j++) {
                if (practiceData.get(i).answers.get(j).isCorrect.equals("1")) {
                    quserAnswer = quserAnswer + j + ",";
                    answers2 = answers2 + answerArray[j] + ",";
                }
            }
            // With no correct option both strings stay empty and are stored as is; otherwise only
            // the last comma is cut, giving "0,2" and "A,C".
            if (!TextUtils.isEmpty(quserAnswer) && quserAnswer.length() > 0 && quserAnswer.substring(quserAnswer.length() - 1).equals(",")) {
                quserAnswer = quserAnswer.substring(0, quserAnswer.length() - 1);
            }
            if (!TextUtils.isEmpty(answers2) && answers2.substring(answers2.length() - 1).equals(",")) {
                answers2 = answers2.substring(0, answers2.length() - 1);
            }
            // The stored record keeps the index form that scoring compares against useranswer,
            // while the question bean gets the letter form.
            tb.answer = quserAnswer;
            PracticeAnswersManager.getInstance(mContext).save(tb);
            practiceData.get(i).answer = answers2;
            fragments.add(fragment);
        }

        // Pages are in the same order as practiceData, so page n is question n.
        answerAdapter = new MyTrainExanAnswerAdapter(mContext, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(answerAdapter);
        viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CommonUtils.hideSoftInput((Activity) mContext);
                currentItem = position;
                exam_question_index.setText("第 " + (position + 1) + " 题");
                exam_question_total.setText((position + 1) + " / " + questionCount);
                upDtaColl();
                EventBusHelper.postEvent(ECode.VIEW_PRACTICE_ANSWER_LAST, practiceData.size() - 1);

                Log.i("当前滑动页数", position + "------" + questionCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //初始化答题卡
        upDtaColl();
        // The card is built once here and rebuilt each time the drawer opens, so it shows the
        // answers stored so far.
        answerCardBtn();
        //处理数据结束
        cancelLoadDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                // The card is reloaded only when the drawer was closed and is being opened.
                if (!comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    comm_drawerLayout.openDrawer(Gravity.RIGHT);
                    answerCardBtn();
                }
                break;
            case R.id.add_error_topic://加入错题库

                addToMyErrorQuestions();

                break;
            case R.id.show_answer_btn:
                // Fragments receive the index of the visible page, so only that question reveals
                // its answer.
                EventBusHelper.postEvent(ECode.VIEW_PRACTICE_ANSWER, viewPager.getCurrentItem());
                break;
            case R.id.Submit_answer:
                examinationResult();
                break;
        }
    }

    //一组卡片展示的适配器
    private void answerCardBtn() {
        answer_sheet_size.setText("当前共有 " + questionCount + " 道练习题，点击下方序号可跳转到相应题目!");
        answerSheetList = PracticeAnswersManager.getInstance(mContext).queryAll();
        if (answerCardAdapter == null) {
            answerCardAdapter = new MyPracticeAnswerSheetAdapter(mContext, answerSheetList);
            answerCardAdapter.openLoadAnimation();
            answerCardAdapter.isFirstOnly(true);
            // Five cards per row; the tapped position is used directly as the page index to jump
            // to.
            answer_sheet_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            answer_sheet_recyclerView.setAdapter(answerCardAdapter);

            answer_sheet_recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    comm_drawerLayout.closeDrawers();
                    viewPager.setCurrentItem(position);

                }
            });

        } else {
            answerCardAdapter.notifyDataSetChanged(answerSheetList);
        }
    }


    //使用eventbus回调方法接收事件
    @Override
    public void onEventMainThead(EventMsg msg) {
        super.onEventMainThead(msg);
        switch (msg.getFlag()) {
            case ECode.POST_EXAN_ANSW://交卷
                examinationResult();
                break;
            case ECode.RADIO_EXAN_NEXT:
                // ViewPager clamps the index to its page count, so on the last page this has no
                // effect.
                viewPager.setCurrentItem(currentItem + 1);
                break;
        }
    }


    /**
     * 考试结果查看
     */
    public void examinationResult() {

        // Score from the stored records. Types "1" and "3" count only for an exact, non-empty
        // match. Types "2" and "5" split both answers on commas and compare them with
        // CommonUtils.listsEqual. Any other type never counts but still adds to the total.
        List<MyPracticeAnswers> ansList = PracticeAnswersManager.getInstance(mContext).queryAll();
        int correctAnswerNum = 0;
        for (MyPracticeAnswers ans : ansList) {

            Log.i("当前题目用户选择-----" + ans.id, "数据" + ans.useranswer);
            Log.i("当前题目标准答案-----" + ans.id, "" + ans.answer);
            Log.i("当前题目类型-----" + ans.id, "" + ans.type);

            //按题型判断是否答对
            if ("1".equals(ans.type) || "3".equals(ans.type)) {
                if (!TextUtils.isEmpty(ans.useranswer)   //用户答案以选择
                        && ans.useranswer.equals(ans.answer)) {
                    correctAnswerNum++;
                }
            }
            else if ("2".equals(ans.type) || "5".equals(ans.type)) {
                List<String> list1 = new ArrayList<String>(Arrays.asList(ans.useranswer.split(",")));
                List<String> list2 = new ArrayList<String>(Arrays.asList(ans.answer.split(",")));
                if (CommonUtils.listsEqual(list1, list2)) {
                    correctAnswerNum++;
                    Log.e("多选正确", "equals");
                }
            }
        }
        // Every stored record is in the denominator, answered or not; 3 right out of 5 gives
        // formatPercent(3, 5).
        String correctAnswerRate = CommonUtils.formatPercent(correctAnswerNum, ansList.size()); //正确率
        Log.e("测评练习正确率", "" + correctAnswerRate);
        String content = "共答 " + ansList.size() + " 题," + "答对 " + correctAnswerNum + " 题," + "正确率 " + correctAnswerRate + " %";
        // The confirm button "退出练习" finishes the activity; the other button posts
        // VIEW_PRACTICE_ANSWER_ALL and closes the card drawer if it is open.
        DialogUtils.showConfirmDialog(mContext, "练习结果", "退出练习", "查看答案", content,
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {

                        ActivityStack.getInstance().finishActivity((Activity) mContext);
                    }
                },
                new DialogUtils.CancelListener() {
                    @Override
                    public void onCancel() {
                        EventBusHelper.postEvent(ECode.VIEW_PRACTICE_ANSWER_ALL, "查看全部答案");
                        if (comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            comm_drawerLayout.closeDrawers();
                        }
                    }
                });

    }

    private void upDtaColl() {
    }

    /**
     * 加入到错题库
     */
    public void addToMyErrorQuestions() {

        showLoadDialog();

        String url = ApiEndpoints.addToErrorQuestionsUrl();

        HttpParams params = new HttpParams();

        // The question sent is the one on the visible page, taken from currentItem.
        params.put("question_id", practiceData.get(currentItem).id);

        Log.i("加入错题库url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    final CurrencyBean cb = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                    // Codes 1 and 101 both mark the icon and show a toast; any other code does
                    // nothing, and a parse error is only printed.
                    if (cb.code == 1 || cb.code == 101) {
                        collection_img.setBackgroundResource(R.drawable.collection_selected);
                        ToastUtils.showToast(mContext, "已加入错题库!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open card drawer; otherwise it asks for confirmation, and only
        // confirming finishes the activity.
        if (comm_drawerLayout != null && comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            comm_drawerLayout.closeDrawers();
        } else {
            exitExamDialog();
        }
    }


    /**
     * 退出考试弹窗
     */
    private void exitExamDialog() {

        DialogUtils.showConfirmDialog(mContext, "提示！", "确定", "取消", "是否退出？",
                new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {

                        ActivityStack.getInstance().finishActivity((Activity) mContext);
                    }
                }, null);


    }
}
