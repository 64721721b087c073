/*
 * Shows a leaderboard. Each row gets the user's name, department, a rank badge or number, an
 * avatar, and a score field chosen by the ranking type passed to the constructor. The rank comes
 * from the row's layout position, so the list must already be in rank order.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.RankingListBean;
import org.cyvotra.lms.util.ImageLoader2;

/**
 * Describe:排行榜
 */
public class RankingListAdapter extends BaseAdapterReyclerview<RankingListBean.DataBean, BaseViewHolder> {


    private Context context;
    private String type;

    //   ranking_type（学习时长：learning_time_ranking积分：integral_ranking学分：credit_ranking)
    public RankingListAdapter(String type, Context context, List<RankingListBean.DataBean> data) {
        super(R.layout.recyclerview_ranking_list, data);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void converts(BaseViewHolder helper, RankingListBean.DataBean item) {
        try {
            // A blank department shows as 部门：暂无; a dept of X shows as 部门：X.
            String str = TextUtils.isEmpty(item.dept)?"部门：暂无":"部门："+item.dept;
            helper.setText(R.id.firstname, ""+item.firstname)
                    .setText(R.id.username, ""+str);
            TextView number_text = helper.getView(R.id.number_text);
            // The text is cleared first because medal rows show only a background, while a
            // recycled view may still hold a No. label.
            number_text.setText("");
            // Position 0 is rank 1 and gets the first-place drawable, and positions 1 and 2 get
            // the next two drawables. Position 4, for example, gets a transparent background and
            // the text No.5.
            if( (helper.getLayoutPosition() + 1) == 1){
                number_text.setBackgroundResource(R.drawable.img_no_one);
            }else if( (helper.getLayoutPosition() + 1) == 2){
                number_text.setBackgroundResource(R.drawable.img_no_two);
            }else if( (helper.getLayoutPosition() + 1) == 3){
                number_text.setBackgroundResource(R.drawable.img_no_three);
            }else{
                number_text.setBackgroundResource(R.color.transparent);

                number_text.setText("No." + (helper.getLayoutPosition() + 1));
            }
            TextView text_totaltime = helper.getView(R.id.text_totaltime);
            // Credit and points rankings both show totalcredit, learning time shows totaltime, and
            // any other type shows 0.
            if(type.equals("credit_ranking")||type.equals("integral_ranking")){
                text_totaltime.setText(""+item.totalcredit);
            }else{
                if(type.equals("learning_time_ranking")){
                    text_totaltime.setText(""+item.totaltime);
                }else {
                    text_totaltime.setText("0");
                }
            }

            // Any exception in this block is printed, and the row keeps whatever was set before
            // it.
            ImageLoader2.displayAnimated(context,item.picture_uri, (ImageView) helper.getView(R.id.img_user),R.drawable.profile_default_face);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
