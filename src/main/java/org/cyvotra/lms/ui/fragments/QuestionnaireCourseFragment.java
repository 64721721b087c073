/*
 * Lists the user's course surveys and opens one for answering when tapped. onCreateView inflates
 * the layout once and calls setUserVisibleHint(true), which starts the first fetch only when the
 * fragment is visible and mContext is set. getquestionnaire posts the stored credentials with type
 * "course", parses the reply into surveyList and calls initAdapter, which puts a fresh adapter
 * over surveyList.data.datalist. An UPDATA_QUESTIONNAIRE event runs the fetch again, replacing the
 * list.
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
 * A simple {@link Fragment} subclass.
 */
public class QuestionnaireCourseFragment extends BaseFragment {
    private View mView;
    RecyclerView recyclerView;
    private MySurveyAdapter mySurveyAdapter;
    private MySurveyBD surveyList=new MySurveyBD();//问卷列表
    /**
     * Keeps the automatic load to one run; it is cleared only after a fetch starts, so a visible
     * call made while mContext is still null leaves a later call free to load.
     */
    private boolean firsttime=true;
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_questionnaire_course, container, false);
            initview();
            // Runs the first-load check now that recyclerView exists for initAdapter to fill.
            setUserVisibleHint(true);
        }
        return mView;
    }

    public QuestionnaireCourseFragment() {

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&firsttime){
            if (mContext!=null){
                getquestionnaire();
                firsttime=false;
            }
        }
    }

    public void initview() {
        recyclerView=(RecyclerView)mView.findViewById(R.id.recyclerView);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    public void getquestionnaire(){
        showLoadDialog();
        String url= ApiEndpoints.mySurveyListUrl();
        HttpParams params = new HttpParams();
        // mContext has to be an Activity for these casts; missing preferences fall back to an
        // empty string or 0.
        params.put("username", CommonUtils.getStringPreference((Activity) mContext,"username",""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext,"sessionId",""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext,"userId",0));
        // Selects course surveys from the shared list endpoint; the sibling fragments send
        // "general" and "class".
        params.put("type", "course");
        Log.i("获取课程问卷列表数据url",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess( com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);
                    // A parse failure is caught and only printed, so surveyList keeps its previous
                    // content.
                    surveyList = JsonUtils.fromJson(mContext,response.body().toString(),MySurveyBD.class);
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void initAdapter(){
        // RecyclerView keeps item touch listeners across adapter swaps, so the click listener is
        // added only on the first build; adding it on each refresh would handle one tap several
        // times.
        boolean addClickListener = mySurveyAdapter == null;
        mySurveyAdapter=new MySurveyAdapter(mContext,R.layout.recyclerview_item_questionnaire,surveyList.data.datalist);
        mySurveyAdapter.openLoadAnimation();
        mySurveyAdapter.isFirstOnly(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // mContext must be a MyQuestionnaireActivity; its empty view shows when datalist has no
        // items.
        mySurveyAdapter.setEmptyView(((MyQuestionnaireActivity)mContext).getEmptyView());
        recyclerView.setAdapter(mySurveyAdapter);
        if (addClickListener)
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick( BaseQuickAdapter adapter,  View view, int i) {

                Bundle bundle=new Bundle();
                // The listener reads surveyList when tapped, so after a refresh position i indexes
                // the newest list.
                bundle.putString("survey_id",surveyList.data.datalist.get(i).survey_id);
                bundle.putString("title",surveyList.data.datalist.get(i).title);
                // is_dynamic has to be a numeric string such as "1", which becomes 1; parseInt
                // throws on anything else.
                bundle.putInt("is_dynamic",Integer.parseInt(surveyList.data.datalist.get(i).is_dynamic));
                ((MyQuestionnaireActivity)mContext).startNewActivity(MyQuestionnaireAnswerActivity.class,false,bundle);
            }
        });
    }
    @Override
    public void onEventMainThread( EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()){
            // Refresh event: fetch again so initAdapter rebuilds from the new list.
            case ECode.UPDATA_QUESTIONNAIRE:
                getquestionnaire();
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
