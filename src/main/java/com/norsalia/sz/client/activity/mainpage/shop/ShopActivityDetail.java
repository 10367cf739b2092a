/*
 * Shows one shop's header and its activity list from a ShopModel passed as the "shopModel" intent
 * extra. onCreate reads the extra, initView binds the views, and setShopDetail then fills the
 * texts and images and gives the model's activity list to a ShopActivityListAdapter. initView must
 * run before setShopDetail, because setShopDetail writes into the fields that initView assigns.
 * Tapping the title's left image closes the screen.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopActivityModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.common.ImageLoaderUtils;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

public class ShopActivityDetail extends Activity implements View.OnClickListener {
	private TextView titleText, shop_notice_txt, shop_name, shopAddress;
	private ImageView backImg, shop_logo, shop_head_img;
	private DefineListView activity_info_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_detail);

		// This may be null when the extra is absent, and setShopDetail then leaves every view at
		// its layout default.
		ShopModel shopModel = (ShopModel) getIntent().getSerializableExtra("shopModel");

		initView();

		setShopDetail(shopModel);
	}

	private void initView() {
		findViewById(R.id.title_right_img).setVisibility(View.INVISIBLE);
		shop_notice_txt = (TextView) findViewById(R.id.shop_notice_txt);
		activity_info_list = (DefineListView) findViewById(R.id.activity_info_list);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("店铺活动");
		backImg = (ImageView) findViewById(R.id.title_left_img);
		backImg.setOnClickListener(this);
		shop_logo = (ImageView) findViewById(R.id.shop_logo);
		shop_head_img = (ImageView) findViewById(R.id.shop_head);
		shop_name = (TextView) findViewById(R.id.shop_name);
		shopAddress = (TextView) findViewById(R.id.shop_address);
	}

	private void setShopDetail(ShopModel shopModel) {
		if(shopModel != null) {
			// The notice is shown only when it is non-null, non-empty and not the literal text
			// "null". Otherwise a welcome line built from the shop name is shown.
			if(shopModel.getShopnotice() != null && !shopModel.getShopnotice().equals("") && !shopModel.getShopnotice().equals("null")) {
				shop_notice_txt.setText(shopModel.getShopnotice());
			}else {
				shop_notice_txt.setText("欢迎光临" + shopModel.getShopName());
			}

			// String concatenation turns each value into text, so a null value appears as "null".
			shop_name.setText(shopModel.getShopName()+"");
			shopAddress.setText(shopModel.getShopAddress()+"");
			// 大BG
			shop_logo.setImageResource(R.drawable.user_icon_default);
			String shopHeadImgPic = shopModel.getHeadPic();
			Picasso.with(this)
					.load(Tools.getSmallPicUrl(shopHeadImgPic, 2))
					.placeholder(R.drawable.goods_shop_list_default_img)
					.error(R.drawable.goods_shop_list_default_img)
					.into(shop_logo);

			// 小LOGO
			String shopLogoPic = shopModel.getShopLogo();
			// Only a non-empty logo path is loaded, through ImageLoaderUtils' round-background
			// setter. A null or empty path falls back to the default user icon.
			if (shopLogoPic != null && !shopLogoPic.equals("")) {
				String newPic = Tools.getSmallPicUrl(shopLogoPic, 1);
				ImageLoaderUtils.getInstance().setImageRoundBackground(newPic, shop_head_img);
			} else {
				shop_head_img.setImageResource(R.drawable.user_icon_default);
			}

			setShopActivitys(shopModel.getActivityModels());
		}
	}

	private void setShopActivitys(ArrayList<ShopActivityModel> shopActivityModels) {
		// Passing true makes every row show its rule description.
		ShopActivityListAdapter shopActivityListAdapter = new ShopActivityListAdapter(this, shopActivityModels, true);
		activity_info_list.setAdapter(shopActivityListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title's left image is handled, and it finishes this activity.
		case R.id.title_left_img:
			finish();
			break;
		}
	}
}
