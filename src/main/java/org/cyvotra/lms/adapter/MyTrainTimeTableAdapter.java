/*
 * Renders the training timetable. Each row shows a course title, labelled start and end times, and
 * the tutor's name, or a placeholder when no tutor is given.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyTrainingTimeTableDB;

/**
 * Describe: 课程表
 */
public class MyTrainTimeTableAdapter extends BaseQuickAdapter<MyTrainingTimeTableDB.DATA,BaseViewHolder> {

    private Context context;

    public MyTrainTimeTableAdapter(Context context, List<MyTrainingTimeTableDB.DATA> data) {
        super(R.layout.recyclerview_my_time_table, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, MyTrainingTimeTableDB.DATA item) {
        helper.setText(R.id.course_title, "" + item.course_title)
                .setText(R.id.start_date, "开始时间: " + item.start_date)
                .setText(R.id.end_date, "结束时间：" + item.end_date);
        TextView tutor_name = helper.getView(R.id.tutor_name);
        // Both branches set the text because rows are recycled and would otherwise keep an older
        // tutor. A null tutor or a blank name gives 老师：暂无, and a tutor_name of X gives 老师：X.
        if(item.tutor!=null&&!TextUtils.isEmpty(item.tutor.tutor_name)){
            tutor_name.setText("老师："+item.tutor.tutor_name);
        }else{
            tutor_name.setText("老师："+"暂无");
        }


    }

}
