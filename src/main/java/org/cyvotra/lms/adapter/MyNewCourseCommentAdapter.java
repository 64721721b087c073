/*
 * Shows course comments, with the text, author, date, a star rating parsed from score, and the
 * author's avatar loaded with a default face image.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyNewCourseCommentBean;
import org.cyvotra.lms.util.ImageLoader2;

public class MyNewCourseCommentAdapter extends BaseAdapterReyclerview<MyNewCourseCommentBean.DATA, BaseViewHolder> {
    private Context context;
    private RecyclerView recyclerView;

    public MyNewCourseCommentAdapter(RecyclerView recyclerView, Context context, List<MyNewCourseCommentBean.DATA> list) {
        super(R.layout.recyclerview_comment_item, list);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void converts(BaseViewHolder holder, MyNewCourseCommentBean.DATA ware) {
        try {
            holder.setText(R.id.comment_content, ware.comment)
                    .setText(R.id.comment_user, "" + ware.username)
                    .setText(R.id.comment_time, ware.rate_date);
            AppCompatRatingBar  ratingBar = (AppCompatRatingBar) holder.getView(R.id.comment_ratingbar);
            // An empty score gives 0 stars and "4" gives 4.0. A non-numeric score throws; the
            // catch prints it, and the avatar below is not loaded for that row.
            ratingBar.setRating(TextUtils.isEmpty(ware.score) ? 0 : Float.parseFloat(ware.score));
            // Uses the inherited mContext, not the context field, and passes profile_default_face
            // to displayAnimated as its default drawable.
            ImageLoader2.displayAnimated(mContext, ware.avatar, (ImageView) holder.getView(R.id.comment_cover), R.drawable.profile_default_face);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
