/*
 * Scrolls the whole layout by up to the header's height. onMeasure sizes the last child to fill
 * the space below the middle children, onLayout stacks all children at full height, and the scroll
 * offset then slides the header out of view. onInterceptTouchEvent decides whether a vertical drag
 * belongs to the layout or to the content; onTouchEvent moves the offset and starts flings, which
 * computeScroll plays out. Every move passes through scrollTo, which keeps the offset between 0
 * and the header height.
 */
package com.norsalia.sz.client.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 吸顶布局（店铺页）：竖排，第一个子 view 是头部，最后一个是内容，中间的（页签）在头部
 * 滑出后吸在顶部。上滑先把头部推出去，内容已在顶端时下拉再把头部拉回来；内容的高度取
 * 本布局高度减去中间吸顶部分，头部滑出后正好占满。
 */
public class StickyNavLayout extends LinearLayout {

	private final OverScroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastY;
	private float downX, downY;
	/**
	 * Shared by the intercept and touch handlers: once it is true, moves scroll the layout rather
	 * than the content.
	 */
	private boolean dragging;
	/** 头部是否含店铺活动一栏（头部高度随之变化） */
	private boolean isHaveActivity;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	/** 头部里的活动一栏显示或隐藏后调用：重新量头部高度，滑动范围随之改变 */
	public void setIsHaveActivity(boolean isHaveActivity) {
		if (this.isHaveActivity != isHaveActivity) {
			this.isHaveActivity = isHaveActivity;
			requestLayout();
		}
	}

	/** 头部可滑出的高度 */
	protected int getTopHeight() {
		// Fewer than two children leave nothing to slide, so the range is 0.
		return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		// With an unbounded height there is no size to fill, so the plain LinearLayout measure
		// stands.
		if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			return;
		}
		int stickyHeight = 0;
		for (int i = 1; i < count - 1; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				stickyHeight += child.getMeasuredHeight();
			}
		}
		View content = getChildAt(count - 1);
		// For example, height 1600 with a 120-high tab bar gives content 1480; with a 400-high
		// header the scroll range is 0 to 400, and at 400 the tabs sit at the top over content
		// that fills the rest.
		int contentHeight = Math.max(0, getMeasuredHeight() - stickyHeight);
		content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count < 2) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		// 按量好的高度依次往下排，不按 LinearLayout 的权重压缩内容
		int y = getPaddingTop();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			y += child.getMeasuredHeight();
		}
		// If the header shrank, an offset past the new height is pulled back: 400 becomes 300 when
		// the header is now 300 high.
		if (getScrollY() > getTopHeight()) {
			scrollTo(0, getTopHeight());
		}
	}

	/** 手指下的内容还能往上滚（没到顶） */
	protected boolean canContentScrollUp(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		View content = getChildAt(getChildCount() - 1);
		// Turns the touch into the content's own coordinates by adding this layout's scroll offset
		// and subtracting the content's position.
		int x = (int) ev.getX() + getScrollX() - content.getLeft();
		int y = (int) ev.getY() + getScrollY() - content.getTop();
		return canScrollUp(content, x, y);
	}

	private static boolean canScrollUp(View v, int x, int y) {
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are checked last to first, which is the ones drawn on top, and only visible
			// ones count. The first child under the point decides, and a point over no child
			// counts as not scrollable.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				if (c.getVisibility() != VISIBLE) {
					continue;
				}
				int cx = x + g.getScrollX() - c.getLeft();
				int cy = y + g.getScrollY() - c.getTop();
				if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
					return canScrollUp(c, cx, cy);
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Only a drag beyond the touch slop that is more vertical than horizontal is
			// considered, which leaves sideways swipes to the children.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				int top = getTopHeight();
				boolean headerShown = getScrollY() < top;
				// 上滑且头部没滑完，或下拉、头部没全露出且内容已到顶
				if ((dy < 0 && headerShown) || (dy > 0 && getScrollY() > 0 && !canContentScrollUp(ev))) {
					dragging = true;
					// lastY restarts at the current finger position, so the first scroll step does
					// not include the slop already travelled.
					lastY = ev.getY();
					return true;
				}
			}
			break;
		default:
			dragging = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// Returning true claims the gesture, so later moves and the release arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			if (!dragging && Math.abs(dy) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// A finger moving up gives a negative dy, which raises the offset and pushes the
				// header out; scrollTo clamps the result.
				scrollTo(0, (int) (getScrollY() - dy));
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			if (dragging && Math.abs(velocityY) > minFlingVelocity) {
				// The velocity is in pixels per second, capped at the system maximum. It is
				// negated because an upward finger gives a negative velocity while the offset must
				// grow, and the fling's range is 0 to the header height.
				scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getTopHeight());
				postInvalidateOnAnimation();
			}
			recycleVelocityTracker();
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			recycleVelocityTracker();
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** 滑动范围限定在 0 到头部高度之间 */
	@Override
	public void scrollTo(int x, int y) {
		// For example, with a 400-high header, 450 becomes 400 and -20 becomes 0; drags, flings
		// and layout all rely on this clamp.
		super.scrollTo(x, Math.max(0, Math.min(y, getTopHeight())));
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each frame advances the fling and asks for another frame until
		// the fling ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
