/*
 * Lists the attempts of one exam, one row per ExamTrackListBean, showing its sequence number,
 * start time, raw result and percentage score, each after a fixed label. notifyDataChanged
 * forwards a new list to the base class, which passes it to setNewData.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.ExamScoreInfoBean;

/**
 * 考试详情列表成绩页面
 */

public class ExamResultsScoreAdapter extends BaseAdapterReyclerview<ExamScoreInfoBean.DataBean.ExamTrackListBean,BaseViewHolder> {
    private Context context;
    public ExamResultsScoreAdapter(Context context, List<ExamScoreInfoBean.DataBean.ExamTrackListBean> mDatas) {
        super(R.layout.recyclerview_exam_score_info,mDatas);
        this.context=context;
    }

    @Override
    protected void converts(BaseViewHolder helper, ExamScoreInfoBean.DataBean.ExamTrackListBean item) {
     // paper_score is shown as given with a percent sign appended, so a value of 85 appears as
     // 85%. Nothing here scales or rounds it.
     helper.setText(R.id.invent_exam_seqno,"序号："+item.index)
           .setText(R.id.invent_exam_time,"时间："+item.start_date)
           .setText(R.id.invent_exam_score,"得分："+item.result)
           .setText(R.id.invent_exam_score_100,"成绩（百分制）:"+item.paper_score+"%");


    }

    public void notifyDataChanged(List<ExamScoreInfoBean.DataBean.ExamTrackListBean> mData){
        notifyDataSetChanged(mData);
    }
}
