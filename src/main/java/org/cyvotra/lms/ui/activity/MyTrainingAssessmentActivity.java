/*
 * Lists the questionnaires for one training and opens the answer screen for a tapped item. The
 * training is named by the "training_id" intent extra. getquestionnaire posts the stored username,
 * session token and user id along with that id. Its callback replaces surveyList and calls
 * initAdapter, which builds a new adapter and a new click listener on each call. An
 * UPDATA_QUESTIONNAIRE event runs the whole fetch again.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MySurveyAdapter;
import org.cyvotra.lms.bean.MySurveyBD;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * Function: 培训评估
 */
public class MyTrainingAssessmentActivity extends BaseActivity {

    private RecyclerView assessment_recyclerView;

    private MySurveyAdapter mySurveyAdapter;
    /**
     * Replaced as a whole by each response rather than appended to. The click handler reads this
     * field, so a position always refers to the latest list.
     */
    private List<MySurveyBD.DATA.DATALIST> surveyList = new ArrayList<>();
    /**
     * Kept so a reload can remove the previous touch listener before adding a new one. Without
     * that, listeners would stack and one tap would open the answer screen several times.
     */
    private OnItemClickListener surveyItemClickListener;
    private String training_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_assessment);
        // Read once here, so every reload sends the same training id.
        training_id = getIntent().getStringExtra("training_id");
        initView();
        initData();
        getquestionnaire();
    }

    public void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "评估");
        assessment_recyclerView = (RecyclerView) findViewById(R.id.assessment_recyclerView);
    }

    public void initData() {

    }

    /**
     * 获取问卷数据
     */
    public void getquestionnaire() {
        showLoadDialog();
        String url = ApiEndpoints.trainingSurveyListUrl();
        HttpParams httpParams = new HttpParams();
        // Preferences are read on each request, with "" or 0 when a value is absent. The casts
        // need mContext to be an Activity.
        httpParams.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
        httpParams.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        httpParams.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
        httpParams.put("training_id", training_id);

        Log.i("获取培训评估问卷列表数据url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                MySurveyBD mySurveyBD = JsonUtils.fromJson(mContext, response.body().toString(), MySurveyBD.class);
                // The response's survey_list becomes the held list, replacing whatever was shown
                // before.
                surveyList = mySurveyBD.data.survey_list;
                initAdapter();
            }
        });
    }

    public void initAdapter() {
        // A new adapter is built on every load, including reloads started by events.
        mySurveyAdapter = new MySurveyAdapter(mContext, R.layout.recyclerview_item_questionnaire, surveyList);
        mySurveyAdapter.openLoadAnimation();
        mySurveyAdapter.isFirstOnly(true);
        assessment_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mySurveyAdapter.setEmptyView(getEmptyView());
        assessment_recyclerView.setAdapter(mySurveyAdapter);
        if (surveyItemClickListener != null) {
            assessment_recyclerView.removeOnItemTouchListener(surveyItemClickListener);
        }
        surveyItemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("survey_id", surveyList.get(position).survey_id);
                // Passes the tapped survey's id and keeps this activity open underneath.
                startNewActivity(MyQuestionnaireAnswerActivity.class, false, bundle);
            }
        };
        assessment_recyclerView.addOnItemTouchListener(surveyItemClickListener);
    }

    @Override
    public void onEventMainThead(EventMsg msg) {
        super.onEventMainThead(msg);
        switch (msg.getFlag()) {
            case ECode.UPDATA_QUESTIONNAIRE:
                // Fetches again and rebuilds the adapter and its click listener.
                getquestionnaire();
                break;
        }
    }
}
