/*
 * Shows a course list fetched from the server, either by keyword search or, when started with a
 * category id, straight away for that category, and lets the user open a course or toggle its
 * favourite state. onCreate reads the mode and category from the intent, then getCourseList posts
 * the request. Its success callback replaces studyList and calls initAdapter, which builds the
 * adapter and listeners once and afterwards only refreshes them. Item clicks start
 * MyCourseCenterActivity with the course code and progress. Child clicks call collectCourseware or
 * cancelCollectCourseware, whose callbacks patch is_collect in studyList and redraw that one row.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyStudyAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyStudyListbean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key read in onCreate to choose the mode; an absent extra gives TYPE_SEARC.
     */
    public static String type_request = "type";
    public static final int TYPE_SEARC = 0;//搜索
    public static final int TYPE_LEARNING = 1;//学习


    private Button search_ok;
    private EditText course_search_edit;

    private RecyclerView recyclerView;
    private MyStudyAdapter adapter;
    /**
     * Reassigned by each successful list response; the click listeners read this field at click
     * time, so they index the most recent response.
     */
    private List<MyStudyListbean.DATA> studyList = new ArrayList<>();
    /**
     * Null when the intent carries no category_id; TextUtils.isEmpty treats null as empty, so only
     * a non-empty id triggers the load in onCreate.
     */
    private String category_id = "";
    private String category_name = "";
    private int type = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        type = getIntent().getIntExtra(type_request, TYPE_SEARC);
        category_id = getIntent().getStringExtra("category_id");
        category_name = getIntent().getStringExtra("category_name");

        initView();
        initData();
        // With a category the list loads at once with the still-empty keyword; without one,
        // nothing loads until the search button is pressed.
        if (!TextUtils.isEmpty(category_id)) {
            getCourseList();
        }
    }

    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The toolbar title falls back to the search label when no category name was passed.
        ToolbarUtils.initToolbar(mContext, toolbar, TextUtils.isEmpty(category_name) ? "课程搜索" : category_name);


        search_ok = (Button) findViewById(R.id.search_ok);
        course_search_edit = (EditText) findViewById(R.id.course_search_edit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void initData() {
        search_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ok:
                // An empty keyword is rejected with a toast, so the category load in onCreate is
                // the only request sent with an empty keyword.
                if (TextUtils.isEmpty(course_search_edit.getText())) {
                    ToastUtils.showToast(mContext, "请输入课程关键字");
                } else {
                    getCourseList();
                }
                break;


        }
    }

    public void getCourseList() {
        showLoadDialog();
        ApiEndpoints.courseListUrl();
        String url = "";
        // TYPE_LEARNING searches the user's own courses; any other type value uses the general
        // course list endpoint.
        if (type == TYPE_LEARNING) {
            url = ApiEndpoints.myCourseListUrl();
        } else {
            url = ApiEndpoints.courseListUrl();
        }

        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // Appending an empty string turns the Editable into its plain text.
        params.put("keyword", course_search_edit.getText() + "");
        // A fixed first page with a page size of 500 fetches up to 500 results in one request; no
        // further pages are requested.
        params.put("offset", 0);
        params.put("category_id", category_id);
        params.put("page_size", 500);
        Log.i("搜索关键字课程url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // The parsed data list becomes the new studyList before initAdapter, which either
                // creates the adapter around it or passes it to notifyDataSetChanged.
                MyStudyListbean myStudyListbean = JsonUtils.parseJson(mContext, response.body().toString(), MyStudyListbean.class);
                studyList = myStudyListbean.data;
                initAdapter();
            }
        });

    }

    public void initAdapter() {
        if (adapter == null) {
            adapter = new MyStudyAdapter(mContext, studyList);
            adapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter.setEmptyView(getEmptyView());
            recyclerView.setAdapter(adapter);
            // The item animator is removed so the single-row refreshes from the favourite
            // callbacks redraw without the default change animation.
            recyclerView.setItemAnimator(null);

            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the course from the field rather than the adapter argument; progress
                    // is passed on as a string.
                    MyStudyListbean.DATA bean = studyList.get(position);
                    Bundle b = new Bundle();
                    b.putString("course_code", bean.code);
                    b.putString("progress", String.valueOf(bean.progress));
                    CommonUtils.startActivity(mContext, MyCourseCenterActivity.class, false, b);
                }
            });


            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    //是否已经收藏（空或0为未收藏，其余为已收藏）
                    if (TextUtils.isEmpty(studyList.get(position).is_collect) || studyList.get(position).is_collect.equals("0")) {
                        collectCourseware(position, studyList.get(position).code);
                    } else {
                        cancelCollectCourseware(position, studyList.get(position).code);
                    }

                }


            });
        } else {
            // Later searches reuse the adapter and its listeners and only swap in the new list.
            adapter.notifyDataSetChanged(studyList);
        }
    }

    /****
     * 课程收藏
     */

    public void collectCourseware(final int postion, String id) {
        showLoadDialog();
        // postion is captured when the request starts; the callback writes is_collect at that
        // index of whatever studyList holds when the response arrives.
        String url = ApiEndpoints.addToFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "course");
        params.put("item_id", id);
        Log.i("收藏课程url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                MyExanPracticeAnswersBean beans = JsonUtils.parseJson(mContext, response.body().toString(), MyExanPracticeAnswersBean.class);
                // Only code 1 counts as success; the server message is shown either way, and only
                // on success is the row marked "1" and redrawn alone.
                if (beans.code == 1) {
                    ToastUtils.showToast(mContext, beans.message);
                    studyList.get(postion).is_collect = "1";
                    adapter.notifyDataSetChanged(postion, studyList.get(postion));
                } else {
                    ToastUtils.showToast(mContext, beans.message);
                }

            }
        });
    }


    /****
     * 取消课程收藏
     */

    public void cancelCollectCourseware(final int postion, String id) {
        showLoadDialog();
        String url = ApiEndpoints.removeFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "course");
        params.put("item_id", id);
        LogUtils.debugWithTag("取消收藏课程url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                MyExanPracticeAnswersBean beans = JsonUtils.parseJson(mContext, response.body().toString(), MyExanPracticeAnswersBean.class);
                if (beans.code == 1) {
                    ToastUtils.showToast(mContext, beans.message);
                    // Setting "0" makes the next child click on this row take the collect branch
                    // again, since the empty-or-"0" test treats it as not favourited.
                    studyList.get(postion).is_collect = "0";
                    adapter.notifyDataSetChanged(postion, studyList.get(postion));
                } else {
                    ToastUtils.showToast(mContext, beans.message);
                }

            }
        });
    }


}
