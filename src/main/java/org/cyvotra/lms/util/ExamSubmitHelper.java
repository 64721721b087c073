/*
 * Submits a training exam's locally stored answers to the server. checkAndSubmit warns about blank
 * answers. submitLocalAnswers packs the stored rows into one JSON object keyed by answerId.
 * loadAndSubmitExam fetches the exam's start and end times, and submitExam posts the answers and
 * records the result on the cached exam row. The type argument steers every stage: 0 and 2 skip
 * the blank-answer warning and the final confirmation, and 2 also skips loading dialogs, the
 * offline prompt and the result dialogs. Confirm buttons re-enter the same chain, so a stage may
 * run only after user input.
 */
package org.cyvotra.lms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.cyvotra.lms.LMSApplication;
import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.ExamQuestionsBean;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;
import org.cyvotra.lms.bean.MyTrainingExanInfoDB;
import org.cyvotra.lms.dao.ExamQuestionsManager;
import org.cyvotra.lms.dao.MyTrainingAnswerManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 培训考试交卷辅助工具类
 */
public class ExamSubmitHelper {

    private static void dismissDialog(AlertDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the loading dialog shown while answers are packed. Callers close it through
     * dismissDialog.
     */
    private static AlertDialog createLoadingDialog(Context context) {
        View view = View.inflate(context, R.layout.loading_dailog, null);
        return DialogUtils.showCustomViewDialog(view, context, false);
    }

    /**
     * 弹框提示用户检查试卷(提交)
     */
    public static void checkAndSubmit(final Context context, final int type, final String exam_id, final String track_id) {
        // Types 0 and 2 bypass every check here. submitLocalAnswers still refuses an empty answer
        // set, with a toast.
        if (type == 0 || type == 2) {
            submitLocalAnswers(context, type, exam_id, track_id);
            return;
        }
        List<MyTrainingExanAnsw> allAnswers = MyTrainingAnswerManager.getInstance(context).queryByExam(exam_id);
        if (allAnswers == null || allAnswers.size() == 0) {
            ToastUtils.showToast(context, "当前还未答题，请先答题在提交！");
            return;
        }
        // Stops at the first incomplete question in stored order: a blank answer, or a blank slot
        // in a type "4" answer. The dialog names its answerNo, and "继续提交" still submits. If none
        // is found, the answers go on without a warning.
        for (int i = 0; i < allAnswers.size(); i++) {
            if (TextUtils.isEmpty(allAnswers.get(i).order_name)) {
                DialogUtils.showConfirmDialog(context, "检查试卷", "继续提交", "返回检查", "您还有尚未完成的答题(第" + allAnswers.get(i).answerNo + "题)是否继续提交？", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface, int i) {
                        submitLocalAnswers(context, type, exam_id, track_id);
                    }
                }, null);
                return;
            } else if ("4".equals(allAnswers.get(i).answerType)) {
                String str = allAnswers.get(i).order_name;
                // Type "4" stores its slots comma-separated. String.split drops trailing empty
                // strings, so ",b" gives ["", "b"] and prompts, while "a," gives ["a"] and does
                // not.
                String[] regArr = str.split(",");
                for (int j = 0; j < regArr.length; j++) {
                    if (TextUtils.isEmpty(regArr[j])) {
                        DialogUtils.showConfirmDialog(context, "检查试卷", "继续提交", "返回检查", "您还有尚未完成的答题(第" + allAnswers.get(i).answerNo + "题)是否继续提交？", new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialogInterface, int i) {
                                submitLocalAnswers(context, type, exam_id, track_id);
                            }
                        }, null);
                        return;
                    }
                }
            }
        }
        submitLocalAnswers(context, type, exam_id, track_id);
    }

    /**
     * 提交本地答题数据
     */
    private static void submitLocalAnswers(final Context context, final int type, final String exam_id, final String track_id) {

        final AlertDialog dialog;
        // Type 2 gets no loading dialog, so dialog stays null, and every dismiss below is guarded
        // by the type.
        if (type != 2) {
            dialog = createLoadingDialog(context);
        } else {
            dialog = null;
        }
        try {
            // Reads the answers again. This method is also entered directly for types 0 and 2, and
            // from the confirm dialogs, which hold no list.
            List<MyTrainingExanAnsw> allAnswers = MyTrainingAnswerManager.getInstance(context).queryByExam(exam_id);
            final JSONObject jsonObjResult = new JSONObject();
            if (allAnswers == null || allAnswers.size() == 0) {
                if (type != 2) {
                    dismissDialog(dialog);
                }
                ToastUtils.showToast(context, "当前还未答题，请先答题在提交！");
                return;
            }
            for (int i = 0; i < allAnswers.size(); i++) {
                // Types "2" and "5" send each chosen option as a key mapped to "1": "A,C" becomes
                // {"A":"1","C":"1"}. An empty value or a lone comma adds no entry for that
                // question.
                if ("2".equals(allAnswers.get(i).answerType) ||
                        "5".equals(allAnswers.get(i).answerType)) {
                    String order_name = allAnswers.get(i).order_name;
                    if (!TextUtils.isEmpty(order_name) && !order_name.equals(",")) {
                        String arr[] = order_name.split(",");
                        JSONObject jo = new JSONObject();
                        for (int j = 0; j < arr.length; j++) {
                            jo.put(arr[j], "1");
                        }
                        jsonObjResult.put(allAnswers.get(i).answerId, jo);
                    }
                } else if ("4".equals(allAnswers.get(i).answerType)) {
                    String order_name = allAnswers.get(i).order_name;
                    if (!TextUtils.isEmpty(order_name) && !order_name.equals(",")) {
                        String arr[] = order_name.split(",");
                        JSONObject jo = new JSONObject();
                        for (int j = 0; j < arr.length; j++) {
                            jo.put(String.valueOf(j), arr[j]);
                        }
                        jsonObjResult.put(allAnswers.get(i).answerId, jo);
                    }
                } else {
                    // Any other type sends the stored string unchanged under its answerId.
                    jsonObjResult.put(allAnswers.get(i).answerId, allAnswers.get(i).order_name);
                }
            }
            LogUtils.debugWithTag("当前选择培训考试答案数据", jsonObjResult.toString());
            if (type != 2) {
                dismissDialog(dialog);
            }
            // Types 0 and 2 go straight to the exam-info request. Other types first get a final
            // confirm, whose listener serializes the same JSON object again.
            if (type == 0 || type == 2) {
                loadAndSubmitExam(context, type, jsonObjResult.toString(), exam_id, track_id);
            } else {
                DialogUtils.showConfirmDialog(context, "检查试卷", "立即提交", "返回检查", "是否立即提交试卷？", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface, int i) {
                        loadAndSubmitExam(context, type, jsonObjResult.toString(), exam_id, track_id);
                    }
                }, null);
            }
        } catch (Exception e) {
            LMSApplication.reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * 提交培训考试
     */
    public static void submitExam(final Context context, final int type, final String optionStr, final String exam_id, final String track_id, final String test_start_time, final String test_end_time) {
        // Only interactive types check the network. Type 2 sends anyway and lets a failure end in
        // onError. The retry button calls this method again with the same arguments, so the check
        // repeats until the network returns.
        if (!NetworkHelper.isNetworkAvailable(context) && type != 2) {
            ToastUtils.showToast(context, "网络未连接.......");
            DialogUtils.showAlertDialog(context, "网络提示!", "重新提交", "当前网络异常，请先恢复网络，在点重新提交即可!", false, new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialogInterface, int i) {
                    submitExam(context, type, optionStr, exam_id, track_id, test_start_time, test_end_time);
                }
            });
            return;
        }
        //弹出提示框
        final AlertDialog dialog;
        // The tip promises a three-minute timeout, matching the 180000 ms limits set on the client
        // below.
        if (type != 2) {
            View view = View.inflate(context, R.layout.loading_dailog, null);
            final TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
            if (tipTextView != null) {
                tipTextView.setText("正在提交中，超时时间为3分钟，请耐心等待...");
            }
            dialog = DialogUtils.showCustomViewDialog(view, context, false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }

        String url = ApiEndpoints.saveExamPaperUrl();
        HttpParams uploadParams = new HttpParams();
        uploadParams.put(ApiEndpoints.buildCommonParams(context));
        uploadParams.put("exam_id", exam_id);
        uploadParams.put("track_id", track_id);
        // optionStr is the JSON text built by submitLocalAnswers, sent as one form field.
        uploadParams.put("choice", optionStr);//选择答案
        String version = CommonUtils.getVersionName(context);
        String system = CommonUtils.getDeviceModel() + "  " + CommonUtils.getOsVersion();
        // Gives a string such as "<model>  <os version> APP：<version name>", with two spaces after
        // the model.
        uploadParams.put("client", system + " APP：" + version);
        LogUtils.debugWithTag("保存(同步)做题目(答卷)结果url", url);
        // A client is built for this request alone. Its read, write and connect timeouts are each
        // 180000 ms, three minutes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时
        builder.readTimeout(180000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(180000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(180000, TimeUnit.MILLISECONDS);
        NetworkHelper.getInstance().postWithClient(context, url, uploadParams, builder.build(), new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                LogUtils.info("提交保存(同步)做题目(答卷)结果服务器返回结果" + response.body().toString());
                try {
                    if (type != 2) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    JSONObject jo = new JSONObject(response.body().toString());
                    // optInt returns 0 when "code" is missing or not a number, so that case falls
                    // through to the generic failure message.
                    int code = jo.optInt("code");
                    // Code 1 means accepted. The cached exam is flagged as submitted and its
                    // submit_no goes up by one. The local answers are then deleted, so a later
                    // checkAndSubmit finds none.
                    if (code == 1) {
                        ExamQuestionsBean bean = ExamQuestionsManager.getInstance(context).queryById(exam_id);
                        if (bean != null) {
                            bean.is_submit = true;
                            bean.submit_no = bean.submit_no + 1;
                            bean.update_time = System.currentTimeMillis();
                            ExamQuestionsManager.getInstance(context).insert(bean);
                        }
                        //删除答题记录
                        MyTrainingAnswerManager.getInstance(context).deleteByExam(exam_id);
                        // EXAM_SUCCESS is posted only after the user confirms, with a string
                        // payload.
                        if (type != 2) {
                            DialogUtils.showAlertDialog(context, "提交成功", "确定", "请耐心等待批改结果,成绩请在【我的-我的测评】中查看！", false, new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialogInterface, int i) {
                                    EventBusHelper.postEvent(ECode.EXAM_SUCCESS, "考试成功提交");
                                }
                            });
                        }
                    } else {
                        // Any other code still counts the attempt in submit_no but clears
                        // is_submit. The local answers are kept, which the fallback message relies
                        // on when it points to the sync screen.
                        ExamQuestionsBean bean = ExamQuestionsManager.getInstance(context).queryById(exam_id);
                        if (bean != null) {
                            bean.is_submit = false;
                            bean.submit_no = bean.submit_no + 1;
                            bean.update_time = System.currentTimeMillis();
                            ExamQuestionsManager.getInstance(context).insert(bean);
                        }
                        if (type != 2) {
                            try {
                                String failStr;
                                if (code == 101) {
                                    failStr = "提交失败,试卷不存在!错误码:" + code;
                                } else if (code == 102) {
                                    failStr = "提交失败,未发布草稿!错误码:" + code;
                                } else if (code == 103) {
                                    failStr = "提交失败,不是本考试用户!错误码:" + code;
                                } else if (code == 104) {
                                    // Only code 104 shows the exam window that loadAndSubmitExam
                                    // passed in.
                                    failStr = "提交失败,非可参加考试时间!(服务器已记录考试数据，不需要重复提交) 错误码:" + code + "\n开始时间：" + test_start_time + "\n结束时间：" + test_end_time;
                                } else if (code == 105) {
                                    failStr = "提交失败,超过最大次数限制时!(服务器已记录考试数据，不需要重复提交)错误码:" + code;
                                } else if (code == 106) {
                                    failStr = "提交失败,已通过的考试!错误码:" + code;
                                } else if (code == 107) {
                                    failStr = "提交失败,IP范围不允许!错误码:" + code;
                                } else if (code == 108) {
                                    failStr = "提交失败,课时不达标!错误码:" + code;
                                } else if (code == 109) {
                                    failStr = "提交失败,已批改完成!错误码:" + code;
                                } else if (code == 111) {
                                    failStr = "提交失败,没有批改，不能参加!错误码:" + code;
                                } else if (code == 120) {
                                    failStr = "已提交过本答卷，不需要重新提交!错误码:" + code;
                                } else if (code == 130) {
                                    failStr = "提交失败,测验不存在或不可用时!错误码:" + code;
                                } else if (code == 131) {
                                    failStr = "提交失败,考试数据为空!错误码:" + code;
                                } else {
                                    failStr = "提交失败！（备注：不小心退出或提交失败，可到【我的-设置-同步考试数据-提交对应的考试数据】）错误码:\n" + code;
                                }
                                // The message is toasted and also shown in a dialog whose confirm
                                // notifies subscribers.
                                showSubmitError(context,failStr,code);
                            } catch (Exception e) {
                                LMSApplication.reportException(e);
                                e.printStackTrace();
                                ToastUtils.showToast(context, "服务器处理失败,请联系管理员解决!");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse or database failures here are reported, and types other than 2 are
                    // offered a resubmission.
                    LMSApplication.reportException(e);
                    e.printStackTrace();
                    if (type != 2) {
                        DialogUtils.showAlertDialog(context, "提示!", "重新提交", "服务器处理失败,请重新提交!", false, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialogInterface, int i) {
                                submitExam(context, type, optionStr, exam_id, track_id, test_start_time, test_end_time);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The base error handling and the dismiss run only for interactive types. Type 2
                // ends with no UI at all.
                if (type != 2) {
                    super.onError(response);
                }
                if (dialog != null) {
                    if (type != 2) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 提交失败提示框
     */
    private static void showSubmitError(Context context,String message,int resultCode){
        ToastUtils.showToast(context, "" + message);
        DialogUtils.showAlertDialog(context, "提示!", "完成", message, false, new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialogInterface, int i) {
                EventBusHelper.postEvent(ECode.UPDATA_EXAMGENERAL, "刷新考试数据");
                // Posts UPDATA_EXAMGENERAL first, then EXAM_SUCCESS with the integer result code.
                // On success the EXAM_SUCCESS payload is a string instead.
                EventBusHelper.postEvent(ECode.EXAM_SUCCESS, resultCode);
            }
        });
    }

    /**
     * 获取考试信息后，进行提交考试。
     */
    public static void loadAndSubmitExam(final Context context, final int type, final String optionStr, final String exam_id, final String track_id) {
        // This dialog covers only the exam-info request. It is dismissed before submitExam opens
        // its own.
        final AlertDialog dialog;
        if (type != 2) {
            View view = View.inflate(context, R.layout.loading_dailog, null);
            dialog = DialogUtils.showCustomViewDialog(view, context, false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }

        String url = ApiEndpoints.examInfoUrl();
        HttpParams params = new HttpParams();
        params.put("exam_id", exam_id);
        params.put(ApiEndpoints.buildCommonParams(context));
        LogUtils.debugWithTag("获取我的培训考试信息URL", url);
        NetworkHelper.getInstance().post(context, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (type != 2) {
                    dismissDialog(dialog);
                }
                try {
                    // A null bean or missing exam_info throws here and ends in the catch's
                    // "获取考试信息失败" toast.
                    MyTrainingExanInfoDB bean = JsonUtils.fromJson(context, response.body().toString(), MyTrainingExanInfoDB.class);
                    if (bean.data != null) {
                        // start_time and end_time are used only in the code 104 failure message.
                        submitExam(context, type, optionStr, exam_id, track_id, bean.data.exam_info.start_time, bean.data.exam_info.end_time);
                    } else {
                        // With no exam data, nothing is submitted, and interactive types see the
                        // server's message.
                        if (type != 2) {
                            ToastUtils.showToast(context, bean.message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (type != 2) {
                        ToastUtils.showToast(context, "获取考试信息失败!");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Type 2 has no dialog to dismiss and skips the base error handling.
                if (type != 2) {
                    super.onError(response);
                    dismissDialog(dialog);
                }
            }
        });
    }
}
