/*
 * Runs the answer screen for one questionnaire. It reads the survey id and a dynamic flag from the
 * launching intent, posts for the survey's questions, and builds one page per question in a
 * swipeable pager. It seeds a blank stored answer for each question, which the page fragments
 * presumably fill, and later reads all of them back into a JSON "choice" string for submission.
 * Page changes and event-bus messages move between questions and decide when the toolbar submit
 * button appears. Non-dynamic surveys advance in order, while dynamic ones jump to the question id
 * sent by each answer.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.youth.banner.transformer.ZoomOutSlideTransformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cyvotra.lms.ActivityStack;
import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainExanAnswerAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.QuestionnaireDetailsDB;
import org.cyvotra.lms.bean.QuestionnaireOptionBD;
import org.cyvotra.lms.dao.QuestionnaireOptionManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.ui.fragments.MyQuestionnaireSubFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.widgets.myviewpager.MyViewPager;

public class MyQuestionnaireAnswerActivity extends BaseActivity {
    Toolbar toolbar;
    private ImageButton exam_title_left;
    private TextView exam_question_total;
    private TextView exam_question_index;
    private TextView name_question;
    private MyViewPager exam_join_viewPager;
    /**
     * One fragment per question, in the order of question_list, so a pager index is also an index
     * into question_list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();//子页面队列
    private MyTrainExanAnswerAdapter questionnaireDetailsaAdapter;
    private int currentItem = 0;
    //问卷详情数据
    private QuestionnaireDetailsDB tbQuestList = new QuestionnaireDetailsDB();
    /**
     * 1 means a dynamic survey, whose next question is chosen by the answer given; 0 means
     * questions are answered in order.
     */
    private int is_dynamic = 0;
    /**
     * Built fresh by getexan on each submit attempt and read by postQuestionnaire, so getexan must
     * run first.
     */
    private String choice;  //提交问卷传参参数

    private String survey_id; //问卷ID
    /**
     * Submit button in the toolbar, hidden until the last question is reached or the survey has
     * only one question.
     */
    private View btn;
    private boolean lastQuestions = false; //默认当前非末题为false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView needs the layout, initData needs the pager from initView, and
        // the details request needs survey_id from initData.
        setContentView(R.layout.activity_questionnaire_details_details);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        getQuestionnaireDetails();
    }

    public void initView() {
        exam_question_total = (TextView) findViewById(R.id.exam_question_total);
        exam_question_index = (TextView) findViewById(R.id.exam_question_index);
        name_question = (TextView) findViewById(R.id.name_question);
        exam_join_viewPager = (MyViewPager) findViewById(R.id.exam_join_viewPager);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The click does not submit at once; getexan validates and asks for confirmation before
        // posting.
        btn = ToolbarUtils.setRightButton(toolbar, "提交", R.color.colorTitle);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getexan();
            }
        });
    }

    public void initData() {
        // A missing id only shows a toast; the screen stays open, survey_id stays null and
        // is_dynamic keeps its default of 0.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("survey_id"))) {
            survey_id = getIntent().getStringExtra("survey_id");  //问卷ID
            is_dynamic = getIntent().getIntExtra("is_dynamic", 0); //问卷是否动态，1是0否
        } else {
            ToastUtils.showToast(mContext, "获取当前问卷编号失败！");
        }
        Log.i("MyQuestionnaireAnswerActivity-动态问卷", is_dynamic + "");
        // Swiping is allowed only for dynamic surveys; otherwise pages change through the
        // RADIO_EXAN_NEXT event.
        if (is_dynamic == 1) {
            exam_join_viewPager.setScrollble(true);
        } else {
            exam_join_viewPager.setScrollble(false);
        }
    }

    //提交数据
    private void postQuestionnaire() {
        String url = ApiEndpoints.saveSurveyPaperUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));  //用户名
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", "")); //登陆请求令牌
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0)); //登录用户编号
        params.put("survey_id", survey_id);                    //问卷ID
        params.put("choice", choice);                           //每题答案
        Log.i("提交问卷", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                // Parsing errors are caught and printed, so a bad response shows nothing to the
                // user and leaves the screen open.
                try {
                    super.onSuccess(response);
                    QuestionnaireDetailsDB requestParameter = JsonUtils.fromJson(mContext, response.body().toString(), QuestionnaireDetailsDB.class);
                    // A code of 0 means the server accepted the answers; any other code is shown
                    // as a toast and the user stays on the survey.
                    if (requestParameter.code == 0) {
                        DialogUtils.showAlertDialog(mContext, "提示!", "确定", "" + requestParameter.message, false, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                // The refresh event is posted before finishing, so screens
                                // listening for UPDATA_QUESTIONNAIRE can reload their list.
                                EventBusHelper.postEvent(ECode.UPDATA_QUESTIONNAIRE, "刷新问卷");
                                ActivityStack.getInstance().finishActivity((Activity) mContext);
                            }
                        });
                    } else {
                        ToastUtils.showToast(mContext, requestParameter.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取问卷数据

    private void getQuestionnaireDetails() {
        showLoadDialog();
        String url = ApiEndpoints.surveyPaperUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));  //用户名
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", "")); //登陆请求令牌
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0)); //登录用户编号
        params.put("survey_id", survey_id);                    //问卷ID
        Log.i("我的问卷详情", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                // The parsed result replaces the field, and every later method reads questions and
                // survey_info from it.
                MyQuestionnaireAnswerActivity.this.tbQuestList = JsonUtils.fromJson(mContext, response.body().toString(), QuestionnaireDetailsDB.class);
                // Both a missing data block and an empty question list close the screen, so
                // setQuestionData only runs with at least one question.
                if (MyQuestionnaireAnswerActivity.this.tbQuestList.data != null) {
                    if (MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list == null || MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list.size() == 0) {
                        ToastUtils.showToast(mContext, "问卷数据为空!");
                        ActivityStack.getInstance().finishActivity((Activity) mContext);

                    } else {
                        setQuestionData();
                    }
                } else {
                    ToastUtils.showToast(mContext, MyQuestionnaireAnswerActivity.this.tbQuestList.message);
                    ActivityStack.getInstance().finishActivity((Activity) mContext);
                }
            }
        });
    }

    /**
     * Resets the label texts to the first question, then lays out the pager.
     */
    private void setQuestionData() {
        exam_question_index.setText("第1题");
        ToolbarUtils.initToolbar(mContext, toolbar, MyQuestionnaireAnswerActivity.this.tbQuestList.data.survey_info.title + "");
        exam_question_total.setText("1 / " + MyQuestionnaireAnswerActivity.this.tbQuestList.data.survey_info.question_count);
        // Clearing first removes answers left from an earlier survey, so queryAll in getexan only
        // returns this survey's questions.
        QuestionnaireOptionManager.getInstance(mContext).clearAll();//初始化答题数据
        for (int i = 0; i < MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list.size(); i++) {
            String questionId = MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list.get(i).questionId;
            // Each question starts with an empty answer keyed by its questionId; getexan treats an
            // empty order_name as unanswered.
            QuestionnaireOptionBD optBD = new QuestionnaireOptionBD(questionId, "", "");//初始化答题数据
            QuestionnaireOptionManager.getInstance(mContext).save(optBD);//初始化每题答案
            MyQuestionnaireSubFragment subFragment = null;
            // Only the last fragment gets true, which is passed on to newfragment.
            if (i == MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list.size() - 1) {
                lastQuestions = true;
                subFragment = MyQuestionnaireSubFragment.newfragment(is_dynamic, MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list.get(i), true); //是否显示提交
            } else {
                subFragment = MyQuestionnaireSubFragment.newfragment(is_dynamic, MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list.get(i), false); //是否显示提交
            }
            fragments.add(subFragment);
        }
        // With a single question no page change ever fires, so the button must be shown here.
        if (fragments.size() == 1) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
        questionnaireDetailsaAdapter = new MyTrainExanAnswerAdapter(mContext, getSupportFragmentManager(), fragments);
        exam_join_viewPager.setAdapter(questionnaireDetailsaAdapter);
        exam_join_viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        exam_join_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Hides the keyboard that a text-entry question may have left open on the page
                // being left.
                CommonUtils.hideSoftInput(MyQuestionnaireAnswerActivity.this);
                currentItem = i;
                exam_question_index.setText("第 " + (i + 1) + " 题");
                exam_question_total.setText((i + 1) + " / " + MyQuestionnaireAnswerActivity.this.tbQuestList.data.survey_info.question_count);
                Log.i("当前滑动页数", i + "------" + MyQuestionnaireAnswerActivity.this.tbQuestList.data.survey_info.question_count);
                // question_count arrives as text and is parsed here, so it must be a whole number.
                // For example, with "5", selecting index 4 gives 4 + 1 = 5 and shows the button.
                // Dynamic surveys leave the button alone, because their end is signalled by the
                // event handler instead.
                if (is_dynamic == 0 && i + 1 == Integer.parseInt(MyQuestionnaireAnswerActivity.this.tbQuestList.data.survey_info.question_count)) {
                    ToastUtils.showToast(mContext, "最后一题，请选择/填写之后，请点击右上角提交!");
                    btn.setVisibility(View.VISIBLE);
                } else {
                    if (is_dynamic == 0) {
                        btn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    //数据提交
    public void getexan() {
        // Answers are read back from the store seeded in setQuestionData, in the order queryAll
        // returns them.
        List<QuestionnaireOptionBD> questionnaireOptionBDs = QuestionnaireOptionManager.getInstance(mContext).queryAll();
        if (questionnaireOptionBDs != null && questionnaireOptionBDs.size() != 0) {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < questionnaireOptionBDs.size(); i++) {
                // Dynamic surveys skip the required check, since a branching path may leave some
                // questions legitimately unseen.
                if (is_dynamic != 1) {  //非动态问卷检查必做题
                    for (QuestionnaireDetailsDB.DATA.LIST list : MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list) {
                        // Matches the stored answer to its question by id. It blocks submission
                        // only if the answer is empty and the question is marked required with
                        // "1". The number in the toast is the position in the stored list.
                        if (questionnaireOptionBDs.get(i).answerId.equals(list.questionId)) {
                            if (TextUtils.isEmpty(questionnaireOptionBDs.get(i).order_name)){
                                if(!TextUtils.isEmpty(list.is_required_answer) && list.is_required_answer.equals("1")){
                                    ToastUtils.showToast(mContext, "第" + (i + 1) + " 题" + "为必做题，请先选择/填写!");
                                    return;
                                }
                            }
                        }
                    }
                }
                try {
                    // Type "3" is multi-select. order_name is a comma list of option values, each
                    // becoming a key set to "1". For example, "12,15" becomes {"12":"1","15":"1"},
                    // and empty parts from ",," are dropped.
                    if ("3".equals(questionnaireOptionBDs.get(i).answerType)) {  //多选
                        String[] multiselect = questionnaireOptionBDs.get(i).order_name.split(","); //值
                        JSONArray jsonArray = new JSONArray();
                        JSONObject multiselectj = new JSONObject();
                        for (int m = 0; m < multiselect.length; m++) {
                            Log.i("多选数据", "值为：" + multiselect[m]);
                            if (!TextUtils.isEmpty(multiselect[m])) {
                                multiselectj.put(multiselect[m], "1");  //键为值，值为1：为选中
                            }
                        }
                        jsonArray.put(multiselectj);
                        jsonObject.put(questionnaireOptionBDs.get(i).answerId, multiselectj);
                    } else {//单选跟数据
                        // Single-choice and text answers are sent as the raw order_name string,
                        // which may be empty.
                        jsonObject.put(questionnaireOptionBDs.get(i).answerId, questionnaireOptionBDs.get(i).order_name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("json", jsonObject.toString());
                }
                // Reassigned after every answer, so choice holds all answers once the loop ends.
                // An answer that threw JSONException is simply left out.
                choice = jsonObject.toString();
                Log.i("当前选择问卷答案数据", choice);
            }
            // Only the first empty answer is reported. The user can still submit anyway, while
            // required ones were already blocked above for non-dynamic surveys.
            for (int i = 0; i < questionnaireOptionBDs.size(); i++) {
                if (TextUtils.isEmpty(questionnaireOptionBDs.get(i).order_name)) {  //检查问卷是否有未做题
                    DialogUtils.showConfirmDialog(mContext, "检查问卷", "继续提交", "返回检查", "您还有尚未完成的问卷(第" + (i + 1) + "题)是否继续提交？", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            postQuestionnaire();
                        }
                    }, null);
                    return;
                }
            }
            DialogUtils.showConfirmDialog(mContext, "准备提交", "提交", "返回检查", "是否立即提交问卷？", new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog, int which) {
                    postQuestionnaire();
                }
            }, null);
        } else {
            // An empty store means setQuestionData never ran, for example when the details request
            // failed.
            ToastUtils.showToast(mContext, "当前还未答题，请先答题在提交！");
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving requires confirming this dialog, and
        // cancelling keeps the survey open.
        DialogUtils.showConfirmDialog(mContext, "提示！", "确定", "取消", "当前问卷未提交成功，是否退出问卷调查？", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                ActivityStack.getInstance().finishActivity((Activity) mContext);
            }
        }, null);
    }

    @Override
    public void onEventMainThread(EventMsg msgEvent) {
        super.onEventMainThread(msgEvent);
        switch (msgEvent.getFlag()) {
            // Sent when an answer is chosen, carrying the next question id as an int for dynamic
            // surveys.
            case ECode.RADIO_EXAN_NEXT://当前非动态问卷与动态问卷设置ID切换
                if (is_dynamic == 1) { //判断问卷是否动态问卷；动态问卷按照后台设置跳转
                    Log.i("当前选择下一题ID", String.valueOf((int) msgEvent.getData()));
                    // A negative next id marks the end of a dynamic path, so the submit button is
                    // shown instead of moving.
                    if ((int) msgEvent.getData() >= 0) { //判断是否为最后一题
                        for (int i = 0; i < tbQuestList.data.question_list.size(); i++) {
                            // Finds the page whose questionId, parsed as an int, equals the
                            // requested id. If no question matches, the pager stays where it is.
                            if (Integer.parseInt(MyQuestionnaireAnswerActivity.this.tbQuestList.data.question_list.get(i).questionId) == (int) msgEvent.getData()) {
                                exam_join_viewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showToast(mContext,"当前问卷已答完，请点击右上角提交!");
                        btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-dynamic surveys simply move to the next page. On the last page,
                    // ViewPager keeps the index in range, so the pager does not move.
                    exam_join_viewPager.setCurrentItem(exam_join_viewPager.getCurrentItem() + 1);
                }
                break;
            case 122://当前题为最后一题时显示提交
                // Uses the current page's next_question_id; a negative value means this question
                // ends the survey, so submission is offered.
                if (tbQuestList.data.question_list.get(exam_join_viewPager.getCurrentItem()).next_question_id < 0) { //判断是否为最后一题
                    btn.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(mContext, "最后一题，请选择/填写之后，请点击右上角提交!");
                }
                break;
        }
    }

}
