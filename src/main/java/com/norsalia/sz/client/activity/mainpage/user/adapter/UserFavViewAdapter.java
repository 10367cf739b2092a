/*
 * Pages a ViewPager through views that the caller creates and owns, adding each one to the pager
 * when requested and removing it when the pager discards it.
 */
package com.norsalia.sz.client.activity.mainpage.user.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器，页面由调用者事先创建好传入(收藏的商品/商家页、私信的收件箱/发件箱页)
 */
public class UserFavViewAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public UserFavViewAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// 同一个页面只能有一个父布局
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in the list for reuse.
		container.removeView((View) object);
	}
}
