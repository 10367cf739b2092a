/*
 * Base for vertical pull-to-refresh containers. It stacks a header, a wrapper holding the
 * subclass's scrolling view, and a footer, and negative padding hides the header and footer.
 * onInterceptTouchEvent decides whether this view takes a gesture; onTouchEvent then scrolls the
 * whole container by a damped finger delta and updates mPullDownState or mPullUpState. On release,
 * startRefreshing or startLoading calls the listener after a delay, and SmoothScrollRunnable
 * animates the bounce. Callers must end each run with onPullDownRefreshComplete or
 * onPullUpRefreshComplete, the only path that clears REFRESHING.
 */
package com.norsalia.jy.base.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.xtwl.xfjy.base.R;

/**
 * 下拉刷新、上拉加载的基类：一个竖直的 LinearLayout，依次放头部、可刷新的视图 T 和底部。
 * 头部和底部用负的内边距藏在可见区域外，拉动时滚动整个控件把它们露出来。
 * <ul>
 * <li>下拉到头部完全露出后松手：{@link OnRefreshListener#onPullDownToRefresh}，完成后调用 {@link #onPullDownRefreshComplete()}</li>
 * <li>上拉（{@link #setPullLoadEnabled}）或滑到底部自动（{@link #setScrollLoadEnabled}）：
 * {@link OnRefreshListener#onPullUpToRefresh}，完成后调用 {@link #onPullUpRefreshComplete()}</li>
 * <li>{@link #setHasMoreData(boolean)} 为 false 时底部显示“没有更多数据了”，不再加载</li>
 * </ul>
 * 
 * @param <T> 可刷新的视图（ListView、GridView 等）
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉松手，开始刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉或滑到底部，开始加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * 头部、底部的状态
	 */
	public enum State {
		/** 初始 */
		RESET,
		/** 拉动中，还没到可以松手的位置 */
		PULL_TO_REFRESH,
		/** 松手即刷新 */
		RELEASE_TO_REFRESH,
		/** 刷新或加载中 */
		REFRESHING,
		/** 没有更多数据 */
		NO_MORE_DATA
	}

	/** 拉动距离与手指移动距离之比的倒数，越大越“沉” */
	private static final float OFFSET_RADIO = 2.5f;
	/** 回弹动画时长 */
	private static final int SCROLL_DURATION = 150;
	/** 头部高度 dp */
	private static final int HEADER_HEIGHT_DP = 60;
	/** 底部高度 dp */
	private static final int FOOTER_HEIGHT_DP = 50;

	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	/**
	 * Cleared for one bounce duration after a refresh or load completes, so a new pull cannot
	 * start mid-animation.
	 */
	private boolean mInterceptEventEnable = true;
	/**
	 * True once the current gesture belongs to this container rather than the inner view; cleared
	 * on down, up and cancel.
	 */
	private boolean mIsHandledTouchEvent = false;
	private int mTouchSlop;
	/**
	 * Y of the last processed move; deltas are measured from it.
	 */
	private float mLastMotionY = -1;

	/**
	 * The header and footer keep separate states, so a refresh and a load are tracked
	 * independently.
	 */
	private State mPullDownState = State.RESET;
	private State mPullUpState = State.RESET;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Heights in pixels; they also set the negative padding and the scroll distance that counts as
	 * fully pulled.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;

	private FrameLayout mRefreshableViewWrapper;
	T mRefreshableView;

	/**
	 * The running bounce animation, kept so a new one can stop it first.
	 */
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Example: 60 dp at density 2.0 gives 120 px.
		mHeaderHeight = dp(context, HEADER_HEIGHT_DP);
		mFooterHeight = dp(context, FOOTER_HEIGHT_DP);

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// createRefreshableView runs inside the base constructor, so field initializers of the
		// subclass have not run yet when it is called.
		mRefreshableView = createRefreshableView(context, attrs);

		// The add order fixes the vertical stack: header, then content wrapper, then footer.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 高度在 onSizeChanged 里设为控件本身的高度
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		refreshLoadingViewsSize();
	}

	/**
	 * The cast truncates, so 20.5 px becomes 20.
	 */
	static int dp(Context context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的视图是否已在顶部，可以下拉
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新的视图是否已在底部，可以上拉
	 */
	protected abstract boolean isReadyForPullUp();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLoadingViewsSize();
		// The wrapper takes this view's full height, so the content fills the visible area while
		// the header and footer sit outside it.
		refreshRefreshableViewSize(w, h);
		// 改了子视图的尺寸，布局完成后再请求一次
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	/**
	 * 用负的内边距把头部、底部藏起来
	 */
	private void refreshLoadingViewsSize() {
		// Example: header 120 px gives top padding -120, so the header sits just above the visible
		// area; scrollY -120 shows it fully.
		int pTop = mHeaderLayout == null ? 0 : mHeaderHeight;
		int pBottom = mFooterLayout == null ? 0 : mFooterHeight;
		setPadding(getPaddingLeft(), -pTop, getPaddingRight(), -pBottom);
	}

	private void refreshRefreshableViewSize(int width, int height) {
		if (mRefreshableViewWrapper != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
			// Only a real change triggers a layout, which avoids a layout loop from onSizeChanged.
			if (lp.height != height) {
				lp.height = height;
				mRefreshableViewWrapper.requestLayout();
			}
		}
	}

	@Override
	public void setOrientation(int orientation) {
		// Only vertical is accepted, because the header and footer scroll in along Y.
		if (orientation != LinearLayout.VERTICAL) {
			throw new IllegalArgumentException("PullToRefresh only supports VERTICAL orientation");
		}
		super.setOrientation(orientation);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Turned off during the bounce after completion, so the inner view gets the touches.
		if (!isInterceptTouchEventEnabled()) {
			return false;
		}
		if (!isPullLoadGestureEnabled() && !isPullRefreshEnabled()) {
			return false;
		}
		final int action = event.getAction();
		// The gesture ends here, so the flag must not carry over into the next one.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsHandledTouchEvent = false;
			return false;
		}
		// Once taken, every later event of the gesture stays with this container.
		if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getY() - mLastMotionY;
			final float absDiff = Math.abs(deltaY);
			// 移动超过最小距离，或正在刷新/加载时才处理
			if (absDiff > mTouchSlop || isPullRefreshing() || isPullLoading()) {
				// mLastMotionY only advances past the slop, so small moves add up until they
				// exceed it; while refreshing or loading, any move counts, so a visible header can
				// be pushed at once.
				mLastMotionY = event.getY();
				final int scrollY = getScrollYValue();
				// Take the gesture when the header is already partly out, or when the view is at
				// its top and the finger moves down; the footer case mirrors this.
				if (isPullRefreshEnabled() && isReadyForPullDown() && (scrollY < 0 || deltaY > 0.5f)) {
					// 头部已露出一部分，或者在顶部向下拉
					mIsHandledTouchEvent = true;
				} else if (isPullLoadGestureEnabled() && isReadyForPullUp() && (scrollY > 0 || deltaY < -0.5f)) {
					// 底部已露出一部分，或者在底部向上拉
					mIsHandledTouchEvent = true;
				} else {
					mIsHandledTouchEvent = false;
				}
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			final int scrollY = getScrollYValue();
			// With the header partly out, moves in either direction drive it; from scrollY 0, only
			// a downward move starts pulling it.
			if (isPullRefreshEnabled() && isReadyForPullDown() && (scrollY < 0 || (scrollY == 0 && deltaY > 0))) {
				// Damping: a 100 px finger move scrolls 40 px.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (isPullLoadGestureEnabled() && isReadyForPullUp()
					&& (scrollY > 0 || (scrollY == 0 && deltaY < 0))) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				handled = true;
			} else if (deltaY == 0 && mIsHandledTouchEvent) {
				// A still finger inside a taken gesture is consumed, so the inner view does not
				// receive it.
				handled = true;
			} else {
				// The finger moved back into the content, so the gesture returns to the inner
				// view.
				mIsHandledTouchEvent = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsHandledTouchEvent) {
				mIsHandledTouchEvent = false;
				final int upScrollY = getScrollYValue();
				// A negative scroll means the header is out and a positive one means the footer is
				// out.
				if (upScrollY < 0) {
					// 松手时已到可刷新的位置，开始刷新
					if (isPullRefreshEnabled() && mPullDownState == State.RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					}
					// startRefreshing runs first, so this bounce parks the header at full height
					// instead of collapsing it.
					resetHeaderLayout();
				} else if (upScrollY > 0) {
					if (isPullLoadGestureEnabled() && mPullUpState == State.RELEASE_TO_REFRESH) {
						startLoading();
						handled = true;
					}
					// With loading started, this parks the footer; otherwise it collapses, and any
					// no-more-data hint is cleared.
					resetFooterLayout();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * 设置刷新监听
	 */
	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	protected OnRefreshListener<T> getOnRefreshListener() {
		return mRefreshListener;
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	/**
	 * 是否可以上拉加载更多
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 是否滑到底部时自动加载更多
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled && (mHeaderLayout != null);
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled && (mFooterLayout != null);
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * 底部是否可以用手势拉出：上拉加载打开时；滑动加载由本类的底部显示时（见 {@link #isScrollLoadUsingFooter()}）也可以，
	 * 这样没有更多数据时可以拉出“没有更多数据了”。
	 */
	private boolean isPullLoadGestureEnabled() {
		// Scroll loading counts only when this class's footer shows its progress; subclasses
		// returning false from isScrollLoadUsingFooter need pull load on for a footer gesture.
		return isPullLoadEnabled() || (mScrollLoadEnabled && isScrollLoadUsingFooter() && mFooterLayout != null);
	}

	/**
	 * 滑动加载是否用本类的底部显示进度（子类自带底部时返回 false）
	 */
	protected boolean isScrollLoadUsingFooter() {
		return true;
	}

	/**
	 * 得到可刷新的视图
	 */
	public T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * 头部
	 */
	public LoadingLayout getHeaderLoadingLayout() {
		return mHeaderLayout;
	}

	/**
	 * 底部
	 */
	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	/**
	 * 结束下拉刷新
	 */
	public void onPullDownRefreshComplete() {
		// Only a running refresh is ended, so repeated calls do nothing.
		if (isPullRefreshing()) {
			// The state is reset before resetHeaderLayout, so the header collapses rather than
			// parks.
			mPullDownState = State.RESET;
			onStateChanged(State.RESET, true);
			// 回弹期间不处理拉动
			setInterceptTouchEventEnabled(false);
			// After one bounce (150 ms), touches are intercepted again and the header text goes
			// back to its normal hint.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setInterceptTouchEventEnabled(true);
					mHeaderLayout.setState(State.RESET);
				}
			}, getSmoothScrollDuration());
			resetHeaderLayout();
		}
	}

	/**
	 * 结束上拉加载
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mPullUpState = State.RESET;
			onStateChanged(State.RESET, false);
			setInterceptTouchEventEnabled(false);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setInterceptTouchEventEnabled(true);
					// If setHasMoreData(false) was called during the load, the footer switches to
					// the no-more-data text here.
					mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
				}
			}, getSmoothScrollDuration());
			resetFooterLayout();
		}
	}

	/**
	 * 是否还有更多数据；没有时底部显示“没有更多数据了”，不再加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// During a load, the footer keeps its loading look; onPullUpRefreshComplete applies the
		// new value later.
		if (!isPullLoading()) {
			mFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	/**
	 * 设置最后更新的时间文字，显示在头部
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		if (mHeaderLayout != null) {
			mHeaderLayout.setLastUpdatedLabel(label);
		}
	}

	/**
	 * 以代码开始下拉刷新：露出头部并回调 onPullDownToRefresh
	 * 
	 * @param smoothScroll 是否平滑地露出头部
	 * @param delayMillis 延迟多久开始
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Minus the header height is the fully shown header.
				int newScrollValue = -mHeaderHeight;
				int duration = smoothScroll ? SCROLL_DURATION : 0;
				// The state is set before the scroll, so the listener is called after the bounce
				// delay and not at once.
				startRefreshing();
				smoothScrollTo(newScrollValue, duration, 0);
			}
		}, delayMillis);
	}

	/**
	 * 是否在下拉刷新中
	 */
	public boolean isPullRefreshing() {
		return (mPullDownState == State.REFRESHING);
	}

	/**
	 * 是否在上拉加载中
	 */
	public boolean isPullLoading() {
		return (mPullUpState == State.REFRESHING);
	}

	/**
	 * 头部或底部状态改变时调用，子类可据此更新自己的底部
	 */
	protected void onStateChanged(State state, boolean isPullDown) {
	}

	protected long getSmoothScrollDuration() {
		return SCROLL_DURATION;
	}

	/**
	 * 拉动头部
	 */
	protected void pullHeaderLayout(float delta) {
		int oldScrollY = getScrollYValue();
		// A negative delta (finger moving up) that would carry the scroll past zero into the
		// footer side stops at zero instead. Example: scrollY -10 and delta -15 give -10 + 15 = 5,
		// which is at least 0, so the scroll goes to 0.
		if (delta < 0 && (oldScrollY - delta) >= 0) {
			setScrollTo(0, 0);
			return;
		}
		// Positive delta scrolls negative, showing more header.
		setScrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollYValue());
		// While refreshing, the header still moves, but its state and text are left alone.
		if (isPullRefreshEnabled() && !isPullRefreshing()) {
			// Example: with a 120 px header, the scroll must pass 120 px, which takes over 300 px
			// of finger travel.
			if (scrollY > mHeaderHeight) {
				mPullDownState = State.RELEASE_TO_REFRESH;
			} else {
				mPullDownState = State.PULL_TO_REFRESH;
			}
			mHeaderLayout.setState(mPullDownState);
			onStateChanged(mPullDownState, true);
		}
	}

	/**
	 * 拉动底部
	 */
	protected void pullFooterLayout(float delta) {
		int oldScrollY = getScrollYValue();
		if (delta > 0 && (oldScrollY - delta) <= 0) {
			setScrollTo(0, 0);
			return;
		}
		setScrollBy(0, -(int) delta);
		int scrollY = Math.abs(getScrollYValue());
		if (isPullLoadGestureEnabled() && !isPullLoading()) {
			// With no more data, the footer only shows its hint; the state never reaches
			// RELEASE_TO_REFRESH, so releasing cannot load.
			if (!mHasMoreData) {
				// 没有更多数据：只拉出提示，不加载
				mPullUpState = State.NO_MORE_DATA;
				mFooterLayout.setState(State.NO_MORE_DATA);
				return;
			}
			if (scrollY > mFooterHeight) {
				mPullUpState = State.RELEASE_TO_REFRESH;
			} else {
				mPullUpState = State.PULL_TO_REFRESH;
			}
			mFooterLayout.setState(mPullUpState);
			onStateChanged(mPullUpState, false);
		}
	}

	/**
	 * 头部回弹：刷新中停在头部高度，否则收起
	 */
	protected void resetHeaderLayout() {
		// Refreshing parks the header at full height in both branches; otherwise it collapses to
		// 0.
		final int scrollY = Math.abs(getScrollYValue());
		final boolean refreshing = isPullRefreshing();
		if (refreshing && scrollY <= mHeaderHeight) {
			smoothScrollTo(-mHeaderHeight);
			return;
		}
		if (refreshing) {
			smoothScrollTo(-mHeaderHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	/**
	 * 底部回弹：加载中停在底部高度，否则收起
	 */
	protected void resetFooterLayout() {
		// NO_MORE_DATA only lasts while the footer is being dragged; release returns the state to
		// RESET.
		if (mPullUpState == State.NO_MORE_DATA) {
			mPullUpState = State.RESET;
		}
		if (isPullLoading()) {
			// A positive footer height parks the footer fully in view under its progress.
			smoothScrollTo(mFooterHeight);
		} else {
			smoothScrollTo(0);
		}
	}

	/**
	 * 开始下拉刷新
	 */
	protected void startRefreshing() {
		// Guards against a second start while the first refresh runs.
		if (isPullRefreshing()) {
			return;
		}
		mPullDownState = State.REFRESHING;
		onStateChanged(State.REFRESHING, true);
		if (mHeaderLayout != null) {
			mHeaderLayout.setState(State.REFRESHING);
		}
		if (mRefreshListener != null) {
			// 等头部回弹结束再回调
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mRefreshListener != null && isPullRefreshing()) {
						mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
					}
				}
			}, getSmoothScrollDuration());
		}
	}

	/**
	 * 开始加载更多：露出底部并回调 onPullUpToRefresh；没有更多数据或正在加载时不做
	 */
	protected void startLoading() {
		// No load starts without more data or while one is running.
		if (isPullLoading() || !mHasMoreData) {
			return;
		}
		mPullUpState = State.REFRESHING;
		onStateChanged(State.REFRESHING, false);
		if (mFooterLayout != null) {
			mFooterLayout.setState(State.REFRESHING);
		}
		// Example: a scroll load begins at scrollY 0, which is under the footer height, so the
		// footer is brought into view.
		if (Math.abs(getScrollYValue()) < mFooterHeight) {
			smoothScrollTo(mFooterHeight);
		}
		if (mRefreshListener != null) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mRefreshListener != null && isPullLoading()) {
						mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
					}
				}
			}, getSmoothScrollDuration());
		}
	}

	/**
	 * 子类（滑到底部自动加载时）用：只改状态并回调，不露出本类的底部
	 */
	protected boolean startLoadingWithoutFooter() {
		// Unlike startLoading, the callback runs at once; the return value tells the caller
		// whether to show its own progress.
		if (isPullLoading() || !mHasMoreData) {
			return false;
		}
		mPullUpState = State.REFRESHING;
		onStateChanged(State.REFRESHING, false);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
		return true;
	}

	private void setScrollTo(int x, int y) {
		scrollTo(x, y);
	}

	private void setScrollBy(int x, int y) {
		scrollBy(x, y);
	}

	private int getScrollYValue() {
		return getScrollY();
	}

	private void smoothScrollTo(int newScrollValue) {
		smoothScrollTo(newScrollValue, getSmoothScrollDuration(), 0);
	}

	private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
		// Any running animation is stopped first so two cannot fight over scrollY.
		if (mSmoothScrollRunnable != null) {
			mSmoothScrollRunnable.stop();
		}
		int oldScrollValue = getScrollYValue();
		// At the target already, nothing is posted.
		if (oldScrollValue != newScrollValue) {
			mSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration);
			if (delayMillis > 0) {
				postDelayed(mSmoothScrollRunnable, delayMillis);
			} else {
				post(mSmoothScrollRunnable);
			}
		}
	}

	private void setInterceptTouchEventEnabled(boolean enabled) {
		mInterceptEventEnable = enabled;
	}

	private boolean isInterceptTouchEventEnabled() {
		return mInterceptEventEnable;
	}

	/**
	 * 平滑滚动
	 */
	final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator;
		private final int mScrollToY;
		private final int mScrollFromY;
		private final long mDuration;
		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentY = -1;

		public SmoothScrollRunnable(int fromY, int toY, long duration) {
			mScrollFromY = fromY;
			mScrollToY = toY;
			mDuration = duration;
			mInterpolator = new DecelerateInterpolator();
		}

		@Override
		public void run() {
			// A zero duration jumps straight to the target.
			if (mDuration <= 0) {
				setScrollTo(0, mScrollToY);
				return;
			}
			if (mStartTime == -1) {
				// The first run only records the start time; movement begins on the next frame.
				mStartTime = AnimationUtils.currentAnimationTimeMillis();
			} else {
				final long oneSecond = 1000;
				// Progress is scaled to 0..1000 and clamped. Example: from -120 to 0 over 150 ms,
				// at 75 ms progress is 500; the decelerate curve gives 1 - 0.5² = 0.75, deltaY =
				// round(-120 * 0.75) = -90, so the scroll moves to -30.
				long normalizedTime = (oneSecond * (AnimationUtils.currentAnimationTimeMillis() - mStartTime)) / mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, oneSecond), 0);
				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / (float) oneSecond));
				mCurrentY = mScrollFromY - deltaY;
				setScrollTo(0, mCurrentY);
			}
			// Reposts about every 16 ms until the target is reached; at progress 1000 the curve
			// gives 1, so the target is hit exactly.
			if (mContinueRunning && mScrollToY != mCurrentY) {
				PullToRefreshBase.this.postDelayed(this, 16);
			}
		}

		public void stop() {
			mContinueRunning = false;
			// Also removes any pending post, so a stopped animation cannot run again.
			removeCallbacks(this);
		}
	}

	/**
	 * 头部、底部：进度圈 + 提示文字（头部另有最后更新时间）
	 */
	public static class LoadingLayout extends LinearLayout {
		private final boolean mIsHeader;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;
		private final TextView mTimeView;
		private State mState = State.RESET;

		public LoadingLayout(Context context, boolean isHeader) {
			super(context);
			mIsHeader = isHeader;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);

			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			int size = dp(context, 20);
			LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
			plp.rightMargin = dp(context, 8);
			addView(mProgressBar, plp);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			int textColor = context.getResources().getColor(R.color.pull_to_refresh_text);
			mHintView = new TextView(context);
			mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mHintView.setTextColor(textColor);
			texts.addView(mHintView);
			mTimeView = new TextView(context);
			mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mTimeView.setTextColor(textColor);
			// Hidden until setLastUpdatedLabel gets a non-empty label.
			mTimeView.setVisibility(View.GONE);
			texts.addView(mTimeView);
			addView(texts, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setState(State.RESET);
		}

		public State getState() {
			return mState;
		}

		/**
		 * 按状态改提示文字和进度圈
		 */
		public void setState(State state) {
			mState = state;
			// The spinner is visible only while refreshing or loading.
			mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
			int textId;
			switch (state) {
			case RELEASE_TO_REFRESH:
				textId = mIsHeader ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_footer_hint_ready;
				break;
			case REFRESHING:
				textId = mIsHeader ? R.string.pull_to_refresh_header_hint_loading
						: R.string.pull_to_refresh_footer_hint_loading;
				break;
			case NO_MORE_DATA:
				// The no-more-data text is the same whether the layout is a header or a footer.
				textId = R.string.pull_to_refresh_footer_no_more_data;
				break;
			case RESET:
			case PULL_TO_REFRESH:
			default:
				textId = mIsHeader ? R.string.pull_to_refresh_header_hint_normal
						: R.string.pull_to_refresh_footer_hint_normal;
				break;
			}
			mHintView.setText(textId);
		}

		/**
		 * 提示文字
		 */
		public CharSequence getHintText() {
			return mHintView.getText();
		}

		/**
		 * 最后更新时间，空时不显示
		 */
		public void setLastUpdatedLabel(CharSequence label) {
			if (TextUtils.isEmpty(label)) {
				mTimeView.setVisibility(View.GONE);
				mTimeView.setText(null);
			} else {
				mTimeView.setVisibility(View.VISIBLE);
				// The label is appended to a fixed prefix string.
				mTimeView.setText(getContext().getString(R.string.pull_to_refresh_header_last_time) + label);
			}
		}

		public CharSequence getLastUpdatedLabel() {
			return mTimeView.getText();
		}
	}
}
