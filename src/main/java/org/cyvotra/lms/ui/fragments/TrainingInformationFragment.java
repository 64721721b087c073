/*
 * Loads one training's details, picked by the training_id in the host activity's intent, and fills
 * five text views with its description, aim, content, enrolment period and place. onCreateView
 * binds the views, onActivityCreated starts the request, and the success callback stores the
 * parsed MyTrainingInfoDB. The callback calls initData only when data is non-null. The request
 * sends the stored username, the session id as token, the user id and a flag asking for place
 * info.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyTrainingInfoDB;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.activity.MyTrainingIntroduceActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 培训简介页面
 */

public class TrainingInformationFragment extends BaseFragment {
    private View mView;
    private TextView tarin_briefing, tarin_target, tarin_content, tarin_time, tarin_place;
    private String training_id;
    private MyTrainingInfoDB myTrainingInfoDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and reused if the view is created again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_training_introduce_info, container, false);
        }
        initview();
        return mView;
    }

    public void initview() {
        // Read from the host activity's intent; the value is null when the extra is missing.
        training_id = getActivity().getIntent().getStringExtra("training_id");
        tarin_briefing = (TextView) mView.findViewById(R.id.tarin_briefing);
        tarin_target = (TextView) mView.findViewById(R.id.tarin_target);
        tarin_content = (TextView) mView.findViewById(R.id.tarin_content);
        tarin_time = (TextView) mView.findViewById(R.id.tarin_time);
        tarin_place = (TextView) mView.findViewById(R.id.tarin_place);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here, when the host activity exists, because gettraining casts
        // mContext to MyTrainingIntroduceActivity and to Activity.
        gettraining();
    }

    public void gettraining() {
        ((MyTrainingIntroduceActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.trainingUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
        params.put("training_id", training_id);
        // Asking for place info is what fills place_info, which initData reads for the place text.
        params.put("is_fetch_place_info", "1");  //是否获取地点信息
        Log.i("获取单个培训项相关信息url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    super.onSuccess(response);
                    myTrainingInfoDB = JsonUtils.fromJson(mContext, response.body().toString(), MyTrainingInfoDB.class);
                    // With no data the server's message is toasted and the views stay empty; parse
                    // errors are only printed.
                    if (myTrainingInfoDB.data != null) {
                        initData();
                    } else {
                        ToastUtils.showToast(mContext, myTrainingInfoDB.message);
                    }

                } catch (
                        Exception e)

                {
                    e.printStackTrace();
                }
            }
        });
    }


    public void initData() {
        // Html.fromHtml turns markup into styled text, and the "" + concatenation turns it back
        // into a plain String, so only the content field below keeps its styling.
        tarin_briefing.setText("" + Html.fromHtml(myTrainingInfoDB.data.description));
        tarin_target.setText("" + Html.fromHtml(myTrainingInfoDB.data.aim));
        tarin_content.setText(Html.fromHtml(myTrainingInfoDB.data.content));
        // The enrolment start and end dates are joined with "----", for example "A----B".
        tarin_time.setText(myTrainingInfoDB.data.enrol_start_date + "----" + myTrainingInfoDB.data.enrol_end_date);
        tarin_place.setText("" + myTrainingInfoDB.data.place_info.place_name);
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
