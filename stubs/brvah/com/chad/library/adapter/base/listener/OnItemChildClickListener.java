/*
 * Stand-in for BaseRecyclerViewAdapterHelper
 * (com.chad.library.adapter.base.listener.OnItemChildClickListener): added to a RecyclerView with
 * addOnItemTouchListener, it reports each click on a child view registered with
 * BaseViewHolder.addOnClickListener on a BaseQuickAdapter row through onSimpleItemChildClick. Written for
 * this project from its callers.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends SimpleClickListener {

	public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

	/** Not reported by this listener. */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
	}

	/** Not reported by this listener. */
	@Override
	public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		onSimpleItemChildClick(adapter, view, position);
	}

	/** Not reported by this listener. */
	@Override
	public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
	}
}
