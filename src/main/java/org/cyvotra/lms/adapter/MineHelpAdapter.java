/*
 * Shows help entries as expandable rows, each from a map holding a title and a description. The
 * public static isShows map, keyed by layout position, decides whether each row is open. Because
 * isShows is static, its state is shared by every instance of this adapter.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.cyvotra.lms.R;

public class MineHelpAdapter extends BaseAdapterReyclerview<HashMap<String, String>, BaseViewHolder> {
    private Context context;
    private int layoutResId;
    public static HashMap<Integer, Boolean> isShows = new HashMap<>();
    ArrayList<HashMap<String, String>> data;

    public MineHelpAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        super(R.layout.recyclerview_my_help, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void converts(BaseViewHolder helper, HashMap<String, String> item) {
        helper.setText(R.id.help_name, item.get("title")).setText(R.id.help_description, item.get("description"));
        TextView tv = helper.getView(R.id.help_description);
        ImageView iv = helper.getView(R.id.help_arrow);
        // The lookup unboxes a Boolean, so every position that is bound needs an entry in isShows.
        // Open rows show the description under a down arrow; closed rows hide it with GONE, so the
        // row shrinks to its title.
        if (isShows.get(helper.getLayoutPosition())) {
            iv.setBackgroundResource(R.drawable.arrow_gray_down);
            tv.setVisibility(View.VISIBLE);
        } else {
            iv.setBackgroundResource(R.drawable.arrow_right);
            tv.setVisibility(View.GONE);
        }

    }
}
