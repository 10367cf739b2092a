/*
 * Full-screen popup that lists a good's activity entries in a DefineListView and closes on touch.
 * The constructor inflates good_detail_pop, sizes the window to match its parent, makes it
 * focusable, and applies popwin_alpha_anim_style and a translucent background. initList then fills
 * the list through GoodActivityListAdapter. A touch that reaches the root view dismisses the
 * popup.
 */
package com.norsalia.sz.client.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.GoodActivityListAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.ActivityListModel;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class GoodDetailPopup extends PopupWindow {
	private Context context;
	private View mMenuView;
	private ArrayList<ActivityListModel> activityListModels;
	private DefineListView activity_info_list;

	@SuppressLint("InflateParams")
	public GoodDetailPopup(Activity context,
			ArrayList<ActivityListModel> activityListModels) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.good_detail_pop, null);
		// The list is looked up on the inflated view before it becomes the content view, because
		// initList needs it.
		activity_info_list = (DefineListView) mMenuView
				.findViewById(R.id.activity_info_list);
		setContentView(mMenuView);
		this.activityListModels = activityListModels;
		// 设置弹出窗体的宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup receives input while shown, including the back key that closes
		// it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popwin_alpha_anim_style);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(context.getResources().getDrawable(
				org.xtwl.xfjy.base.R.drawable.half_transparent));
		// An ARGB colour with alpha 0xb0 over black, which gives a translucent dark backdrop
		// behind the full-screen content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听，触屏即销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				event.getAction();
				// Any touch action on the root, down included, dismisses the popup; returning true
				// consumes the event.
				dismiss();
				return true;
			}
		});

		mMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The isShowing check keeps a click on an already closed popup from calling
				// dismiss again.
				if (isShowing()) {
					dismiss();
				}
			}
		});

		// Called last, after activityListModels is assigned, because the adapter is built from
		// that list.
		initList();
	}

	private void initList() {
		// The adapter gets the context and model list passed to the constructor and supplies the
		// rows of the activity list.
		GoodActivityListAdapter shopActivityListAdapter = new GoodActivityListAdapter(context, activityListModels);
		activity_info_list.setAdapter(shopActivityListAdapter);
	}

}
