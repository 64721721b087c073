/*
 * Shows the contact name and phone for one training and lets the user call that number. It sends
 * the same training request and parameters as TrainingInformationFragment, using the training_id
 * from the host activity's intent. onActivityCreated starts the request, and the callback either
 * stores the parsed result and shows the contact block, or clears it and hides the block. The
 * phone button and the permission result both dial myTrainingInfoDB.data.phone through
 * CommonUtils.callPhone.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
 * 联系人
 */

public class TrainingLiaisonFragment extends BaseFragment {
    private View mView;
    private AppCompatTextView liaisons_name, liaisons_tel;
    private AppCompatImageView btn_tel;
    /**
     * The whole contact block, hidden whenever no contact data could be loaded.
     */
    RelativeLayout re_trainingliaison;
    private String training_id;
    /**
     * Filled by the success callback and reset to null on failure; the phone button's guard
     * depends on that reset.
     */
    private MyTrainingInfoDB myTrainingInfoDB;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and reused if the view is created again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_training_introduce_liaisons, container, false);
        }
        initview();
        return mView;
    }

    public void initview() {
        // Taken from the host activity's intent; null if the extra is absent.
        training_id = getActivity().getIntent().getStringExtra("training_id");
        re_trainingliaison = (RelativeLayout) mView.findViewById(R.id.re_trainingliaison);
        liaisons_name = (AppCompatTextView) mView.findViewById(R.id.liaisons_name);
        liaisons_tel = (AppCompatTextView) mView.findViewById(R.id.liaisons_tel);
        btn_tel = (AppCompatImageView) mView.findViewById(R.id.btn_tel);
        btn_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 数据尚未加载完成时不拨打
                if (myTrainingInfoDB == null || myTrainingInfoDB.data == null) {
                    return;
                }
                CommonUtils.callPhone(mContext, myTrainingInfoDB.data.phone + "");
            }
        });
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded after activity creation because getliaisons casts mContext to
        // MyTrainingIntroduceActivity and Activity.
        getliaisons();
    }

    public void getliaisons() {
        ((MyTrainingIntroduceActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.trainingUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference((Activity) mContext, "username", ""));
        params.put("token", CommonUtils.getStringPreference((Activity) mContext, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference((Activity) mContext, "userId", 0));
        params.put("training_id", training_id);
        params.put("is_fetch_place_info", "1");  //是否获取地点信息
        Log.i("获取单个培训项相关信息url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    super.onSuccess(response);
                    myTrainingInfoDB = JsonUtils.fromJson(mContext, response.body().toString(), MyTrainingInfoDB.class);
                    // With no data the contact block is hidden and the server's message is
                    // toasted.
                    if (myTrainingInfoDB.data == null) {
                        re_trainingliaison.setVisibility(View.GONE);
                        ToastUtils.showToast(mContext, myTrainingInfoDB.message);
                    } else {
                        re_trainingliaison.setVisibility(View.VISIBLE);
                        initData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the result makes the phone button's null check ignore taps instead
                    // of dialing data from an earlier response.
                    myTrainingInfoDB = null;
                    re_trainingliaison.setVisibility(View.GONE);
                    ToastUtils.showToast(mContext, "获取联系人信息失败");
                }
            }
        });
    }

    public void initData() {
        liaisons_name.setText("" + myTrainingInfoDB.data.contact_name);
        // The number is shown after a "电话：" label, while the raw phone value is what gets dialed.
        liaisons_tel.setText("电话：" + myTrainingInfoDB.data.phone);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled: if the first permission was granted the loaded phone is
        // dialed, otherwise a toast asks the user to enable it in settings.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.callPhone(mContext, myTrainingInfoDB.data.phone);
                } else {
                    ToastUtils.showToast(mContext, "打开电话失败，请到设置打开相关权限!");
                }
                break;
        }

    }

}
