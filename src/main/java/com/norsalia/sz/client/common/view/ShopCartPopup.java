/*
 * Cart popup that spans the screen width and sizes its height to the display height minus the
 * status bar and a fixed strip sized by Tools.dip2px(context, 45). It is then shown from a view in
 * the cart bar, lifted by that same amount. The constructor needs an Activity context, because it
 * reads the activity window's visible frame to find the status-bar height.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.main.R;

@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class ShopCartPopup extends PopupWindow
{
	private Context context;

	private View view;

	private LayoutInflater mInflater;
	private Activity ac;

	public ShopCartPopup(Context context)
	{
		super();
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.context = context;
		// A context that is not an Activity fails this cast with a ClassCastException.
		ac = (Activity)context;
		mInflater = LayoutInflater.from(context);
		view = mInflater.inflate(R.layout.shop_cart_layout, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setBackgroundDrawable(ContextCompat.getDrawable(context, org.xtwl.xfjy.base.R.drawable.half_transparent));
		Rect frame = new Rect();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int displayHeight = wm.getDefaultDisplay().getHeight();
		ac.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		int statusBarHeight = frame.top; 
		// For example, with a display height of 1920, a frame top of 72 and Tools.dip2px returning
		// 135 for 45, the height is 1920 - 135 - 72 = 1713.
		this.setHeight(displayHeight-Tools.dip2px(context, 45)-statusBarHeight);
	}

	public void showUpByView(Context context, View cartView)
	{
		//测量弹窗内容的宽和高
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        cartView.getLocationOnScreen(location);
        // Lifts the popup by the same converted 45 that was taken off its height. With x at 0 and
        // NO_GRAVITY, it starts at the left edge.
        showAtLocation(cartView, Gravity.NO_GRAVITY, 0, -Tools.dip2px(context, 45));
		
	}

}
