/*
 * Adapts ListView to the pull-to-refresh base. With scroll loading on, the base footer is replaced
 * by a loading row added to the list itself, and startLoading, onPullUpRefreshComplete and
 * setHasMoreData keep that row's state in step with the base state. The top and bottom checks use
 * child positions, and the bottom check skips the loading row. InternalListView keeps this class
 * as the list's scroll listener and forwards events to any listener the caller sets.
 */
package com.norsalia.jy.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。
 * 滑到底部自动加载（{@link #setScrollLoadEnabled(boolean)}）时，进度和“没有更多数据了”显示在列表最后一行。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	/** 列表内的加载更多行，只在滑动加载时加入 */
	private LoadingLayout mLoadMoreFooterLayout;
	/** 调用者自己设置的滚动监听 */
	private OnScrollListener mScrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lists start with pull load off; loading more comes from setPullLoadEnabled or
		// setScrollLoadEnabled.
		setPullLoadEnabled(false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 不把 attrs 传给列表，免得和外层同一个 id
		return new InternalListView(context);
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		ListView listView = getRefreshableView();
		if (scrollLoadEnabled) {
			// The row is created and added only once; repeated enabling leaves it in place.
			if (mLoadMoreFooterLayout == null) {
				mLoadMoreFooterLayout = new LoadingLayout(getContext(), false);
				mLoadMoreFooterLayout.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, dp(getContext(), 50)));
				mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
				// Added with no data and not selectable, so taps on the row do nothing.
				listView.addFooterView(mLoadMoreFooterLayout, null, false);
			}
		} else if (mLoadMoreFooterLayout != null) {
			// Disabling removes the row and drops it, so the next enable builds a new one.
			listView.removeFooterView(mLoadMoreFooterLayout);
			mLoadMoreFooterLayout = null;
		}
	}

	@Override
	protected boolean isScrollLoadUsingFooter() {
		// False keeps the base footer gesture off for scroll loading, since progress shows in the
		// list row.
		return false;
	}

	@Override
	protected void startLoading() {
		// With the row present, the load only changes state and calls back; the container is not
		// scrolled.
		if (isScrollLoadEnabled() && mLoadMoreFooterLayout != null) {
			// The row shows loading only if the load actually started.
			if (startLoadingWithoutFooter()) {
				mLoadMoreFooterLayout.setState(State.REFRESHING);
			}
		} else {
			super.startLoading();
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		// The base reset works here too, because startLoadingWithoutFooter set the REFRESHING
		// state it checks.
		super.onPullUpRefreshComplete();
		if (mLoadMoreFooterLayout != null) {
			mLoadMoreFooterLayout.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
		}
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		super.setHasMoreData(hasMoreData);
		if (mLoadMoreFooterLayout != null) {
			// While loading, the row keeps its spinner; onPullUpRefreshComplete sets the final
			// text.
			if (!isPullLoading()) {
				mLoadMoreFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
			}
			// 列表没有数据时不显示加载更多行
			ListAdapter adapter = getRefreshableView().getAdapter();
			boolean hasItems = adapter != null && !adapter.isEmpty();
			// Visibility is only updated on setHasMoreData, so callers should call it after the
			// data changes.
			mLoadMoreFooterLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int mostTop = (listView.getChildCount() > 0) ? listView.getChildAt(0).getTop() : 0;
		return listView.getFirstVisiblePosition() == 0 && mostTop >= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// 滑动加载时最后一行是加载更多行，看到最后一条数据就算到底
		int lastItemPosition = adapter.getCount() - 1 - (mLoadMoreFooterLayout != null ? 1 : 0);
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition) {
			// Measured from the last data row rather than the last visible child, so a partly
			// visible loading row still counts as the bottom.
			int childIndex = lastItemPosition - listView.getFirstVisiblePosition();
			int childCount = listView.getChildCount();
			// The child index is clamped to the children actually laid out.
			int index = Math.max(0, Math.min(childIndex, childCount - 1));
			View lastVisibleChild = listView.getChildAt(index);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= listView.getHeight();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Same trigger as the grid, but startLoading here updates the in-list row instead of
		// scrolling.
		if (isScrollLoadEnabled() && hasMoreData() && !isPullLoading() && !isPullRefreshing()) {
			if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) && isReadyForPullUp()) {
				ListAdapter adapter = getRefreshableView().getAdapter();
				if (adapter != null && !adapter.isEmpty()) {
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
	 * 内部列表：调用者设置的滚动监听与本控件的滑动加载同时生效
	 */
	private class InternalListView extends ListView {

		public InternalListView(Context context) {
			super(context);
			// The super call skips the override, so this container stays the list's real listener.
			super.setOnScrollListener(PullToRefreshListView.this);
		}

		@Override
		public void setOnScrollListener(OnScrollListener l) {
			mScrollListener = l;
		}
	}
}
