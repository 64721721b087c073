/*
 * Shows the user's favorite courses in a list and lets them open a course or remove it from
 * favorites. Loading starts once, when the fragment first becomes visible with a context, and
 * again whenever an ECode.COLL_MYCOURSE event arrives. getMyFavorites rebuilds courseList from the
 * favorites response. It then calls getCourseInformation, which sends one detail request per
 * entry, and initAdapter, which binds the adapter once. Every step passes or mutates the same
 * courseList instance that the adapter was given. A long press opens a one-choice dialog that
 * calls cancelCollectCourse, and that method drops the row when the server answers with code 1.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MyCollectAdapter;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.MyCollectionBean;
import org.cyvotra.lms.bean.MyNewCourseInfoBean;
import org.cyvotra.lms.bean.MyNewCourseIntroduceBean;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.dialog.DialogUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

public class MyCourseFavoriteFragment extends BaseFragment {

    /**
     * Inflated only on the first onCreateView and reused afterwards, so later view creations
     * return the same view tree.
     */
    private View mView;
    /**
     * Guards the first load: setUserVisibleHint fetches only while this is true, then clears it.
     */
    private boolean firsttime = true;
    private RecyclerView recyclerView;
    private MyCollectAdapter myCollectAdapter;
    /**
     * Cleared and refilled in place and never reassigned, so the adapter built on it always sees
     * the current entries.
     */
    private List<MyNewCourseInfoBean> courseList = new ArrayList<MyNewCourseInfoBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_course_favorite, container, false);
        }
        // Runs on every onCreateView and looks up the RecyclerView again in the reused view.
        initView();
        // Forces the visibility path, so the first load starts as soon as the view exists rather
        // than waiting for the host to report visibility.
        setUserVisibleHint(true);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A call that arrives while mContext is null leaves firsttime set, so a later visible call
        // still performs the load.
        if (isVisibleToUser && firsttime && mContext!=null) {
            getMyFavorites();
            firsttime = false;
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
    }

    /**
     * 获取收藏的课程
     */
    public void getMyFavorites() {
        ((MyMainFravoriteActivity) mContext).showLoadDialog();
        final String url = ApiEndpoints.myFavoritesUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // Restricts the favorites query to course items; the common params add the user's session
        // fields.
        params.put("item_type", "course");
        LogUtils.debugWithTag("获取课程收藏URL", url + "");
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                LogUtils.debug("TAG服务器成功返回数据"+mContext.getClass().getSimpleName()+"------"+response.body().toString());
                try {
                    MyCollectionBean data = JsonUtils.parse(mContext, response.body().toString(), MyCollectionBean.class);
                    // Clearing first makes a refresh replace the entries instead of appending
                    // duplicates; an empty response leaves the list empty.
                    courseList.clear();
                    if (data != null && data.data.size() != 0) {
                        for (MyCollectionBean.DATA info : data.data) {
                            // Entries without a title are skipped.
                            if (!TextUtils.isEmpty(info.title)) {
                                MyNewCourseInfoBean myCollectBean = new MyNewCourseInfoBean();
                                // The favorite's ref_id serves as both id and code, and code is
                                // what detail requests, clicks and removals send; item_id keeps
                                // the favorite record's own id.
                                myCollectBean.id = info.ref_id;
                                myCollectBean.code = info.ref_id;
                                myCollectBean.item_id = info.id;
                                myCollectBean.title = info.title;
                                myCollectBean.add_time = info.add_time;
                                courseList.add(myCollectBean);
                            }
                        }
                    } else {
                        ((MyMainFravoriteActivity) mContext).dismiss();
                    }
                    /**
                     * 获取收藏的课程信息
                     */
                    getCourseInformation();

                    /**
                     * 初始化数据
                     */
                    initAdapter();
                    // initAdapter builds the adapter only on the first response; on later
                    // refreshes this notify is the only thing that redraws the rebuilt list.
                    myCollectAdapter.notifyDataSetChanged(courseList);
                } catch (Exception e) {
                    // A parse or UI error is only printed, and courseList keeps whatever was added
                    // before the failure.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 取消收藏该课程
     */
    public void cancelCollectCourse(String item_id, final int position) {
        // Shows the fragment's own loading dialog, unlike getMyFavorites, which uses the host
        // activity's dialog.
        showLoadDialog();
        String url = ApiEndpoints.removeFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "course");
        // The value sent here is whatever the caller passes; the long-press handler passes the
        // entry's code.
        params.put("item_id", item_id);
        Log.i("取消收藏课程url", url);
        NetworkHelper.getInstance()
                .post(mContext, url, params,
                        new JsonStringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response response) {
                                try {
                                    super.onSuccess(response);
                                    CurrencyBean message = JsonUtils.parse(mContext, response.body().toString(),
                                            CurrencyBean.class);
                                    // Code 1 means success, and only then is the row at the
                                    // long-pressed position removed; in both branches the server's
                                    // message is toasted.
                                    if (message.code == 1) {
                                        ToastUtils.showToast(mContext, message.message);
                                        myCollectAdapter.remove(position);
                                    } else {
                                        ToastUtils.showToast(mContext, message.message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // This fixed text is shown only when parsing or the removal
                                    // throws.
                                    ToastUtils.showToast(mContext, "取消失败!");
                                }
                            }
                        });
    }

    /**
     * 获取收藏的课程信息
     */
    public void getCourseInformation() {
        // Sends one request per course. Each response is matched to its entry by the requested
        // course code, not by index.
        for (int i = 0; i < courseList.size(); i++) {
            // Captured as a final local so each callback knows which course it answers, because
            // responses can arrive in any order.
            final String courseCode = courseList.get(i).code;
            String url = ApiEndpoints.courseInformationUrl();
            HttpParams params = new HttpParams();
            params.put(ApiEndpoints.buildCommonParams(mContext));
            params.put("course_code", courseList.get(i).code);
            Log.i("获取某一课程详细信息URL", url);
            NetworkHelper.getInstance()
                    .post(mContext, url, params,
                            new JsonStringCallback() {
                                @Override
                                public void onSuccess(com.lzy.okgo.model.Response response) {
                                    super.onSuccess(response);
                                    try {
                                        MyNewCourseIntroduceBean data = JsonUtils.parse(mContext, response.body().toString(), MyNewCourseIntroduceBean.class);
                                        // The detail bean carries the fields that the loop below
                                        // copies onto the favorite entries.
                                        MyNewCourseInfoBean course = data.data;
                                        // Every entry whose code equals the requested code is
                                        // updated.
                                        for (int i = 0; i < courseList.size(); i++) {
                                            // Every entry in courseList has a title, since
                                            // getMyFavorites adds only titled ones, so only the
                                            // code comparison filters here.
                                            if (!TextUtils.isEmpty(courseList.get(i).title)) {
                                                if (TextUtils.equals(courseList.get(i).code,
                                                        courseCode)) {
                                                    courseList.get(i).category_path = course.category_path;
                                                    // Concatenating with "" stores the String form of
                                                    // the value, whatever the source field type.
                                                    courseList.get(i).tutor_name = course.tutor_name + "";
                                                    courseList.get(i).comment_count = course.comment_count + "";
                                                    courseList.get(i).credit0 = course.credit0;
                                                    courseList.get(i).picture = course.picture;
                                                    courseList.get(i).comment_score = course.comment_score;
                                                    courseList.get(i).is_user_subscribe = course.is_user_subscribe;
                                                    courseList.get(i).is_pass = course.is_pass;
                                                    // Notifies once per matching entry, so N favorites
                                                    // trigger N redraws as their detail responses come
                                                    // in.
                                                    myCollectAdapter.notifyDataSetChanged(courseList);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
        }
    }

    /**
     * 初始化
     */
    public void initAdapter() {
        // Later calls do nothing, so the click listeners are registered only once per adapter.
        if (myCollectAdapter == null) {
            myCollectAdapter = new MyCollectAdapter(mContext, courseList);
            // The item animation plays only the first time each row appears, not on every rebind.
            myCollectAdapter.isFirstOnly(true);
            // Shown when courseList is empty, for example when there are no course favorites.
            myCollectAdapter.setEmptyView(getEmptyView());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(myCollectAdapter);
            myCollectAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // The selected index is not checked, because the dialog's only option is the
                    // removal.
                    DialogUtils.showListDialog(mContext, "操作", new String[]{"取消收藏"}, new DialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            // position is the long-pressed adapter position and is reused later to
                            // remove that row once the server confirms.
                            cancelCollectCourse(courseList.get(position).code, position);
                        }
                    });
                    return true;
                }
            });
            myCollectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), MyCourseCenterActivity.class);
                    // MyCourseCenterActivity reads course_code from its intent, so this extra
                    // chooses the course it opens.
                    intent.putExtra("course_code", courseList.get(position).code);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()) {
            // Reloads on this event regardless of firsttime, so the list refreshes whenever
            // another screen posts a change.
            case ECode.COLL_MYCOURSE:
                //刷新课程
                getMyFavorites();
                break;
        }
    }
}
