/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base.BaseQuickAdapter): a
 * RecyclerView.Adapter over a List<T> that inflates one item layout and hands each row to convert(), with an
 * empty view, footer views, a fade-in load animation and item / child / long-click listeners. Written for
 * this project from its callers; it has no header or load-more support because nothing here uses them.
 */
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	public static final int FOOTER_VIEW = 0x00000333;
	public static final int EMPTY_VIEW = 0x00000555;

	private static final int ANIMATION_DURATION = 300;

	/** Context of the RecyclerView, set when the first row is created. */
	protected Context mContext;
	protected int mLayoutResId;
	protected LayoutInflater mLayoutInflater;
	protected List<T> mData;

	private FrameLayout mEmptyLayout;
	private LinearLayout mFooterLayout;

	private boolean mOpenAnimationEnable = false;
	private boolean mFirstOnlyEnable = true;
	private int mLastPosition = -1;

	private OnItemClickListener mOnItemClickListener;
	private OnItemChildClickListener mOnItemChildClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	/** The adapter works on the given list itself (a new empty one when null). */
	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		this.mLayoutResId = layoutResId;
	}

	/** Binds one data row. */
	protected abstract void convert(K helper, T item);

	// ---- data ----

	public List<T> getData() {
		return mData;
	}

	public T getItem(int position) {
		if (position >= 0 && position < mData.size()) {
			return mData.get(position);
		}
		return null;
	}

	/** Replaces the list (a new empty one when null) and redraws everything. */
	public void setNewData(List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		mLastPosition = -1;
		notifyDataSetChanged();
	}

	/** Replaces the item at index. */
	public void setData(int index, T data) {
		mData.set(index, data);
		notifyItemChanged(index);
	}

	public void addData(T data) {
		mData.add(data);
		afterInsert(mData.size() - 1);
	}

	public void addData(int position, T data) {
		mData.add(position, data);
		afterInsert(position);
	}

	public void remove(int position) {
		mData.remove(position);
		if (mData.isEmpty() && getEmptyViewCount() == 1) {
			// the last row went: the empty view takes its place
			notifyDataSetChanged();
			return;
		}
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, mData.size() - position);
	}

	private void afterInsert(int position) {
		if (mData.size() == 1) {
			// the empty view (if any) gives way to the first row
			notifyDataSetChanged();
			return;
		}
		notifyItemInserted(position);
		notifyItemRangeChanged(position, mData.size() - position);
	}

	// ---- empty view and footers ----

	/**
	 * Shows this view instead of the rows while the list is empty (footers are hidden then). A null view
	 * removes the empty view.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView == null) {
			if (mEmptyLayout != null) {
				mEmptyLayout.removeAllViews();
			}
			notifyDataSetChanged();
			return;
		}
		if (mEmptyLayout == null) {
			mEmptyLayout = new FrameLayout(emptyView.getContext());
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ViewGroup.LayoutParams own = emptyView.getLayoutParams();
			if (own != null) {
				lp.width = own.width;
				lp.height = own.height;
			}
			mEmptyLayout.setLayoutParams(lp);
		}
		detach(emptyView);
		mEmptyLayout.removeAllViews();
		mEmptyLayout.addView(emptyView);
		notifyDataSetChanged();
	}

	/** 1 while the empty view is shown in place of the rows, else 0. */
	public int getEmptyViewCount() {
		if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0) {
			return 0;
		}
		return mData.isEmpty() ? 1 : 0;
	}

	/** Adds a view under the rows; all footer views share one vertical LinearLayout row. Returns its index. */
	public int addFooterView(View footer) {
		if (mFooterLayout == null) {
			mFooterLayout = new LinearLayout(footer.getContext());
			mFooterLayout.setOrientation(LinearLayout.VERTICAL);
			mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		detach(footer);
		mFooterLayout.addView(footer);
		if (mFooterLayout.getChildCount() == 1 && getEmptyViewCount() == 0) {
			// the footer row itself is new
			notifyItemInserted(mData.size());
		}
		return mFooterLayout.getChildCount() - 1;
	}

	/** The row that holds the footer views; null until addFooterView. */
	public LinearLayout getFooterLayout() {
		return mFooterLayout;
	}

	public int getFooterLayoutCount() {
		return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** The empty and footer rows are single views: take them back from a RecyclerView the adapter has left. */
	private static void detachFromOther(View view, ViewGroup parent) {
		if (view.getParent() instanceof ViewGroup && view.getParent() != parent) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	// ---- animation ----

	/** Rows fade in (alpha 0 to 1, 300 ms) as they come on screen. */
	public void openLoadAnimation() {
		this.mOpenAnimationEnable = true;
	}

	/** true (the default): each row fades in only the first time it is shown. */
	public void isFirstOnly(boolean firstOnly) {
		this.mFirstOnlyEnable = firstOnly;
	}

	// ---- listeners ----

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		this.mOnItemChildClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.mOnItemLongClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public final OnItemChildClickListener getOnItemChildClickListener() {
		return mOnItemChildClickListener;
	}

	public final OnItemLongClickListener getOnItemLongClickListener() {
		return mOnItemLongClickListener;
	}

	// ---- RecyclerView.Adapter ----

	@Override
	public int getItemCount() {
		if (getEmptyViewCount() == 1) {
			return 1;
		}
		return mData.size() + getFooterLayoutCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (getEmptyViewCount() == 1) {
			return EMPTY_VIEW;
		}
		if (position >= mData.size()) {
			return FOOTER_VIEW;
		}
		return 0;
	}

	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		this.mContext = parent.getContext();
		this.mLayoutInflater = LayoutInflater.from(mContext);
		K holder;
		switch (viewType) {
			case EMPTY_VIEW:
				detachFromOther(mEmptyLayout, parent);
				holder = createBaseViewHolder(mEmptyLayout);
				break;
			case FOOTER_VIEW:
				detachFromOther(mFooterLayout, parent);
				holder = createBaseViewHolder(mFooterLayout);
				break;
			default:
				holder = createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
				break;
		}
		holder.setAdapter(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (holder.getItemViewType() == EMPTY_VIEW || holder.getItemViewType() == FOOTER_VIEW) {
			return;
		}
		bindViewClickListener(holder);
		convert(holder, getItem(position));
	}

	@SuppressWarnings("unchecked")
	protected K createBaseViewHolder(View view) {
		return (K) new BaseViewHolder(view);
	}

	private void bindViewClickListener(final K holder) {
		View view = holder.itemView;
		if (mOnItemClickListener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = holder.getLayoutPosition();
					if (mOnItemClickListener != null && position >= 0 && position < mData.size()) {
						mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
					}
				}
			});
		}
		if (mOnItemLongClickListener != null) {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int position = holder.getLayoutPosition();
					return mOnItemLongClickListener != null && position >= 0 && position < mData.size()
							&& mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
				}
			});
		}
	}

	@Override
	public void onViewAttachedToWindow(K holder) {
		super.onViewAttachedToWindow(holder);
		int type = holder.getItemViewType();
		if (type == EMPTY_VIEW || type == FOOTER_VIEW || !mOpenAnimationEnable) {
			return;
		}
		int position = holder.getLayoutPosition();
		if (!mFirstOnlyEnable || position > mLastPosition) {
			final View view = holder.itemView;
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			animator.setDuration(ANIMATION_DURATION);
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setAlpha(1f);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					view.setAlpha(1f);
				}
			});
			animator.start();
			mLastPosition = position;
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			// the empty view and the footer row span the whole grid width
			final GridLayoutManager grid = (GridLayoutManager) manager;
			final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int type = getItemViewType(position);
					if (type == EMPTY_VIEW || type == FOOTER_VIEW) {
						return grid.getSpanCount();
					}
					return old != null ? old.getSpanSize(position) : 1;
				}
			});
		}
	}

	// ---- listener interfaces ----

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
	}
}
