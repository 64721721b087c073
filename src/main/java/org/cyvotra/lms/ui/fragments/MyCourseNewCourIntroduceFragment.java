/*
 * Shows the introduction page of one course. The course code and an optional progress value come
 * from the host activity's intent. The views are bound once, when the layout is first inflated.
 * The course details are fetched from the server the first time the page becomes visible, and
 * again whenever the user pulls to refresh. The response fills the cover, title, category, tutor,
 * progress and description texts, and decides whether the sign-up button is hidden, shown
 * disabled, or shown enabled so that a tap posts a sign-up event. The order is inflate, then
 * initview, then getCourseInformation, because the request callback writes into the views that
 * initview binds.
 */
package org.cyvotra.lms.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.MyNewCourseInfoBean;
import org.cyvotra.lms.bean.MyNewCourseIntroduceBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.activity.MyCourseCenterActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * 课程简介
 * A simple {@link Fragment} subclass.
 */
public class MyCourseNewCourIntroduceFragment extends BaseFragment {

    private View mView;
    /**
     * Replaced in onCreateView by the intent extra "course_code"; getStringExtra gives null when
     * that extra is absent, and the value is then sent unchanged as the request parameter.
     */
    private String course_code = "0";
    private TextView mycourse_categray, mycourse_teacher, mycourse_studyscore, mycourse_study_progress, mycourse_intro,
            mycourse_trainobject, mycourse_target, mycourse_name;
    private ImageView mycourse_cover;
    MyNewCourseInfoBean info;
    /**
     * Lets the automatic load run only once; pull-to-refresh calls getCourseInformation directly
     * and ignores this flag.
     */
    private boolean firsttime = true;
    /**
     * Progress passed in by the caller through the intent; when it is non-zero it takes priority
     * over the value the server returns.
     */
    private int progress = 0;
    private MyNewCourseIntroduceBean bean;
    private AppCompatButton btn_study;
    /**
     * The original button label from the layout, kept so the enabled state can restore it after an
     * earlier response replaced it with the closed-enrollment text.
     */
    private CharSequence btn_study_text;

    public MyCourseNewCourIntroduceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls return the cached view, so the
        // loaded data survives the fragment's view being re-requested.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_new_course_introduce, container, false);
            course_code = getActivity().getIntent().getStringExtra("course_code");
            progress = getActivity().getIntent().getIntExtra("progress", 0);
            initview();
            // Calling the hint directly starts the first load as soon as the views exist, without
            // waiting for a visibility report from outside.
            setUserVisibleHint(true);
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mContext check skips the load while it is still unset; firsttime then stays true, so
        // a later visible call can still load.
        if (isVisibleToUser && firsttime && mContext != null) {
            getCourseInformation();
            firsttime = false;
        }
    }

    /**
     * 初始化控件
     */
    public void initview() {
        Toolbar toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
        // The toolbar title is read from a static field of MyCourseCoursewareFragment, which must
        // already hold a value when this runs.
        ToolbarUtils.initToolbar(mContext, toolbar, MyCourseCoursewareFragment.titlebar_content.toString().trim());
        btn_study = (AppCompatButton) mView.findViewById(R.id.btn_study);
        // Captured before any response can change the label.
        btn_study_text = btn_study.getText();
        mycourse_cover = (ImageView) mView.findViewById(R.id.mycourse_cover);
        mycourse_name = (TextView) mView.findViewById(R.id.mycourse_name);
        mycourse_categray = (TextView) mView.findViewById(R.id.mycourse_categray);
        mycourse_teacher = (TextView) mView.findViewById(R.id.mycourse_teacher);
        mycourse_studyscore = (TextView) mView.findViewById(R.id.mycourse_studyscore);
        mycourse_study_progress = (TextView) mView.findViewById(R.id.mycourse_study_progress);
        mycourse_intro = (TextView) mView.findViewById(R.id.mycourse_intro);
        mycourse_trainobject = (TextView) mView.findViewById(R.id.mycourse_trainobject);
        mycourse_target = (TextView) mView.findViewById(R.id.mycourse_target);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        // A pull re-sends the same request with the same course_code, so the page is refreshed in
        // place.
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getCourseInformation();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 获取课程信息
     */
    public void getCourseInformation() {
        ((MyCourseCenterActivity) mContext).showLoadDialog();
        // The loading dialog is shown through the host, so mContext must be a
        // MyCourseCenterActivity; the request posts course_code together with the common
        // parameters built from the context.
        String url = ApiEndpoints.courseInformationUrl();
        HttpParams params = new HttpParams();
        params.put("course_code", course_code);
        params.put(ApiEndpoints.buildCommonParams(mContext));
        Log.i("获取某一课程信息URL", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                try {
                    MyNewCourseIntroduceBean bean = JsonUtils.fromJson(mContext, response.body().toString(), MyNewCourseIntroduceBean.class);
                    info = bean.data;

                    //用来控制"报名学习"按钮的隐藏
                    if (info.is_user_subscribe) {
                        btn_study.setVisibility(View.GONE);
                    } else {
                        // For a user who has not subscribed, any enrollment flag other than
                        // exactly "1" (including null or empty) shows the button disabled with a
                        // closed label. A flag of "1" enables it, restores the saved label and
                        // posts COURSE_SIGN_UP on tap.
                        if (TextUtils.isEmpty(info.is_enrollment_enabled) || !info.is_enrollment_enabled.equals("1")) {
                            btn_study.setVisibility(View.VISIBLE);
                            btn_study.setEnabled(false);
                            btn_study.setText("报名已关闭");
                        } else {
                            btn_study.setVisibility(View.VISIBLE);
                            btn_study.setEnabled(true);
                            btn_study.setText(btn_study_text);
                            btn_study.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBusHelper.postEvent(ECode.COURSE_SIGN_UP, "课程报名");
                                }
                            });
                        }
                    }

                    //该租户不显示报名学习按钮
                    String tenant = CommonUtils.getStringPreference((Activity) mContext, "tenant", "");
                    // This check runs after the branch above, so a stored tenant equal to this
                    // value hides the button whatever that branch chose; a missing preference
                    // defaults to "" and leaves the button as set.
                    if (tenant.equals("tuhu")) {
                        btn_study.setVisibility(View.GONE);
                    }

                    // Without a picture URL the cover keeps whatever image it already shows.
                    if (!TextUtils.isEmpty(info.picture)) {
                        ImageLoader2.display(mContext, info.picture, mycourse_cover);
                    }
                    mycourse_name.setText(!TextUtils.isEmpty(info.title) ? info.title : "暂无");
                    mycourse_categray.setText(!TextUtils.isEmpty(info.category_path) ? "类别：" + info.category_path : "类别：暂无");
                    mycourse_teacher.setText(!TextUtils.isEmpty(info.tutor_name) ? "讲师：" + info.tutor_name : "讲师：暂无");
                    // A null or empty server progress counts as "0", and the intent value wins
                    // unless it is 0. With intent 40 and server "70" the text reads "课程进度：40 %";
                    // with intent 0 it reads 70 %. A non-numeric server value makes parseInt
                    // throw.
                    String jindu = TextUtils.isEmpty(bean.data.progress) ? "0" : bean.data.progress;
                    int shown = progress == 0 ? Integer.parseInt(jindu) : progress;
                    mycourse_study_progress.setText("课程进度：" + shown + " %");
                    mycourse_intro.setText(!TextUtils.isEmpty(info.description) ? info.description : "暂无");
                    mycourse_trainobject.setText(!TextUtils.isEmpty(info.description1) ? info.description1 : "暂无");
                    mycourse_target.setText(!TextUtils.isEmpty(info.description3) ? info.description3 : "暂无");

                } catch (Exception e) {
                    // Any parse or view error ends the update here; texts set before the failure
                    // keep their new values and the rest stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
