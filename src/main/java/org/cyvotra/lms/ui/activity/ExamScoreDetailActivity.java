/*
 * Shows a graded exam paper one question per page, with buttons to favorite the current question
 * or add it to the error bank. onCreate finds the views, wires the click listeners, then posts
 * exam_id and track_id from the launching intent. On success it builds the pages in setData.
 * setData flattens every section, and every combo question's sub-questions, into subQListBeen and
 * a parallel fragment list for the ViewPager. answerSheetList, built from subQListBeen, holds the
 * same questions in the same order, so a pager position, a list index and an answer-sheet cell all
 * mean the same question. The page listener keeps currentItem in step. The favorite and error-bank
 * requests capture currentItem and write the new "1" or "0" flag back onto the matching bean.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyAnswerSheetAdapter;
import org.cyvotra.lms.adapter.MyTrainExanAnswerAdapter;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.ExamScoreDetailBean;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.ExamScoreDetailFragment;

/**
 * 试卷详情
 */

public class ExamScoreDetailActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Null until the paper response is parsed; answerCardBtn returns early while it is null.
     */
    private ExamScoreDetailBean.DataBean scoreInfo;
    private String exam_id;
    private String track_id;
    private ViewPager mine_score_detail_viewPager;
    private TextView exam_question_index;
    private TextView exam_question_total;
    /**
     * Flattened questions, one per pager page, in page order; combo questions contribute their
     * sub-questions rather than themselves.
     */
    private List<ExamScoreDetailBean.DataBean.DataListBean.SubQListBean> subQListBeen = new ArrayList<>();
    private TextView cardTextView;
    /**
     * Count reported by the server, used only for the "n / N" header; it can differ from the page
     * count when combo questions expand into several pages.
     */
    private int questionCount = 0;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the page on screen; the click handlers and upDtaColl read the question at this
     * index.
     */
    private int currentItem = 0;
    private TextView answer_sheet_size;
    private RecyclerView answer_sheet_recyclerView;
    private MyAnswerSheetAdapter answerCardAdapter;
    /**
     * Filled once by answerCardBtn from subQListBeen; its size also gates the favorite and
     * error-bank buttons in onClick.
     */
    private List<MyTrainingExanAnsw> answerSheetList = new ArrayList<>();
    private MyTrainExanAnswerAdapter examAnswerAdapter;
    private DrawerLayout comm_drawerLayout;
    private LinearLayout add_collection;
    private LinearLayout add_error_topic;
    private ImageView collection_img;
    private ImageView error_topic_img;
    private TextView collection_text;
    private TextView error_topic_text;
    /**
     * Flag copied from the current question by upDtaColl; "1" means set, anything else means not
     * set.
     */
    private String is_collect = "0";
    private String is_collect_error = "0";
    private TextView quiz_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_score_details);
        // initView must run first, because initData uses the toolbar and button fields it assigns;
        // viewExamPaper then starts the asynchronous load.
        initView();
        initData();
        viewExamPaper();
    }

    private void initView() {
        // Extras are used as they come, even if missing, and sent unchanged with the paper request
        // and the error-bank requests.
        exam_id = getIntent().getStringExtra("exam_id");
        track_id = getIntent().getStringExtra("track_id");
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "试卷详情");
        answer_sheet_size = (TextView) findViewById(R.id.answer_sheet_size);
        answer_sheet_recyclerView = (RecyclerView) findViewById(R.id.answer_sheet_recyclerView);
        comm_drawerLayout = (DrawerLayout) findViewById(R.id.comm_drawerLayout);
        exam_question_index = (TextView) findViewById(R.id.exam_question_index);
        exam_question_total = (TextView) findViewById(R.id.exam_question_total);
        mine_score_detail_viewPager = (ViewPager) findViewById(R.id.mine_score_detail_viewPager);

        add_collection = (LinearLayout) findViewById(R.id.add_collection);    //收藏
        add_error_topic = (LinearLayout) findViewById(R.id.add_error_topic);  //加入错题库
        collection_img = (ImageView) findViewById(R.id.collection_img);
        error_topic_img = (ImageView) findViewById(R.id.error_topic_img);
        collection_text = (TextView) findViewById(R.id.collection_text);
        error_topic_text = (TextView) findViewById(R.id.error_topic_text);
        quiz_result = (TextView) findViewById(R.id.quiz_result);

    }

    private void initData() {
        // The submit control is hidden because this screen only displays answers that were already
        // graded.
        findViewById(R.id.Submit_answer).setVisibility(View.GONE);
        // The answer-sheet trigger is the toolbar's right-hand text view, looked up inside the
        // toolbar.
        cardTextView = (TextView) toolbar.findViewById(R.id.right_text);
        cardTextView.setVisibility(View.VISIBLE);
        cardTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTitle));
        cardTextView.setText("答题卡");
        cardTextView.setOnClickListener(this);
        add_collection.setOnClickListener(this);
        add_error_topic.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:    //答题卡
                // Opening the drawer also refreshes the answer sheet; a tap while the drawer is
                // already open does nothing.
                if (!comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    comm_drawerLayout.openDrawer(Gravity.RIGHT);
                    answerCardBtn();
                }
                break;
            case R.id.add_collection:
                // Before the paper loads, answerSheetList is empty, so taps are ignored rather
                // than indexing into empty lists.
                if (currentItem >= answerSheetList.size()) break;
                // An empty flag or any value other than "1" counts as not favorited; for example,
                // null leads to collectQuestion and "1" leads to cancelCollectQuestion.
                if (TextUtils.isEmpty(subQListBeen.get(currentItem).is_collect) || !subQListBeen.get(currentItem).is_collect.equals("1"))//没有收藏，执行收藏
                    collectQuestion();
                else cancelCollectQuestion();
                break;
            case R.id.add_error_topic:
                if (currentItem >= answerSheetList.size()) break;
                if (TextUtils.isEmpty(subQListBeen.get(currentItem).is_collect_error) || !subQListBeen.get(currentItem).is_collect_error.equals("1")) {
                    //没有加入错题库，执行加入错题库
                    addToMyErrorQuestions();
                } else
                    //执行取消加入错题库
                    removeMyErrorQuestion();
                break;
        }

    }

    //加入收藏
    public void collectQuestion() {
        showLoadDialog();
        String url = ApiEndpoints.addToFavoriteUrl();
        // The index is captured so the reply updates the question that was current when the
        // request was sent; if the user has paged away, only the bean changes and upDtaColl shows
        // the flag on return.
        final int index = currentItem;
        HttpParams httpParams = new HttpParams();
        // The shared request parameters are added here; the error-bank requests send track_id
        // instead.
        httpParams.put(ApiEndpoints.buildCommonParams(mContext));
        httpParams.put("item_type", "question");
        // item_id is the questionId copied into the answer-sheet entry, which lines up with
        // subQListBeen by index.
        httpParams.put("item_id", answerSheetList.get(currentItem).answerId);
        LogUtils.debugWithTag("收藏课件url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    CurrencyBean currencyBean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                    // A code of 1 means success; any other code only shows the server's message
                    // and leaves the flag unchanged.
                    if (currencyBean.code == 1) {
                        ToastUtils.showToast(mContext, currencyBean.message + "!");
                        if (index == currentItem) {
                            collection_img.setBackgroundResource(R.drawable.collection_selected);
                            collection_text.setText("已收藏");
                        }
                        subQListBeen.get(index).is_collect = "1";
                    } else ToastUtils.showToast(mContext, currencyBean.message + "!");

                } catch (Exception e) {
                    // If parsing fails, the exception is only printed, and neither the icon nor
                    // the flag changes.
                    e.printStackTrace();
                }

            }
        });
    }

    //取消收藏
    public void cancelCollectQuestion() {
        showLoadDialog();
        String url = ApiEndpoints.removeFavoriteUrl();
        // Same index capture as in collectQuestion, so a late reply resets the flag on the
        // question it was sent for.
        final int index = currentItem;
        HttpParams httpParams = new HttpParams();
        httpParams.put(ApiEndpoints.buildCommonParams(mContext));
        httpParams.put("item_type", "question");
        httpParams.put("item_id", answerSheetList.get(currentItem).answerId);
        LogUtils.debugWithTag("取消收藏课件url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    CurrencyBean currencyBean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                    if (currencyBean.code == 1) {
                        ToastUtils.showToast(mContext, "取消收藏成功!");
                        if (index == currentItem) {
                            collection_img.setBackgroundResource(R.drawable.collection_normal);
                            collection_text.setText("加入收藏");
                        }
                        // Resetting the bean flag keeps upDtaColl showing the right state when the
                        // user comes back to this page.
                        subQListBeen.get(index).is_collect = "0";
                    } else ToastUtils.showToast(mContext, "取消收藏失败!");

                } catch (Exception e) {
                    ToastUtils.showToast(mContext, "收藏失败!");
                    e.printStackTrace();
                }

            }
        });
    }

    //添加到错题库
    public void addToMyErrorQuestions() {
        showLoadDialog();
        String url = ApiEndpoints.addToErrorQuestionsUrl();
        // The error-bank requests use question_id plus the exam's track_id, with no shared
        // parameters.
        final int index = currentItem;
        HttpParams httpParams = new HttpParams();
        httpParams.put("question_id", answerSheetList.get(currentItem).answerId);
        httpParams.put("track_id", track_id);
        LogUtils.debugWithTag("加入错题库url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    CurrencyBean currencyBean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                    if (currencyBean.code == 1) {
                        ToastUtils.showToast(mContext, "已加入错题库!");
                        if (index == currentItem) {
                            error_topic_img.setBackgroundResource(R.drawable.collection_selected);
                            error_topic_text.setText("已加入错题库");
                        }
                        // The stored "1" is what onClick reads next time, so a second tap on this
                        // question removes it from the error bank.
                        subQListBeen.get(index).is_collect_error = "1";
                    } else ToastUtils.showToast(mContext, "" + currencyBean.message);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //取消错题库
    public void removeMyErrorQuestion() {
        showLoadDialog();
        String url = ApiEndpoints.removeErrorQuestionUrl();
        // The index is captured for the same reason as in the other toggles; only the on-screen
        // label depends on the user still being on that page.
        final int index = currentItem;
        HttpParams httpParams = new HttpParams();
        httpParams.put("question_id", answerSheetList.get(currentItem).answerId);
        httpParams.put("track_id", track_id);
        LogUtils.debugWithTag("取消错题库url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    CurrencyBean currencyBean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
                    if (currencyBean.code == 1) {
                        ToastUtils.showToast(mContext, currencyBean.message + "!");
                        if (index == currentItem) {
                            error_topic_img.setBackgroundResource(R.drawable.collection_normal);
                            error_topic_text.setText("加入错题库");
                        }
                        // Success sets the flag to "0", so the next tap adds the question again.
                        subQListBeen.get(index).is_collect_error = "0";
                    } else ToastUtils.showToast(mContext, "取消错题库失败!");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void answerCardBtn() {    //进入答题卡
        // Before the paper response arrives there is nothing to list.
        if (scoreInfo == null) return;
        answer_sheet_size.setText("当前共有 " + scoreInfo.questionCount + " 道题目");
        // The sheet is built only while the list is empty, so later drawer openings reuse the
        // entries already built instead of adding duplicates.
        if (answerSheetList == null || answerSheetList.size() == 0) {
            for (ExamScoreDetailBean.DataBean.DataListBean.SubQListBean bean : subQListBeen) {
                // Only an exact "1" marks an entry correct; for results "1", "0" and null the
                // entries get "1", "" and "".
                if (!TextUtils.isEmpty(bean.questionCorrectResult) && bean.questionCorrectResult.equals("1")) {
                    answerSheetList.add(new MyTrainingExanAnsw(bean.questionId, "1", null, null, null));
                } else answerSheetList.add(new MyTrainingExanAnsw(bean.questionId, "", null, null, null));
            }
            if (answerCardAdapter == null) {
                answerCardAdapter = new MyAnswerSheetAdapter(mContext, answerSheetList);
                answerCardAdapter.openLoadAnimation();
                answerCardAdapter.isFirstOnly(true);
                // Five cells per row; the cells follow the order of subQListBeen.
                answer_sheet_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
                answer_sheet_recyclerView.setAdapter(answerCardAdapter);
                answer_sheet_recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // A cell's position is also a pager position, so tapping it closes the
                        // drawer and jumps straight to that question.
                        comm_drawerLayout.closeDrawers();
                        mine_score_detail_viewPager.setCurrentItem(position);
                    }
                });
            } else {
                answerCardAdapter.notifyDataSetChanged(answerSheetList);
            }
        }

    }

    //获取试卷及成绩信息
    public void viewExamPaper() {
        // The reply is handled in the callback; setData runs only when the parse succeeds.
        showLoadDialog();
        String url = ApiEndpoints.viewExamPaperUrl();
        HttpParams httpParams = new HttpParams();
        httpParams.put("exam_id", exam_id);
        httpParams.put("track_id", track_id);
        LogUtils.debugWithTag(" 答卷及成绩信息url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    ExamScoreDetailBean examScoreDetailBean = JsonUtils.fromJson(mContext, response.body().toString(), ExamScoreDetailBean.class);
                    // The toolbar title is replaced with the paper title from quiz_info.
                    toolbar.setTitle(examScoreDetailBean.data.quiz_info.title);
                    scoreInfo = examScoreDetailBean.data;
                    // setData runs inside the try, so any exception it throws, including index or
                    // number-format errors, ends in the "加载失败" toast with the dialog dismissed.
                    setData();

                } catch (Exception e) {
                    // The loading dialog is dismissed explicitly here because setData, which would
                    // otherwise dismiss it, did not finish.
                    cancelLoadDialog();
                    ToastUtils.showToast(mContext, "加载失败!");
                    e.printStackTrace();
                }

            }
        });
    }


    private void setData() {      //设置数据
        showLoadDialog();
        // parseInt throws on a missing or non-numeric count, and the caller's catch reports this
        // as a load failure.
        questionCount = Integer.parseInt(scoreInfo.questionCount);//题数
        exam_question_index.setText("第1题");
        exam_question_total.setText("1 / " + questionCount);
        quiz_result.setText("成绩：" + scoreInfo.quiz_result);
        // Each question in each section becomes one page, in order. For example, a section with
        // one single-choice question and one type-9 question with three blanks gives four pages.
        for (int i = 0; i < scoreInfo.data_list.size(); i++) { //遍历每个部分
            for (int j = 0; j < scoreInfo.data_list.get(i).subQList.size(); j++) {  //遍历每个部分里的题
                ExamScoreDetailBean.DataBean.DataListBean.SubQListBean subQListBean = scoreInfo.data_list.get(i).subQList.get(j);
                // Types "8" and "9" are treated as combos and expand into their comboSubQList
                // entries; a null answerType would throw here.
                if (subQListBean.answerType.equals("8") || subQListBean.answerType.equals("9")) {   //是组合题
                    for (ExamScoreDetailBean.DataBean.DataListBean.SubQListBean subQListBean1 : subQListBean.comboSubQList) {
                        String questionName = "";
                        //是组合里的填空题
                        if (subQListBean.answerType.equals("9")) {
                            // For type 9, each blank's page shows the parent stem followed by the
                            // blank's own text.
                            questionName = subQListBean.questionName + "\n\n当前填空：" + subQListBean1.questionName;
                        } else if (subQListBean.answerType.equals("8")) {
                            questionName = subQListBean1.questionName;
                        }
                        // The sub-question bean is changed in place, so its fragment and its
                        // answer-sheet entry show the combined name.
                        subQListBean1.questionName = questionName;
                        ExamScoreDetailFragment examScoreDetailFragment = ExamScoreDetailFragment.newfragment(subQListBean1);
                        subQListBeen.add(subQListBean1);
                        fragments.add(examScoreDetailFragment);
                    }
                } else {
                    ExamScoreDetailFragment examScoreDetailFragment = ExamScoreDetailFragment.newfragment(subQListBean);
                    subQListBeen.add(subQListBean);
                    fragments.add(examScoreDetailFragment);
                }
            }

        }
        examAnswerAdapter = new MyTrainExanAnswerAdapter(mContext, getSupportFragmentManager(), fragments);
        // One fragment per flattened question, so the page count equals subQListBeen.size().
        mine_score_detail_viewPager.setAdapter(examAnswerAdapter);
        mine_score_detail_viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        mine_score_detail_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The soft keyboard is hidden on every page change.
                CommonUtils.hideSoftInput((Activity) mContext);
                // currentItem must be updated before upDtaColl, which reads the bean at that
                // index.
                currentItem = position;
                exam_question_index.setText("第 " + (position + 1) + " 题");
                // The total uses the server count rather than the page count, so with expanded
                // combos the header can show, for example, 4 / 2.
                exam_question_total.setText((position + 1) + " / " + questionCount);
                upDtaColl();
                LogUtils.debugWithTag("当前滑动页数", position + "------" + questionCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //查找是否收藏
        upDtaColl();
        // Building the answer sheet now fills answerSheetList, which the favorite and error-bank
        // buttons need before they respond.
        answerCardBtn();
        // The dialog is dismissed only after the pages, flags and answer sheet are all set up.
        cancelLoadDialog();

    }

    private void upDtaColl() {    //是否收藏或加入错题库
        // An empty flag is treated as "0", so a question with no flag shows the not-favorited
        // state.
        is_collect = TextUtils.isEmpty(subQListBeen.get(currentItem).is_collect) ? "0" : subQListBeen.get(currentItem).is_collect;
        is_collect_error = TextUtils.isEmpty(subQListBeen.get(currentItem).is_collect_error) ? "0" : subQListBeen.get(currentItem).is_collect_error;
        if (is_collect.equals("1")) {
            collection_img.setBackgroundResource(R.drawable.collection_selected);
            collection_text.setText("已收藏");
        } else {
            collection_img.setBackgroundResource(R.drawable.collection_normal);
            collection_text.setText("加入收藏");
        }
        // The error-bank state is handled separately from the favorite state; either, both or
        // neither may be set.
        if (is_collect_error.equals("1")) {
            error_topic_img.setBackgroundResource(R.drawable.collection_selected);
            error_topic_text.setText("已加入错题库");
        } else {
            error_topic_img.setBackgroundResource(R.drawable.collection_normal);
            error_topic_text.setText("加入错题库");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open answer-sheet drawer first; only a second press leaves the screen.
        if (comm_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            comm_drawerLayout.closeDrawers();
        } else super.onBackPressed();
    }
}
