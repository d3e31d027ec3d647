// Stand-in for the app's fork of XRecyclerView (com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView):
// a RecyclerView with pull-to-refresh (a downward pull at the top of the list, released after
// REFRESH_PULL dp), load-more (the scroll comes to rest on the last row of a list longer than the
// screen) and an empty view shown instead of the list while the adapter has no rows. It adds no header
// or footer rows: the adapter's positions are the list's. The listener is not called again until the
// load is reported complete.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwipeMenuRecyclerView extends RecyclerView {

	private static final int REFRESH_PULL = 60;

	private LoadingListener loadingListener;
	private boolean loadingMoreEnabled = true;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	private View emptyView;
	private Adapter observedAdapter;
	private float pullStartY = -1;

	private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			checkEmpty();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			checkEmpty();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			checkEmpty();
		}
	};

	public SwipeMenuRecyclerView(Context context) {
		super(context);
	}

	public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface LoadingListener {

		void onRefresh();

		void onLoadMore();
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
		if (!enabled) {
			loadingMore = false;
		}
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	/** Ends a refresh. */
	public void refreshComplete() {
		refreshing = false;
	}

	/** Ends a load-more. */
	public void loadMoreComplete() {
		loadingMore = false;
	}

	/** Called once a page has arrived, from a refresh or a load-more: load-more may start again. */
	public void refreshonLoadMore() {
		loadingMore = false;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		checkEmpty();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterAdapterDataObserver(emptyObserver);
		}
		super.setAdapter(adapter);
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerAdapterDataObserver(emptyObserver);
		}
		checkEmpty();
	}

	private void checkEmpty() {
		if (emptyView == null || observedAdapter == null) {
			return;
		}
		boolean empty = observedAdapter.getItemCount() == 0;
		emptyView.setVisibility(empty ? VISIBLE : GONE);
		setVisibility(empty ? GONE : VISIBLE);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		LayoutManager layoutManager = getLayoutManager();
		if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore
				|| refreshing || !(layoutManager instanceof LinearLayoutManager)) {
			return;
		}
		int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		int count = layoutManager.getItemCount();
		if (layoutManager.getChildCount() > 0 && last >= count - 1 && count > layoutManager.getChildCount()) {
			loadingMore = true;
			loadingListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pullStartY = canScrollVertically(-1) ? -1 : e.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (pullStartY < 0 && !canScrollVertically(-1)) {
					pullStartY = e.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
				float pulled = pullStartY < 0 ? 0 : e.getRawY() - pullStartY;
				pullStartY = -1;
				if (pullRefreshEnabled && !refreshing && loadingListener != null
						&& pulled >= REFRESH_PULL * getResources().getDisplayMetrics().density) {
					refreshing = true;
					loadingListener.onRefresh();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pullStartY = -1;
				break;
		}
		return super.onTouchEvent(e);
	}
}
