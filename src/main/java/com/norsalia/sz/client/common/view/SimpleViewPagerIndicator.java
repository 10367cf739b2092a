/*
 * Draws a tab strip: setTitles builds one equal-width TextView per title and tags each with its
 * index. A click stores that index, and dispatchDraw paints the line under that slot. Only the
 * line moves; no outside code is told about the click.
 */
package com.norsalia.sz.client.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

/**
 * 横排的页签标题，选中的标题下画一条指示线；点标题选中它。
 */
public class SimpleViewPagerIndicator extends LinearLayout implements View.OnClickListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int lineHeight;
	private String[] titles = new String[0];
	private int selected;

	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(R.color.views_indicator_color));
		lineHeight = getResources().getDimensionPixelSize(R.dimen.views_indicator_height);
	}

	/** 每个标题一个等宽的页签，选中第一个 */
	public void setTitles(String[] titles) {
		// Null becomes an empty array, which removes all tabs and stops the line from drawing.
		this.titles = titles == null ? new String[0] : titles;
		removeAllViews();
		for (int i = 0; i < this.titles.length; i++) {
			TextView tv = new TextView(getContext());
			tv.setText(this.titles[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTag(i);
			tv.setOnClickListener(this);
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selected = 0;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		selected = (Integer) v.getTag();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The line is drawn after the children, so it sits over them along the bottom edge.
		super.dispatchDraw(canvas);
		if (titles.length == 0 || getWidth() == 0) {
			return;
		}
		// For example, width 900 with 3 titles gives 300 per tab; selected 1 fills x 300 to 600
		// across the bottom lineHeight pixels.
		float tabWidth = getWidth() / (float) titles.length;
		canvas.drawRect(tabWidth * selected, getHeight() - lineHeight, tabWidth * (selected + 1), getHeight(), paint);
	}
}
