/*
 * Loads special offer goods and builds a paged banner from them, with one indicator dot per good
 * and a caption that follows the current page. getSpecialInfoFromServer sends a request through
 * GetInfoThread with this object as the result listener. getResult parses the reply, inflates one
 * ad view per good with its picture and name, adds one dot per good to the supplied ViewGroup, and
 * attaches the adapter and GuidePageChangeListener to the ViewPager. The ad views, the dots and
 * goodsModels are filled in one pass over the same list, so a page index picks the matching dot
 * and name. Tapping a picture opens GoodsItemDetail for the good stored in that picture's tag.
 */
package com.norsalia.sz.client.activity.mainpage.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.adapter.AdViewPagerAdapter;
import com.norsalia.sz.client.activity.mainpage.analysis.GetSpecicalInfoAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.GoodsItemDetail;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.net.GetInfoThread;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取特价信息
 * 
 * 
 */
public class GetMainPageSpecicalInfo implements GetInfoThread.onGetInfoListener {

	private Context context;
	private ViewPager adViewPager;
	// 存放图片的集合
	private ArrayList<View> adViews;
	private LayoutInflater mInflater;
	private ImageView imageView;
	/**
	 * Tag for this request, checked in getResult so that replies carrying other flags are ignored.
	 */
	private final int GET_SPECICAL_FLAG = 5;
	// 装图片的ViewGroup
	private ViewGroup viewGroup;
	/**
	 * Parsed goods, set in getResult and read later by the page listener to update the caption;
	 * null until a reply arrives.
	 */
	private ArrayList<GoodsModel_New> goodsModels;
	// 存放小点的集合
	private ImageView[] imageViews;
	private TextView desc;

	/**
	 * 商品图片信息
	 * 
	 * @param context
	 *            上下文
	 * @param adViewPager
	 *            广告栏轮播ViewPager
	 * @param viewGroup
	 *            装配点的ViewGroup
	 * @param desc
	 *            描述文字
	 */
	public GetMainPageSpecicalInfo(Context context, ViewPager adViewPager,
			ViewGroup viewGroup, TextView desc) {
		this.context = context;
		this.adViewPager = adViewPager;
		// Created once here and reused by getAdView for every banner page.
		mInflater = LayoutInflater.from(context);
		adViews = new ArrayList<View>();
		this.viewGroup = viewGroup;
		this.desc = desc;
	}

	/**
	 * 获取特价图片信息
	 */
	public void getSpecialInfoFromServer() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,
				XFJYUtils.INTERFACE_MAIN_PAGE_SPECICAL);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clienttype", 0);
		// Sends client type 0 in the body; the reply comes back through getResult with
		// GET_SPECICAL_FLAG.
		final GetInfoThread getInfoThread = new GetInfoThread(
				params, headModel, true,
				GET_SPECICAL_FLAG,
				2, true);
		getInfoThread.setOnResultListener(this);
		getInfoThread.execute(new Void[] { null });
	}

	/**
	 * 返回数据
	 */
	@Override
	public void getResult(String result, int flag) {
		if (result != null) {
			if (flag == GET_SPECICAL_FLAG) {
				GetSpecicalInfoAnalysis getSpecicalInfoAnalysis = new GetSpecicalInfoAnalysis(
						result);
				goodsModels = getSpecicalInfoAnalysis.getSpecicalInfo();
				// An empty or failed parse leaves the banner, the dots and the caption untouched.
				if (goodsModels != null && goodsModels.size() > 0) {
					// The caption starts with the first good because page 0 is shown first.
					desc.setText(goodsModels.get(0).getGoodsName());
					for (GoodsModel_New goodsModel : goodsModels) {
						final View adView = getAdView();
						adView.setTag(goodsModel);
						ImageView ad_img = (ImageView) adView
								.findViewById(R.id.ad_img);
						TextView ad_desc = (TextView) adView
								.findViewById(R.id.ad_desc);
						ad_img.setScaleType(ImageView.ScaleType.FIT_XY);
						// Tools.getSmallPicUrl supplies the URL to load, and the default goods
						// image shows while loading and on error.
						String picUrl = goodsModel.getGoodsPics();
						// 进行图片缓存

						Picasso.with(context)
								.load(Tools.getSmallPicUrl(
										picUrl, 1))
								.placeholder(R.drawable.goods_shop_list_default_img).
								error(R.drawable.goods_shop_list_default_img)
								.into(ad_img);

						ad_desc.setText(goodsModel.getGoodsName());
						// The click handler reads the good from this image tag, not from the page
						// view's tag.
						ad_img.setTag(goodsModel);
						ad_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Takes the good from the clicked view, so one handler per page
								// still opens the right item.
								GoodsModel_New tempModel = (GoodsModel_New) v
										.getTag();
								Intent goodsDetailIntent = new Intent(context,
										GoodsItemDetail.class);
								goodsDetailIntent.putExtra("goodsKey",
										tempModel.getGoodsKey());
								goodsDetailIntent.putExtra("typeStr",
										tempModel.getGoodsType());
								goodsDetailIntent.putExtra("shopKey",
										tempModel.getShopKey());
								goodsDetailIntent.putExtra("goodsModel",
										tempModel);
								// Casts the context to Activity, so this class must be constructed
								// with an Activity.
								CommonApplication.startActvityWithAnim(
										(Activity) context, goodsDetailIntent);

							}
						});

						adViews.add(adView);
					}

					// 设置小圆点
					imageViews = new ImageView[goodsModels.size()];
					// One dot per good, 10 by 10 pixels with 5-pixel side margins; dot 0 starts
					// focused to match the first page.
					for (int i = 0; i < goodsModels.size(); i++) {
						imageView = new ImageView(context);

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								10, 10); // 创建 LinearLayout
						// 设置左右间距
						lp.setMargins(5, 0, 5, 0); // 为ImageView 填入左右间距
						// 设置样式
						imageView.setLayoutParams(lp);
						imageViews[i] = imageView;
						if (i == 0) {
							// 默认为选中状态
							imageViews[i]
									.setImageResource(R.drawable.banner_dot_focus);
						} else {
							imageViews[i]
									.setImageResource(R.drawable.banner_dot_custom);
						}
						// Dots are appended after whatever the ViewGroup already holds.
						viewGroup.addView(imageViews[i]);

					}

					// Built over the ad views in goods order, so page i shows entry i of
					// goodsModels.
					AdViewPagerAdapter adViewPagerAdapter = new AdViewPagerAdapter(
							adViews);
					adViewPager
							.setOnPageChangeListener(new GuidePageChangeListener());
					adViewPager.setAdapter(adViewPagerAdapter);
				}
			}
		}
	}

	/**
	 * 广告布局控件
	 * 
	 * @return
	 */
	@SuppressLint("InflateParams")
	private View getAdView() {
		// Inflated with no parent, so the view is not attached to any container here.
		View view = mInflater.inflate(R.layout.
				main_page_adimg_layout, null);
		return view;
	}

	/**
	 * viewPage的改变对应圆点的改变
	 * 
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Scroll callbacks do nothing; only page selection drives the dots and the caption.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks the selected dot as focused and every other dot as normal, then shows the selected
		 * good's name; for example, with three goods and page 2 selected, dots 0 and 1 get
		 * banner_dot_custom and dot 2 gets banner_dot_focus.
		 */
		@Override
		public void onPageSelected(int arg0) {

			if (goodsModels != null && goodsModels.size() > 0) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[arg0]
							.setImageResource(R.drawable.banner_dot_focus);
					if (arg0 != i) {
						imageViews[i]
								.setImageResource(R.drawable.banner_dot_custom);
					}
				}
				desc.setText(goodsModels.get(arg0).getGoodsName());
			}
		}
	}
}
