/*
 * Lists the user's exam results, one row per EXAMlist item, showing a title, a score status, the
 * last attempt date and a pass state drawn as a coloured badge. Binding runs inside a try block,
 * and its catch prints the error and leaves the badge visible.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.ExamListBean;

public class MineScoreListAdapter extends BaseAdapterReyclerview<ExamListBean.DataBean.EXAMlist, BaseViewHolder> {
    private Context context;


    public MineScoreListAdapter(Context context, List<ExamListBean.DataBean.EXAMlist> mDatas) {
        super(R.layout.recyclerview_exam_results_list, mDatas);
        this.context = context;
    }

    @Override
    protected void converts(BaseViewHolder helper, ExamListBean.DataBean.EXAMlist item) {
        TextView status = helper.getView(R.id.mine_score_completed);

        try {
            helper.setText(R.id.mine_score_title, "" + item.title)
                    .setText(R.id.mine_score, "" + item.score_status);
            TextView time = helper.getView(R.id.mine_score_time);
            // The instanceof test means a null or non-String value shows a fixed placeholder text
            // instead of a date.
            if (item.last_attempt_date instanceof String) {
                time.setText("" + item.last_attempt_date);
            } else {
                time.setText("暂无时间");
            }

            // Only the exact strings passed and failed show the badge, in green or yellow with a
            // label. Empty, null or any other status hides it with INVISIBLE, which keeps its
            // space.
            if (TextUtils.isEmpty(item.exam_status)) {
                status.setVisibility(TextView.INVISIBLE);
            } else if (item.exam_status.equals("passed")) {
                status.setBackgroundResource(R.color.by_green_text);
                status.setText("通过");
                status.setVisibility(TextView.VISIBLE);
            } else if (item.exam_status.equals("failed")) {
                status.setBackgroundResource(R.color.by_yellow_text);
                status.setText("未通过");
                status.setVisibility(TextView.VISIBLE);
            } else {
                status.setVisibility(TextView.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status.setVisibility(TextView.VISIBLE);
        }


    }
}
