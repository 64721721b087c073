/*
 * Builds the user-centre screen. It has a header with the signed-in user's avatar, name, level,
 * credit totals and learning time, above a fixed list of twelve menu rows that each open an
 * activity. onCreateView inflates the layout once, then runs initView, initData and setTitleLayout
 * on every call: initView binds the views and pull-to-refresh, and initData fills and wires the
 * menu and starts the first fetch. getUserInfo posts to the user endpoint and writes the result
 * into the header, and it runs again on pull-to-refresh and on a USER_INFO_UPDATA event. The
 * stored tenant preference chooses which name and which credit fields are shown.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.MineHomeAdapter;
import org.cyvotra.lms.bean.UserInfoBean;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.FileManagerActivity;
import org.cyvotra.lms.ui.activity.MineDownloadMainActivity;
import org.cyvotra.lms.ui.activity.MineWrongBankActivity;
import org.cyvotra.lms.ui.activity.MoreOptionsActivity;
import org.cyvotra.lms.ui.activity.MyIntegralMall;
import org.cyvotra.lms.ui.activity.MyLearningPath;
import org.cyvotra.lms.ui.activity.MyQuestionnaireActivity;
import org.cyvotra.lms.ui.activity.MyTrainingActivity;
import org.cyvotra.lms.ui.activity.MyStudyShareActivity;
import org.cyvotra.lms.ui.activity.RankingListActivity;
import org.cyvotra.lms.ui.activity.UserInfoActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 描述: 我的Fragment
 */
public class UCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated only once per fragment
     * instance.
     */
    private View mView;

    private RecyclerView recyclerView;
    private MineHomeAdapter adapter;

    /**
     * 标题
     */
    private static final String TITLE = "title";
    /**
     * 图标
     */
    private static final String ICON = "icon";

    /**
     * Menu row titles. group_texts, cls and icons are parallel arrays of twelve entries read by
     * the same index, so a row added to one must be added to all three at the same position.
     */
    private static final int[] group_texts = {R.string.my_collection, R.string.my_test, R.string.mine_wrongbook_text, R.string.mine_download_text, R.string.mine_questionnaire_text, R.string.mine_training_text, R.string.mine_learning_path_text, R.string.mine_study_share_text, R.string.mine_ranking_text, R.string.mine_integral_mall_text, R.string.mine_file_manager_text, R.string.mine_setup_text};

    /**
     * Activity opened for each row. For example, row 2 is titled mine_wrongbook_text, shows
     * icon_wrong and opens MineWrongBankActivity.
     */
    private static final Class[] cls = {MyMainFravoriteActivity.class, MyMainTestActivity.class, MineWrongBankActivity.class, MineDownloadMainActivity.class, MyQuestionnaireActivity.class, MyTrainingActivity.class, MyLearningPath.class, MyStudyShareActivity.class, RankingListActivity.class, MyIntegralMall.class, FileManagerActivity.class, MoreOptionsActivity.class};
    /**
     * Adapter data, with one map per row holding the title and icon resource ids under TITLE and
     * ICON.
     */
    private final ArrayList<HashMap<String, Integer>> datas = new ArrayList<HashMap<String, Integer>>();


    private static final int[] icons = {R.drawable.icon_person_collection, R.drawable.icon_train, R.drawable.icon_wrong, R.drawable.icon_download, R.drawable.icon_evaluation, R.drawable.icon_train, R.drawable.icon_exams, R.drawable.icon_question, R.drawable.icon_pinggu, R.drawable.icon_flie_zip, R.drawable.icon_flie, R.drawable.icon_setting};

    private ImageView avatarImageView;
    private TextView userNameTextView;
    private TextView accountNameTextView;

    private TextView totalGotCredit;
    private TextView credit_text;
    private TextView totalGotCreditYear;
    private TextView credit_year_textView;

    private TextView totalLearningTime;
    private View userArea;
    private RelativeLayout user_info;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view from an earlier call, but the init steps below still run each time,
        // rebinding the views and fetching user info again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_ucenter, container, false);
        }
        initView(mView);
        initData();
        setTitleLayout();
        return mView;

    }

    public void initView(View view) {
        recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        avatarImageView= (ImageView) view.findViewById(R.id.user_icon);
        userNameTextView= (TextView) view.findViewById(R.id.user_name);
        accountNameTextView = (TextView) view.findViewById(R.id.account_name);

        totalGotCredit = (TextView) view.findViewById(R.id.tv_total_got_credit);
        credit_text = (TextView) view.findViewById(R.id.credit_text);
        totalGotCreditYear = (TextView) view.findViewById(R.id.tv_total_got_credit_year);
        credit_year_textView = (TextView) view.findViewById(R.id.credit_year_textView);

        totalLearningTime = (TextView) view.findViewById(R.id.tv_total_learning_time);

        userArea = view.findViewById(R.id.login_area);
        user_info = (RelativeLayout) view.findViewById(R.id.user_info);

        // Tapping the header block opens the profile screen through onClick.
        user_info.setOnClickListener(this);
        //添加下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        // 刷新样式的初始化
        SwipeRefreshHelper.getInstance(mContext);
        // swipeRefreshLayout listener
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the header; the menu rows are static and are not
                // rebuilt.
                swipeRefreshLayout.setRefreshing(true);
                getUserInfo();
            }
        });

    }

    public void initData() {
        if (!CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("yuanzhou")
                && !CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("anandi")
                && !CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("lujing")
                && CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("tuhu")) {
        }

        // Logs the stored username and user id, with 0 when no id is stored.
        Log.i("用户登录信息", "用户名：" + CommonUtils.getStringPreference(getActivity(), "username", "") + "id:" + CommonUtils.getIntPreference(getActivity(), "userId", 0));

        // Cleared first because initData runs on every onCreateView; without this the twelve rows
        // would be appended again and duplicated.
        datas.clear();
        for (int i = 0; i < group_texts.length; i++) {
            HashMap<String, Integer> map = new HashMap<>();
            map.put(TITLE, group_texts[i]);
            map.put(ICON, icons[i]);
            datas.add(map);
        }
        adapter = new MineHomeAdapter(getActivity(), datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setFocusable(false);
        // The list does not take part in nested scrolling, and setFocusable(false) keeps it from
        // taking focus.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes cls directly, which works because the rows were built from
                // arrays of the same length.
                if (cls[position] != null) {
                    CommonUtils.startActivity(mContext, cls[position], false, null);
                }


            }
        });
        getUserInfo();
    }

    private void setTitleLayout() {
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
        ToolbarUtils.setToolbarTitle(toolbar, "我的");
    }


    private void getUserInfo() {
        // Shows the loading dialog, then posts the common request parameters to the user endpoint;
        // the callback below fills the header.
        showLoadDialog();
        String url = ApiEndpoints.userUrl();
        HttpParams httpParams = new HttpParams();
        httpParams.put(ApiEndpoints.buildCommonParams(mContext));

        Log.i("个人中心信息url", url);
        NetworkHelper.getInstance().post(mContext, url, httpParams, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);

                try {
                    // Parses the body into UserInfoBean and keeps only its data part. Any
                    // exception in parsing or in the view updates is caught and printed, which
                    // leaves the header as it was.
                    UserInfoBean.DataBean userInfo = JsonUtils.fromJson(mContext, response.body().toString(), UserInfoBean.class).data;
                    if (userInfo != null) {
                        ImageLoader2.displayWithPlaceholder(mContext, userInfo.avatar, avatarImageView, R.drawable.profile_default_face);
                        // For one tenant the real name is shown, and for every other tenant the
                        // nickname. An empty value shows a prompt to set it; otherwise the trimmed
                        // name is followed by the username, so nickname "Ann " with username "a01"
                        // gives "Ann (a01 )".
                        if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("tuhu")) {
                            userNameTextView.setText(TextUtils.isEmpty(userInfo.realname) ? "点击设置姓名" : userInfo.realname.trim() + " (" + userInfo.username + " )");
                        } else {
                            userNameTextView.setText(TextUtils.isEmpty(userInfo.nickname) ? "点击设置昵称" : userInfo.nickname.trim() + " (" + userInfo.username + " )");
                        }
                        // An empty level name shows a placeholder level text instead.
                        accountNameTextView.setText(TextUtils.isEmpty(userInfo.credit_level_name) ? "等级： 暂无" : "等级: " + userInfo.credit_level_name);

                        // Three tenants see point totals (the credits_amount fields) labelled as
                        // points; every other tenant sees credit totals (the total_got_credit
                        // fields) labelled as credits.
                        if (CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("yuanzhou") || CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("anandi") || CommonUtils.getStringPreference((Activity) mContext, "tenant", "").equals("lujing")) {
                            totalGotCredit.setText(userInfo.credits_amount + "");
                            credit_text.setText("总积分");
                            totalGotCreditYear.setText(userInfo.credits_amount_year + "");
                            credit_year_textView.setText("年度积分");
                        } else {
                            totalGotCredit.setText(userInfo.total_got_credit + "");
                            credit_text.setText("总学分");
                            totalGotCreditYear.setText(userInfo.total_got_credit_year + "");
                            credit_year_textView.setText("年度学分");
                        }

                        // Concatenating with an empty string turns the number into text.
                        totalLearningTime.setText(userInfo.total_learning_time + "");


                    } else {
                        ToastUtils.showToast(mContext, "服务器返回数据为空...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header block is registered with this listener, so no other id reaches a case.
        switch (v.getId()) {
            case R.id.user_info:
                CommonUtils.startActivity(getActivity(), UserInfoActivity.class,false, -1, null);
                break;
        }
    }
    /**
     * 接受通知用户中心数据刷新
     *
     * @param msg
     */

    @Override
    public void onEventMainThread(EventMsg msg) {
        // Runs the base class's event handling first, then fetches user info again when the
        // profile data is reported as changed.
        super.onEventMainThread(msg);
        switch (msg.getFlag()) {
            case ECode.USER_INFO_UPDATA:
                getUserInfo();
                break;
            default:
                break;
        }
    }
}
