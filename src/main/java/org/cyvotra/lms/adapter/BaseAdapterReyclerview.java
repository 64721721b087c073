/*
 * Generic base for the app's list adapters on top of BaseQuickAdapter. The library calls convert
 * for each row, and convert casts the holder to the subclass's holder type K and passes it on to
 * converts. The two notifyDataSetChanged overloads hand a whole list to the library's setNewData,
 * or one item to setData at an index. The remaining overrides only delegate to the superclass.
 */
package org.cyvotra.lms.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseAdapterReyclerview<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseAdapterReyclerview(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        converts((K) helper, item);
    }

    protected abstract void converts(K helper, T item);

    public void notifyDataSetChanged(List<T> mDatas) {
        setNewData(mDatas);
    }
    public void notifyDataSetChanged(int index,T mDatas) {
        setData(index,mDatas);
    }
    @Override
    public void remove(int position) {
        super.remove(position);
    }
    @Override
    public void addData(int position, T data) {
        super.addData(position, data);
    }
    @Override
    public void addData(T data) {
        super.addData(data);
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
    }

}
