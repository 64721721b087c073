/*
 * Lists the exams of one training, identified by the "training_id" intent extra. The list is
 * fetched once from onCreate, and the adapter is only built when the response arrives. Tapping a
 * row opens MyTrainingExamActivity with that row's exam_id.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainExamListAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyTrainingExamListDB;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * 培训考试列表
 */

public class MyTrainingExamListActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private MyTrainExamListAdapter myTrainExamListAdapter;
    private String training_id;

    /**
     * Starts empty and is replaced by the server's list. The click handler indexes into it, so it
     * must stay the same list the adapter was given.
     */
    private List<MyTrainingExamListDB.DATA.EXAM> Examlist = new ArrayList<MyTrainingExamListDB.DATA.EXAM>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_exam_list);

        initView();
        initData();
        getTrainingExamEist();

    }


    public void initView() {

        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "考试");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Must be read before getTrainingExamEist runs in onCreate, because that request sends it.
        training_id = getIntent().getStringExtra("training_id");

    }

    public void initData() {


    }


    //获取我的培训考试列表接口
    public void getTrainingExamEist() {
        showLoadDialog();
        String url = ApiEndpoints.trainingExamListUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(MyTrainingExamListActivity.this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(MyTrainingExamListActivity.this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(MyTrainingExamListActivity.this, "userId", 0));
        params.put("training_id", training_id);
        LogUtils.debugWithTag("培训考试列表URL", url);
        NetworkHelper.getInstance().post(mContext,
                url,
                params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                        super.onSuccess(response);

                        MyTrainingExamListDB db = JsonUtils.parse(
                                mContext,
                                response.body().toString(),
                                MyTrainingExamListDB.class);
                        // Replaces the list reference before initAdapter, so the adapter and the
                        // click handler share the one list.
                        Examlist = db.data.exam_list;
                        initAdapter();

                    }
                });
    }

    /**
     * Builds the adapter from the current Examlist. The load animation plays only the first time
     * each item appears, and the empty view shows when the list has no items.
     */
    public void initAdapter() {
        myTrainExamListAdapter = new MyTrainExamListAdapter(mContext, Examlist);
        myTrainExamListAdapter.openLoadAnimation();
        myTrainExamListAdapter.isFirstOnly(true);
        myTrainExamListAdapter.setEmptyView(getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(myTrainExamListAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                Bundle b = new Bundle();
                // The position maps straight into Examlist, which is the list the adapter
                // displays.
                b.putString("exam_id", Examlist.get(position).exam_id);
                startNewActivity(MyTrainingExamActivity.class, false, b);

            }
        });
    }

}
