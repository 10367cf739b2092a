/*
 * Static helpers that return pixel positions and sizes for the current display.
 */
package com.norsalia.sz.client.activity.mainpage;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	/**
	 * 获取控件底部在屏幕上的纵坐标
	 * 
	 * @param view
	 *            控件
	 * @return 控件顶部在屏幕上的 y 加控件高度（像素）
	 */
	public static int getScreenViewBottomHeight(View view) {
		// location[1] is the view's top in screen coordinates; a view whose top is at 200 with a
		// height of 120 gives 320.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1] + view.getHeight();
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 *            上下文
	 * @return 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
