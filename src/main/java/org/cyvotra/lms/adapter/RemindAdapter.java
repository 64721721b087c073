/*
 * Lists reminder messages in the news row layout, hiding its image and showing the message content
 * as the title with the send time below.
 */
package org.cyvotra.lms.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.NoticeListBean;

/**
 * 消息 列表
 */
public class RemindAdapter extends BaseAdapterReyclerview<NoticeListBean.DATA.InfoListBean,BaseViewHolder> {

    public RemindAdapter(List<NoticeListBean.DATA.InfoListBean> data) {
        super(R.layout.listitem_of_news, data);
    }

    @Override
    protected void converts(BaseViewHolder helper, NoticeListBean.DATA.InfoListBean item) {
        helper.getView(R.id.img_study_re).setVisibility(View.GONE);
        // Content and send time fall back to blank when they are null or empty. The subtitle field
        // is never set here.
        helper.setText(R.id.post_title, TextUtils.isEmpty(item.content)?"":item.content)
                .setText(R.id.post_modified,TextUtils.isEmpty(item.send_time)?"":item.send_time);


    }
}
