/*
 * Lists the exam records kept in the local question store and lets the user resume an unsubmitted
 * exam, resubmit it, delete one record, or clear everything. initData rebuilds the list from
 * ExamQuestionsManager and is rerun after each delete, on any activity result and on an
 * EXAM_SUCCESS event, so the screen follows the local database. Tapping an unsubmitted row calls
 * getExamInfo, which fetches exam details and hands them to checkExamPermission; only a server
 * code of 1 opens the answer screen, and its return triggers a reload. Resubmission is delegated
 * to ExamSubmitHelper.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.BaseAdapterReyclerview;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.ExamQuestionsBean;
import org.cyvotra.lms.bean.MyTrainingExanInfoDB;
import org.cyvotra.lms.dao.ExamQuestionsManager;
import org.cyvotra.lms.dao.MyTrainingAnswerManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.ExamSubmitHelper;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * 本地考试记录列表：可继续答题、重新提交或删除本地记录。
 */
public class ExamSubmitLocalListActivity extends BaseActivity {

    Toolbar toolbar;

    private RecyclerView recyclerView;

    private ExamSubmitLocalListAdapter adapter;
    /**
     * Replaced on each initData call; the click listeners index into it by adapter position, so it
     * must be the same list the adapter is showing.
     */
    private List<ExamQuestionsBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_submit_local_list);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "本地考试记录");
        // The right toolbar button wipes every local record at once, after a confirmation.
        ToolbarUtils.setRightButtonText(toolbar,"清空").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded, the dialog is skipped and only a toast is shown.
                if (datas == null || datas.size() ==0) {
                    ToastUtils.showToast(mContext, "没有数据，不需要清空!");
                    return;
                }
                DialogUtils.showConfirmDialog(mContext, "提示!", "全部删除", "取消", "是否全部删除考试数据(删除本地记录以及保存在本地的题目)？", new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        ToastUtils.showToast(mContext, "正在删除!");
                        // Both the saved questions and the saved answers are cleared, so no
                        // answers remain without their exam; the reload then shows the empty view.
                        ExamQuestionsManager.getInstance(mContext).clearAll();
                        MyTrainingAnswerManager.getInstance(mContext).clearAll();
                        ToastUtils.showToast(mContext, "删除成功!");
                        initData();
                    }
                }, null);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Must run after recyclerView is found, because the first initData call attaches the
        // layout manager and adapter to it.
        initData();
    }

    /**
     * The first call builds the adapter, empty view and all listeners; later calls only pass the
     * freshly queried list to the existing adapter, so listeners are never registered twice.
     */
    private void initData() {
        datas = ExamQuestionsManager.getInstance(mContext).queryAll();

        if (adapter == null) {
            adapter = new ExamSubmitLocalListAdapter(mContext, datas);
            adapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "本地没有考试记录数据"));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A submitted record cannot be reopened; only unsubmitted ones go on to fetch
                    // exam info and the permission check.
                    boolean is_submit = datas.get(position).is_submit;
                    if (is_submit) {
                        ToastUtils.showToast(mContext, "已成功提交，不需要重复点击!");
                    } else {
                        getExamInfo(datas.get(position).exam_id);
                    }
                }
            });
            // Fires for views registered with addOnClickListener in converts, which here is only
            // the exam_sub button.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                    switch (view.getId()) {
                        case R.id.exam_sub:
                            boolean is_submit = datas.get(position).is_submit;
                            if (is_submit) {
                                ToastUtils.showToast(mContext, "已成功提交，不需要重复点击!");
                            } else {
                                DialogUtils.showConfirmDialog(mContext, "提示!", "重新提交", "取消", "是否重新提交考试数据？", new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm(DialogInterface dialog, int which) {
                                        // position is captured as final, but datas is read when
                                        // the user confirms, so it uses whatever list initData
                                        // last loaded.
                                        getIsExan(datas.get(position).exam_id, datas.get(position).track_id);
                                    }
                                }, null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // A long press deletes one record by exam_id from both the question store and the
            // answer store; returning true marks the long press as handled.
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    DialogUtils.showConfirmDialog(mContext, "提示!", "删除", "取消", "是否删除该考试数据(删除本地记录)？", new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            ToastUtils.showToast(mContext, "正在删除!");
                            ExamQuestionsManager.getInstance(mContext).deleteById(datas.get(position).exam_id);
                            MyTrainingAnswerManager.getInstance(mContext).deleteByExam(datas.get(position).exam_id);
                            ToastUtils.showToast(mContext, "删除成功!");
                            initData();
                        }
                    }, null);
                    return true;
                }
            });
        } else {
            adapter.notifyDataSetChanged(datas);
        }

        // Debug trace of every loaded record's id, number, submit flag and title.
        for(ExamQuestionsBean bean :  datas){
            LogUtils.debug("题目考试数据" + bean.exam_id + "----" + bean.exam_number + "-----" + bean.is_submit + "-----" + bean.title);
        }

    }

    /**
     * Binds one local exam record to a row: title, question count, submit count, times, type label
     * and the state of the submit button.
     */
    public class ExamSubmitLocalListAdapter extends BaseAdapterReyclerview<ExamQuestionsBean, BaseViewHolder> {

        public ExamSubmitLocalListAdapter(Context context, List<ExamQuestionsBean> data) {
            super(R.layout.recyclerview_exam_submit_local_list, data);
        }

        @Override
        protected void converts(BaseViewHolder helper, ExamQuestionsBean item) {
            helper.setText(R.id.exan_list, "" + item.title)
                    .setText(R.id.exan_question_count, "题目数：" + item.questionCount)
                    .setText(R.id.sub_no, "提交次数：" + item.submit_no)
                    .setText(R.id.start_time, "进入时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.start_time))
                    .addOnClickListener(R.id.exam_sub);
            // An update_time of 0 means the record was never updated, so a placeholder is shown
            // instead of formatting 0 as a date.
            helper.setText(R.id.update_time, "" + ((item.update_time == 0) ? "更新时间: 暂无" : ("更新时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.update_time))));
            TextView exan_type = helper.getView(R.id.exan_type);
            // Type "2" shows course exam, "3" mock exam; an empty type or any other value falls
            // back to comprehensive exam.
            if (TextUtils.isEmpty(item.type)) {
                exan_type.setText("类型：综合考试");
            } else if (item.type.equals("2")) {
                exan_type.setText("类型：课程考试");
            } else if (item.type.equals("3")) {
                exan_type.setText("类型：模拟考试");
            } else {
                exan_type.setText("类型：综合考试");
            }
            // Submitted records show a finished button in the accent color; others show a red
            // resubmit button, whose tap is guarded in the child click listener.
            Button button = helper.getView(R.id.exam_sub);
            if (item.is_submit) {
                button.setText("完成");
                button.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                button.setText("重新提交");
                button.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red_background));
            }
        }
    }

    /**
     * Posts the stored username, the sessionId preference as token, the userId (0 if unset) and
     * the exam id. Code 1 copies the exam window, duration, code, title and type from the already
     * fetched bean into a bundle and opens the answer screen; codes 101 to 112 each map to a
     * specific refusal toast, and any other code gives a generic failure.
     */
    public void checkExamPermission(final MyTrainingExanInfoDB bean, final String examIdStr) {
        showLoadDialog();
        String host = ApiEndpoints.checkExamPermissionUrl();
        //创建参数队列
        HttpParams params = new HttpParams();
        params.put("username", CommonUtils.getStringPreference(this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(this, "userId", 0));
        params.put("exam_id", examIdStr);
        LogUtils.debugWithTag("判断用户是否可以参与某次考试URL", host);
        NetworkHelper.getInstance().post(mContext, host, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                LogUtils.debugWithTag(examIdStr + "判断用户是否可以参与某次考试服务器返回数据", response.body().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    int resultCode = jsonObject.optInt("code");
                    if (resultCode == 1) {//可继续考试
                        Bundle bundle = new Bundle();
                        bundle.putString("exam_id", examIdStr);
                        bundle.putString("start_time", bean.data.exam_info.start_time);
                        bundle.putString("end_time", bean.data.exam_info.end_time);
                        // Long.parseLong throws on a non-numeric or null duration; the catch below
                        // turns that into the parse-failure toast and no screen is opened.
                        bundle.putLong("exanTime", Long.parseLong(bean.data.exam_info.test_duration));
                        bundle.putString("exam_number", bean.data.exam_info.code);
                        bundle.putString("title", bean.data.exam_info.title);
                        bundle.putString("type", bean.data.exam_info.type);
                        ToastUtils.showToast(mContext, "请继续答题!");
                        // Request code 1; onActivityResult reloads the list whatever request or
                        // result code comes back.
                        CommonUtils.startActivityForResult(mContext, MyTrainingExanAnswerActivity.class, false, bundle,1);
                    } else if (resultCode == 101) {
                        ToastUtils.showToast(mContext, "测验不存在");
                    } else if (resultCode == 102) {
                        ToastUtils.showToast(mContext, "测验未发布");
                    } else if (resultCode == 103) {
                        ToastUtils.showToast(mContext, "不是考试考生");
                    } else if (resultCode == 104) {
                        ToastUtils.showToast(mContext, "考试时间不允许,可参加考试时间段限制");
                    } else if (resultCode == 105) {
                        ToastUtils.showToast(mContext, "超过最大允许考试次数,考试次数限制");
                    } else if (resultCode == 106) {
                        ToastUtils.showToast(mContext, "已通过考试不允许 再次参加");
                    } else if (resultCode == 107) {
                        ToastUtils.showToast(mContext, "非法IP");
                    } else if (resultCode == 108) {
                        ToastUtils.showToast(mContext, "课程考试没有达到标准学时");
                    }  else if (resultCode == 109) {
                        ToastUtils.showToast(mContext, "上次考试已通过，不能再次次参加");
                    }  else if (resultCode == 110) {
                        ToastUtils.showToast(mContext, "没有考勤信息不允许进入");
                    }  else if (resultCode == 111) {
                        ToastUtils.showToast(mContext, "上一次参与的考试还没有批改完成，不能直接参加该次考试");
                    }  else if (resultCode == 112) {
                        ToastUtils.showToast(mContext, "达到最大参加考试次数限制");
                    } else {
                        ToastUtils.showToast(mContext, "进入考试失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "进入考试失败,数据解析异常!");
                }
            }
        });
    }

    /**
     * Posts the exam id plus the common parameters from ApiEndpoints and parses the reply into
     * MyTrainingExanInfoDB. Non-null data continues to checkExamPermission; null data shows the
     * server message. A parse or other exception shows a toast and calls onBackPressed, leaving
     * this screen.
     */
    public void getExamInfo(final String examIn) {
        showLoadDialog();
        //获取考试信息接口
        String host = ApiEndpoints.examInfoUrl();
        //创建参数队列
        HttpParams param = new HttpParams();
        param.put("exam_id", examIn);
        param.put(ApiEndpoints.buildCommonParams(mContext));
        LogUtils.debugWithTag("获取我的培训考试信息URL", host);
        NetworkHelper.getInstance().post(mContext, host, param, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    String json = response.body().toString();
                    MyTrainingExanInfoDB bean = JsonUtils.fromJson(mContext, json, MyTrainingExanInfoDB.class);
                    if (bean.data != null) {
                        checkExamPermission(bean, examIn);
                    } else {
                        ToastUtils.showToast(mContext, bean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "获取考试信息失败!");
                    onBackPressed();
                }
            }
        });
    }

    public void getIsExan(String exam_id, final String track_id) {

        // The exam id and track id are passed straight through; the result is not handled here but
        // arrives later through onEventMainThread.
        ExamSubmitHelper.checkAndSubmit(mContext, 0, exam_id , track_id);
    }

    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()) {
            // A successful submission flips a record's submit flag in storage, so the list is
            // reloaded to refresh the buttons.
            case ECode.EXAM_SUCCESS:
                initData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after returning from the answer screen, since answering may have changed the
        // stored records.
        initData();
    }
}
