/*
 * Binds home-page course cards, each taking a title and a picture address from a CourseBean. The
 * picture is loaded through ImageLoader2 with default_img as the placeholder.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.HomeCourseBean;
import org.cyvotra.lms.util.ImageLoader2;

public class HomeCourseAdapter extends BaseAdapterReyclerview<HomeCourseBean.DataBean.CourseBean, BaseViewHolder> {
    private Context context;
List<HomeCourseBean.DataBean.CourseBean> data;


    public HomeCourseAdapter(Context context, List<HomeCourseBean.DataBean.CourseBean> data) {
        super(R.layout.list_item_homecourse_list, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void converts(BaseViewHolder helper, HomeCourseBean.DataBean.CourseBean item) {
       // Concatenating with an empty string makes a null title show as the text null instead of
       // throwing.
       helper.setText(R.id.tv_course_name,""+item.title);
        ImageView iv_course_icon = helper.getView(R.id.iv_course_icon);
        ImageLoader2.displayWithPlaceholder(context,item.picture,iv_course_icon,R.drawable.default_img);

    }
}
