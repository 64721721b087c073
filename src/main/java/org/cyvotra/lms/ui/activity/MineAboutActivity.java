/*
 * Fills the about screen: it sets the toolbar title, shows the app version name, shows one of two
 * layout blocks and hides the other, and sets the intro text. Tapping the icon opens
 * OnePhotoImageActivity with a drawable resource id passed under the key "imageUrls".
 */
package org.cyvotra.lms.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.ui.base.BaseActivity;

import photoview.OnePhotoImageActivity;

public class MineAboutActivity extends BaseActivity {
    private TextView version, service, about_content;
    private ImageView weixing_icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_about);
        setTitle();
        initView();
    }

    private void setTitle() {
        ToolbarUtils.initToolbar(mContext, (Toolbar) findViewById(R.id.my_toolbar), getString(R.string.about_text));

    }

    private void initView() {
        version = (TextView) findViewById(R.id.about_version);
        service = (TextView) findViewById(R.id.about_service);
        about_content = (TextView) findViewById(R.id.about_content);
        LinearLayout nanmu_layout = (LinearLayout) findViewById(R.id.nanmu_layout);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        // Only the views inside the first block are shown; the second block is hidden entirely.
        nanmu_layout.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        weixing_icon = (ImageView) findViewById(R.id.weixing_icon);
        TextView about_version_nammu = (TextView) findViewById(R.id.about_version_nammu);
        about_version_nammu.setText(CommonUtils.getVersionName((Context) this));
        weixing_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The value stored under this key is an int drawable id, so the receiving activity
                // has to read it as an int.
                data.putInt("imageUrls", R.drawable.weixing);
                CommonUtils.startActivity(mContext, OnePhotoImageActivity.class, false, data);
            }
        });
        // The four leading spaces indent the first line of the text.
        about_content.setText("    " + getString(R.string.nanmu_about_content));

    }

}
