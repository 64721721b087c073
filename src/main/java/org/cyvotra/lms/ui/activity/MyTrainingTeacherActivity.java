/*
 * Loads and lists the tutors of one training, chosen by the "training_id" intent extra, and dials
 * a tutor's phone when a child view in that tutor's row is clicked. onCreate sets up the toolbar
 * and list, then getTrainingTutors posts the stored credentials and that id to the tutors endpoint
 * behind a load dialog. Its success callback parses the body into teacherData and calls
 * initAdapter, which binds teacherData.data to the recyclerView found in initView. The call
 * handler indexes that same list, so a clicked row and the dialled phone match.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyTrainTeacherAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyTrainingTeacherDB;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class MyTrainingTeacherActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MyTrainTeacherAdapter myTrainTeacherAdapter;
    /**
     * Read from the launching intent; it is null when the extra is missing and is then sent
     * unchanged as the training_id parameter.
     */
    private String training_id;

    /**
     * Set only by the success callback; initAdapter and the child-click handler both read its data
     * list, so neither can work before a response is parsed.
     */
    private MyTrainingTeacherDB teacherData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_teacher);
        training_id = this.getIntent().getStringExtra("training_id");

        // initView runs before the request because the response handler binds the adapter to the
        // recyclerView that initView finds.
        initView();
        initData();

        getTrainingTutors();

    }

    public void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, mToolbar, "老师");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void initData() {

    }

    public void getTrainingTutors() {


        showLoadDialog();
        String trainingTutorsURL = ApiEndpoints.trainingTutorsUrl();
        HttpParams params = new HttpParams();
        // Credentials come from stored preferences: "username", "sessionId" (sent as token) and
        // "userId", which default to empty strings and 0 when absent.
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0));
        params.put("training_id", training_id);
        LogUtils.debugWithTag("获取培训项目内讲师相关信息URL", trainingTutorsURL);
        NetworkHelper.getInstance().post(mContext, trainingTutorsURL, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                // Parsing and binding run in this order inside the callback, since initAdapter
                // reads teacherData.data.
                teacherData = JsonUtils.parseJson(mContext, response.body().toString(), MyTrainingTeacherDB.class);
                initAdapter();
            }
        });

    }


    public void initAdapter() {
        myTrainTeacherAdapter = new MyTrainTeacherAdapter(mContext, teacherData.data);
        myTrainTeacherAdapter.openLoadAnimation();
        myTrainTeacherAdapter.isFirstOnly(true);
        // The base class's empty view is shown when the parsed tutor list has no rows.
        myTrainTeacherAdapter.setEmptyView(getEmptyView());

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(myTrainTeacherAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // A child-view click at position n dials the phone of teacherData.data entry n; the
        // adapter was built from that same list, so position and entry match.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommonUtils.callPhone(mContext, teacherData.data.get(position).phone);

            }
        });
    }


}
