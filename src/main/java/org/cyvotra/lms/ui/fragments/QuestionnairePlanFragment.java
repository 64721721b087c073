/*
 * Lists the user's plan surveys, requested as type "class", and opens one when tapped, using the
 * same visible-once fetch, parse and adapter build as the other survey lists. It handles refreshes
 * by keeping the current click listener in itemClickListener, removing it and adding a new one on
 * each initAdapter, so only one of its listeners is attached after any number of refreshes. A tap
 * reads surveyList at that moment, and is_dynamic is mapped to 1 or 0 instead of parsed.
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
public class QuestionnairePlanFragment extends BaseFragment {
    private View mView;
    RecyclerView recyclerView;
    private MySurveyAdapter mySurveyAdapter;
    /**
     * Click listener currently on recyclerView; kept so the next initAdapter can remove it before
     * adding its replacement.
     */
    private OnItemClickListener itemClickListener;
    private MySurveyBD surveyList=new MySurveyBD();//问卷列表
    /**
     * Limits the automatic load to one run; cleared only once a fetch has started with mContext
     * set.
     */
    private boolean firsttime=true;
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_questionnaire_plan, container, false);
            initview();
            // Runs the first-load check now that recyclerView exists for initAdapter to fill.
            setUserVisibleHint(true);
        }
        return mView;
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

    public QuestionnairePlanFragment() {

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
        // mContext has to be an Activity for these casts; missing preferences default to an empty
        // string or 0.
        params.put("username", CommonUtils.getStringPreference((Activity) mContext,"username",""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext,"sessionId",""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext,"userId",0));
        // Selects plan surveys from the shared list endpoint.
        params.put("type", "class");
        Log.i("获取计划问卷列表数据url",url);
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
        mySurveyAdapter=new MySurveyAdapter(mContext,R.layout.recyclerview_item_questionnaire,surveyList.data.datalist);
        mySurveyAdapter.openLoadAnimation();
        mySurveyAdapter.isFirstOnly(true);
        // mContext must be a MyQuestionnaireActivity; the adapter shows its empty view when
        // datalist has no items.
        mySurveyAdapter.setEmptyView(((MyQuestionnaireActivity)mContext).getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mySurveyAdapter);
        // RecyclerView keeps item touch listeners across adapter swaps, so the previous one is
        // removed first; otherwise each refresh would add one more and a single tap would open the
        // survey several times.
        if (itemClickListener!=null) recyclerView.removeOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemClickListener=new OnItemClickListener() {
            @Override
            public void onSimpleItemClick( BaseQuickAdapter adapter,  View view, int i) {

                Bundle bundle=new Bundle();
                // Position i indexes the list that surveyList holds at tap time, which is the one
                // this adapter shows.
                bundle.putString("survey_id",surveyList.data.datalist.get(i).survey_id);
                bundle.putString("title",surveyList.data.datalist.get(i).title);
                // "1" marks a dynamic survey; any other value, empty or absent, a static one.
                bundle.putInt("is_dynamic","1".equals(surveyList.data.datalist.get(i).is_dynamic)?1:0);
                ((MyQuestionnaireActivity)mContext).startNewActivity(MyQuestionnaireAnswerActivity.class,false,bundle);
            }
        });
    }
    @Override
    public void onEventMainThread( EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()){
            // Refresh event: fetch again so initAdapter swaps in a new adapter and listener.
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
