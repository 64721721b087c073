/*
 * Lists the tasks of a learning path, one row each with the task's title and its picture loaded
 * through ImageLoader2. It uses the same task row layout that StudyPathDetaAdapter inflates by
 * hand.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.bean.StudyPathDetailsDB;
import org.cyvotra.lms.util.ImageLoader2;

/**
 * Describe: 我的学习路径
 */
public class StudyPathListAdapter extends BaseQuickAdapter<StudyPathDetailsDB.DETA.MILESTONE.TASK,BaseViewHolder> {

    private Context context;

    public StudyPathListAdapter(Context context, List<StudyPathDetailsDB.DETA.MILESTONE.TASK> data) {
        super(R.layout.recyclerview_item_studypath, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, StudyPathDetailsDB.DETA.MILESTONE.TASK item) {
        // String concatenation makes a null title show as the text null.
        helper.setText(R.id.study_path_name, "" + item.title);
        ImageView img_training = (ImageView) helper.getView(R.id.img_studypath);
        // The picture reference is passed to ImageLoader2 unchanged, along with the row's image
        // view.
        ImageLoader2.display(context,item.picture, img_training);
    }

}
