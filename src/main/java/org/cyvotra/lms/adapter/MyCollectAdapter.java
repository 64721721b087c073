/*
 * Lists collected courses, filling each recyclerview_course_item row with the title, category,
 * tutor and credit, a star rating from comment_score and a cover image loaded through
 * ImageLoader2.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyNewCourseInfoBean;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.LogUtils;

public class MyCollectAdapter extends BaseAdapterReyclerview<MyNewCourseInfoBean, BaseViewHolder> {
    private Context context;

    public MyCollectAdapter(Context context, List<MyNewCourseInfoBean> list) {
        super(R.layout.recyclerview_course_item, list);
        this.context = context;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyNewCourseInfoBean info) {
        // An exception here, such as a non-numeric comment_score in Float.valueOf, skips
        // the rest of the row, including the cover image.
        try {
            holder.setText(R.id.course_name, info.title)
                    .setText(R.id.course_categray, TextUtils.isEmpty(info.category_path) ? "分类：暂无" : "分类：" + info.category_path);
            String teacher = TextUtils.isEmpty(info.tutor_name) ? "讲师：暂无" : ("讲师：" + info.tutor_name);
            String  credit = TextUtils.isEmpty(info.credit0) ? "学分： " : "学分：" + info.credit0;
            holder.setText(R.id.course_teacher, teacher + "   " + credit);
            RatingBar ratingBar = holder.getView(R.id.score_ratingBar);
            // An empty score gives 0 stars, and "3.5" gives 3.5 stars.
            ratingBar.setRating(TextUtils.isEmpty(info.comment_score) ? 0f : Float.valueOf(info.comment_score));
            ImageLoader2.display(context, info.picture, (ImageView) holder.getView(R.id.course_cover));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the picture URL is logged even when binding failed part
        // way.
        LogUtils.debugWithTag("图片地址", "url" + info.picture);
    }



}
