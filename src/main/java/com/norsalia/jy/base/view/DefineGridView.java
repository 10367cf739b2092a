/*
 * Constructors pass straight to GridView; only onMeasure changes, swapping the height limit so the
 * grid reports the summed height of every row.
 */
package com.norsalia.jy.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView：按全部行的高度展开，不再自己滚动
 */
public class DefineGridView extends GridView {

	public DefineGridView(Context context) {
		super(context);
	}

	public DefineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shifting by two keeps the size within the 30 bits a measure spec leaves below its two mode
	 * bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给到最大，让表格测量出所有行的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
