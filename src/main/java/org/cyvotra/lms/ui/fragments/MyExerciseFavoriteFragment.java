/*
 * Lists the questions the user has favorited, fetched from the favorites endpoint with item_type
 * "question" and shown through a WrongBankAdapter as WrongExamBean.DATA rows. A tap fetches the
 * question's details and opens MyWrongExamInfoActivity with a one-item list and type 2. A long
 * press offers to remove the favorite, and a success code drops the row. Data loads when the view
 * is first built, the first time the page becomes visible while mContext is set, and on each
 * COLL_MYEXERCISE event. Each request first calls showLoadDialog on the host, which must be a
 * MyMainFravoriteActivity.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.WrongBankAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.MyCollectionBean;
import org.cyvotra.lms.bean.QuestionInfoBean;
import org.cyvotra.lms.bean.WrongExamBean;
import org.cyvotra.lms.bean.WrongExamInfoBean;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MyWrongExamInfoActivity;
import org.cyvotra.lms.ui.base.BaseFragment;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class MyExerciseFavoriteFragment extends BaseFragment {

    private View mView;
    private RecyclerView recyclerView;
    private WrongBankAdapter wrongBankAdapter;
    /**
     * Guards the visibility-triggered load so that it runs once; it stays true if mContext was
     * still null, so a later visible call retries.
     */
    private boolean firsttime = true;
    /**
     * Backing list for the adapter; it is cleared and refilled in place on each load, and read by
     * position on tap and long press.
     */
    List<WrongExamBean.DATA> exerciseList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_exercise_favorite, container, false);
            initView();
            initData();
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onCreateView or attachment, so mContext is checked before loading.
        if (isVisibleToUser && firsttime) {
            if (mContext != null) {
                getGroupData();
                firsttime = false;
            }
        }
    }
    private void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }

    private void initData() {
        getGroupData();
    }

    /**
     * 获取收藏
     */
    private void getGroupData() {
        ((MyMainFravoriteActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.myFavoritesUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "question");
        LogUtils.debug("获取收藏题目数据URL" + url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    MyCollectionBean bean = JsonUtils.parseBean(mContext, response.body().toString(), MyCollectionBean.class);
                    // Cleared first, so an empty response or a parse error (caught below) leaves
                    // an empty list and the adapter's empty view.
                    exerciseList.clear();
                    if (bean != null && bean.data.size() != 0) {
                        for (MyCollectionBean.DATA item : bean.data) {
                            WrongExamBean.DATA itemData = new WrongExamBean.DATA();
                            // The favorite's ref_id becomes the row id, later sent as question_id
                            // for details and item_id for removal.
                            itemData.id = item.ref_id;
                            itemData.pool_name = item.title;
                            itemData.add_time = item.add_time;
                            exerciseList.add(itemData);
                        }
                    }
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    exerciseList.clear();
                    initAdapter();
                }
            }
        });
    }


    private void initAdapter() {
        // The adapter and its click handlers are created on the first load only; later loads just
        // refresh it with the list.
        if (wrongBankAdapter == null) {
            wrongBankAdapter = new WrongBankAdapter(exerciseList);
            // BaseQuickAdapter runs its item animation only the first time each item appears.
            wrongBankAdapter.isFirstOnly(true);
            wrongBankAdapter.setEmptyView(((MyMainFravoriteActivity) mContext).getEmptyView("暂无题目，可在试卷中收藏"));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(wrongBankAdapter);
            wrongBankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    getQuestionsInfo(position);
                }
            });
            wrongBankAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    //收藏 菜单
                    DialogUtils.showListDialog(mContext, "操作", new String[]{"取消收藏"}, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            // The position captured at long press picks both the id to remove and
                            // the row to drop on success.
                            cancelCollectCourseware(exerciseList.get(position).id, position);
                        }
                    });
                    return true;
                }
            });
        } else {
            wrongBankAdapter.notifyDataSetChanged(exerciseList);
        }
    }

    /**
     * 获取题目详情
     */
    private void getQuestionsInfo(final int position) {
        ((MyMainFravoriteActivity) mContext).showLoadDialog();
        String myExamidUrl = ApiEndpoints.questionInfoUrl();
        Log.i("获取我的题目详情", myExamidUrl);
        HttpParams params = new HttpParams();
        // Only the question id is sent here, without the common parameters that the list and
        // remove requests add.
        params.put("question_id", exerciseList.get(position).id);
        NetworkHelper.getInstance().post(mContext, myExamidUrl, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    QuestionInfoBean infoBean = JsonUtils.parseBean(mContext, response.body().toString(), QuestionInfoBean.class);
                    // A null bean, null data or a parse exception all end in the same "question
                    // does not exist" toast.
                    if (infoBean != null && infoBean.data != null) {
                        setData(infoBean.data);
                    } else {
                        ToastUtils.showToast(mContext, "该题目不存在!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mContext, "该题目不存在!");
                }
            }
        });
    }

    //转换成WrongExam
    private void setData(QuestionInfoBean.DataBean question) {
        // Copies the fetched question into the WrongExamInfoBean shape, one answer entry per
        // option with its isCorrect flag, and sends it as a one-element list with type 2.
        ArrayList<WrongExamInfoBean.DataBean> wrongList = new ArrayList<>();
        WrongExamInfoBean.DataBean dataBean = new WrongExamInfoBean.DataBean();
        dataBean.type = question.type;
        dataBean.question = question.question;
        dataBean.answer = question.answer;
        dataBean.id = question.id;
        dataBean.answers = new ArrayList<>();
        for (QuestionInfoBean.DataBean.OptionsBean option : question.options) {
            WrongExamInfoBean.DataBean.AnswersBean answer = new WrongExamInfoBean.DataBean.AnswersBean();
            answer.isCorrect = option.isCorrect;
            answer.answer_name = option.answer_name;
            dataBean.answers.add(answer);
        }
        wrongList.add(dataBean);
        Bundle bundle = new Bundle();
        // Type 2 is passed in the bundle together with the one-item "wrongBankList".
        bundle.putInt("type", 2);
        bundle.putSerializable("wrongBankList", wrongList);
        CommonUtils.startActivity(mContext, MyWrongExamInfoActivity.class, false, bundle);
    }

    /**
     * 取消收藏题目
     */
    public void cancelCollectCourseware(String item_id, final int position) {
        ((MyMainFravoriteActivity) mContext).showLoadDialog();
        String url = ApiEndpoints.removeFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "question");
        // The row's id is sent as the item to remove, with the same item_type used for the list.
        params.put("item_id", item_id);
        Log.i("取消收藏课件url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                CurrencyBean bean = JsonUtils.parseBean(mContext, response.body().toString(), CurrencyBean.class);
                // An unparseable response ends silently, leaving the row in place.
                if (bean == null) {
                    return;
                }
                // Code 1 means success: the server message is shown and the row at the
                // long-pressed position is removed from the adapter; otherwise only the message is
                // shown.
                if (bean.code == 1) {
                    ToastUtils.showToast(mContext, bean.message);
                    wrongBankAdapter.remove(position);
                } else {
                    ToastUtils.showToast(mContext, bean.message);
                }
            }
        });
    }
    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()) {
            // Reloads the whole list whenever a COLL_MYEXERCISE event is received.
            case ECode.COLL_MYEXERCISE: {
                getGroupData();
                break;
            }
            default:
                break;
        }
    }
}
