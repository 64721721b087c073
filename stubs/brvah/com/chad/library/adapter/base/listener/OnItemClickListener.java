/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base.listener.OnItemClickListener):
 * added to a RecyclerView with addOnItemTouchListener, it reports each item click on a BaseQuickAdapter
 * row through onSimpleItemClick. Written for this project from its callers.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends SimpleClickListener {

	public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		onSimpleItemClick(adapter, view, position);
	}

	/** Not reported by this listener. */
	@Override
	public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	/** Not reported by this listener. */
	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
	}

	/** Not reported by this listener. */
	@Override
	public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
	}
}
