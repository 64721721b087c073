/*
 * A single-choice list popup, whose list is inflated from the subclass's layout and filled by the
 * subclass's adapter. Both are set up during base construction through init. Items and the
 * selection are stored here for the adapter to read.
 */
package com.lecloud.skin.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class ListPopupSkin extends BasePopupSkin {

    private ListView listView;
    private String layoutName;
    private BaseAdapter adapter;

    /**
     * setItems and setSelectedItem only store references. Nothing shown here refreshes the
     * adapter.
     */
    protected List<String> items;// 显示数据
    protected String selectedItem; // 当前选中的项

    public ListPopupSkin(Context context) {
        super(context);
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setItems(List<String> items, String selectedItem) {
        this.items = items;
        this.selectedItem = selectedItem;
    }

    /**
     * Called from the base constructor, so createAdapter, getLayoutId and getLayoutName run before
     * the subclass constructor body. They cannot rely on state that the constructor body sets.
     */
    @Override
    protected void init() {
        initListView(context);
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    protected abstract BaseAdapter createAdapter();

    protected abstract int getLayoutId();

    protected abstract String getLayoutName();

    protected void initListView(Context context) {
        layoutName = getLayoutName();
        int layoutId = getLayoutId();
        // Inflated without a parent, so layout params on the root ListView are not applied.
        listView = (ListView) LayoutInflater.from(context).inflate(layoutId, null);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//添加点击样式
        listView.setVerticalScrollBarEnabled(false);//去掉纵向滚动条
        listView.setHorizontalScrollBarEnabled(false);//去掉横向滚动条
    }


    @Override
    protected View getContentView() {
        return listView;
    }

    /**
     * After construction the list always exists, so the listener is attached whenever this is
     * called.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if(listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }
}
