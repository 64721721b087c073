/*
 * Loads the notices for one training and lists them once the activity has been created. The
 * training id comes from the host activity's intent extra "training_id". gettrainingannolist posts
 * the request, stores the reply's anno_list, and then initAdapter builds a fresh adapter over that
 * list. Tapping an entry opens an alert with the entry's title and its HTML content rendered as
 * text.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyTrainNoticeAdapter;
import org.cyvotra.lms.bean.MyTrainingNotice;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.activity.MyTrainingIntroduceActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 通知界面Fragment
 */

public class TrainingNoticeFragment extends BaseFragment {
    private View mView;
    RecyclerView recyclerView;
    private MyTrainNoticeAdapter myTrainNoticeAdapter;
    private String training_id;
    /**
     * Set from each reply and read by the click handler, so a tapped position indexes the same
     * entries the adapter shows.
     */
    private List<MyTrainingNotice.DATA.ANNO> myTrainingNotice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null)
            mView = inflater.inflate(R.layout.fragment_training_introduce_notice, container, false);
        // initview runs on every onCreateView, so training_id is read from the intent again each
        // time and sent with the next notice request.
        initview();
        return mView;
    }

    public void initview() {
        training_id = getActivity().getIntent().getStringExtra("training_id");
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated, so the host activity already exists for the casts
        // and preference reads the request makes.
        gettrainingannolist();

    }

    public void gettrainingannolist() {
        ((MyTrainingIntroduceActivity)mContext).showLoadDialog();
        String url = ApiEndpoints.trainingAnnoListUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));//用户名
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));// 用户id
        params.put("training_id",training_id);// 获取培训的id
        Log.i("获取培训通知列表数据url", url);
        NetworkHelper.getInstance().post(mContext,url,params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                //使用定义的数据类型接收返回结果
                MyTrainingNotice myTrainNotice = JsonUtils.fromJson(mContext, response.body().toString(),  MyTrainingNotice.class);
                 // Keeping the list in a field lets the click handler read the entries that
                 // initAdapter passes to the adapter.
                 myTrainingNotice = myTrainNotice.data.anno_list;
                initAdapter();
            }
        });
    }
    public void initAdapter() {    //初始化adapter,通知列表

        // Each call creates a new adapter and a new click listener and replaces the ones on
        // recyclerView, so a repeated load starts from a clean list.
        myTrainNoticeAdapter = new MyTrainNoticeAdapter(mContext, myTrainingNotice);
        myTrainNoticeAdapter.openLoadAnimation(); //动画效果 默认为渐显
        myTrainNoticeAdapter.isFirstOnly(true);   //是否启用第一次显示的动画
        // This fixed-message view is what the adapter shows when the notice list has no entries.
        myTrainNoticeAdapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "当前没有培训通知"));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(myTrainNoticeAdapter);
        myTrainNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Appending "" turns a null title into the text "null", and it turns the Spanned
                // from Html.fromHtml into a plain String, so the dialog shows the content as
                // unstyled text.
                DialogUtils.showAlertDialog(mContext, myTrainingNotice.get(position).title + "", "确定", Html.fromHtml(myTrainingNotice.get(position).content) + "", true, null);


            }
        });
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Both lifecycle overrides only delegate to the superclass.
        super.onDestroy();
    }

}
