/*
 * Shows a swipeable full-screen gallery of images whose URLs come in the launching intent, opening
 * at a chosen index. Each URL is passed through Tools.getSmallPicUrl before ImagePagerAdapter
 * turns it into one ImageDetailFragment page. A page-change listener keeps the position label in
 * step with the pager, and the current page is stored in the instance state so a recreated
 * activity returns to it.
 */
package com.norsalia.sz.client.common.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsalia.jy.base.imageview.HackyViewPager;
import com.norsalia.jy.base.imageview.ImageDetailFragment;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.main.R;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener{
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private HackyViewPager mPager;
	private ImageView title_left_img;
	private ImageView title_right_img;
	private TextView title_text;
	private int pagerPosition;
	private TextView indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setImageResource(R.drawable.bbs_return);
		title_left_img.setOnClickListener(this);
		title_left_img.setVisibility(View.VISIBLE);
		findViewById(R.id.title_left_text).setVisibility(View.GONE);
		findViewById(R.id.title_right_text).setVisibility(View.GONE);
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		// INVISIBLE rather than GONE, so the right image still takes up its room in the title bar.
		title_right_img.setVisibility(View.INVISIBLE);
		title_right_img.setImageResource(R.drawable.bbs_return);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("图片");
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		
		// The URL extra is required: if it is absent, urls is null and reading its length throws.
		// The new array stays index-aligned with the original, so EXTRA_IMAGE_INDEX picks the same
		// image in both.
		String[] newurls = new String[urls.length];
		for (int i = 0; i < newurls.length; i++) {
			String newpicurl = Tools.getSmallPicUrl(urls[i], 3);
			newurls[i] = newpicurl;
		}
		
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), newurls);
		mPager.setAdapter(mAdapter);

		// 显示图片位置
		indicator = (TextView) findViewById(R.id.indicator);

		// The label starts at page 1. The listener is registered before setCurrentItem below, so a
		// jump to a non-zero start page rewrites the label through onPageSelected.
		CharSequence text = getString(org.xtwl.xfjy.base.R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				// The pager reports a zero-based index, so selecting the third of five pages (arg0
				// = 2) shows 3 of 5.
				CharSequence text = getString(org.xtwl.xfjy.base.R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

		});
		// A position saved before recreation takes priority over the intent's start index.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * FragmentStatePagerAdapter may destroy off-screen pages and later rebuild them through
	 * getItem, so getItem creates a new fragment on each call.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields an empty pager instead of an exception.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url);
		}

	}

	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;

		default:
			break;
		}		
	}
	
	
}
