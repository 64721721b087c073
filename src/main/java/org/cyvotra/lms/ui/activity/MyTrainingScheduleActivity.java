/*
 * Loads and lists the course timetable of one training, chosen by the "training_id" intent extra.
 * onCreate sets up the toolbar and finds the list, then getSchedule posts the stored user
 * credentials and that id to the course-plan endpoint behind a load dialog. The success callback
 * parses the body into scheduleData and only then calls initAdapter, which needs both scheduleData
 * and the recyclerView found by initView. Any exception while parsing or binding shows a toast and
 * leaves the screen.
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

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainTimeTableAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyTrainingTimeTableDB;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class MyTrainingScheduleActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private MyTrainTimeTableAdapter myTrainTimeTableAdapter;
    /**
     * Read from the launching intent; it is null when the extra is missing and is then sent
     * unchanged as the training_id request parameter.
     */
    private String training_id;


    /**
     * Set only by the success callback of getSchedule; initAdapter dereferences it, so the adapter
     * cannot be built before a response has been parsed.
     */
    MyTrainingTimeTableDB scheduleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_training_schedule);
        super.onCreate(savedInstanceState);

        training_id = this.getIntent().getStringExtra("training_id");


        // initView has to run first because the response handler binds the adapter to the
        // recyclerView that initView looks up.
        initView();
        initData();

        getSchedule();

    }

    public void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, mToolbar, "课表");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void initData() {

    }


    public void getSchedule() {



        showLoadDialog();

        String scheduleURL = ApiEndpoints.trainingCoursePlanUrl();
        HttpParams params = new HttpParams();
        // Credentials come from stored preferences: "username", "sessionId" (sent as token) and
        // "userId", which default to empty strings and 0 when absent.
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0));
        params.put("training_id", training_id);
        LogUtils.debugWithTag("我的培训课表URL", scheduleURL);

        NetworkHelper.getInstance().post(mContext, scheduleURL, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                // super.onSuccess, the parse and the adapter binding all sit inside the try, so a
                // failure in any of them takes the catch path, which toasts and calls
                // onBackPressed to close the screen.
                try {
                    super.onSuccess(response);
                    scheduleData = JsonUtils.parseJson(mContext, response.body().toString(), MyTrainingTimeTableDB.class);
                    initAdapter();

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "获取数据失败!");
                    onBackPressed();
                }
            }
        });

    }


    public void initAdapter() {
        myTrainTimeTableAdapter = new MyTrainTimeTableAdapter(mContext, scheduleData.data);
        myTrainTimeTableAdapter.openLoadAnimation();
        myTrainTimeTableAdapter.isFirstOnly(true);
        // The base class's empty view is what the list shows when the parsed data has no rows.
        myTrainTimeTableAdapter.setEmptyView(getEmptyView());

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(myTrainTimeTableAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }
}
