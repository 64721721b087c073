/*
 * Shows one points-mall item using only string extras from the launching intent (name, integral,
 * size, msg, img), with no request of its own; the exchange button forwards the item's goods_id to
 * CommExchangeInformationActivity.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

/**
 * 积分商城商品详情
 */
public class IntegralCommodityDetailsActivity extends BaseActivity {

    ImageView img_lntegral_mall;
    TextView study_path_name;
    TextView integral_number;
    TextView number;
    TextView comm_description_msg;
    AppCompatButton btn_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_commodity_details);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, "商品详情");

        img_lntegral_mall = (ImageView) findViewById(R.id.img_lntegral_mall);
        study_path_name = (TextView) findViewById(R.id.study_path_name);
        integral_number = (TextView) findViewById(R.id.integral_number);
        number = (TextView) findViewById(R.id.number);
        comm_description_msg = (TextView) findViewById(R.id.comm_description_msg);
        btn_exchange = (AppCompatButton) findViewById(R.id.btn_exchange);

        //设置textView可以滚动
        comm_description_msg.setMovementMethod(ScrollingMovementMethod.getInstance());

        // goods_id is read from the intent at click time and passed on unchanged, null if the
        // launcher did not supply it.
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", getIntent().getStringExtra("goods_id"));
                startNewActivity(CommExchangeInformationActivity.class, false, bundle);
            }
        });
    }

    public void initData() {
        // Concatenating with "" turns a missing extra into the text "null" instead of a null
        // argument; the labelled lines below behave the same, for example "剩余数量：null".
        study_path_name.setText(getIntent().getStringExtra("name") + "");
        integral_number.setText("需要积分：" + getIntent().getStringExtra("integral"));
        number.setText("剩余数量：" + getIntent().getStringExtra("size"));
        // Long descriptions scroll inside this TextView because of the movement method set in
        // initView.
        comm_description_msg.setText(getIntent().getStringExtra("msg") + "");

        // Takes the image address straight from the "img" extra and loads it into the header
        // image.
        ImageLoader2.display(mContext, getIntent().getStringExtra("img"), img_lntegral_mall);
    }
}
