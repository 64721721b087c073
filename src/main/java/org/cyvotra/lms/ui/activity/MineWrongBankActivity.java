/*
 * Lists the user's wrong-question categories and, on a tap, fetches that category's questions and
 * opens them in MyWrongExamInfoActivity. Loading happens at startup and on every pull-to-refresh
 * through getMyErrorQuestionsCategories, which posts without parameters and passes wrongBankList
 * to initAdapter. A tap sends the tapped category's id as pool_id in a second request, and setData
 * hands the returned question list over in a Bundle. wrongBankList is the shared state: the
 * category response writes it and the click handler reads it by position.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.WrongBankAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.WrongExamBean;
import org.cyvotra.lms.bean.WrongExamInfoBean;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;

/**
 * @Description: 我的错题   页面
 */
public class MineWrongBankActivity extends BaseActivity {
    private RecyclerView wrong_bank_list;
    private WrongBankAdapter wrongBankAdapter;
    /**
     * Category rows; this keeps its previous value when a response carries no data.
     */
    private List<WrongExamBean.DATA> wrongBankList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wrong_bank);
        setTitle();
        initView();
        initData();
        getMyErrorQuestionsCategories();
    }

    private void setTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, getString(R.string.mine_wrongbook_text));
    }

    private void initView() {
        wrong_bank_list = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void initData() {
        // The inherited swipeRefreshLayout field is looked up here, not in initView, and has to be
        // set before setupRefresh receives it.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getMyErrorQuestionsCategories();
            }
        });
    }

    /**
     * 获取错题分类列表
     */
    private void getMyErrorQuestionsCategories() {
        showLoadDialog();
        String url = ApiEndpoints.myErrorQuestionCategoriesUrl();
        LogUtils.debugWithTag("获取我的错题列表", url);
        NetworkHelper.getInstance()
                .post(mContext, url, null, new JsonStringCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        // Unlike the detail request, this call sits outside the try, so exceptions
                        // it throws are not handled by the catch below.
                        super.onSuccess(response);
                        try {
                            WrongExamBean wrongExamBean = JsonUtils.fromJson(mContext, response.body().toString(), WrongExamBean.class);
                            // A null bean or null data leaves the previous list in place.
                            if (wrongExamBean != null && wrongExamBean.data != null) {
                                wrongBankList = wrongExamBean.data;
                            }
                            // Runs even when nothing was parsed, so the first load still installs
                            // the adapter and its empty view.
                            initAdapter();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The first call creates the adapter, empty view and click handler; later calls only pass the
     * current wrongBankList to the existing adapter.
     */
    public void initAdapter() {
        if (wrongBankAdapter == null) {
            wrongBankAdapter = new WrongBankAdapter(wrongBankList);
            wrongBankAdapter.isFirstOnly(true);
            wrongBankAdapter.setEmptyView(getEmptyView("暂无错题，可在结果试卷中收藏"));
            wrong_bank_list.setLayoutManager(new LinearLayoutManager(mContext));
            wrong_bank_list.setAdapter(wrongBankAdapter);

            wrongBankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only the position is passed on; getMyErrorQuestions reads the category id
                    // from wrongBankList at that index.
                    getMyErrorQuestions(position);
                }
            });
        } else {
            wrongBankAdapter.notifyDataSetChanged(wrongBankList);
        }
    }

    /**
     * 获取我的错题(详情数据)
     */
    private void getMyErrorQuestions(int position) {
        showLoadDialog();
        String url = ApiEndpoints.myErrorQuestionsUrl();
        LogUtils.debug("获取我的错题(详情数据)" + url);
        HttpParams params = new HttpParams();
        // The tapped category's id becomes pool_id, which selects which category's questions come
        // back.
        params.put("pool_id", wrongBankList.get(position).id);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    super.onSuccess(response);
                    WrongExamInfoBean wrongExamInfoBean = JsonUtils.fromJson(mContext, response.body().toString(), WrongExamInfoBean.class);
                    if (wrongExamInfoBean != null && wrongExamInfoBean.data != null) {
                        // Any non-null data opens the detail screen, even an empty list.
                        setData(wrongExamInfoBean.data);
                    } else {
                        // Shown only when parsing gives no bean or no data; exceptions are just
                        // printed.
                        ToastUtils.showToast(mContext, "无数据!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parameter hides the field of the same name: here it holds the fetched questions, not the
     * categories. putSerializable accepts it because ArrayList implements Serializable, and
     * MyWrongExamInfoActivity receives it under the key "wrongBankList" along with type 1.
     */
    private void setData(ArrayList<WrongExamInfoBean.DataBean> wrongBankList) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putSerializable("wrongBankList", wrongBankList);
        CommonUtils.startActivity(mContext, MyWrongExamInfoActivity.class, false, bundle);
    }
}
