/*
 * Shows the learner's enrolled courses in a paged list, with a left drawer of course categories
 * for filtering. On creation it requests the categories and the first page of courses. Picking a
 * drawer entry stores its category_id in category_code, resets offset to 0 and reloads the list,
 * and pull-to-refresh and load-more reuse that code. Each non-empty page of up to 10 courses is
 * appended to courseList, after which offset is set to the number of loaded rows. Row taps open
 * the course center, first checking for an attached exam when the course is passed, and the
 * favourite icon toggles each row's collection state.
 */
package org.cyvotra.lms.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.CoureTwoRankAdapter;
import org.cyvotra.lms.adapter.MyStudyAdapter;
import org.cyvotra.lms.bean.CoureTwoRankDB;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyNewCourseIntroduceBean;
import org.cyvotra.lms.bean.MyStudyListbean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.activity.MyTrainingExamActivity;
import org.cyvotra.lms.ui.activity.SearchActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 整体页面内容包括侧栏
 * 学习列表
 */
public class LearningFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView recyclerView;
    private DrawerLayout typeDrawerLayout;
    /**
     * Start index of the next course page; 0 means the next response replaces the list instead of
     * appending to it, and it also makes getMyCourseData show the loading dialog.
     */
    private int offset =0;
    private String keyword ="";
    private int curr_category_id=-1;
    private String learn_status = "";
    private View mview;
    private CoureTwoRankAdapter coureTwoRankAdapter;
    /**
     * Drawer entries: a synthetic 全部课程 entry with category_id "0", followed by the server's
     * categories. The drawer adapter is built on this same list instance, so the list is cleared
     * and refilled in place rather than replaced.
     */
    private List<CoureTwoRankDB.DATA> coureCategoryList=new ArrayList<>();
    /**
     * Category id of the last drawer selection, reused by pull-to-refresh and load-more; it stays
     * empty until the user picks a category, which matches the empty code sent by initData.
     */
    private String category_code="";

    private RecyclerView course_recyclerView;
    /**
     * Courses loaded so far across all pages; the adapter and the row and favourite click handlers
     * all index this one list by adapter position.
     */
    private List<MyStudyListbean.DATA> courseList=new ArrayList<>();
    private MyStudyAdapter Courseadapter;

    /**
     * Last course-information response, held in a field so the exam dialog's button handler can
     * read its exam_id after the network callback has returned.
     */
    MyNewCourseIntroduceBean tb;
    private LinearLayout course_search;//输入关键字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused if the fragment's view is created again, but
        // initView, initData and init run on every call, so both requests are sent each time.
        if (mview == null) {
            mview = inflater.inflate(R.layout.fragment_learning, container, false);
        }
        initView(mview);
        initData();
        init();
        return mview;
    }

    public void initView(View view) {
        course_search =(LinearLayout)mview.findViewById(R.id.course_search);
        course_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle= new Bundle();
                // Tells SearchActivity it was opened from the learning list, using the
                // TYPE_LEARNING value under the type_request key.
                bundle.putInt(SearchActivity.type_request,SearchActivity.TYPE_LEARNING);
                CommonUtils.startActivity(mContext, SearchActivity.class,false,bundle);
            }
        });

        typeDrawerLayout =(DrawerLayout) view.findViewById(R.id.type_drawerLayout);
        typeDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            /**
             * 划动过程中一直执行
             * @param drawerView
             * @param slideOffset
             */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
            /**
             * 抽屉完全显示时
             * @param drawerView
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                // When the drawer is swiped open, categories are requested only if none are loaded
                // yet; otherwise the existing list is just rebound to the drawer adapter.
                if (coureCategoryList==null||coureCategoryList.size()==0){
                    getTopCourseCategories();
                }else {
                    initAdapter();
                }
            }


            /**
             * 抽屉完全关闭
             * @param drawerView
             */
            @Override
            public void onDrawerClosed(View drawerView) {

            }

            //改变DrawerLayout布局的状态
            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        recyclerView =(RecyclerView)view.findViewById(R.id.recyclerView);
        course_recyclerView =(RecyclerView)view.findViewById(R.id.course_recyclerView);
        swipeRefreshLayout=(SwipeRefreshLayout) mview.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at 0 and reloads both the category list and the first
                // page of the currently selected category.
                swipeRefreshLayout.setRefreshing(true);
                offset=0;
                getTopCourseCategories();
                getMyCourseData(category_code);
            }
        });

    }

    public void initData() {
        // The first course request sends an empty category code, the same request made before any
        // drawer selection.
        getTopCourseCategories();
        getMyCourseData("");
    }

    public void init() {
        TextView tv = (TextView)mview.findViewById(R.id.titlebar_content);
        tv.setText("学习");
        RelativeLayout lb = (RelativeLayout)mview.findViewById(R.id.left_layout);
        lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar left button opens the same drawer and applies the same
                // load-or-rebind rule as onDrawerOpened, so categories can be requested from both
                // places.
                typeDrawerLayout.openDrawer(Gravity.LEFT);
                if (coureCategoryList==null||coureCategoryList.size()==0){
                    getTopCourseCategories();
                }else {
                    initAdapter();
                }
            }
        });

    }

    /**课程分类
     */
    public void getTopCourseCategories() {
        String url = ApiEndpoints.myCourseCategoryListUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        Log.i("获取已学习课程分类数据",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    // Adds up every category's count string to build the 全部课程 total: counts "3"
                    // and "5" give an entry with count "8", placed ahead of the two server
                    // entries. A non-numeric count throws NumberFormatException, which the catch
                    // below logs, leaving the list unchanged and skipping initAdapter.
                    CoureTwoRankDB coureTwoRankMain = JsonUtils.parseJson(mContext, response.body().toString(), CoureTwoRankDB.class);
                    if (coureTwoRankMain.data != null && coureTwoRankMain.data.size()!=0) {
                        int all_count=0;
                        for (int i = 0; i < coureTwoRankMain.data.size(); i++) {
                            all_count=all_count+Integer.parseInt(coureTwoRankMain.data.get(i).count);
                        }
                        // The list is cleared only when the response carries categories, so an
                        // empty response keeps the previous entries.
                        coureCategoryList.clear();
                        CoureTwoRankDB.DATA data = new CoureTwoRankDB.DATA();
                        data.category_id = "0";
                        data.category_name = "全部课程";
                        data.count = all_count+"";
                        coureCategoryList.add(data);
                        coureCategoryList.addAll(coureTwoRankMain.data);
                    }
                    // Runs even when the response had no categories, rebinding whatever list is
                    // currently held.
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

        public void initAdapter(){
        // The adapter and its click listener are created once; every later call only notifies the
        // adapter with the same list.
        if(coureTwoRankAdapter==null){
            coureTwoRankAdapter=new CoureTwoRankAdapter(mContext,coureCategoryList);
            coureTwoRankAdapter.isFirstOnly(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(coureTwoRankAdapter);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Single selection: every ischecker flag is cleared before the tapped entry is
                    // marked, and then the drawer list is redrawn.
                    for (int i=0;i<coureCategoryList.size();i++){
                        coureCategoryList.get(i).ischecker=false;
                    }
                    coureCategoryList.get(position).ischecker=true;
                    coureTwoRankAdapter.notifyDataChanged(coureCategoryList);
                    // Stored before the reload so that later refreshes and load-more requests stay
                    // on this category.
                    category_code =  coureCategoryList.get(position).category_id;
                    initCacheData(position);
                }
            });
        }else {
            coureTwoRankAdapter.notifyDataChanged(coureCategoryList);
        }
    }

    public void initCacheData(int pos){
        // Closing the drawer and zeroing offset makes the coming response replace the course list
        // rather than append to it.
        typeDrawerLayout.closeDrawers();
        offset=0;
        getMyCourseData(coureCategoryList.get(pos).category_id);
    }

    /**课程列表
     */
    public void getMyCourseData(String category_id){

        if (curr_category_id > -1) {
            String.valueOf(curr_category_id);
        }
        // The loading dialog appears only for a first page, not for load-more requests.
        if(offset==0){
            showLoadDialog();
        }
        String url = ApiEndpoints.myCourseListUrl();
        HttpParams params = new HttpParams();
        // The category id is sent under the name category_code; page_size 10 matches the
        // short-page test in initCourseAdapter.
        params.put( "category_code",category_id);
        params.put("offset", offset);
        params.put("page_size", 10);
        LogUtils.debugWithTag("获取已学习课程列表url",url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);
                    MyStudyListbean myStudyListbean = JsonUtils.parseJson(mContext, response.body().toString(), MyStudyListbean.class);
                    // A null bean, null data or an empty page is passed on as null, which
                    // initCourseAdapter treats as the end of the results.
                    if (myStudyListbean != null && myStudyListbean.data != null && myStudyListbean.data.size() != 0) {
                        initCourseAdapter(myStudyListbean.data);
                    } else {
                        initCourseAdapter(null);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or binding the page shows a failure toast
                    // instead of changing the list.
                    ToastUtils.showToast(mContext, "获取数据失败!");
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    public void initCourseAdapter(List<MyStudyListbean.DATA> data){
        try {
            // The first call builds the adapter around courseList itself and registers row clicks,
            // favourite clicks and the bottom-scroll loader; later calls only update the rows and
            // the footer.
            if (Courseadapter == null) {
                Courseadapter = new MyStudyAdapter(mContext, courseList);
                Courseadapter.setScore_ratingBar(false);
                Courseadapter.isFirstOnly(true);
                course_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                Courseadapter.setEmptyView(getEmptyView());
                // The footer starts with the pull-to-continue-loading text, and the code below
                // switches it between that text and the load-complete state after each page.
                Courseadapter.addFooterView(RecyclerViewHelper.createEmptyViewWithText(mContext,mContext.getString(R.string.pull_to_continue_loading)));
                course_recyclerView.setAdapter(Courseadapter);
                course_recyclerView.setItemAnimator(null);

                course_recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Passed courses (is_pass 1) go through getCourseInformation to check for
                        // an exam; others open MyCourseCenterActivity directly with the course
                        // code and progress. progress is a string read with Integer.parseInt, so a
                        // non-numeric value throws NumberFormatException here.
                        if (1==courseList.get(position).is_pass){
                            getCourseInformation(courseList.get(position).code,Integer.parseInt(courseList.get(position).progress));
                        }else {
                            Bundle bundle= new Bundle();
                            bundle.putString("course_code", courseList.get(position).code);
                            bundle.putInt("progress", Integer.parseInt(courseList.get(position).progress));
                            CommonUtils.startActivity(mContext, MyCourseCenterActivity.class, false, bundle);
                        }
                    }
                });

                Courseadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.img_collect) {
                            // A null, empty or "0" is_collect counts as not collected and the tap
                            // collects the course; any other value counts as collected and the tap
                            // removes it.
                            if (!TextUtils.isEmpty(courseList.get(position).is_collect) && !courseList.get(position).is_collect.equals("0")) {
                                cancelCollectCourseware(courseList.get(position).code, position);
                            } else {
                                collectCourseware(courseList.get(position).code, position);
                            }
                        }
                    }
                });
                RecyclerViewHelper.addScrollListener(course_recyclerView, new RecyclerViewHelper.ScrollListenerAdapter() {
                    @Override
                    public void onReachBottom(RecyclerView recyclerView, int state) {

                        // Load-more depends on isRefresh, which is set to false before the next
                        // page is requested with the current category_code and the offset left by
                        // the previous page.
                        RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
                            @Override
                            public void run() {
                                isRefresh = false;
                                RecyclerViewHelper.showPullToLoadMore(mContext, Courseadapter.getFooterLayout());
                                getMyCourseData(category_code);
                            }
                        });
                    }
                });

            }

            if (data != null && data.size() != 0) {
                // offset 0 means a refresh or a new category, so the old rows are dropped before
                // the new page is added.
                if (offset == 0) {
                    courseList.clear();
                }
                courseList.addAll(data);
                Courseadapter.setNewData(courseList);

                // After a first page of 10, offset becomes 10; a following page of 4 makes
                // courseList 14 rows long and offset 14, and that short page ends the loading.
                offset = courseList.size();
                // A page shorter than the page size of 10 marks the end, and no further page is
                // asked for.
                if (data.size() < 10) {
                    RecyclerViewHelper.showLoadComplete(mContext, Courseadapter.getFooterLayout());
                } else {
                    RecyclerViewHelper.showPullToLoadMore(mContext, Courseadapter.getFooterLayout());
                }
            } else {
                // An empty first page clears the list so the adapter's empty view can show; an
                // empty later page keeps the loaded rows and only marks the footer complete.
                if (offset == 0) {
                    courseList.clear();
                    Courseadapter.notifyDataSetChanged(courseList);
                }
                RecyclerViewHelper.showLoadComplete(mContext, Courseadapter.getFooterLayout());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    //获取课程信息
    public void getCourseInformation(final String course_code, final int progress) {
        // Fetches the course details for a passed course before deciding whether to offer its
        // exam; course_code and progress are final so the dialog handlers can pass them on.
        showLoadDialog();
        String url = ApiEndpoints.courseInformationUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("course_code", course_code);
        LogUtils.infoWithTag("获取课程信息URL",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);
                    tb = JsonUtils.parseJson(mContext, response.body().toString(), MyNewCourseIntroduceBean.class);
                    // An exam_id that is non-empty and not "0" means an exam is attached: the
                    // dialog offers to start it in MyTrainingExamActivity or to keep studying in
                    // MyCourseCenterActivity. Otherwise the course center opens directly with the
                    // same course_code and progress.
                    if (!TextUtils.isEmpty(tb.data.exam_id)&&!tb.data.exam_id.equals("0")){
                        new AlertDialog.Builder(mContext).setMessage("检测到您的学习已完成，是否立即考试？").setTitle("已完成学习！").setCancelable(true).setPositiveButton("立即考试" ,new     DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent mIntent =new Intent(mActivity, MyTrainingExamActivity.class);
                            Bundle bundle= new Bundle();
                            // exam_id is read from the tb field at the moment the button is
                            // tapped.
                            bundle.putString("exam_id",tb.data.exam_id);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                         }
                       }).setNegativeButton("继续学习", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Bundle bundle1= new Bundle();
                            bundle1.putString("course_code", course_code);
                            bundle1.putInt("progress",  progress);
                            CommonUtils.startActivity(mContext, MyCourseCenterActivity.class, false, bundle1);

                          }
                        }).create().show();
                    }else {
                        Bundle bundle= new Bundle();
                        bundle.putString("course_code", course_code);
                        bundle.putInt("progress",  progress);
                        CommonUtils.startActivity(mContext, MyCourseCenterActivity.class, false, bundle);
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏课程
     * @param course_code
     * @param position
     */
    public void collectCourseware(final String course_code, final int position) {
        showLoadDialog();
        String url = ApiEndpoints.addToFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // Favourite requests identify the item by its course code, with item_type "course".
        params.put("item_type", "course");
        params.put("item_id", course_code);
        Log.i("收藏课件url",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    MyExanPracticeAnswersBean myCancelCollectBean = JsonUtils.parseJson(mContext, response.body().toString(), MyExanPracticeAnswersBean.class);
                    // Only code 1 changes the row: is_collect is set to "1" locally and just that
                    // position is redrawn, without reloading the list. The server's message is
                    // shown in either case.
                    if (myCancelCollectBean.code == 1) {
                        ToastUtils.showToast(mContext, myCancelCollectBean.message);
                        courseList.get(position).is_collect = "1";
                        Courseadapter.notifyDataSetChanged(position, courseList.get(position));
                    } else {
                        ToastUtils.showToast(mContext, myCancelCollectBean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消收藏课程
     * @param course_code
     * @param position
     */
    public void cancelCollectCourseware(final String course_code, final int position) {
        showLoadDialog();
        String url = ApiEndpoints.removeFavoriteUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("item_type", "course");
        params.put("item_id", course_code);
        Log.i("取消收藏课件url",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    super.onSuccess(response);
                    MyExanPracticeAnswersBean myCancelCollectBean = JsonUtils.parseJson(mContext, response.body().toString(), MyExanPracticeAnswersBean.class);
                    // On code 1, is_collect becomes "0", which the favourite click handler reads
                    // as not collected, so the next tap on that row collects it again.
                    if (myCancelCollectBean.code == 1) {
                        ToastUtils.showToast(mContext, myCancelCollectBean.message);
                        courseList.get(position).is_collect = "0";
                        Courseadapter.notifyDataSetChanged(position, courseList.get(position));
                    } else {
                        ToastUtils.showToast(mContext, myCancelCollectBean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the left drawer if it is open and returns false in that case; it returns true only
     * when the drawer was already closed and nothing was done.
     */
    public boolean cancleSelect(){
        boolean isClose = true ;
        if (typeDrawerLayout.isDrawerOpen(Gravity.LEFT)){
            typeDrawerLayout.closeDrawers();
            isClose = false;
        }
        return isClose;
    }


}
