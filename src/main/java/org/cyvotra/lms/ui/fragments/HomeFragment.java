/*
 * Builds a home screen with a banner carousel, three two-column course grids and, for one tenant
 * value, a left drawer that lists course categories. onCreateView inflates the layout once into
 * mView, finds the views, attaches click listeners and then sends three separate network requests:
 * course lists, top categories and banner. Each callback fills a shared list and either creates
 * the matching adapter or notifies it. Pull-to-refresh sends the same three requests again. Taps
 * on categories, course items, toolbar menu entries and shortcut buttons open another activity or
 * post an event.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.CoureTwoRankAdapter;
import org.cyvotra.lms.adapter.HomeCourseAdapter;
import org.cyvotra.lms.bean.CoureTwoRankDB;
import org.cyvotra.lms.bean.HomeCourseBean;
import org.cyvotra.lms.bean.TenantInfoBean;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.PrefsHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.activity.LiveListActivity;
import org.cyvotra.lms.ui.activity.MessageMainActivity;
import org.cyvotra.lms.ui.activity.MessageRemindActivity;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.activity.SearchActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HomeFragment";
    /**
     * Kept across onCreateView calls so the layout is inflated only once; later calls reuse the
     * same view tree and run initView on it again.
     */
    private View mView;
    private CommonListener mListener;

    private DrawerLayout typeDrawerLayout;//二级分类菜单
    private RecyclerView type_recyclerView;
    private Banner bannerPager;
    private RecyclerView recommendcourse;//推荐课程列表
    private RecyclerView latestcourse;//主流课程列表
    private RecyclerView topcourse;//置顶课程列表
    LinearLayout my_direct_seeding,btn_my_study,btn_my_collection,btn_my_examination;//直播
    RelativeLayout rl_recommend_course,rl_latest_course,rl_top_course;//推荐，主流，置顶课程布局

    private HomeCourseAdapter recommendAdapter;
    private HomeCourseAdapter latestAdapter;
    private HomeCourseAdapter topdAdapter;

    private CoureTwoRankAdapter coureTwoRankAdapter;

    /**
     * These three fields are replaced by the server's lists in initAdapter, so the empty lists
     * only serve until the first course response arrives.
     */
    private List<HomeCourseBean.DataBean.CourseBean> recommendList = new ArrayList<>();//推荐课程
    private List<HomeCourseBean.DataBean.CourseBean> latestList = new ArrayList<>();//主流课程
    private List<HomeCourseBean.DataBean.CourseBean> topList = new ArrayList<>();//置顶课程

    /**
     * Holds banner image URLs; it is cleared and refilled on each banner response that has slides.
     */
    private List<String> imgList=new ArrayList<>();
    /**
     * After a successful load, index 0 holds a synthetic "all courses" entry and the server
     * categories follow it. The adapter is bound to this same list instance.
     */
    private List<CoureTwoRankDB.DATA> typeCourseList=new ArrayList<>();//二级分类

   @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Every exception in setup is caught and printed, so the fragment still returns mView,
        // even if only partly wired.
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            if (mView == null) {
                mView = inflater.inflate(R.layout.fragment_home, container, false);
            }
            // initView must run before initData, because initData sets listeners on the button
            // views that initView looks up.
            initView(mView);
            initData();
            // The three requests run independently, so their callbacks can arrive in any order.
            // Each one touches only its own list and adapter.
            getHomepageCourseList();
            getTopCourseCategories();
            getBanner();
        }catch (Exception e){
            e.printStackTrace();
        }
        return mView;
    }

    public void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        typeDrawerLayout=(DrawerLayout)mView.findViewById(R.id.type_drawerLayout);

        // The category drawer and its menu icon are enabled only when the stored tenant is exactly
        // "lms". A missing preference yields "", which locks the drawer closed.
        if(CommonUtils.getStringPreference((Activity) mContext,"tenant","").equals("lms")){
            typeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//打开抽屉
            ToolbarUtils.initToolbarWithIcon(mContext, toolbar, CommonUtils.getStringPreference((Activity) mContext,"tenantName",getString(R.string.app_name)), R.drawable.menu);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeDrawerLayout.openDrawer(Gravity.LEFT);//打开左侧抽屉
                    // Loads the categories again only if the list is still empty, for example when
                    // the first request failed or returned no data.
                    if(typeCourseList==null || typeCourseList.size()==0){
                        getTopCourseCategories();
                    }
                }
            });
        }else{
            typeDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//锁定抽屉
            ToolbarUtils.initToolbarNoIcon(mContext, toolbar, CommonUtils.getStringPreference((Activity) mContext,"tenantName",getString(R.string.app_name)));
        }

        toolbar.inflateMenu(R.menu.home_right_corner_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.search://课程搜索
                        CommonUtils.startActivity(mContext,SearchActivity.class,false,null);
                        break;
                    case R.id.notice://消息通知
                        CommonUtils.startActivity(mContext,MessageMainActivity.class,false,null);
                        break;
                    case R.id.remind://消息提醒
                        CommonUtils.startActivity(mContext,MessageRemindActivity.class,false,null);
                        break;
                }
                // Returning false reports the menu click as not consumed, after the matching
                // activity has already been started.
                return false;
            }
        });

        // Looked up here, before any category callback can run, because initTypeAdapter needs it
        // to attach the adapter.
        type_recyclerView=(RecyclerView)mView.findViewById(R.id.recyclerView_type);
        bannerPager = (Banner) view.findViewById(R.id.banner);
        recommendcourse = (RecyclerView) view.findViewById(R.id.recommend_course);
        latestcourse = (RecyclerView) view.findViewById(R.id.latest_course);
        topcourse = (RecyclerView) view.findViewById(R.id.top_course);

        rl_recommend_course = (RelativeLayout) view.findViewById(R.id.rl_recommend_course);
        rl_latest_course = (RelativeLayout) view.findViewById(R.id.rl_latest_course);
        rl_top_course = (RelativeLayout) view.findViewById(R.id.rl_top_course);

        // 启用SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // The refresh indicator is switched on explicitly before the same three loads as
                // onCreateView are sent again.
                swipeRefreshLayout.setRefreshing(true);
                //刷新首页数据
                getHomepageCourseList();
                getTopCourseCategories();
                getBanner();
            }
        });

        my_direct_seeding=(LinearLayout) view.findViewById(R.id.my_direct_seeding);
        // Uses the same tenant test as the drawer, so the live-stream shortcut appears only for
        // the "lms" tenant.
        if(CommonUtils.getStringPreference((Activity) mContext,"tenant","").equals("lms")){
            my_direct_seeding.setVisibility(View.VISIBLE);
        }else{
            my_direct_seeding.setVisibility(View.GONE);
        }
        btn_my_study=(LinearLayout) view.findViewById(R.id.btn_my_study);
        btn_my_collection=(LinearLayout) view.findViewById(R.id.btn_my_collection);
        btn_my_examination=(LinearLayout) view.findViewById(R.id.btn_my_examination);
    }

    /**
     * 获取顶级课程分类
     */
    public void getTopCourseCategories() {
        String url = ApiEndpoints.topCourseCategoriesUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // Asks the server to include a per-category count, which the callback adds up for the "all
        // courses" entry.
        params.put("is_fetch_count","1");
        Log.i("获取课程分类数据",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                try {
                    CoureTwoRankDB coureTwoRankDB = JsonUtils.fromJson(mContext, response.body().toString(), CoureTwoRankDB.class);
                    // When data is null or empty, typeCourseList keeps its previous contents, but
                    // initTypeAdapter still runs. On the first load this shows the adapter's empty
                    // view.
                    if(coureTwoRankDB.data!=null &&coureTwoRankDB.data.size()!=0){

                        // The list is cleared before the counts are parsed. If a count is null or
                        // not numeric, parseInt throws, the list stays empty and initTypeAdapter
                        // is skipped.
                        typeCourseList.clear();

                        CoureTwoRankDB.DATA data=new CoureTwoRankDB.DATA();
                        int count=0;
                        // Adds up every category count. For example, counts "3" and "5" give the
                        // synthetic entry a count of "8".
                        for (int i=0;i<coureTwoRankDB.data.size();i++){
                            count = count + Integer.parseInt((coureTwoRankDB.data.get(i).count));//获取全部课程的数量
                        }

                        // Id "0" marks the synthetic entry placed at position 0, so adapter
                        // position i ≥ 1 maps to server category i−1.
                        data.category_id="0";
                        data.category_name="全部课程";
                        data.count=count+"";
                        typeCourseList.add(data);
                        typeCourseList.addAll(coureTwoRankDB.data);
                    }
                    initTypeAdapter();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void  initTypeAdapter(){
            // The adapter, its layout manager and its touch listener are set up only on the first
            // call. Setting them up again would stack listeners and open the search screen several
            // times per tap.
            if(coureTwoRankAdapter==null){
                coureTwoRankAdapter=new CoureTwoRankAdapter(mContext,typeCourseList);
                coureTwoRankAdapter.isFirstOnly(true);
                // Shown whenever typeCourseList is empty, for example before categories load or
                // after an empty response.
                coureTwoRankAdapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext,"无分类数据"));
                type_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                type_recyclerView.setAdapter(coureTwoRankAdapter);
                type_recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        //点击修改checker和刷新adpter
                        for(int i=0;i<typeCourseList.size();i++){
                            typeCourseList.get(i).ischecker=false;
                        }
                        typeCourseList.get(position).ischecker=true;
                        coureTwoRankAdapter.notifyDataChanged(typeCourseList);
                        //跳转到课程搜索界面
                        Bundle bundle=new Bundle();
                        // Passes the tapped category's id and name to the search screen; the
                        // synthetic entry sends id "0".
                        bundle.putString("category_id",typeCourseList.get(position).category_id);
                        bundle.putString("category_name",typeCourseList.get(position).category_name);
                        CommonUtils.startActivity(mContext,SearchActivity.class,false,bundle);
                    }
                });

            }else {
                coureTwoRankAdapter.notifyDataChanged(typeCourseList);
            }
    }

    public void getBanner(){
        try {
            // The banner request URL is built from the stored tenant value, using "" when none is
            // stored.
            String  url = ApiEndpoints.getTopicLinkUrl(CommonUtils.getStringPreference((Activity) mContext,"tenant",""));
            Log.i("获取轮播图url",url);
            NetworkHelper.getInstance().get(mContext, url, new JsonStringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response response) {
                    try {
                        super.onSuccess(response);
                        TenantInfoBean tenantinfoBean  = JsonUtils.fromJson(mContext, response.body().toString(), TenantInfoBean.class);
                        // The same response also supplies service_base_url, which is saved to
                        // preferences. If data is null this line throws, and the catch below falls
                        // back to the default banners.
                        PrefsHelper.getInstance(mContext).putString("service_base_url", tenantinfoBean.data.service_base_url);
                        // A null slide list falls back to the default banners. An empty list
                        // reaches showBanner with no images.
                        if(tenantinfoBean.data.slide_home!=null){
                            imgList.clear();
                            for(TenantInfoBean.DataBean.SlideHomeBean slide:tenantinfoBean.data.slide_home){
                                imgList.add(slide.link);
                            }
                            showBanner(imgList);
                        }else{
                            imgError();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        imgError();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

   //显示默认轮播图
    private void imgError(){
        // A raw list of drawable resource ids is passed to showBanner through an unchecked
        // conversion. GlideImageLoader tells Integer ids apart from String URLs when it displays
        // each image.
        List list=new ArrayList<>();
        list.add(R.drawable.banner1);
        list.add(R.drawable.banner2);
        showBanner(list);
    }

    /**
     * Reconfigures the whole banner on every call, so each refresh resets its style, listeners and
     * images and restarts the autoplay.
     */
    public void showBanner(List<String> imgList){
        //设置banner样式
        bannerPager.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置banner动画效果
        bannerPager.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        bannerPager.isAutoPlay(true);
        // Each slide stays for 3500 ms before the banner advances.
        bannerPager.setDelayTime(3500);
        //设置指示器位置（当banner模式中有指示器时）
        bannerPager.setIndicatorGravity(BannerConfig.RIGHT);
        //设置图片加载器
        bannerPager.setImageLoader(new GlideImageLoader());
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //滑动轮播图时禁用SwipeRefreshLayout
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        /**
         * 监听轮播图点击
         */
        bannerPager.setOnBannerListener(new OnBannerListener() {
            // Banner clicks are received but do nothing.
            @Override
            public void OnBannerClick(int position) {
            }
        });
        //设置图片集合
        bannerPager.setImages(imgList);
        //开始轮播
        bannerPager.start();
    }

    public void initData(){
        // One listener instance serves all four shortcut buttons and chooses its action by view
        // id.
        mListener = new CommonListener();
        my_direct_seeding.setOnClickListener(mListener);
        btn_my_study.setOnClickListener(mListener);
        btn_my_collection.setOnClickListener(mListener);
        btn_my_examination.setOnClickListener(mListener);
    }

    /**
     * 获取首页课程列表
     */
    private void getHomepageCourseList() {
        String url = ApiEndpoints.homepageCourseListUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        // A single request fetches all three course lists, named in the types parameter.
        params.put("types","recommend,latest,top");
        Log.i("获取首页课程信息url",url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    HomeCourseBean recommendCourse = JsonUtils.fromJson(mContext, response.body().toString(), HomeCourseBean.class);
                    // When data is null, the existing adapters and lists are left unchanged.
                    if(recommendCourse.data!=null) {
                        initAdapter(recommendCourse.data);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initAdapter(HomeCourseBean.DataBean data){
        // The fields are pointed at the new server lists before the adapters are created or
        // notified. The click handlers below read these fields, so they always index the latest
        // lists.
        recommendList=data.recommend;
        latestList=data.latest;
        topList=data.top;

        // The same pattern is used for all three grids. The first response builds a two-column
        // grid adapter with nested scrolling off, so the grid moves with the enclosing page. Later
        // responses only notify the adapter with the new list.
        if(recommendAdapter ==null){
            //设置RecyclerView样式
            recommendAdapter =new HomeCourseAdapter(mContext,recommendList);
            recommendAdapter. openLoadAnimation();
            recommendAdapter.isFirstOnly(true);
            recommendcourse.setLayoutManager(new GridLayoutManager(mContext,2));//设置每行两列
            recommendcourse.setNestedScrollingEnabled(false);//禁止滚动
            recommendcourse.setAdapter(recommendAdapter);
            recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle bundle = new Bundle();
                        // Passes the clicked course's progress and code to the course center
                        // screen, reading the list at click time so positions match the data
                        // currently shown.
                        bundle.putInt("progress", recommendList.get(position).progress);
                        bundle.putString("course_code", recommendList.get(position).code);
                        CommonUtils.startActivity(mContext,MyCourseCenterActivity.class,false,bundle);
                    }
            });
        }else{
            recommendAdapter.notifyDataSetChanged(recommendList);
        }

        if(latestAdapter ==null){
            latestAdapter =new HomeCourseAdapter(mContext,latestList);
            latestAdapter. openLoadAnimation();// 添加动画
            latestAdapter.isFirstOnly(true);//第一次加载才有动画
            latestcourse.setLayoutManager(new GridLayoutManager(mContext,2));//设置每行2列
            latestcourse.setNestedScrollingEnabled(false);//禁止滚动
            latestcourse.setAdapter(latestAdapter);
            latestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", latestList.get(position).progress);
                    bundle.putString("course_code", latestList.get(position).code);
                    CommonUtils.startActivity(mContext,MyCourseCenterActivity.class,false,bundle);
                }
            });
        }else{
            latestAdapter.notifyDataSetChanged(latestList);
        }

        if(topdAdapter ==null){
            topdAdapter =new HomeCourseAdapter(mContext,topList);
            topdAdapter. openLoadAnimation();// 添加动画
            topdAdapter.isFirstOnly(true);
            topcourse.setLayoutManager(new GridLayoutManager(mContext,2));
            topcourse.setNestedScrollingEnabled(false);//禁止滚动
            topcourse.setAdapter(topdAdapter);
            topdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", topList.get(position).progress);
                    bundle.putString("course_code", topList.get(position).code);
                    CommonUtils.startActivity(mContext,MyCourseCenterActivity.class,false,bundle);
                }
            });
        }else{
            topdAdapter.notifyDataSetChanged(topList);
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lets the banner load both kinds of images: a String is loaded as a URL with default_img as
     * the placeholder, and an Integer is shown as a drawable resource from imgError. Any other
     * type leaves the ImageView untouched.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if(path instanceof String){
                // String
                ImageLoader2.displayWithPlaceholder(mContext,  (String) path, imageView, R.drawable.default_img);
            }else if(path instanceof Integer){
                // Drawable
                ImageLoader2.displayResource(mContext, Integer.parseInt(String.valueOf(path)) , imageView);
            }
        }
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // Guards against the page-change listener firing while swipeRefreshLayout is still
        // unassigned.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * Dispatches by view id: live list opens directly, study and the collection button post an
     * event each with a code and label, and the examination button starts another activity for a
     * result with request code −1.
     */
    public class CommonListener implements View.OnClickListener{
        @Override
        public void onClick( View v) {
            switch (v.getId()){
                case R.id.my_direct_seeding:
                    Intent intent = new Intent(mContext, LiveListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_my_study:
                    // Posts an event instead of navigating, passing the numeric code and label
                    // through unchanged.
                    EventBusHelper.postEvent(2,"学习");
                    break;
                case R.id.btn_my_collection:
                    EventBusHelper.postEvent(127,"测评");
                    break;
                case R.id.btn_my_examination:
                    CommonUtils.startActivityForResult(getActivity(), MyMainFravoriteActivity.class,false,-1,null);
                    break;
            }
        }
    }

    public boolean cancleSelect(){

        // Returns false after closing an open left drawer, so the press counts as handled; returns
        // true when the drawer was already closed and nothing was done.
        if(typeDrawerLayout.isDrawerOpen(Gravity.LEFT)){
            typeDrawerLayout.closeDrawers();
            return false;
        }
        return true;
    }
}
