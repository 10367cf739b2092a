/*
 * Adapts GridView to the pull-to-refresh base. It decides from child positions whether the grid is
 * at its top or bottom, and starts a scroll load when scrolling stops or flings at the bottom.
 * InternalGridView keeps this class as its real scroll listener and stores any listener the caller
 * sets; every scroll event is then forwarded to that listener.
 */
package com.norsalia.jy.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView。
 * 滑到底部自动加载（{@link #setScrollLoadEnabled(boolean)}）时，露出控件底部显示进度；
 * 没有更多数据时，在底部继续上拉可以看到“没有更多数据了”。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements OnScrollListener {

	/** 调用者自己设置的滚动监听 */
	private OnScrollListener mScrollListener;

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Grids start with pull load off; loading more comes from setPullLoadEnabled or
		// setScrollLoadEnabled.
		setPullLoadEnabled(false);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// 不把 attrs 传给表格，免得和外层同一个 id
		return new InternalGridView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView gridView = getRefreshableView();
		ListAdapter adapter = gridView.getAdapter();
		// An empty or missing adapter counts as both top and bottom, so pulling works on an empty
		// grid.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int mostTop = (gridView.getChildCount() > 0) ? gridView.getChildAt(0).getTop() : 0;
		// At the top means the first item is in view and its top edge is not above the grid.
		return gridView.getFirstVisiblePosition() == 0 && mostTop >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView gridView = getRefreshableView();
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastItemPosition = adapter.getCount() - 1;
		int lastVisiblePosition = gridView.getLastVisiblePosition();
		// Example: 10 items with the last one visible gives childIndex 9 - firstVisible; the index
		// is clamped to the children present, and that child must end inside the grid height.
		if (lastVisiblePosition >= lastItemPosition) {
			int childIndex = lastVisiblePosition - gridView.getFirstVisiblePosition();
			int childCount = gridView.getChildCount();
			int index = Math.max(0, Math.min(childIndex, childCount - 1));
			View lastVisibleChild = gridView.getChildAt(index);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= gridView.getHeight();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll loading starts only when it is on, more data exists and nothing is already
		// running.
		if (isScrollLoadEnabled() && hasMoreData() && !isPullLoading() && !isPullRefreshing()) {
			if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) && isReadyForPullUp()) {
				ListAdapter adapter = getRefreshableView().getAdapter();
				// isReadyForPullUp is true for an empty grid, so this check keeps an empty grid
				// from loading.
				if (adapter != null && !adapter.isEmpty()) {
					// The base startLoading scrolls this view's footer into view to show progress.
					startLoading();
				}
			}
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 内部表格：调用者设置的滚动监听与本控件的滑动加载同时生效
	 */
	private class InternalGridView extends GridView {

		public InternalGridView(Context context) {
			super(context);
			// The super call skips the override, so this container stays the grid's real listener.
			super.setOnScrollListener(PullToRefreshGridView.this);
		}

		@Override
		public void setOnScrollListener(OnScrollListener l) {
			// The caller's listener is stored rather than set, and the container forwards events
			// to it.
			mScrollListener = l;
		}
	}
}
