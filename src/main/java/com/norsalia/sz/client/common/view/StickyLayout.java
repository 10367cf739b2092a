/*
 * Replaces the base class's content check with a check on the two lists given to setList. The list
 * under the finger is found by comparing the touch's raw position with each list's visible
 * rectangle.
 */
package com.norsalia.sz.client.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 吸顶布局（店铺菜单：左边类别、右边商品两个列表）：头部的滑出、拉回同 StickyNavLayout，
 * 只是“内容是否到顶”看手指下的那个列表（不在列表上时两个都要到顶）。
 */
public class StickyLayout extends StickyNavLayout {

	private ListView leftList;
	private ListView rightList;
	private final Rect rect = new Rect();

	public StickyLayout(Context context) {
		super(context);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 头部下方的两个列表 */
	public void setList(ListView leftList, ListView rightList) {
		this.leftList = leftList;
		this.rightList = rightList;
	}

	@Override
	protected boolean canContentScrollUp(MotionEvent ev) {
		// Before setList is called, or with both lists null, the base class walks the content
		// views instead.
		if (leftList == null && rightList == null) {
			return super.canContentScrollUp(ev);
		}
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		if (isUnder(leftList, x, y)) {
			return leftList.canScrollVertically(-1);
		}
		if (isUnder(rightList, x, y)) {
			return rightList.canScrollVertically(-1);
		}
		// Off both lists, either one not at its top counts as scrollable, so the header is pulled
		// back only when both lists are at the top.
		return (leftList != null && leftList.canScrollVertically(-1))
				|| (rightList != null && rightList.canScrollVertically(-1));
	}

	private boolean isUnder(ListView list, int rawX, int rawY) {
		return list != null && list.getGlobalVisibleRect(rect) && rect.contains(rawX, rawY);
	}
}
