/*
 * Fetches the user's training surveys from the server, lists them, and opens the answer screen for
 * the survey that is tapped. onCreateView inflates the layout once and then forces a visibility
 * hint, so getquestionnaire runs the first time a context is available. Later loads come only from
 * the UPDATA_QUESTIONNAIRE event. Each successful response replaces surveyList, then rebuilds the
 * adapter and the row-click listener from that list. The host must be a MyQuestionnaireActivity,
 * because its empty view and startNewActivity are reached by casting mContext.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MySurveyAdapter;
import org.cyvotra.lms.bean.MySurveyBD;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MyQuestionnaireActivity;
import org.cyvotra.lms.ui.activity.MyQuestionnaireAnswerActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 培训调查问卷fragment
 */
public class QuestionnaireTrainFragment extends BaseFragment {

    /**
     * Cached root view. When onCreateView is called again it returns this view rather than
     * inflating a new one.
     */
    private View mView;//view
    private RecyclerView recyclerView;//recyclerView
    private MySurveyAdapter mySurveyAdapter;//我的调查列表adapter
    private MySurveyBD surveyList = new MySurveyBD();//调查列表bean
    /**
     * setUserVisibleHint fetches only while this is true and then clears it, so showing the
     * fragment again does not refetch.
     */
    private boolean firsttime = true;
    /**
     * Holds the current touch listener so initAdapter can remove it before adding the listener for
     * the next fetch.
     */
    private OnItemClickListener itemClickListener;//列表点击监听

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and its views looked up only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_questionnaire_train, container, false);
            initview();//初始化控件
            // Sets the hint directly so the first fetch starts even when no pager sets it.
            // firsttime stops a later real hint from fetching a second time.
            setUserVisibleHint(true);
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The fetch casts mContext to Activity to read preferences. A hint that arrives before
        // mContext is set does nothing and leaves firsttime true, so a later hint can still load.
        if (isVisibleToUser && firsttime && mContext != null) {
            getquestionnaire();//获取问卷列表数据
            firsttime = false;
        }
    }

    /**
     * 初始化资源控件
     */
    public void initview() {
        //recyclerview
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * 获取培训调查问卷
     */
    public void getquestionnaire() {
        showLoadDialog();//显示加载框
        String mySurveyListUrl = ApiEndpoints.mySurveyListUrl();//接口数据url

        HttpParams params = new HttpParams();
        // Username, token and userId come from stored preferences. If a value is not stored, the
        // request still goes out with "" or 0.
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
        params.put("type", "training");//类别(调查问卷)

        Log.i("获取培训问卷列表数据url", mySurveyListUrl);

        // Only onSuccess is overridden. A parse or adapter error is caught and printed, and the
        // list on screen stays as it was.
        NetworkHelper.getInstance().post(mContext, mySurveyListUrl, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);
                    // surveyList is assigned before initAdapter runs, so the adapter and the click
                    // handler read the same list.
                    QuestionnaireTrainFragment.this.surveyList = JsonUtils.parseJson(mContext, response.body().toString(), MySurveyBD.class);

                    initAdapter();//初始化问卷列表

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 创建问卷列表适配器
     */
    public void initAdapter() {

        // Every successful fetch builds a new adapter instead of updating the old one, so the
        // animation and empty view are set up again each time.
        mySurveyAdapter = new MySurveyAdapter(mContext, R.layout.recyclerview_item_questionnaire, surveyList.data.datalist);
        mySurveyAdapter.openLoadAnimation();//开启加载动画
        mySurveyAdapter.isFirstOnly(true);//动画只执行一次
        mySurveyAdapter.setEmptyView(((MyQuestionnaireActivity) mContext).getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));//创建线性垂直布局管理
        recyclerView.setAdapter(mySurveyAdapter);//问卷列表适配器

        // 点击Item事件
        if (itemClickListener != null) {
            // Without this removal, each refresh would add one more touch listener, and a single
            // tap would start the answer screen once for every listener.
            recyclerView.removeOnItemTouchListener(itemClickListener);
        }
        recyclerView.addOnItemTouchListener(itemClickListener = new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {

                Bundle bundle = new Bundle();
                // The position indexes the same list the adapter shows. Tapping the third row
                // reads datalist.get(2).
                bundle.putString("survey_id", surveyList.data.datalist.get(position).survey_id);
                bundle.putString("title", surveyList.data.datalist.get(position).title);
                // is_dynamic arrives as a string and is passed on as an int: "1" for a dynamic
                // survey, 0 for any other value, empty or absent.
                bundle.putInt("is_dynamic", "1".equals(surveyList.data.datalist.get(position).is_dynamic) ? 1 : 0);

                ((MyQuestionnaireActivity) mContext).
                        startNewActivity(MyQuestionnaireAnswerActivity.class, false, bundle);

            }

        });

    }

    /**
     * 接收EventBus 的消息
     *
     * @param msg msg
     */
    @Override
    public void onEventMainThread(EventMsg msg) {

        super.onEventMainThread(msg);

        // Only UPDATA_QUESTIONNAIRE is acted on; any other flag gets only the base handling.
        switch (msg.getFlag()) {

            case ECode.UPDATA_QUESTIONNAIRE:

                // Ignores firsttime, so this reload can run any number of times.
                getquestionnaire();//刷新问卷列表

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
