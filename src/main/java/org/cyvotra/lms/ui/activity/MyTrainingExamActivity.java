/*
 * Shows the details of one exam and lets the user start it; the exam is identified by the
 * "exam_id" intent extra. onCreate loads the exam info with action 0, which only fills the fields.
 * The button loads it again with action 1, and only after that load succeeds does
 * checkExamPermission run, so the check always reads a freshly filled tbInfo. A server code of 1
 * opens the answer screen, either directly for the "tuhu" tenant or after a notice dialog whose
 * confirm button is locked by a countdown. Any other code shows a toast. The countdown is shared
 * state, stopped when the dialog is cancelled and in onDestroy.
 */
package org.cyvotra.lms.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyTrainingExanInfoDB;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * 培训考试详情
 */

public class MyTrainingExamActivity extends BaseActivity {


    private TextView exam_name;
    private TextView exam_code;
    private TextView exam_total_question;
    private TextView exam_score;
    private TextView exam_pass_score;
    private TextView exam_max_times;
    private TextView exam_attempt_times;
    private TextView exam_start_date;
    private Button exam_btn;

    /**
     * Read once in onCreate, sent with both requests and forwarded to the answer screen in its
     * bundle.
     */
    private String exam_id;
    /**
     * Kept as a field so both the dialog's cancel listener and onDestroy can stop the countdown.
     */
    private CountDownTimer cdt;
    /**
     * Positive button of the notice dialog, whose state and label each countdown tick rewrites.
     */
    private Button btn;
    private AlertDialog dialogs;
    /**
     * Last parsed exam-info response. checkExamPermission reads every exam field from here rather
     * than from its own response, so getExamInfo must have set it with non-null data first; the
     * action-1 path guarantees that order.
     */
    private MyTrainingExanInfoDB tbInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_exam);
        exam_id = getIntent().getStringExtra("exam_id");
        initView();
        initData();
        // Action 0 only fills the fields, with no permission check.
        getExamInfo(0);

    }

    public void initView() {

        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "考试信息");
        exam_name = (TextView) findViewById(R.id.exam_name);
        exam_code = (TextView) findViewById(R.id.exam_code);
        exam_total_question = (TextView) findViewById(R.id.exam_total_question);
        exam_score = (TextView) findViewById(R.id.exam_score);
        exam_pass_score = (TextView) findViewById(R.id.exam_pass_score);
        exam_max_times = (TextView) findViewById(R.id.exam_max_times);
        exam_attempt_times = (TextView) findViewById(R.id.exam_attempt_times);
        exam_start_date = (TextView) findViewById(R.id.exam_start_date);
        exam_btn = (Button) findViewById(R.id.exam_btn);

        exam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads the exam info, then checks permission, so the notice dialog and the
                // bundle use the counts from this latest response.
                getExamInfo(1);

            }
        });
    }

    public void initData() {


    }


    //判断用户是否可以参与考试接口
    public void checkExamPermission() {
        showLoadDialog();
        String url = ApiEndpoints.checkExamPermissionUrl();
        HttpParams params = new HttpParams();
        // Credentials come from preferences, falling back to "" and 0 when they are absent.
        params.put("username", CommonUtils.getStringPreference(MyTrainingExamActivity.this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(MyTrainingExamActivity.this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(MyTrainingExamActivity.this, "userId", 0));
        params.put("exam_id", exam_id);
        LogUtils.debugWithTag("判断用户是否可以参与某次考试URL", url);
        NetworkHelper.getInstance().post(mContext,
                url,
                params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                        super.onSuccess(response);
                        LogUtils.debugWithTag(exam_id + "判断用户是否可以参与某次考试服务器返回数据", response.body().toString());

                        // The response reuses the exam-info bean, but only its code is read here.
                        MyTrainingExanInfoDB db = JsonUtils.parse(
                                mContext,
                                response.body().toString(),
                                MyTrainingExanInfoDB.class
                        );
                        // 1 is the only code that lets the user into the exam.
                        if (db.code == 1) {
                            //该租户无需确认须知，直接进入答题
                            if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("tuhu")) {
                                // These bundle keys are what the answer screen receives.
                                // Long.parseLong throws NumberFormatException if test_duration is
                                // null or not numeric.
                                Bundle b = new Bundle();
                                b.putString("exam_id", exam_id);
                                b.putString("start_time", tbInfo.data.exam_info.start_time);
                                b.putString("end_time", tbInfo.data.exam_info.end_time);
                                b.putLong("exanTime", Long.parseLong(tbInfo.data.exam_info.test_duration));
                                b.putString("exam_number", tbInfo.data.exam_info.code);
                                b.putString("title", tbInfo.data.exam_info.title);
                                b.putString("type", tbInfo.data.exam_info.type);
                                startNewActivity(MyTrainingExanAnswerActivity.class, true, b);
                            } else {
                                // The notice text is built from tbInfo's start and end times,
                                // max_attempt and attempt_times.
                                dialogs = DialogUtils.showConfirmDialog(mContext, "考生须知!", "立即考试", "取消", "1、\n" +
                                                "开始时间：" + tbInfo.data.exam_info.start_time + "\n结束时间：" + tbInfo.data.exam_info.end_time + "\n" +
                                                "请注意考试结束时间，尽量提前 2 - 5分钟提交试卷，避免遇到高峰期\n" +
                                                "2、\n" +
                                                "考试总次数：" + tbInfo.data.exam_info.max_attempt + "\n" + "已考次数：" + tbInfo.data.exam_info.attempt_times + "\n"
                                                + "请注意考试次数，以免提交失败!\n"
                                                + "3、\n请在较好的网络环境(3/4G/WiFi)下进行考试!",
                                        new DialogUtils.ConfirmListener() {

                                            @Override
                                            public void onConfirm(DialogInterface dialog, int id) {

                                                // Same bundle as the tenant branch above, so a key
                                                // added to one needs adding to the other.
                                                Bundle b = new Bundle();
                                                b.putString("exam_id", exam_id);
                                                b.putString("start_time", tbInfo.data.exam_info.start_time);
                                                b.putString("end_time", tbInfo.data.exam_info.end_time);
                                                b.putLong("exanTime", Long.parseLong(tbInfo.data.exam_info.test_duration));
                                                b.putString("exam_number", tbInfo.data.exam_info.code);
                                                b.putString("title", tbInfo.data.exam_info.title);
                                                b.putString("type", tbInfo.data.exam_info.type);
                                                startNewActivity(MyTrainingExanAnswerActivity.class, true, b);

                                            }

                                        },
                                        new DialogUtils.CancelListener() {
                                            @Override
                                            public void onCancel() {
                                                // Stops the ticks so they no longer touch the button
                                                // of the dismissed dialog.
                                                if (cdt != null)
                                                    cdt.cancel();
                                            }
                                        });

                                // The confirm button starts disabled, showing 5, and stays locked
                                // until the countdown unlocks it.
                                btn = dialogs.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn.setEnabled(false);
                                btn.setText("立即考试" + "(" + 5 + ")");

                                //倒计时 6 秒，每秒回调一次；毫秒数除以 1000 得到秒数
                                cdt = new CountDownTimer(6000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        //判断当计时未结束时，不可点击。
                                        if (btn != null) {
                                            btn.setEnabled(false);
                                            //millisUntilFinished是倒计时剩余的时间
                                            btn.setText("立即考试" + "(" + (millisUntilFinished / 1000 - 1) + ")");

                                            //判断当计时结束时，可点击。
                                            if ((millisUntilFinished / 1000) == 1) {
                                                btn.setEnabled(true);
                                                btn.setText("立即考试");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Re-applies the enabled state so the button ends usable
                                        // whichever ticks actually ran.
                                        if (btn != null) {
                                            btn.setEnabled(true);
                                            btn.setText("立即考试");
                                        }
                                    }
                                };
                                cdt.start();
                            }
                        } else if (db.code == 101) {
                            ToastUtils.showToast(mContext, "测验不存在");
                        } else if (db.code == 102) {
                            ToastUtils.showToast(mContext, "测验未发布");
                        } else if (db.code == 103) {
                            ToastUtils.showToast(mContext, "不是考试考生");
                        } else if (db.code == 104) {
                            ToastUtils.showToast(mContext, "考试时间不允许,可参加考试时间段限制");
                        } else if (db.code == 105) {
                            ToastUtils.showToast(mContext, "超过最大允许考试次数,考试次数限制");
                        } else if (db.code == 106) {
                            ToastUtils.showToast(mContext, "已通过考试不允许 再次参加");
                        } else if (db.code == 107) {
                            ToastUtils.showToast(mContext, "非法IP");
                        } else if (db.code == 108) {
                            ToastUtils.showToast(mContext, "课程考试没有达到标准学时");
                        } else if (db.code == 109) {
                            ToastUtils.showToast(mContext, "上次考试已通过，不能再次次参加");
                        } else if (db.code == 110) {
                            ToastUtils.showToast(mContext, "没有考勤信息不允许进入");
                        } else if (db.code == 111) {
                            ToastUtils.showToast(mContext, "上一次参与的考试还没有批改完成，不能直接参加该次考试");
                        } else if (db.code == 112) {
                            ToastUtils.showToast(mContext, "达到最大参加考试次数限制");
                        } else {
                            ToastUtils.showToast(mContext, "进入考试失败!");
                        }

                    }
                });
    }


    //获取我的培训考试信息接口
    public void getExamInfo(final int action) {
        showLoadDialog();
        String url = ApiEndpoints.examInfoUrl();
        HttpParams params = new HttpParams();
        params.put("exam_id", exam_id);
        // Adds the shared request parameters built by ApiEndpoints to the exam_id.
        params.put(ApiEndpoints.buildCommonParams(mContext));
        LogUtils.debugWithTag("获取我的培训考试信息URL", url);
        NetworkHelper.getInstance().post(mContext,
                url,
                params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response response) {
                        super.onSuccess(response);
                        try {
                            LogUtils.debugWithTag(exam_id + "培训考试信息", response.body().toString());
                            // Overwrites tbInfo on every response, which is where the permission
                            // flow gets its exam data.
                            tbInfo = JsonUtils.parse(mContext, response.body().toString(), MyTrainingExanInfoDB.class);
                            // A null data field means the server refused. Its message is shown and
                            // the screen closes.
                            if (tbInfo.data != null) {
                                exam_name.setText("考试标题：" + tbInfo.data.exam_info.title);
                                exam_code.setVisibility(View.VISIBLE);
                                exam_code.setText("考试编号：" + tbInfo.data.exam_info.code);
                                exam_total_question.setText("" + tbInfo.data.exam_info.question_count);
                                exam_score.setText("" + tbInfo.data.exam_info.paper_score + "分");
                                exam_pass_score.setText("" + tbInfo.data.exam_info.pass_score + "分");
                                // An empty max_attempt or "0" reads as unlimited (不限制); for
                                // example "3" is shown as "3次".
                                if (!TextUtils.isEmpty(tbInfo.data.exam_info.max_attempt)
                                        && !tbInfo.data.exam_info.max_attempt.equals("0"))
                                    exam_max_times.setText(tbInfo.data.exam_info.max_attempt + "次");
                                else
                                    exam_max_times.setText("不限制");
                                exam_attempt_times.setText("" + tbInfo.data.exam_info.attempt_times);
                                exam_start_date.setText(tbInfo.data.exam_info.start_time
                                        + "至\n" +
                                        tbInfo.data.exam_info.end_time);
                                // Placed after a successful fill, so tbInfo.data is non-null when
                                // checkExamPermission reads it.
                                if (action == 1)
                                    checkExamPermission();
                            } else {
                                ToastUtils.showToast(mContext, tbInfo.message);
                                onBackPressed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "获取考试信息失败!");
                            onBackPressed();
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not update the button after the activity is
        // destroyed.
        if (cdt != null)
            cdt.cancel();
    }
}
