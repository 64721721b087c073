/*
 * Lists the liaison contacts of a training, showing each contact's name and phone number in a row
 * that has a call button.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.MyTrainingTeacherDB;

/**
 * Describe:联络员信息
 */
public class MyTrainTeacherAdapter extends BaseQuickAdapter<MyTrainingTeacherDB.DATA,BaseViewHolder> {

    private Context context;

    public MyTrainTeacherAdapter(Context context, List<MyTrainingTeacherDB.DATA> data) {
        super(R.layout.recyclerview_my_training_teacher, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, MyTrainingTeacherDB.DATA item) {
        // addOnClickListener only registers the call button as a clickable child. Taps go to
        // whatever item-child click listener is set on this adapter, along with the row's
        // position.
        helper.setText(R.id.liaisons_name, "" + item.tutor_name)
                .setText(R.id.liaisons_tel, "" + item.phone)
                .addOnClickListener(R.id.btn_tel);

    }

}
