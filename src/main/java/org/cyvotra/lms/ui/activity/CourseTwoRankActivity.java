/*
 * Lists the subcategories of the course category whose id and name arrive as the intent extras
 * "category_id" and "category_name". onCreate reads the id, then initView sets the toolbar title
 * and finds the list view, and then getwoRank posts the common parameters, the category id and
 * is_fetch_count to the course categories endpoint. A non-empty reply list is kept in
 * coureTwoRankDB and passed to initAdapter, while an empty or missing list only shows a toast.
 * Tapping a row makes it the only checked one and opens SearchActivity with that row's id and
 * name.
 */
package org.cyvotra.lms.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.CoureTwoRankAdapter;
import org.cyvotra.lms.bean.CoureTwoRankDB;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.LogUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

public class CourseTwoRankActivity extends BaseActivity {
    private String category_id;
    private RecyclerView recyclerView;
    /**
     * The adapter and the click handler share this list, so the checked flags changed in place are
     * the ones the adapter shows.
     */
    private List<CoureTwoRankDB.DATA> coureTwoRankDB;
    private CoureTwoRankAdapter coureTwoRankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_two_rank);
        category_id = getIntent().getStringExtra("category_id");
        LogUtils.debugWithTag("二级分类ID",category_id);
        initView();
        // Comes after initView because initAdapter, run from the reply, needs recyclerView.
        getwoRank();
    }

    public void initView() {
        Toolbar mToolbar = findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, mToolbar, getIntent().getStringExtra("category_name") + "");
        recyclerView = findViewById(R.id.recyclerView_category);
    }

    public void getwoRank() {
        showLoadDialog();
        String url = ApiEndpoints.courseCategoriesUrl();
        HttpParams params = new HttpParams();
        params.put(ApiEndpoints.buildCommonParams(mContext));
        params.put("category_id", category_id);
        params.put("is_fetch_count", "1");
        LogUtils.debugWithTag("课程二级分类", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    super.onSuccess(response);
                    CoureTwoRankDB coureTwoRankDBs = JsonUtils.parseJson(mContext, response.body().toString(), CoureTwoRankDB.class);
                    // Null and empty lists are both treated as no data, so no adapter or click
                    // handler is installed.
                    if (coureTwoRankDBs.data == null || coureTwoRankDBs.data.size() == 0) {
                        ToastUtils.showToast(mContext, "该分类无数据！");
                    } else {
                        coureTwoRankDB = coureTwoRankDBs.data;
                        initAdapter();
                    }

                } catch (Exception e) {
                    // A parse or reply failure is only printed and leaves the list empty.
                    e.printStackTrace();
                }
            }
        });
    }

    public void initAdapter() {
        coureTwoRankAdapter = new CoureTwoRankAdapter(mContext, coureTwoRankDB);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(coureTwoRankAdapter);
        // Attached only after a successful load, so taps do nothing until data is shown.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // All flags are cleared before one is set, so at most one row is checked; tapping
                // row 1 of three leaves false, true, false.
                for (int i = 0; i < coureTwoRankDB.size(); i++) {
                    coureTwoRankDB.get(i).ischecker = false;
                }
                coureTwoRankDB.get(position).ischecker = true;
                // Passes the same list object back so the adapter redraws with the new checked
                // state.
                coureTwoRankAdapter.notifyDataChanged(coureTwoRankDB);
                Intent intent = new Intent(mContext, SearchActivity.class);
                // Uses the same extra keys this screen reads, so the chosen subcategory goes on
                // under the names used for a category.
                intent.putExtra("category_id", coureTwoRankDB.get(position).id);
                intent.putExtra("category_name", coureTwoRankDB.get(position).name);
                startActivity(intent);
            }
        });
    }
}
