/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base.listener.SimpleClickListener):
 * a RecyclerView.OnItemTouchListener that turns taps and long presses on the rows of a BaseQuickAdapter into
 * item or child-view callbacks. Written for this project from its callers; the listener.On*Listener classes
 * build on it.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Builds its gesture detector on the first intercepted event and rebuilds it when moved to another
 * RecyclerView; taps and long presses go to dispatch, which tries registered child ids in
 * insertion order, then falls back to the row, passing its layout position.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

	private GestureDetector gestureDetector;
	private RecyclerView recyclerView;

	public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

	public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

	public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

	public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (gestureDetector == null || recyclerView != rv) {
			recyclerView = rv;
			gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent ev) {
					return dispatch(ev, false);
				}

				@Override
				public void onLongPress(MotionEvent ev) {
					dispatch(ev, true);
				}
			});
		}
		gestureDetector.onTouchEvent(e);
		// never takes the gesture over: the rows and the list keep their own touch handling
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(e);
		}
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	/** Finds the row (and registered child view) under the event and calls the matching callback. */
	private boolean dispatch(MotionEvent e, boolean longPress) {
		RecyclerView rv = recyclerView;
		if (rv == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
			return false;
		}
		View row = rv.findChildViewUnder(e.getX(), e.getY());
		if (row == null) {
			return false;
		}
		RecyclerView.ViewHolder vh = rv.getChildViewHolder(row);
		if (!(vh instanceof BaseViewHolder)) {
			return false;
		}
		int type = vh.getItemViewType();
		// Only empty and footer rows are skipped here, whereas the library also skips header and
		// loading rows.
		if (type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.FOOTER_VIEW) {
			return false;
		}
		BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
		BaseViewHolder holder = (BaseViewHolder) vh;
		int position = holder.getLayoutPosition();
		if (position < 0 || position >= adapter.getData().size()) {
			return false;
		}
		for (Integer id : holder.getChildClickViewIds()) {
			View child = holder.getView(id);
			if (child != null && child.isShown() && child.isEnabled() && hit(rv, child, e)) {
				if (longPress) {
					onItemChildLongClick(adapter, child, position);
				} else {
					onItemChildClick(adapter, child, position);
				}
				return true;
			}
		}
		if (longPress) {
			onItemLongClick(adapter, row, position);
		} else {
			onItemClick(adapter, row, position);
		}
		return true;
	}

	private static boolean hit(RecyclerView rv, View child, MotionEvent e) {
		Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
		rv.offsetDescendantRectToMyCoords(child, rect);
		return rect.contains((int) e.getX(), (int) e.getY());
	}
}
