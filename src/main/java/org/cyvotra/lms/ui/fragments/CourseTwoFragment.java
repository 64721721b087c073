/*
 * Runs the course center screen: a paged list of courses, a left drawer of categories headed by a
 * synthetic entry that totals all counts, a search entry and a per-course favorite toggle. The
 * first visible call to setUserVisibleHint loads page one and the categories. Picking a category,
 * pulling to refresh and scrolling to the bottom all go through getCourseList, whose result
 * initAdapter merges into CourseList. The offset field is the shared paging cursor: callers set it
 * to 0 to start over, getCourseList sends it, and initAdapter advances it to the number of loaded
 * items. Favorite requests update one row in place after the server confirms.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.CoureTwoRankAdapter;
import org.cyvotra.lms.adapter.MyStudyAdapter;
import org.cyvotra.lms.bean.CoureTwoRankDB;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyStudyListbean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.activity.SearchActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

public class CourseTwoFragment extends BaseFragment {
    private View mView;

    private RecyclerView recyclerView;
    private MyStudyAdapter Courseadapter;
    LinearLayout course_search;
    RelativeLayout course_all;
    /**
     * Lets the initial load run only once, the first time the fragment is both visible and has a
     * context.
     */
    private boolean firsttime = true;
    /**
     * The one list instance the course adapter is built on; it is cleared and refilled in place,
     * and row clicks and favorite updates index into it.
     */
    private List<MyStudyListbean.DATA> CourseList = new ArrayList<>();
    /**
     * Drawer entries: a synthetic all-courses row at index 0 followed by the server's categories.
     */
    private List<CoureTwoRankDB.DATA> typeCourseList = new ArrayList<>();

    private DrawerLayout typeDrawerLayout;
    private RecyclerView type_recyclerView;
    private CoureTwoRankAdapter coureTwoRankAdapter;
    /**
     * Category filter for course requests; empty before any choice, then the chosen row's
     * category_id, which is 0 for the all-courses row.
     */
    String category_code = "";
    /**
     * Paging cursor equal to the number of courses already shown; 0 means the next result replaces
     * the list instead of extending it.
     */
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_select_course, container, false);
        }
        // initView must run before init and before the first load, since getCourseList and the
        // drawer button both use typeDrawerLayout, which it looks up.
        initView();
        init();
        // Calling it here runs the first-load check once the views exist; firsttime keeps a later
        // call from loading again.
        setUserVisibleHint(true);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mContext may still be null if the hint arrives before the fragment has a context; the
        // load then waits for a later call.
        if (isVisibleToUser && firsttime && mContext != null) {
            getCourseList("", true);
            getTopCourseCategories();
            firsttime = false;
        }
    }

    public void init() {
        TextView titlebar_content = (TextView) mView.findViewById(R.id.titlebar_content);
        titlebar_content.setText("课程中心");
        RelativeLayout left_layout = (RelativeLayout) mView.findViewById(R.id.left_layout);
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button path fetches categories if none are loaded, or just redraws the
                // existing ones.
                typeDrawerLayout.openDrawer(Gravity.LEFT);
                if (null == typeCourseList || typeCourseList.size() == 0) {
                    getTopCourseCategories();
                } else {
                    initTypeAdapter();
                }
            }
        });
    }

    public void initView() {
        course_search = (LinearLayout) mView.findViewById(R.id.course_search);
        course_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        type_recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView_type);
        typeDrawerLayout = (DrawerLayout) mView.findViewById(R.id.type_drawerLayout);
        typeDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Also fires when the drawer is swiped open, so an empty category list is fetched
                // on either path.
                if (null == typeCourseList || typeCourseList.size() == 0) {
                    getTopCourseCategories();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Reset before the request so the returned page replaces the list; the current
                // category filter is kept.
                offset = 0;
                getTopCourseCategories();
                getCourseList(category_code, true);
            }
        });
    }

    /**
     * 获取课程分类数据
     */
    public void getTopCourseCategories() {
        showLoadDialog();
        String courseCategories = ApiEndpoints.topCourseCategoriesUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("is_fetch_count", "1");
        Log.i("获取课程分类数据", courseCategories);
        NetworkHelper.getInstance().post(mContext, courseCategories, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            CoureTwoRankDB db = JsonUtils.parseObject(mContext, response.body().toString(),
                                    CoureTwoRankDB.class);
                            // A null db or a non-numeric count throws into the catch below, which
                            // only prints the trace.
                            if (db.data != null && db.data.size() != 0) {
                                // Cleared before the counts are parsed, so a failed parse leaves
                                // the drawer list empty until the next successful fetch.
                                typeCourseList.clear();

                                // Example: counts 3, 5 and 2 give a first row with count 10,
                                // followed by the three server rows in their order.
                                CoureTwoRankDB.DATA data = new CoureTwoRankDB.DATA();
                                int total = 0;
                                for (int i = 0; i < db.data.size(); i++) {
                                    total = total + Integer.parseInt(db.data.get(i).count);
                                }
                                data.category_id = "0";
                                data.category_name = "全部课程";
                                data.count = total + "";
                                typeCourseList.add(data);
                                typeCourseList.addAll(db.data);
                                // New row objects replace the old ones, so an earlier checked mark
                                // in the drawer is not carried over.
                                initTypeAdapter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取课程列表
     */
    public void getCourseList(String category_code, boolean showDialog) {
        // Every category click ends in this call, so closing the drawer here hides it once a
        // category is picked.
        typeDrawerLayout.closeDrawers();
        // Load-more passes false and leaves the progress display to the list footer instead of the
        // dialog.
        if (showDialog) {
            showLoadDialog();
        }
        String courseListUrl = ApiEndpoints.courseListUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // The parameter is sent, not the field; callers pass the field category_code, or an empty
        // string on the first load.
        params.put("category_id", category_code);
        // Read from the field, so callers set offset before calling.
        params.put("offset", offset);
        params.put("page_size", 10);
        Log.i("获取全部课程url", courseListUrl);
        NetworkHelper.getInstance().post(mContext, courseListUrl, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        try {
                            MyStudyListbean myStudyListbean = JsonUtils.parseObject(mContext, response.body().toString(),
                                    MyStudyListbean.class);
                            // An empty page still goes through initAdapter so it can clear the
                            // list at offset 0 and mark the footer complete.
                            if (null == myStudyListbean.data || myStudyListbean.data.size() == 0) {
                                initAdapter(new ArrayList<MyStudyListbean.DATA>());
                            } else {
                                initAdapter(myStudyListbean.data);
                            }
                        } catch (Exception e) {
                            // Any parse failure or null data lands here; the list and offset stay
                            // unchanged.
                            ToastUtils.showToast(mContext, "获取数据失败!");
                            e.printStackTrace();
                        }
                    }

                });
    }

    public void initAdapter(List<MyStudyListbean.DATA> list) {
        // This block runs once per fragment: adapter, empty view, loading footer and the three
        // listeners.
        if (null == Courseadapter) {
            Courseadapter = new MyStudyAdapter(mContext, CourseList);
            Courseadapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            Courseadapter.setEmptyView(getEmptyView());
            Courseadapter.addFooterView(loadView);
            recyclerView.setAdapter(Courseadapter);
            // With no item animator, the single-row redraws from the favorite toggle happen
            // without a change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes CourseList, the list the adapter shows; progress is parsed
                    // with Integer.valueOf and passed as an int extra.
                    MyStudyListbean.DATA course_code = CourseList.get(position);
                    Intent intent = new Intent(mContext, MyCourseCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("course_code", course_code.code);
                    bundle.putInt("progress", Integer.valueOf(course_code.progress));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            Courseadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.img_collect:
                            // An empty or 0 is_collect counts as not favorited and sends an add
                            // request; any other value sends a remove request.
                            if (TextUtils.isEmpty(CourseList.get(position).is_collect) || CourseList.get(position)
                                    .is_collect.equals("0")) {
                                collectCourseware(CourseList.get(position).code, position);
                            } else {
                                cancelCollectCourseware(CourseList.get(position).code, position);
                            }
                            break;
                    }
                }
            });
            RecyclerViewHelper.addScrollListener(recyclerView,
                    new RecyclerViewHelper.ScrollListenerAdapter() {
                        @Override
                        public void onReachBottom(RecyclerView recyclerView, int newState) {
                            RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
                                @Override
                                public void run() {
                                    // Cleared before the request; the footer then shows the
                                    // loading state and the next page is fetched for the current
                                    // category without the dialog.
                                    isRefresh = false;
                                    RecyclerViewHelper.showPullToLoadMore(mContext, Courseadapter.getFooterLayout());
                                    getCourseList(category_code, false);
                                }
                            });
                        }
                    });
        }

        if (null != list && list.size() != 0) {
            if (this.offset == 0) { //上拉加载后，第一页数据刷新
                CourseList.clear();
            }
            CourseList.addAll(list);
            // setNewData receives the same CourseList instance after every merge.
            Courseadapter.setNewData(CourseList);
            // Example: a first page of 10 sets offset to 10; a next page of 4 makes 14 rows and
            // offset 14.
            this.offset = CourseList.size();
            // This compares the page just received, not the total loaded. Below 10 the footer
            // shows complete.
            if (list.size() < 10) {
                RecyclerViewHelper.showLoadComplete(mContext, Courseadapter.getFooterLayout());
            } else {
                RecyclerViewHelper.showPullToContinueLoading(mContext, Courseadapter.getFooterLayout());
            }
        } else {
            // An empty first page empties the list so the adapter's empty view can show; an empty
            // later page keeps the loaded rows.
            if (this.offset == 0) {
                CourseList.clear();
                Courseadapter.notifyDataSetChanged(CourseList);
            }
            RecyclerViewHelper.showLoadComplete(mContext, Courseadapter.getFooterLayout());
        }

    }

    public void initTypeAdapter() {
        if (null == coureTwoRankAdapter) {
            coureTwoRankAdapter = new CoureTwoRankAdapter(mContext, typeCourseList);
            coureTwoRankAdapter.isFirstOnly(true);
            type_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            type_recyclerView.setAdapter(coureTwoRankAdapter);

            type_recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Same single-selection rule as the course list: clear every mark, then check
                    // the tapped row.
                    for (int i = 0; i < typeCourseList.size(); i++) {
                        typeCourseList.get(i).ischecker = false;
                    }
                    typeCourseList.get(position).ischecker = true;
                    coureTwoRankAdapter.notifyDataChanged(typeCourseList);
                    category_code = typeCourseList.get(position).category_id;
                    // Reset so the new category starts from its first page and its rows replace
                    // the old category's rows.
                    offset = 0;
                    getCourseList(category_code, true);
                }
            });
        } else {
            coureTwoRankAdapter.notifyDataChanged(typeCourseList);
        }
    }

    //收藏课件
    public void collectCourseware(String item_id, int position) {
        showLoadDialog();
        String collectCoursewareUrl = ApiEndpoints.addToFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // Favorites are posted with item_type course, keyed by the course code.
        params.put("item_type", "course");
        params.put("item_id", item_id);
        Log.i("收藏课件url", collectCoursewareUrl);
        NetworkHelper.getInstance().post(mContext, collectCoursewareUrl, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        try {
                            MyExanPracticeAnswersBean MyExanPracticeAnswersBean = JsonUtils.parseObject(mContext,
                                    response.body().toString(), MyExanPracticeAnswersBean.class);
                            // Only code 1 sets the local flag to 1 and redraws that single row;
                            // the server message is shown either way.
                            if (MyExanPracticeAnswersBean.code == 1) {
                                ToastUtils.showToast(mContext, MyExanPracticeAnswersBean.message);
                                CourseList.get(position).is_collect = 1 + "";
                                Courseadapter.notifyDataSetChanged(position, CourseList.get(position));
                            } else {
                                ToastUtils.showToast(mContext, MyExanPracticeAnswersBean.message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    //取消收藏课件
    public void cancelCollectCourseware(String item_id, int position) {
        showLoadDialog();
        String cancelcollectCoursewareUrl = ApiEndpoints.removeFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "course");
        params.put("item_id", item_id);
        Log.i("取消收藏课件url", cancelcollectCoursewareUrl);
        NetworkHelper.getInstance().post(mContext, cancelcollectCoursewareUrl, params,
                new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        try {
                            MyExanPracticeAnswersBean MyExanPracticeAnswersBean = JsonUtils.parseObject(mContext,
                                    response.body().toString(), MyExanPracticeAnswersBean.class);
                            if (MyExanPracticeAnswersBean.code == 1) {
                                ToastUtils.showToast(mContext, MyExanPracticeAnswersBean.message);
                                // On success the flag becomes 0, so the next tap on the icon sends
                                // an add request again.
                                CourseList.get(position).is_collect = 0 + "";
                                Courseadapter.notifyDataSetChanged(position, CourseList.get(position));
                            } else {
                                ToastUtils.showToast(mContext, MyExanPracticeAnswersBean.message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 取消筛选
     */
    public boolean cancleSelect() {
        // Returns false when this call closed an open drawer and true when the drawer was already
        // closed, so a caller can tell whether the action was handled here.
        if (typeDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            typeDrawerLayout.closeDrawers();
            return false;
        }
        return true;
    }

}
