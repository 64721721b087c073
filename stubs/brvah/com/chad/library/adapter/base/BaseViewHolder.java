/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base.BaseViewHolder): a RecyclerView
 * view holder with a view cache, chained setters and child-click registration, written for this project
 * from its callers.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<>();
	private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
	private BaseQuickAdapter adapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	/** The view with this id inside the item, looked up once and then cached; null when the item has none. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			if (view != null) {
				views.put(viewId, view);
			}
		}
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	/** Sets the text from a string resource. */
	public BaseViewHolder setText(int viewId, int strId) {
		TextView view = getView(viewId);
		view.setText(strId);
		return this;
	}

	/**
	 * Makes the child view with this id report its clicks to the adapter's OnItemChildClickListener (and
	 * to a listener.OnItemChildClickListener on the RecyclerView), with this item's position.
	 */
	public BaseViewHolder addOnClickListener(int viewId) {
		childClickViewIds.add(viewId);
		View view = getView(viewId);
		if (view != null) {
			if (!view.isClickable()) {
				view.setClickable(true);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (adapter != null && adapter.getOnItemChildClickListener() != null) {
						adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, getLayoutPosition());
					}
				}
			});
		}
		return this;
	}

	/** Ids registered through addOnClickListener. */
	public Set<Integer> getChildClickViewIds() {
		return childClickViewIds;
	}

	BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
		this.adapter = adapter;
		return this;
	}
}
