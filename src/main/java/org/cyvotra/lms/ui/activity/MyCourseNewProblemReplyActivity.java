/*
 * Shows one course question with its replies and lets the user reply to it. initView reads the
 * course code and question id from the Intent, or shows a toast and backs out when either is
 * empty. getCourseAskAnswerList posts the stored login values plus both ids and parses the answer
 * into tb. initAdapter then fills the reply list, and setData fills the question header and the
 * picture strip. Pull-to-refresh and a return from the reply screen (request code 1) both re-run
 * the same fetch, so every reload goes through that one path.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.CourseIssueImgAdapter;
import org.cyvotra.lms.adapter.MyNewCoursepPoblemReplyListAdapter;
import org.cyvotra.lms.bean.MyNewProblemReplyBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

import photoview.PhotoImageActivity;

public class MyCourseNewProblemReplyActivity extends BaseActivity {

    /**
     * Header views for the question itself; they are bound in initView and written only by
     * setData.
     */
    TextView answer_detail_username_item, answer_detail_time_item, answer_detail_quotation, answer_detail_content;
    private RecyclerView recyclerView, issue_recyclerview;
    private String question_id, course_code;
    private MyNewCoursepPoblemReplyListAdapter adapter;
    private CourseIssueImgAdapter courseIssueImgAdapter;
    private ImageView head_item;
    private int offset = 0;
    private List<MyNewProblemReplyBean.DATA.ANSWER> replyList = new ArrayList<>();
    /**
     * Last parsed response, null until the first fetch succeeds; the reply button and setData both
     * read from it.
     */
    private MyNewProblemReplyBean tb;
    /**
     * Pictures shown in the horizontal strip: the question's attached pictures followed by image
     * URLs found in its HTML text, rebuilt on every response.
     */
    private List<String> issueImgList = new ArrayList<>();

    private TextView answer_reply_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_course_new_problem_reply);
        super.onCreate(savedInstanceState);
        initView();
        // initView calls onBackPressed when an id is missing, so this check stops the first fetch
        // from running with null ids.
        if (isFinishing()) {
            return;
        }
        initData();
        getCourseAskAnswerList();
    }

    public void initView() {
        //获取课程code和问题id
        if (!TextUtils.isEmpty(getIntent().getStringExtra("course_code")) && !TextUtils.isEmpty(getIntent().getStringExtra("question_id"))) {
            question_id = getIntent().getStringExtra("question_id");
            course_code = getIntent().getExtras().getString("course_code");
        } else {
            ToastUtils.showToast(mContext, "获取问题编号失败!");
            onBackPressed();
        }
        //回复按钮监听
        answer_reply_text = findViewById(R.id.answer_reply_text);
        answer_reply_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a response has been parsed there is no post id to pass, so taps are
                // ignored.
                if (tb == null) return;
                Intent intent = new Intent(mContext, MyCourseDetailAnswerReplyActivity.class);
                intent.putExtra("post_id", tb.data.question_info.id);
                intent.putExtra("question_id", question_id);
                intent.putExtra("course_code", course_code);
                // Request code 1 is what onActivityResult matches to reload the replies.
                startActivityForResult(intent, 1);
            }
        });
        //赋值 问题相关信息
        answer_detail_username_item = findViewById(R.id.answer_detail_username_item);//用户
        answer_detail_time_item = findViewById(R.id.answer_detail_time_item);//时间
        answer_detail_quotation = findViewById(R.id.answer_detail_quotation);//摘要
        answer_detail_content = findViewById(R.id.answer_detail_content);//文本
        head_item = findViewById(R.id.answer_detail_head_item);//头像

        //初始化数据
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "答疑回复");
        issue_recyclerview = findViewById(R.id.issue_recyclerview);//图片
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        // A pull shows the spinner and runs the same fetch as the first load.
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {

            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                offset = 0;
                getCourseAskAnswerList();
            }

        });
    }

    public void initData() {

    }

    /**
     * 获取某问题的回复列表
     */
    public void getCourseAskAnswerList() {
        showLoadDialog();

        String url = ApiEndpoints.askAnswerListUrl();

        HttpParams params = new HttpParams();

        // Login values come from preferences; an empty string or 0 is sent when nothing is stored.
        params.put("username", CommonUtils.getStringPreference(MyCourseNewProblemReplyActivity.this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(MyCourseNewProblemReplyActivity.this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(MyCourseNewProblemReplyActivity.this, "userId", 0));
        params.put("course_code", course_code);
        params.put("question_id", question_id);

        Log.i("获取课程问答/答疑中 某问题的回复列表URL", url);

        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);

                // Parsing replaces tb on each response, so the reply button and header always use
                // the newest data.
                tb = JsonUtils.fromJson(mContext, response.body().toString(), MyNewProblemReplyBean.class);

                // Each list is replaced only when the response holds a non-empty one. An empty or
                // missing reply list keeps what was there before; the picture list starts empty.
                if (tb.data.answer_list != null && tb.data.answer_list.size() != 0)
                    replyList = tb.data.answer_list;
                if (tb.data.question_info.pictures != null && tb.data.question_info.pictures.size() != 0)
                    issueImgList = tb.data.question_info.pictures;
                else
                    issueImgList = new ArrayList<>();
                // The reply list is bound before setData, so a failure while filling the header
                // cannot stop the replies from showing.
                initAdapter();
                //赋值 问题相关信息
                setData();
            }
        });
    }

    public void setData() {
        try {
            // Everything here runs inside one try block: a missing field in question_info stops
            // the remaining header and picture steps, and the error is only printed.
            ImageLoader2.displayWithPlaceholder(mContext,tb.data.question_info.picture_uri, head_item, R.drawable.profile_default_face);
            answer_detail_username_item.setText(tb.data.question_info.poster_name.trim());
            answer_detail_time_item.setText(tb.data.question_info.post_date.trim());
            answer_detail_quotation.setText(ImageLoader2.stripHtml(tb.data.question_info.post_title).trim());
            // The post text is first rendered from HTML and then passed through stripHtml before
            // it is trimmed and shown.
            answer_detail_content.setText(ImageLoader2.stripHtml(String.valueOf(Html.fromHtml(tb.data.question_info.post_text))).trim());
            //解析图片并添加图片
            List<String> list = ImageLoader2.extractImageUrls(tb.data.question_info.post_text);
            if (list != null || list.size() != 0) {
                for (String string : list) {
                    issueImgList.add(string);
                }
            }


            // The strip adapter is created on the first response that has any image; later
            // responses reuse it through notifyDataSetChanged.
            if (issueImgList == null || issueImgList.size() == 0) {
            } else {
                if (courseIssueImgAdapter == null) {
                    courseIssueImgAdapter = new CourseIssueImgAdapter(mContext, issueImgList);
                    issue_recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    issue_recyclerview.setAdapter(courseIssueImgAdapter);
                    courseIssueImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(mContext, PhotoImageActivity.class);
                            intent.putExtra("currentItem", position);
                            // The viewer gets the whole list plus the tapped index, so it can open
                            // at that picture and page through the rest.
                            intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) issueImgList);
                            startActivity(intent);
                        }
                    });
                } else {
                    courseIssueImgAdapter.notifyDataSetChanged(issueImgList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化列表Adapter
     */
    public void initAdapter() {
        try {
            // The first call creates the adapter with a "no replies" empty view; later calls only
            // hand it the current replyList.
            if (adapter == null) {
                adapter = new MyNewCoursepPoblemReplyListAdapter(mContext, replyList);
                adapter.openLoadAnimation();
                adapter.isFirstOnly(true);
                adapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "当前无人回复"));
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(adapter);
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {


                    }
                });
            } else {
                adapter.notifyDataSetChanged(replyList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面结果回调 决定是否重新给问题列表赋值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the reply screen reloads, whatever the result code.
        if (requestCode == 1) {//回复页面返回
            getCourseAskAnswerList();
        }
    }
}
