/*
 * Binds each exam of a training to one row of the exam list layout, showing only its title. The
 * base quick adapter inflates the layout for each row and calls convert with that row's holder and
 * item.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyTrainingExamListDB;

/**
 * Describe:我的考试
 */
public class MyTrainExamListAdapter extends BaseQuickAdapter<MyTrainingExamListDB.DATA.EXAM,BaseViewHolder> {

    private Context context;

    public MyTrainExamListAdapter(Context context, List<MyTrainingExamListDB.DATA.EXAM> data) {
        super(R.layout.recyclerview_my_training_exanlist, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, MyTrainingExamListDB.DATA.EXAM item) {
        // Concatenating with an empty string turns a null title into the text null instead of
        // passing null to the view.
        helper.setText(R.id.exan_list, "" + item.title);

    }

}
