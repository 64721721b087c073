/*
 * Lists the user's general surveys and opens one when tapped, following the same fetch, parse and
 * adapter path as the course survey list but with type "general". Unlike the course list,
 * onCreateView calls initview and setUserVisibleHint on every call, not just the first; initview
 * only finds the same recyclerView again in the kept view, and the firsttime flag still limits the
 * automatic fetch to one run. initAdapter attaches the click and scroll listeners only when no
 * adapter existed yet.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MyQuestionnaireActivity;
import org.cyvotra.lms.ui.activity.MyQuestionnaireAnswerActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class QuestionnaireCurrencyFragment extends BaseFragment   {
    private View mView;
    private RecyclerView recyclerView;
    private MySurveyAdapter mySurveyAdapter;
    private MySurveyBD surveyList=new MySurveyBD();//问卷列表
   /**
    * Cleared only once a fetch has started, so a call made before mContext is set does not use up
    * the first load.
    */
   private boolean firsttime=true;
    public QuestionnaireCurrencyFragment() {

    }



    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_questionnaire_currency, container, false);

        }
        // Runs on every onCreateView; repeating it only looks up the same view again in the kept
        // mView.
        initview();
        setUserVisibleHint(true);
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



    public void initview() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    public void getquestionnaire(){
        showLoadDialog();
        String url= ApiEndpoints.mySurveyListUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference((Activity) mContext,"username",""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext,"sessionId",""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext,"userId",0));
        // Selects general surveys from the shared list endpoint.
        params.put("type", "general");
        Log.i("获取通用问卷列表数据url",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess( com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);

                    // If parsing throws, the exception is only printed and surveyList keeps its
                    // previous content.
                    surveyList = JsonUtils.fromJson(mContext,response.body().toString(),MySurveyBD.class);
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void initAdapter(){
        // True on refreshes, where an adapter from an earlier build exists; the listeners are then
        // already on the RecyclerView, which keeps them across setAdapter.
        boolean listenersAdded=mySurveyAdapter!=null;
        mySurveyAdapter=new MySurveyAdapter(mContext,R.layout.recyclerview_item_questionnaire,surveyList.data.datalist);
        mySurveyAdapter.openLoadAnimation();
        mySurveyAdapter.isFirstOnly(true);
        mySurveyAdapter.setEmptyView(((MyQuestionnaireActivity)mContext).getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mySurveyAdapter);
        // Return after swapping in the new adapter so each tap is handled once, not once per
        // refresh.
        if (listenersAdded){
            return;
        }
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick( BaseQuickAdapter adapter,  View view, int i) {

                Bundle bundle=new Bundle();
                bundle.putString("survey_id",surveyList.data.datalist.get(i).survey_id);
                bundle.putString("title",surveyList.data.datalist.get(i).title);
                // The key is left out when is_dynamic is null or empty; otherwise it must be
                // numeric, e.g. "1" gives 1, since parseInt throws on other text.
                if (!TextUtils.isEmpty(surveyList.data.datalist.get(i).is_dynamic)) {
                    bundle.putInt("is_dynamic", Integer.parseInt(surveyList.data.datalist.get(i).is_dynamic));

                }
               ((MyQuestionnaireActivity)mContext).startNewActivity(MyQuestionnaireAnswerActivity.class,false,bundle);
            }
        });

        // Registered once alongside the click listener; every callback is empty, so scrolling to
        // either end triggers nothing.
        RecyclerViewHelper.addScrollListener(recyclerView, new RecyclerViewHelper.ScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView view,  int newState) {

            }

            @Override
            public void onReachTop( RecyclerView view, int newState) {

            }

            @Override
            public void onReachBottom( RecyclerView view, int newState) {

            }
        });

    }

    @Override
    public void onEventMainThread( EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()){
            // Refresh event: fetch the list again; initAdapter then swaps the adapter and takes
            // the early return.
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
