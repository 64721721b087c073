/*
 * Binds the user's course list: a picture with a loading bar, title, category, tutor, credits, a
 * collect icon, a passed badge, and either a star rating or a progress label. isShow, set through
 * setScore_ratingBar, picks between rating and progress for rows bound afterwards. Rows already on
 * screen change only when they are rebound, for example after a notify call. The badge rule
 * depends on the tenant name stored in PrefsHelper.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyStudyListbean;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.PrefsHelper;

public class MyStudyAdapter extends BaseAdapterReyclerview<MyStudyListbean.DATA, BaseViewHolder> {
    private Context context;

    public MyStudyAdapter(Context context, List<MyStudyListbean.DATA> list) {
        super(R.layout.recycler_mystudy_course, list);
        this.context = context;
    }

    /**
     * Defaults to true, so rows show the rating until setScore_ratingBar(false) is called.
     */
    private boolean isShow = true;

    public void setScore_ratingBar(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyStudyListbean.DATA dataBean) {
        try {

            // The picture is requested before the texts, so the image still loads even if a null
            // title later throws in trim.
            ImageLoader2.displayWithProgress(context, dataBean.picture, (ImageView) holder.getView(R.id.img_study), (ProgressBar) holder.getView(R.id.progress_bar));
            holder.setText(R.id.study_name, dataBean.title.trim())
                    .setText(R.id.study_type, TextUtils.isEmpty(dataBean.category_name) ? "分类：暂无" : "分类：" + dataBean.category_name)
                    .setText(R.id.syudy_teacher, TextUtils.isEmpty(dataBean.tutor_name) ? "讲师：暂无" : "讲师：" + dataBean.tutor_name)
                    .addOnClickListener(R.id.img_collect);
            // Required courses (is_required_course 1) show credit, and all others show credit0.
            if (dataBean.is_required_course == 1)
                holder.setText(R.id.study_score, "学分： " + dataBean.credit);
            else holder.setText(R.id.study_score, "学分： " + dataBean.credit0);
            ImageView imgCollect = (ImageView) holder.getView(R.id.img_collect);
            // Only is_collect "1" shows the checked icon; empty, null or any other value shows the
            // normal one.
            if (!TextUtils.isEmpty(dataBean.is_collect) && dataBean.is_collect.equals("1")) {
                imgCollect.setBackgroundResource(R.drawable.course_collect_checked);
            } else {
                imgCollect.setBackgroundResource(R.drawable.course_collect_normal);
            }
            ImageView imgAdopt = (ImageView) holder.getView(R.id.img_adopt);
            String tenantName = PrefsHelper.getInstance(mContext).getString("tenant");
            // For tenant "nanmu", the badge follows is_pass == 1. For every other or missing
            // tenant, it follows learning_status "completed".
            if (!TextUtils.isEmpty(tenantName) && tenantName.equals("nanmu")) {
                if (dataBean.is_pass == 1)  imgAdopt.setVisibility(View.VISIBLE);
                else imgAdopt.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(dataBean.learning_status) && dataBean.learning_status.equals("completed")) {
                imgAdopt.setVisibility(View.VISIBLE);
            } else {
                imgAdopt.setVisibility(View.GONE);
            }
            RatingBar ratingBar = (RatingBar) holder.getView(R.id.score_ratingBar);
            TextView studyMark = (TextView) holder.getView(R.id.study_mark);
            if (isShow) {
                ratingBar.setVisibility(View.VISIBLE);
                studyMark.setText("评分：");
                // rate_score "4" gives 4 stars, and an empty value gives 0. A non-numeric value
                // throws; the catch leaves the label already set and the bar at its old rating.
                if (!TextUtils.isEmpty(dataBean.rate_score)) {
                    ratingBar.setRating(Float.valueOf(dataBean.rate_score));
                } else {
                    ratingBar.setRating(0.0f);
                }
            } else {
                ratingBar.setVisibility(View.GONE);
                // Progress mode hides the bar and writes the percent into the label, so progress
                // 60 gives "进度：60%".
                studyMark.setText("进度：" + dataBean.progress + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



}
