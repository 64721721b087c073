/*
 * Binds news items to the shared news row layout, filling the title, subtitle and display date.
 */
package org.cyvotra.lms.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.NewsInfo;

public class NewsAdapter extends BaseAdapterReyclerview<NewsInfo.DATA.DatalistBean, BaseViewHolder> {

    public NewsAdapter(List<NewsInfo.DATA.DatalistBean> data) {
        super(R.layout.listitem_of_news, data);
    }

    @Override
    protected void converts(BaseViewHolder helper, NewsInfo.DATA.DatalistBean item) {

        // Each field falls back to an empty string when it is null or empty. A recycled row is
        // therefore overwritten on every bind and never shows the word null.
        helper.setText(R.id.post_title, TextUtils.isEmpty(item.title) ? "" : item.title)
                .setText(R.id.post_excerpt, TextUtils.isEmpty(item.sub_title) ? "" : item.sub_title)
                .setText(R.id.post_modified, TextUtils.isEmpty(item.display_date) ? "" : item.display_date);
    }
}
