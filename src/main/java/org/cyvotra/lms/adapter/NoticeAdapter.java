/*
 * Shows notices in the same row layout as the news list, with the row's image hidden and the
 * title, subtitle and display date filled in.
 */
package org.cyvotra.lms.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.NoticeListBean;

/**
 * 通知 列表
 */
public class NoticeAdapter extends BaseAdapterReyclerview<NoticeListBean.DATA.InfoListBean,BaseViewHolder> {

    public NoticeAdapter(List<NoticeListBean.DATA.InfoListBean> data) {
        super(R.layout.listitem_of_news, data);
    }

    @Override
    protected void converts(BaseViewHolder helper, NoticeListBean.DATA.InfoListBean item) {
        // The layout is shared with news rows, so the image slot is hidden again on every bind.
        // Null or empty text fields become blank.
        helper.getView(R.id.img_study_re).setVisibility(View.GONE);
        helper.setText(R.id.post_title, TextUtils.isEmpty(item.title)?"":item.title)
                .setText(R.id.post_excerpt,TextUtils.isEmpty(item.sub_title)?"":item.sub_title)
                .setText(R.id.post_modified,TextUtils.isEmpty(item.display_date)?"":item.display_date);


    }
}
