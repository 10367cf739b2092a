/*
 * Constructors pass straight to ListView; onMeasure ignores the parent's height spec, so every
 * item is measured and the heights are summed.
 */
package com.norsalia.jy.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：按全部条目的高度展开，不再自己滚动
 */
public class DefineListView extends ListView {

	public DefineListView(Context context) {
		super(context);
	}

	public DefineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefineListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The caller's heightMeasureSpec is dropped, and the size is shifted by two so it fits below
	 * the two mode bits a measure spec reserves.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给到最大，让列表测量出所有条目的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
