/*
 * Pages are views built by the caller; the adapter attaches a page when the pager asks for it and
 * detaches it when the pager discards it.
 */
package com.norsalia.sz.client.activity.mainpage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图 ViewPager 适配器，每页一个已建好的 View
 */
public class AdViewPagerAdapter extends PagerAdapter {

	/**
	 * The list is held by reference, and the page count follows it, so changes to it need
	 * notifyDataSetChanged on the adapter.
	 */
	private List<View> views;

	public AdViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * 获取某一页的 View
	 * 
	 * @param position
	 *            页序号
	 * @return 该页 View
	 */
	public View getItemView(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// 同一 View 不能有两个父布局
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
