/*
 * Shows a paged list of shared study posts, fetched ten at a time from the server, with a like
 * action and a view counter for each item. getLearningCircleList posts the current offset, and its
 * success callback hands the parsed page to initAdapter. On its first call initAdapter builds the
 * adapter and listeners; after that it either replaces (offset 0) or extends dataBeanList and
 * moves offset to the new list size. First visibility, pull-to-refresh and a comment-posted event
 * all reset offset to 0 before fetching, while reaching the bottom asks for the next page only
 * while fewer than count items are loaded. addToLikes and addHits patch a single item in place
 * once the server answers with code 1.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.api.ApiEndpoints;
import org.cyvotra.lms.adapter.StudyShareListAdapter;
import org.cyvotra.lms.bean.CurrencyBean;
import org.cyvotra.lms.bean.StudyShareListBean;
import org.cyvotra.lms.util.SwipeRefreshHelper;
import org.cyvotra.lms.util.http.JsonStringCallback;
import org.cyvotra.lms.util.JsonUtils;
import org.cyvotra.lms.util.NetworkHelper;
import org.cyvotra.lms.util.RecyclerViewHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.util.ToolbarUtils;
import org.cyvotra.lms.util.CommonUtils;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.activity.ShareFilesActivity;
import org.cyvotra.lms.ui.activity.StudyShareCommentActivity;
import org.cyvotra.lms.ui.base.BaseFragment;

public class StudyShareFragment extends BaseFragment {
	private View mView;
	private Toolbar toolbar;
	/**
	 * Guards the initial load so that later visibility changes do not fetch the first page again.
	 */
	private boolean firsttime = true;// 开始第一次执行
	private RecyclerView recyclerView;
	private Button corner_footer;
	private StudyShareListAdapter adapter;
	/**
	 * The adapter is built over this same list object, so clearing or adding here changes what the
	 * RecyclerView shows once the adapter is notified.
	 */
	private List<StudyShareListBean.DataBean.DATA> dataBeanList = new ArrayList<>();
	/**
	 * Also works as the refresh flag: initAdapter treats 0 as "replace the list" and any other
	 * value as "append".
	 */
	private int offset = 0;// 记录一下网络请求返回的课程条数，为防止刷新导致数据混乱，要注意清0
	/**
	 * Set only when a page is non-empty; reaching the bottom compares it with dataBeanList.size()
	 * to decide whether to stop paging.
	 */
	private int count = 0;// 本次请求最多符合的条件记录总数
	AlertDialog alertDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is created again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.study_share_fragment, container, false);
		}
		setTitleLayout();
		initview();
		// Forces the first-visibility path now that the views exist, so the first page loads as
		// soon as mContext is set.
		setUserVisibleHint(true);
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && firsttime && mContext != null) {
			offset = 0;
			getLearningCircleList();
			// Cleared only after the request has started, so each later call skips loading.
			firsttime = false;
		}
	}

	private void setTitleLayout() {
		toolbar = (Toolbar) mView.findViewById(R.id.my_toolbar);
		ToolbarUtils.setToolbarTitle(toolbar, "学习圈");
		ToolbarUtils.addMenuIcon(mContext, toolbar, R.drawable.add_img, "分享").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				CommonUtils.startActivity(mContext, ShareFilesActivity.class, false, null);
				return false;
			}
		});
	}

	public void initview() {
		corner_footer = (Button) mView.findViewById(R.id.corner_footer);
		corner_footer.setVisibility(View.GONE);
		recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
		swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
		// Refresh always restarts from offset 0, which makes initAdapter drop the old items rather
		// than append to them.
		SwipeRefreshHelper.getInstance(mContext);
		SwipeRefreshHelper.setupRefresh(swipeRefreshLayout, new SwipeRefreshHelper.RefreshCallback() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);
				offset = 0;
				getLearningCircleList();
			}
		});
	}


	// 	获取用户的学习分享列表
	private void getLearningCircleList() {
		// Only a first-page load shows the blocking dialog; later pages rely on the footer text.
		if (offset == 0)
			showLoadDialog();
		String url = ApiEndpoints.learningCircleListUrl();
		HttpParams params = new HttpParams();
		params.put("offset", offset);
		// Must match the 10 in initAdapter's last-page check; change both together.
		params.put("page_size", 10);
		params.put("type", "all");
		Log.i("获取用户的学习分享列表url", url);
		NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
				super.onSuccess(response);
				try {
					StudyShareListBean bean = JsonUtils.fromJson(mContext, response.body().toString(), StudyShareListBean.class);
					// A missing or empty list still goes to initAdapter as an empty list, so the
					// adapter gets built and a refresh clears stale rows; count keeps its earlier
					// value. A parse error, including a non-numeric count, lands in the catch and
					// shows a toast.
					if (bean.data != null && bean.data.list != null && bean.data.list.size() != 0) {
						count = Integer.parseInt(bean.data.count);
						initAdapter(bean.data.list);
					} else {
						initAdapter(new ArrayList<StudyShareListBean.DataBean.DATA>());
					}
				} catch (Exception e) {
					ToastUtils.showToast(mContext, "获取数据失败!");
					e.printStackTrace();
				}
			}
		});
	}

	public void initAdapter(List<StudyShareListBean.DataBean.DATA> list) throws Exception {
		try {
			// Setup runs once, on the first successful response; later calls only update data and
			// the footer.
			if (adapter == null) {
				adapter = new StudyShareListAdapter(mContext, dataBeanList);
				adapter.isFirstOnly(true);
				adapter.setEmptyView(RecyclerViewHelper.createEmptyViewWithText(mContext, "当前无数据,点击右上角立即分享!"));
				recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
				// This footer view is reused by showLoadComplete and showPullToLoadMore to show
				// the paging state.
				adapter.addFooterView(RecyclerViewHelper.createEmptyViewWithText(mContext, mContext.getString(R.string.pull_to_continue_loading)));
				recyclerView.setAdapter(adapter);
				adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
						addHits(position);// 点击添加浏览量+1
					}
				});
				adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
					@Override
					public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
						Bundle bundle = new Bundle();
						switch (view.getId()) {
							case R.id.likes_btn://点赞
								// An is_likes value of "1" marks the post as already liked, so no
								// second request is sent.
								if (!TextUtils.isEmpty(dataBeanList.get(position).is_likes) && dataBeanList.get(position).is_likes.equals("1")) {
									ToastUtils.showToast(mContext, "您已经点过赞了!");
								} else {
									addToLikes(position);
								}
								break;
							case R.id.comm_btn://评论
								bundle.putString("object_id", dataBeanList.get(position).id);
								// The comment screen receives the post id plus a fixed term_type
								// of 4.
								bundle.putInt("term_type", 4);
								CommonUtils.startActivity(mContext, StudyShareCommentActivity.class, false, bundle);
								break;
						}
					}
				});
				RecyclerViewHelper.addScrollListener(recyclerView, new RecyclerViewHelper.ScrollListenerAdapter() {
					@Override
					public void onReachBottom(RecyclerView recyclerView, int newState) {
						RecyclerViewHelper.runIf(isRefresh, new RecyclerViewHelper.Callback() {
							@Override
							public void run() {
								// Example: with count 23, after pages of 10, 10 and 3 the list
								// holds 23 items, so the footer shows completion and no request is
								// made. Otherwise isRefresh is cleared before the next page is
								// requested.
								if (dataBeanList.size() == count) {
									RecyclerViewHelper.showLoadComplete(mContext, adapter.getFooterLayout());
								} else {
									isRefresh = false;
									getLearningCircleList();
								}
							}
						});
					}

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						// The "loaded / total" badge is visible only while the user drags and is
						// hidden again when scrolling stops.
						if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
							corner_footer.setVisibility(View.VISIBLE);
						} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							corner_footer.setVisibility(View.GONE);
						}
					}
				});

			}
			if (list != null && list.size() != 0) {
				if (offset == 0) {
					// Without this clear, a refresh would append the first page again after the
					// old items.
					dataBeanList.clear();// 如果是刷新操作，先清空已加载到列表中数据
				}
				dataBeanList.addAll(list);
				adapter.notifyDataSetChanged(dataBeanList);
				// Example: after two full pages offset is 20, which is the offset sent with the
				// next request.
				offset = dataBeanList.size();// 本次请求目前的记录数
				// A short page, for example 3 items, means the server has no more, so the footer
				// switches to load complete.
				if (list.size() < 10) { // 每页加载10条数据，小于这个数==最后一页
					RecyclerViewHelper.showLoadComplete(mContext, adapter.getFooterLayout());
				} else {
					RecyclerViewHelper.showPullToLoadMore(mContext, adapter.getFooterLayout());
				}
			} else {
				// An empty first page empties the list so the empty view appears; an empty later
				// page only marks loading as complete.
				if (offset == 0) {
					dataBeanList.clear();// 如果是刷新操作，已加载到列表中数据已经没了
					adapter.notifyDataSetChanged(dataBeanList);
				} else {
					RecyclerViewHelper.showLoadComplete(mContext, adapter.getFooterLayout());
				}
			}
			// Shown as, for example, "20 / 23".
			corner_footer.setText(dataBeanList.size() + " / " + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点赞
	private void addToLikes(final int position) {
		// Unlike addHits, this shows the loading dialog while the like is sent.
		showLoadDialog();
		String url = ApiEndpoints.addToLikeUrl();
		HttpParams params = new HttpParams();
		params.put("id", dataBeanList.get(position).id);
		Log.i("享进步点赞url", url);
		NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
				try {
					super.onSuccess(response);
					CurrencyBean bean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
					if (bean.code == 1) {
						ToastUtils.showToast(mContext, "点赞成功!");
						// The item is updated locally instead of reloading the page; position is
						// the one captured at click time.
						dataBeanList.get(position).is_likes = "1";// 点赞之后将当前条目的is_likes状态改为1
						// likes is stored as a string, so it is parsed, incremented and written
						// back, for example "5" becomes "6"; a non-numeric value throws and is
						// only printed.
						int likes = Integer.parseInt(dataBeanList.get(position).likes);// 点赞之前的总数
						dataBeanList.get(position).likes = "" + (++likes);// 点赞之后总数
						adapter.notifyDataSetChanged(position, dataBeanList.get(position));
					} else {
						ToastUtils.showToast(mContext, bean.message + "!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 点击增加浏览量
	private void addHits(final int position) {
		// Runs on every item click and on each ADD_HITS event, with no dialog and no duplicate
		// check.
		String url = ApiEndpoints.addHitsUrl();
		HttpParams params = new HttpParams();
		params.put("id", dataBeanList.get(position).id);
		Log.i("享进步浏览量+1url", url);
		NetworkHelper.getInstance().post(mContext, url, params, new JsonStringCallback() {
			@Override
			public void onSuccess(com.lzy.okgo.model.Response<String> response) {
				super.onSuccess(response);
				try {
					CurrencyBean bean = JsonUtils.fromJson(mContext, response.body().toString(), CurrencyBean.class);
					if (bean.code == 1) {
						// Same parse-and-increment pattern as likes, for example hits "12" becomes
						// "13".
						int hits = Integer.parseInt(dataBeanList.get(position).hits);
						Log.e("浏览量前", "" + hits);
						dataBeanList.get(position).hits = "" + (++hits);
						Log.e("浏览量后", "" + dataBeanList.get(position).hits);
						adapter.notifyDataSetChanged(position, dataBeanList.get(position));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onEventMainThread(EventMsg msg) {
		super.onEventMainThread(msg);
		switch (msg.getFlag()) {
			case ECode.ADD_HITS://浏览量+1
				// ADD_HITS carries the item position as an Integer in its data.
				int position = (Integer) msg.getData();
				addHits(position);
				break;
			case ECode.UPDATA_ENJOY_PROGRESS://发表评论之后主界面数据刷新
				// Posting a comment reloads from the first page so the counts shown are the
				// server's.
				offset = 0;
				getLearningCircleList();
				// offset changes only in the success callback, so right after the reset above this
				// check still sees 0.
				if (offset == 0) {
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							// Up to 50 items are scrolled back smoothly; longer lists jump to the
							// top directly.
							if (dataBeanList.size() <= 50) {
								recyclerView.smoothScrollToPosition(0);
							} else {
								recyclerView.scrollToPosition(0);
							}
						}
					});
				}
				break;
		}
	}
}
