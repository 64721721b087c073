/*
 * Fetches a list of goods from the server and shows it in a two-column grid that the user can pull
 * down to refresh. onCreate sets up the toolbar and refresh gesture, then calls getIntegralMalls.
 * Each successful response replaces the shared integralMallDB list and passes it to initAdapter.
 * initAdapter builds the adapter and click listeners on the first load and only swaps data on
 * later loads. Tapping an item opens a details screen with that item's fields, and tapping a child
 * view inside an item opens an exchange screen with only its goods_id.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MyIntegralMallAdapter;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.bean.IntegralMallDB;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * 积分商城
 */
public class MyIntegralMall extends BaseActivity {

    private RecyclerView recyclerView;
    private MyIntegralMallAdapter myIntegralMallAdapter;
    /**
     * Starts empty and is replaced wholesale by the parsed list on each successful response. Both
     * click handlers index into it by adapter position, so it must stay the same list the adapter
     * is showing.
     */
    private List<IntegralMallDB.DATA> integralMallDB = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral_mall);

        initView();
        initData();
        getIntegralMalls();

    }

    public void initView() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), "积分商城");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // swipeRefreshLayout and mContext are not declared here, so they come from BaseActivity.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshHelper.getInstance(mContext);
        SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // A pull-down re-runs the same request as onCreate, and the result goes through
                // initAdapter's else branch.
                getIntegralMalls();
            }
        });
    }

    public void initData() {

    }


    //获取积分商城数据
    public void getIntegralMalls() {
        final String url = ApiEndpoints.goodsListUrl();

        HttpParams params = new HttpParams();
        // Missing preferences are sent as empty strings and as user id 0, so the request is still
        // made without stored credentials.
        params.put("username", CommonUtils.getStringPreference(MyIntegralMall.this, "username", ""));
        params.put("token", CommonUtils.getStringPreference(MyIntegralMall.this, "sessionId", ""));
        params.put("user_id", CommonUtils.getIntPreference(MyIntegralMall.this, "userId", 0));
        Log.i("获取积分商城数据url", url);
        NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                super.onSuccess(response);
                // Any exception from parsing or rebinding, including a null parse result, is only
                // printed, so the grid keeps its previous contents.
                try {
                    IntegralMallDB integralmallDB = JsonUtils.fromJson(mContext, response.body().toString(), IntegralMallDB.class);
                    integralMallDB = integralmallDB.data;
                    initAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void initAdapter() {
        // The adapter and listeners are created only once. Later refreshes fall through to
        // setNewData, so touch listeners are not stacked on the RecyclerView by repeated loads.
        if (myIntegralMallAdapter == null) {
            myIntegralMallAdapter = new MyIntegralMallAdapter(mContext,integralMallDB);
            myIntegralMallAdapter.openLoadAnimation();
            myIntegralMallAdapter.isFirstOnly(true);
            myIntegralMallAdapter.setEmptyView(getEmptyView());
            // Uses a span count of 2, so items are laid out two per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this,2));
            recyclerView.setAdapter(myIntegralMallAdapter);

            recyclerView.addOnItemTouchListener(new OnItemClickListener() {

                @Override
                public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    Bundle bundle = new Bundle();
                    // Position i is looked up in integralMallDB, the same list most recently given
                    // to the adapter through its constructor or setNewData.
                    bundle.putString("name", integralMallDB.get(i).name);
                    bundle.putString("img", integralMallDB.get(i).picture);
                    bundle.putString("size", integralMallDB.get(i).remnants);
                    bundle.putString("integral", integralMallDB.get(i).credits);
                    bundle.putString("msg", integralMallDB.get(i).goods_description);
                    bundle.putString("goods_id", integralMallDB.get(i).goods_id);
                    startNewActivity(IntegralCommodityDetailsActivity.class, false, bundle);
                }
            });

            // Fires for clicks on child views that the adapter registers inside an item,
            // separately from the whole-item click above.
            recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", integralMallDB.get(i).goods_id);
                    startNewActivity(CommExchangeInformationActivity.class, false, bundle);
                }
            });



        } else {
            // Hands the newly parsed list to the existing adapter so the grid redraws with the
            // refreshed goods.
            myIntegralMallAdapter.setNewData(integralMallDB);
        }

    }

}
