/*
 * Shows learning paths as rows of lp_name and a picture, loaded through ImageLoader2 into
 * recyclerview_item_studypath.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.StudyPathDB;
import org.cyvotra.lms.util.ImageLoader2;

public class MyLearningPathAdapter extends BaseQuickAdapter<StudyPathDB.DATA, BaseViewHolder> {

    private Context context;

    public MyLearningPathAdapter(Context context, List<StudyPathDB.DATA> list) {
        super(R.layout.recyclerview_item_studypath, list);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, StudyPathDB.DATA data) {
        holder.setText(R.id.study_path_name, data.lp_name);
        // Unlike most of the adapters here, there is no try/catch, so an exception during binding
        // propagates out of convert.
        ImageLoader2.display(context, data.picture, (ImageView) holder.getView(R.id.img_studypath));
    }
}
