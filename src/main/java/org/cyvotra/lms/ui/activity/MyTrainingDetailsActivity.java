/*
 * Shows one training item passed in through the intent, fills the title, dates and enrollment and
 * status labels from it, and turns the sign-in, exam and assessment tiles on or off according to
 * the item's status. onCreate binds the views in initView before initData uses them. The shared
 * ClickListener opens each sub-screen with the training id in a bundle. The toolbar's right button
 * either shows a fixed label or asks for confirmation and calls posttraining, which posts an
 * enrollment request and toasts the server's message. A permission result with request code 2
 * opens the scanning screen when the permission was granted.
 */
package org.cyvotra.lms.ui.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyTrainingDB;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * @ClassName: MyTrainingDetailsActivity
 * @Description: 我的培训详情
 */

public class MyTrainingDetailsActivity extends BaseActivity {

    /**
     * Bound in initView; initData sets its title and right button from the training bean.
     */
    Toolbar toolbar;
    private LinearLayout introduce, schedule, teacher, sign, examination, assessment;
    private TextView name, start_time, end_time, current_state, enroll_result;
    private ImageView img_Training, img_sign, img_examination, img_assessment;
    /**
     * Copied from the intent bean in initData and sent both in every sub-screen bundle and in the
     * enrollment request; it stays null if initData throws before assigning it.
     */
    private String training_id;
    /**
     * One listener instance serves all six tiles and tells them apart by view id.
     */
    private ClickListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_details);

        // Must run before initData, which calls methods on these view fields and would otherwise
        // hit null references.
        initView();
        initData();
    }

    public void initView(){
        img_sign = (ImageView)findViewById(R.id.img_sign);
        img_examination = (ImageView)findViewById(R.id.img_examination);
        img_assessment = (ImageView)findViewById(R.id.img_assessment);
        name = (TextView) findViewById(R.id.name);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        current_state = (TextView) findViewById(R.id.current_state);
        introduce = (LinearLayout) findViewById(R.id.introduce);
        schedule = (LinearLayout) findViewById(R.id.schedule);
        teacher = (LinearLayout) findViewById(R.id.teacher);
        sign = (LinearLayout) findViewById(R.id.sign);
        examination = (LinearLayout) findViewById(R.id.examination);
        assessment = (LinearLayout) findViewById(R.id.assessment);
        enroll_result = (TextView)findViewById(R.id.enroll_result);
        img_Training = (ImageView) findViewById(R.id.img_Training);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    }

    public void initData()
    {
        mListener = new ClickListener();
        introduce.setOnClickListener(mListener);
        schedule.setOnClickListener(mListener);
        teacher.setOnClickListener(mListener);
        sign.setOnClickListener(mListener);
        examination.setOnClickListener(mListener);
        assessment.setOnClickListener(mListener);
        try {
            // If the "training" extra is absent, dataBean is null and the next line throws; the
            // catch below then shows the failure toast and the views keep their layout defaults.
            MyTrainingDB.DATA dataBean = (MyTrainingDB.DATA) getIntent().getSerializableExtra("training");

            training_id = dataBean.training_id;

            ImageLoader2.display(mContext, dataBean.picture, img_Training);
            // Status "5" counts as already enrolled, so the button is a plain label with no
            // listener; any other status gets a button whose confirm dialog calls posttraining,
            // while cancel passes a null listener.
            if(dataBean.status.equals("5"))
            {
                ToolbarUtils.setRightButton(toolbar, "已报名", R.color.colorTitle);
            }else
            {
                ToolbarUtils.setRightButton(toolbar, "报名", R.color.colorTitle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(mContext, "提示!", "立即报名", "取消", "是否立即报名该培训项目？", new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                posttraining();
                            }
                        }, null);
                    }
                });
            }
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            ToolbarUtils.initToolbar(mContext, toolbar, ""+dataBean.name);

            name.setText(""+dataBean.name);
            start_time.setText("开始时间：" + dataBean.plan_start_date);
            end_time.setText("结束时间：" + dataBean.plan_end_date);

            // Maps the audit result as 0 pending, 1 rejected, 2 approved and -1 not enrolled; any
            // other value leaves the layout text, and status "5" overwrites this label a few lines
            // below.
            int flag = dataBean.enroll_audit_result;

            if(flag == 0)
            {
                enroll_result.setText("报名状态：审批中");
            }else if(flag == 1)
            {
                enroll_result.setText("报名状态：审批不通过");
            }else if(flag == 2)
            {
                enroll_result.setText("报名状态：审批通过");
            }else if(flag == -1)
            {
                enroll_result.setText("报名状态：未报名");
            }

            // These status checks are separate ifs rather than an else-if chain, so each one runs;
            // for example status "6" sets the "ended" label and also goes through the else branch
            // below, which greys out the tiles.
            if (dataBean.status.equals("0")) {
                current_state.setText("培训状态：未发布");
            }
            if (dataBean.status.equals("1")) {
                current_state.setText("培训状态：可报名");
            }
            if(dataBean.status.equals("5")){
                current_state.setText("培训状态：已发布");
                enroll_result.setText("报名状态：审核通过");
                img_sign.setImageResource(R.drawable.icon_question);
                img_examination.setImageResource(R.drawable.icon_exams);
                img_assessment.setImageResource(R.drawable.icon_pinggu);
                // setOnClickListener in initData already made these views clickable, so the else
                // branch must set them back to false; this branch re-enables them to keep both
                // cases explicit.
                sign.setClickable(true);
                examination.setClickable(true);
                assessment.setClickable(true);
            }
            else {
                img_sign.setImageResource(R.drawable.icon_signon_off);
                img_examination.setImageResource(R.drawable.icon_exam_off);
                img_assessment.setImageResource(R.drawable.icon_pinggu_off);
                sign.setClickable(false);
                examination.setClickable(false);
                assessment.setClickable(false);
            }
            // Status "8" likewise ends up with disabled tiles; a status matching none of these
            // checks leaves current_state with its layout text.
            if(dataBean.status.equals("6")){
                current_state.setText("培训状态：结束");
            }
            if(dataBean.status.equals("8")){
                current_state.setText("培训状态：关闭");
            }
        } catch (Exception e) {
            // Any exception, including a null status or name field, stops the rest of the setup at
            // that point, so some views may already be filled while others are not.
            e.printStackTrace();
            ToastUtils.showToast(mContext, "获取我的培训详情失败！");
        }

    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The bundle is rebuilt on each tap, so it carries whatever training_id holds at that
            // moment.
            Bundle bundle = new Bundle();
            bundle.putString("training_id", training_id);
            switch (v.getId()) {
                case R.id.introduce:
                    startNewActivity(MyTrainingIntroduceActivity.class, false, bundle);
                    break;
                case R.id.schedule:
                    startNewActivity(MyTrainingScheduleActivity.class, false, bundle);
                    break;
                case R.id.teacher:
                    startNewActivity(MyTrainingTeacherActivity.class, false, bundle);
                    break;
                case R.id.sign:
                    // The scanner opens only when the permission check returns true, and it
                    // receives a null bundle with no training id; otherwise nothing happens here
                    // and the scanner can only be reached through onRequestPermissionsResult.
                    if(CommonUtils.checkCameraPermission(mContext))
                        startNewActivity(MyTrainingSignScanningActivity.class, false, null);
                    break;
                case R.id.examination:
                    startNewActivity(MyTrainingExamListActivity.class, false, bundle);
                    break;
                case R.id.assessment:
                    startNewActivity(MyTrainingAssessmentActivity.class, false, bundle);
                    break;
            }
        }
    }

    public void posttraining() {
        // Shows the loading dialog before the request is built and sent.
        showLoadDialog();
        String url = ApiEndpoints.enrollTrainingUrl();
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(MyTrainingDetailsActivity.this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(MyTrainingDetailsActivity.this, "sessionId", ""));
        // A missing userId preference falls back to 0, and the same value is sent as both user_id
        // and enroll_user_id.
        params.put("user_id", CommonUtils.getIntPreference(MyTrainingDetailsActivity.this, "userId", 0));
        params.put("training_id", training_id);
        params.put("enroll_user_id", CommonUtils.getIntPreference(MyTrainingDetailsActivity.this, "userId", 0));
        LogUtils.debugWithTag("培训项目报名URL", url);
        // The callback handles only success: the body is parsed as MyTrainingDB, a non-empty
        // message is toasted as-is, and an empty message or a parse failure both give the generic
        // failure toast.
        NetworkHelper.getInstance().post(mContext,
                url, params, new JsonStringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response p) {
                        super.onSuccess(p);
                        try {
                            // Uses the body's toString as the JSON text; an exception here is
                            // caught below and reported as a failed enrollment.
                            MyTrainingDB mTrainingDB = JsonUtils.parse(mContext, p.body().toString(), MyTrainingDB.class);
                            if (!TextUtils.isEmpty(mTrainingDB.message)) {
                                ToastUtils.showToast(mContext, "" + mTrainingDB.message);
                            } else {
                                ToastUtils.showToast(mContext, "报名失败！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "报名失败！");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //可以根据多个请求代码来作相应的操作
        if (requestCode == 2) {
            // grantResults can be empty when the request is interrupted, and that case is treated
            // as a denial, so the user is told to grant the permission in settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startNewActivity(MyTrainingSignScanningActivity.class, false, null);
            } else {
                ToastUtils.showToast(mContext, "打开权限失败，请手动到设置打开");
            }
        }
    }
}
