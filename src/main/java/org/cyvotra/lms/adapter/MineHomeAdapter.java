/*
 * Binds rows of the profile menu, each from a map holding a title and a drawable resource id under
 * the key icon. Besides the text and icon, it sets row margins by position to split rows into
 * visual groups. Any binding exception is printed and swallowed.
 */
package org.cyvotra.lms.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.cyvotra.lms.R;
import org.cyvotra.lms.util.ImageLoader2;

public class MineHomeAdapter extends BaseAdapterReyclerview<HashMap<String, Integer>, BaseViewHolder> {
    private ArrayList<HashMap<String, Integer>> mData;
    private Context ctx;


    public MineHomeAdapter(Context ctx, ArrayList<HashMap<String, Integer>> mData) {
        super(R.layout.listitem_of_minehome, mData);
        this.mData = mData;
        this.ctx = ctx;

    }

    @Override
    protected void converts(BaseViewHolder helper, HashMap<String, Integer> item) {
        try {
            RelativeLayout layout = helper.getView(R.id.setup_list);
            // On a view's first bind, its inflated layout params are stored in a tag keyed by
            // setup_list. Those params are restored on every bind, so margins added for one
            // position do not stick to a recycled view showing another.
            if (layout.getTag(R.id.setup_list) == null) layout.setTag(R.id.setup_list, layout.getLayoutParams());
            layout.setLayoutParams((ViewGroup.LayoutParams) layout.getTag(R.id.setup_list));
            // Positions 0, 4, 8 and so on get a 30-pixel bottom margin.
            if (helper.getLayoutPosition() % 4 == 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 30);
                layout.setLayoutParams(lp);
            }
            // The last row gets a 30-pixel top margin. This check runs second, so when the last
            // index is also a multiple of four (index 4 in a list of five), only the top margin
            // remains.
            if (helper.getLayoutPosition() == getData().size() - 1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 30, 0, 0);
                layout.setLayoutParams(lp);
            }
            helper.setText(R.id.mine_group_name, item.get("title"));
            ImageView iv_category_icon = helper.getView(R.id.mine_group_icon);
            ImageLoader2.displayResource(mContext, item.get("icon"), iv_category_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
