/*
 * Shows a set of wrong-answer questions handed in through the launching intent, one fragment per
 * question in a ViewPager, with a right-side drawer grid that acts as an answer card for jumping
 * to a question. A bottom button posts a request that removes the current question from the
 * wrong-question bank. onCreate reads the intent extras before initView and initData because both
 * depend on type and wrongBankList. The page listener keeps currentItem in step with the pager.
 * removeMyErrorQuestion uses that index into answerSheetList, which answerCardBtn fills in the
 * same order as the fragments.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyPracticeAnswerSheetAdapter;
import org.cyvotra.lms.adapter.MyTrainExanAnswerAdapter;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.MyPracticeAnswers;
import org.cyvotra.lms.bean.WrongExamInfoBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.MyWrongExamInfofragment;

/**
 * 我的主页-我的错题库-题目详情页面
 */
public class MyWrongExamInfoActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;//标题
    private TextView cardTextView;//右上角答题卡显示的文本
    private Button add_error_topic;//加入/取消错题库
    private ViewPager viewPager;
    // 抽屉布局
    private DrawerLayout comm_drawerLayout;
    // 答题卡总题数
    private TextView answer_sheet_size;
    // 答题卡 列表
    private RecyclerView answer_sheet_recyclerView;
    // 当前所在题数
    private TextView exam_question_index;
    // 试题总共数量
    private TextView exam_question_total;
    //底部选项导航栏
    private RelativeLayout bottom_layout;
    /**
     * Replaced in onCreate by the "wrongBankList" intent extra, so the empty list here only exists
     * until then.
     */
    private ArrayList<WrongExamInfoBean.DataBean> wrongBankList = new ArrayList<>();    //错题库试题集合
    private int questionCount = 0;      //总题数
    private List<Fragment> fragments = new ArrayList<>();
    private MyTrainExanAnswerAdapter answerAdapter;
    /**
     * One entry per question at the same index as its fragment. Only the id is filled, and it is
     * the value sent when removing the current question.
     */
    private List<MyPracticeAnswers> answerSheetList = new ArrayList<>();    //存储答题信息集合
    private MyPracticeAnswerSheetAdapter answerCardAdapter;    //答题卡布局适配器
    /**
     * Starts at 0 to match the first page and afterwards changes only in onPageSelected.
     */
    private int currentItem = 0;    //当前页数
    private int is_collect_error = 1;

    /**
     * Read from the "type" extra in onCreate, where a missing extra gives 2 rather than this
     * field's initial 1.
     */
    private int type = 1;    //为 2 时隐藏底部操作栏和题目卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wrong_exam_info);
        // A missing "type" extra falls back to 2, so the bottom bar and card text are hidden
        // unless the caller passes another value.
        type = getIntent().getIntExtra("type", 2);
        wrongBankList = (ArrayList<WrongExamInfoBean.DataBean>) getIntent().getSerializableExtra("wrongBankList");
        initView();
        initData();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "题目详情");
        viewPager = findViewById(R.id.mine_score_detail_viewPager);
        answer_sheet_size = findViewById(R.id.answer_sheet_size);
        answer_sheet_recyclerView = findViewById(R.id.answer_sheet_recyclerView);
        comm_drawerLayout = findViewById(R.id.comm_drawerLayout);
        exam_question_index = findViewById(R.id.exam_question_index);
        exam_question_total = findViewById(R.id.exam_question_total);
        add_error_topic = findViewById(R.id.add_error_topic);
        bottom_layout = findViewById(R.id.bottom_layout);
        cardTextView = (TextView) toolbar.findViewById(R.id.right_text);
        // Click listeners are attached only in the else branch, so with type 2 neither the card
        // text nor the delete button reacts to taps.
        if (type == 2) {
            bottom_layout.setVisibility(View.GONE);
            cardTextView.setVisibility(View.GONE);
        } else {
            bottom_layout.setVisibility(View.VISIBLE);
            cardTextView.setVisibility(View.VISIBLE);
            cardTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTitle));
            cardTextView.setText("题目卡");
            findViewById(R.id.Submit_answer).setVisibility(View.GONE);
            cardTextView.setOnClickListener(this);
            add_error_topic.setOnClickListener(this);
        }
    }

    private void initData() {
        showLoadDialog();
        // The header is set by hand because onPageSelected does not fire for the page shown first;
        // with 5 questions it reads "第1题" and "1 / 5".
        questionCount = wrongBankList.size();
        //设置显示当前第几页和总共有多少页
        exam_question_index.setText("第" + (1) + "题");
        exam_question_total.setText(1 + " / " + questionCount);
        for (int i = 0; i < wrongBankList.size(); i++) {
            // Each fragment is built from its own DataBean, so fragment i always shows
            // wrongBankList entry i.
            MyWrongExamInfofragment infofragment = MyWrongExamInfofragment.newfragment(wrongBankList.get(i));
            fragments.add(infofragment);
        }
        answerAdapter = new MyTrainExanAnswerAdapter(mContext, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(answerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CommonUtils.hideSoftInput((Activity) mContext);
                currentItem = position;
                // Page numbers are zero-based, so position 2 shows "第 3 题" and "3 / n".
                exam_question_index.setText("第 " + (position + 1) + " 题");
                exam_question_total.setText((position + 1) + " / " + questionCount);
                // Resets the button to the delete state on every page change, so a label switched
                // to "加入错题库" after a removal reverts once the user swipes away; server state is
                // not re-read.
                upDtaColl();
                LogUtils.infoWithTag("当前滑动页数", position + "------" + questionCount);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With zero or one question the drawer stays locked closed and the card text is hidden,
        // since there is nothing to jump to.
        if (fragments.size() <= 1) {
            /**
             * 如果问题数小于等于1,锁定即不能设置答题卡，否则设置可以进入答题卡
             */
            comm_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (cardTextView != null) {
                cardTextView.setVisibility(View.GONE);
            }
        } else {
            // Runs after initView, so with more than one question the card text becomes visible
            // even when type 2 hid it, though no click listener is attached in that case.
            comm_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if (cardTextView != null) {
                cardTextView.setVisibility(View.VISIBLE);
            }
        }
        upDtaColl();//设置初始状态收藏样式
        //设置答题卡控件
        answerCardBtn();
        cancelLoadDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 展开答题卡
            case R.id.right_text:
                if (!comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    comm_drawerLayout.openDrawer(Gravity.RIGHT);
                }
                break;
            //取消错题库
            case R.id.add_error_topic:
                removeMyErrorQuestion();
                break;
            default:
                break;

        }

    }

    /**
     * 设置答题卡控件
     */
    private void answerCardBtn() {
        answer_sheet_size.setText("当前共有 " + questionCount + " 道题目，点击下方序号可跳转到相应题目!");

        // Appends without clearing, in wrongBankList order, so grid position i maps directly to
        // pager page i; useranswer is left empty because no answers are recorded here.
        for (int i = 0; i < wrongBankList.size(); i++) {
            MyPracticeAnswers answers = new MyPracticeAnswers();
            answers.id = wrongBankList.get(i).id;
            answers.useranswer = "";
            answerSheetList.add(answers);
        }
        // The adapter and grid are set up only the first time; later calls just refresh the
        // adapter with the current list.
        if (answerCardAdapter == null) {
            answerCardAdapter = new MyPracticeAnswerSheetAdapter(mContext, answerSheetList);
            answerCardAdapter.openLoadAnimation();
            answerCardAdapter.isFirstOnly(true);
            // Five columns, so 12 questions give rows of 5, 5 and 2.
            answer_sheet_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
            answer_sheet_recyclerView.setAdapter(answerCardAdapter);
            answer_sheet_recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The drawer is closed before switching pages so the chosen question is
                    // visible; setCurrentItem then triggers onPageSelected, which updates the
                    // header and currentItem.
                    comm_drawerLayout.closeDrawers();
                    viewPager.setCurrentItem(position);

                }
            });

        } else {
            answerCardAdapter.notifyDataSetChanged(answerSheetList);
        }

    }

    /**
     * 设置"从错题库删除"按钮样式
     */
    private void upDtaColl() {
        add_error_topic.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.collection_selected), null, null);
        add_error_topic.setText("从错题库删除");
    }

    /**
     * 移除我的错题库(取消收藏错题)
     */
    public void removeMyErrorQuestion() {
        showLoadDialog();
        String url = ApiEndpoints.removeErrorQuestionUrl();
        HttpParams params = new HttpParams();
        // Takes the id of the question now on screen through currentItem, which relies on
        // answerSheetList sharing the fragments' order.
        params.put("question_id", answerSheetList.get(currentItem).id);
        LogUtils.info("取消错题库url" + url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                final CurrencyBean bean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                try {
                    // On code 1 only the button's look changes to "add"; the question stays in the
                    // pager and the list until the page is opened again, as the toast says.
                    if (bean.code == 1) {
                        ToastUtils.showToast(mContext, bean.message + "!,下次重新进入可刷新数据");
                        add_error_topic.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.drawable.collection_normal), null, null);
                        add_error_topic.setText("加入错题库");
                    } else {
                        ToastUtils.showToast(mContext, "取消错题库失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open answer-card drawer and leaves the page only when the drawer is
        // already closed.
        if (comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            comm_drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

}
