/*
 * Shows one shop's detail page. On creation it reads a shop key and a serialized shop model from
 * the intent, builds the views and a popup menu, then starts separate background tasks for the
 * shop detail, top goods images, favourite count and rating scores; each task reports back through
 * one of the listener callbacks this class implements. The detail callback stores the server's
 * model in parentShopModel, and adding a favourite, calling, opening the map and sharing all
 * depend on it having arrived. Favourite state lives in isCollected, and login is judged by
 * CommonApplication.USER_KEY being non-empty.
 */
package com.norsalia.sz.client.activity.mainpage.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.view.DefineGridView;
import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.shop.adapter.ShopImgAdapter;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCollectNumModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCommentScoreModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.TopGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shop.net.AddShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.DeleteShopsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopDetailAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopIsCollectAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetShopScoreAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.GetTopGoodsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.shop.net.ShopCollectNumAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ShareUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.view.CancelCollectDialog;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;

/**
 * The CutPasteId suppression covers the two lookups of R.id.title_right_img in initView, which
 * yield one view held in two fields.
 */
@SuppressLint({ "WrongViewCast", "CutPasteId" })
public class ShoppingDetailInfo extends Activity implements View.OnClickListener,
		GetShopDetailAsyncTask.GetShopDetailListener, GetTopGoodsAsyncTask.GetTopGoodsListener,
		ShopCollectNumAsyncTask.ShopCollectNumListener,
		GetShopScoreAsyncTask.ShopScoreInfoListener, GetShopIsCollectAsyncTask.GetIsShopCollectedListener,
		AddShopsCollectAsyncTask.AddShopsCollectListener, CancelCollectDialog.DoCancelListener,
		CancelCollectDialog.CancelBtnListener,
		DeleteShopsCollectAsyncTask.DeleteShopsCollectListener, CancelReturnDialog.CancelReturnListeners,
		CancelReturnDialog.CancelDialogListeners, GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener{

	// Key of the shown shop, taken from the intent extras; it drives every network request and the
	// licence and share URLs.
	private String shopKey;
	private ImageView backImg, collectImg;
	private ImageView shopImg;
	private TextView shopName;
	private TextView collectNum;
	private TextView satisfied_score;
	private TextView service_score;
	private TextView delivery_score;
	private TextView addressInfo;
	private TextView telephoneInfo, business_time;
	private DefineGridView shopImgGrid;
	// Model passed in by the caller; it is used only to fill the activity list, while the other
	// fields come from the server copy.
	private ShopModel shopModel;
	private LinearLayout img_layout, tel_layout, zz_layout,address_layout;
	private LinearLayout activity_layout;
	private DefineListView activity_info_list;
	private CancelCollectDialog cancelCollectedDialog;
	// True only after the is-collected query answers "0"; it decides whether tapping the favourite
	// icon adds a favourite or asks to remove one.
	private boolean isCollected = false;
	// Server copy of the shop set in getShopDetailResult; it stays null until that callback runs,
	// and the add-favourite, call, map and share branches check it first.
	private ShopModel parentShopModel;
	private CancelReturnDialog cancelReturnDialog;
	private ImageView shareImg;
	// 更多
	private ImageView operateImg;
	// Menu shown from the title's right icon; it must be built in initView before onResume,
	// because the unread badge inside it is toggled there.
	private PopupWindow popupwindow;
	private View customView;
	// Unread badge inside the popup menu; outsideNewsNumber is the matching badge in the page
	// layout, and both are always shown or hidden together.
	private TextView newsNumber;
	private TextView outsideNewsNumber;
	private ShareUtils shareUtils1;
	private TextView messageText;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Assumes the intent carries extras; without a "shopKey" entry the key is null and is
		// passed to every request as is.
		shopKey = bundle.getString("shopKey");
		shopModel = (ShopModel) getIntent().getSerializableExtra("shopModel");
		// The layout must be set before initView, since initView looks up every view by id.
		setContentView(R.layout.shopping_detail_main_new);
		initView();
		getShopDetailInfo();
	}

	/**
	 * 获取详情信息
	 */
	private void getShopDetailInfo() {
		// The four requests are independent and may answer in any order, so each callback only
		// touches its own views.
		GetShopDetailAsyncTask getShopDetailAsyncTask = new GetShopDetailAsyncTask(
				this, shopKey);
		getShopDetailAsyncTask.setGetShopDetailListener(this);
		getShopDetailAsyncTask.execute(new Void[] { null });

		// The "0" and empty-string arguments are passed to the task unchanged; only the shop key
		// varies per page.
		GetTopGoodsAsyncTask getTopGoodsAsyncTask = new GetTopGoodsAsyncTask(
				"0", shopKey, "");
		getTopGoodsAsyncTask.setGetTopGoodsListener(this);
		getTopGoodsAsyncTask.execute(new Void[] { null });

		ShopCollectNumAsyncTask ShopCollectNumAsyncTask1 = new ShopCollectNumAsyncTask(
				shopKey);
		ShopCollectNumAsyncTask1.setShopCollectNumListener(this);
		ShopCollectNumAsyncTask1.execute(new Void[] { null });

		GetShopScoreAsyncTask getShopScoreAsyncTask = new GetShopScoreAsyncTask(
				this, shopKey, "", true);
		getShopScoreAsyncTask.setShopScoreInfoListener(this);
		// The score task is started through its own method rather than execute, unlike the other
		// three.
		getShopScoreAsyncTask.startGetShopScoreInfo();

		// Uses the intent's model because the activity list is not refreshed from the server
		// detail.
		setShopActivity(shopModel);
	}

	// Leaves activity_layout at its layout default when the model is null or has no activities;
	// otherwise it shows the section and binds the list.
	private void setShopActivity(ShopModel shopModel) {
		if (shopModel == null || shopModel.getActivityModels() == null
				|| shopModel.getActivityModels().size() <= 0) {
			return;
		}

		activity_layout.setVisibility(View.VISIBLE);

		ShopActivityListAdapter shopActivityListAdapter = new ShopActivityListAdapter(
				this, shopModel.getActivityModels(), false);
		activity_info_list.setAdapter(shopActivityListAdapter);
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		titleText=(TextView)findViewById(R.id.title_text);
		titleText.setText("店铺详情");
		backImg = (ImageView) findViewById(R.id.title_left_img);
		
		// operateImg and shareImg both resolve to this same view, so the click listener set on
		// shareImg below is later replaced by the popup toggle.
		operateImg = (ImageView) findViewById(R.id.title_right_img);
		backImg.setOnClickListener(this);
		shareImg = (ImageView) findViewById(R.id.title_right_img);
		shareImg.setOnClickListener(this);

		shopImgGrid = (DefineGridView) findViewById(R.id.shop_img_grid);
		shopImg = (ImageView) findViewById(R.id.item_img);
		shopName = (TextView) findViewById(R.id.item_title);
		collectNum = (TextView) findViewById(R.id.collect_num);
		satisfied_score = (TextView) findViewById(R.id.satisfied_score);
		outsideNewsNumber = (TextView) findViewById(R.id.outside_news_number);
		service_score = (TextView) findViewById(R.id.service_score);
		delivery_score = (TextView) findViewById(R.id.delivery_score);
		addressInfo = (TextView) findViewById(R.id.address_info);
		telephoneInfo = (TextView) findViewById(R.id.tel_info);
		business_time = (TextView) findViewById(R.id.business_time);
		img_layout = (LinearLayout) findViewById(R.id.img_layout);
		tel_layout = (LinearLayout) findViewById(R.id.tel_layout);
		zz_layout = (LinearLayout) findViewById(R.id.zz_layout);
		tel_layout.setOnClickListener(this);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(this);
		zz_layout.setOnClickListener(this);

		activity_layout = (LinearLayout) findViewById(R.id.activity_layout);
		activity_info_list = (DefineListView) findViewById(R.id.activity_info_list);

		collectImg = (ImageView) findViewById(R.id.collect_text);

		collectImg.setOnClickListener(this);
		
		//这里给popWindow初始化
		initmPopupWindowView();
		// Toggles the menu: a tap while it is showing closes it, otherwise it drops down under the
		// icon, shifted right by Tools.dip2px(this, 10).
		operateImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					popupwindow.showAsDropDown(v,Tools.dip2px(ShoppingDetailInfo.this, 10), 0);
				}
			}
		});
		// Only a logged-in user has a favourite state to query; otherwise the icon keeps its
		// layout default.
		if (!CommonApplication.USER_KEY.equals("")) {
			getIsShopCollected();
		}
	}
	/**
	 * 初始化popupwindow
	 */
	@SuppressLint("InflateParams")
	protected void initmPopupWindowView() {
		customView = getLayoutInflater().inflate(
				R.layout.shopmenu, null, false);
		/** 创建一个PopupWindow */
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Lets a touch outside the popup close it.
		popupwindow.setOutsideTouchable(true);
		
		TextView shareText = (TextView) customView.findViewById(R.id.share_text);
		messageText = (TextView) customView.findViewById(R.id.message_text);
		
		// A touch that reaches the menu's root view closes the menu; returning false leaves the
		// event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				return false;
			}
		});

		newsNumber=(TextView) customView.findViewById(R.id.news_number);
		// The menu items go through this activity's onClick, in the share_text and message_text
		// cases.
		shareText.setOnClickListener(this);
		messageText.setOnClickListener(this);
	}
	/**
	 * 请求是否收藏
	 */
	private void getIsShopCollected() {
		// The answer arrives in getIsShopCollectedResult, which sets both isCollected and the
		// icon.
		GetShopIsCollectAsyncTask getShopIsCollectAsyncTask = new GetShopIsCollectAsyncTask(
				CommonApplication.USER_KEY, shopKey);
		getShopIsCollectAsyncTask.setGetIsShopCollectListener(this);
		getShopIsCollectAsyncTask.execute(new Void[] { null });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.collect_text:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			// Without a login key the user is sent to the login page with request code 1; the
			// favourite state is queried again when this page resumes.
			if (CommonApplication.USER_KEY == null
					|| CommonApplication.USER_KEY.equals("")) {
				Tools.showToast(ShoppingDetailInfo.this, "请先登录");
				Intent intent = new Intent(this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(this, intent, 1);
			} else {
				// Removing a favourite needs confirmation. The dialog is built once and reused,
				// and its doCancel callback runs the delete.
				if (isCollected) {
					if (cancelCollectedDialog == null) {
						cancelCollectedDialog = new CancelCollectDialog(this,
								R.style.myDialogTheme);
						cancelCollectedDialog.setContentText("是否取消收藏？");
						cancelCollectedDialog.setDoCancelListener(this);
					}
					cancelCollectedDialog.show();
				} else if (parentShopModel != null) {
					AddShopsCollectAsyncTask addShopsCollectAsyncTask = new AddShopsCollectAsyncTask(
							this, CommonApplication.USER_KEY,
							parentShopModel.getTwotypekey(),
							parentShopModel.getShopKey(),
							parentShopModel.getShopName(),
							parentShopModel.getShopPic());
					addShopsCollectAsyncTask.setAddShopsCollectListener(this);
					addShopsCollectAsyncTask.execute(new Void[] { null });
				}
			}

			break;

		case R.id.tel_layout:
			if (parentShopModel == null || parentShopModel.getServicetel() == null
					|| parentShopModel.getServicetel().equals("")) {
				Tools.showToast(ShoppingDetailInfo.this, "商家电话缺失");
			} else {
				// The dialog text is set only when the dialog is first built, so it keeps the
				// number of the first shop detail received.
				if (cancelReturnDialog == null) {
					cancelReturnDialog = new CancelReturnDialog(this,
							R.style.myDialogTheme, 1);
					cancelReturnDialog.setContentText("是否拨打："
							+ parentShopModel.getServicetel());
					cancelReturnDialog.setCancelReturnListeners(this);
				}
				cancelReturnDialog.show();
			}
			break;
		case R.id.address_layout:
			// Only the latitude is checked; the longitude, name and address are passed through as
			// they are.
			if (parentShopModel == null
					|| parentShopModel.getLatitude() == null) {
				Tools.showToast(ShoppingDetailInfo.this, "商家位置获取失败");
			} else {
				Intent intent = new Intent(this, ShopAddressMap.class);
				intent.putExtra("lat", parentShopModel.getLatitude());
				intent.putExtra("lng", parentShopModel.getLongitude());
				intent.putExtra("name", parentShopModel.getShopName());
				intent.putExtra("address", parentShopModel.getShopAddress());
				startActivity(intent);
			}
			break;
		case R.id.zz_layout:
			// Opens a web page titled "营业执照"; the same zzUrl(shopKey) address is used both for
			// loading and for sharing.
			Intent intent = new Intent();
			intent.setClass(this, JumpToGoodsShopWebView.class);
			intent.putExtra("title", "营业执照");
			intent.putExtra("url", XFJYUtils.zzUrl(shopKey));
			intent.putExtra("shareUrl", XFJYUtils.zzUrl(shopKey));
			startActivity(intent);
			break;
		case R.id.share_text:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			// The share link is built from the shop key alone, then passed through
			// Tools.removeInfoType.
			final String shareUrl2 = Tools.removeInfoType(XFJYUtils.getShareShopUrlNew(shopKey));

			// ShareUtils is created on first share and reused afterwards.
			if (shareUtils1 == null) {
				shareUtils1 = new ShareUtils(this);
			}
			// Without the server detail there is no description, name or logo to share, so nothing
			// happens.
			if (parentShopModel != null) {
				shareUtils1.showShare(this, parentShopModel.getShopDesc(),
						parentShopModel.getShopName(), shareUrl2,
						parentShopModel.getShopLogo());
			}
			break;
		case R.id.message_text:
			// Here the popup is dismissed without the null and showing checks used in the other
			// cases.
			popupwindow.dismiss();
	
			
			if (CommonApplication.USER_KEY == null
					|| CommonApplication.USER_KEY.equals("")) {
				Intent loginIntent = new Intent(this,
						ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(this, loginIntent, 1);
			} else {
				// A logged-in user goes to the message list; the unread badges are refreshed on
				// return through onResume.
				Intent intent3 = new Intent(this,MessageTypeActivity.class);
				startActivity(intent3);
			}
			break;
		}

	}

	@Override
	public void getShopDetailResult(ShopModel shopModel) {
		// Storing the model here turns on the add-favourite, call, map and share actions that
		// check parentShopModel.
		parentShopModel = shopModel;
		shopName.setText(shopModel.getShopName());
		String shopHeadImgPic = shopModel.getShopLogo();
		// Picasso shows the default shop image while loading and when the logo fails to load.
		Picasso.with(this).load(shopHeadImgPic)
				.placeholder(R.drawable.goods_shop_list_default_img)
				.error(R.drawable.goods_shop_list_default_img)
				.into(shopImg);
		
		//地址后附距离，距离部分着色
		String distanceStr = "";
		// A non-empty distance gets "Km" appended; otherwise a fixed Chinese message takes its
		// place, and that message is coloured the same way.
		if(shopModel.getDistance() != null && !shopModel.getDistance().equals("")){
			distanceStr = new StringBuilder(String.valueOf(shopModel.getDistance())).append("Km").toString();
		}else{
			distanceStr = "未获取到距离";
		}
		
		
		// String.valueOf turns a null address into the text "null" instead of throwing.
		String allAddress = new StringBuilder(String.valueOf(shopModel.getShopAddress())).append("(离你")
				.append(distanceStr).append(")").toString();
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(allAddress);
		// The span covers only distanceStr and leaves the closing bracket out. For address "A St"
		// and distance "1.2", allAddress is "A St(离你1.2Km)" with length 13, so the span runs from
		// 13-5-1=7 to 12, exactly "1.2Km".
		ssb1.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.title_bar_bg)), allAddress.length()
						- distanceStr.length() - 1, allAddress.length() - 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		addressInfo.setText(ssb1);
		
		if (shopModel.getServicetel() != null && !shopModel.getServicetel().equals("")) {
			telephoneInfo.setText(shopModel.getServicetel());	
		} else{
			telephoneInfo.setText("缺失");
			// With no number the row stops taking clicks, so the call dialog cannot open.
			tel_layout.setClickable(false);
		}
		if (shopModel.getBusinesshours() != null
				&& !shopModel.getBusinesshours().equals("")) {
			// Without hours the text view keeps its layout default.
			business_time.setText("营业时间：" + shopModel.getBusinesshours());
		}
	}

	@Override
	public void getTopGoodsResult(ArrayList<TopGoodsModel> newsModels) {
		String viewFlipperStr = "";
		// Joins every goods image URL with a comma after each one; for URLs u1 and u2 the string
		// is "u1,u2,", and the adapter receives it alongside the list.
		for (int i = 0; i < newsModels.size(); i++) {
			TopGoodsModel topGoodsModel = (TopGoodsModel) newsModels.get(i);
			viewFlipperStr += topGoodsModel.getAffurl() + ",";
		}
		if (newsModels != null && newsModels.size() > 0) {
			ShopImgAdapter shopImgAdapter = new ShopImgAdapter(this, newsModels, viewFlipperStr);
			shopImgGrid.setAdapter(shopImgAdapter);

		} else {
			// With no goods the whole image section is hidden.
			img_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 收藏数量回调
	 */
	@Override
	public void queryShopCollectNumResult(ShopCollectNumModel shopCollectNumModel) {
		String count = shopCollectNumModel.getCount();
		// A null or empty count leaves the layout's default text in place.
		if (count != null && !count.equals("")) {
			collectNum.setText(count);	
		}
	}

	@Override
	public void getScoreReqult(ShopCommentScoreModel shopCommentScoreModel) {
		if (shopCommentScoreModel != null) {
			String satisfiedScoreStr = shopCommentScoreModel.getDescribematch();
			String serviceScoreStr = shopCommentScoreModel.getServiceattitude();
			String deliveryScore = shopCommentScoreModel.getDeliveryspeed();

			satisfied_score.setText(satisfiedScoreStr);
			service_score.setText(serviceScoreStr);
			delivery_score.setText(deliveryScore);
			// The scores are compared as strings, not numbers: "4.3" sorts before "4.5" and turns
			// green, while "4.5" and "5.0" keep their default colour.
			if (satisfiedScoreStr != null
					&& (satisfiedScoreStr.compareTo("4.5") < 0)) {
				satisfied_score.setTextColor(ContextCompat.getColor(this,R.color.green_color));
			}
			if (serviceScoreStr != null
					&& (serviceScoreStr.compareTo("4.5") < 0)) {
				service_score.setTextColor(ContextCompat.getColor(this,R.color.green_color));
			}
			if (deliveryScore != null && (deliveryScore.compareTo("4.5") < 0)) {
				delivery_score.setTextColor(ContextCompat.getColor(this,R.color.green_color));
			}
		}
	}

	@Override
	public void getIsShopCollectedResult(String resultCode) {
		// "0"表示已收藏
		if (resultCode != null && resultCode.equals("0")) {
			isCollected = true;
			collectImg.setBackgroundResource(R.drawable.collected_new);
		} else {
			isCollected = false;
			collectImg.setBackgroundResource(R.drawable.not_collect_new);

		}
	}

	@Override
	public void AddShopsCollectResult(String resultCode) {
		// 0表示收藏成功
		getIsShopCollected();
		if (resultCode.equals("0")) {
			Tools.showToast(ShoppingDetailInfo.this, "收藏成功");
			collectImg.setBackgroundResource(R.drawable.collected_new);
		} else {
			collectImg.setBackgroundResource(R.drawable.not_collect_new);
		}
	}

	@Override
	public void cancelBtn() {
		cancelCollectedDialog.dismiss();
	}

	@Override
	public void doCancel(String objectKey) {
		cancelCollectedDialog.dismiss();
		DeleteShopsCollectAsyncTask deleteShopsCollectAsyncTask = new DeleteShopsCollectAsyncTask(
				this, CommonApplication.USER_KEY, shopKey);
		deleteShopsCollectAsyncTask.setDeleteShopsCollectListener(this);
		deleteShopsCollectAsyncTask.execute(new Void[] { null });
	}

	@Override
	public void deleteShopsCollectResult(String resultCode) {
		// Only "0" clears isCollected. On failure the flag and the icon stay as they were.
		if (resultCode.equals("0")) {
			isCollected = false;
			collectImg.setBackgroundResource(R.drawable.not_collect_new);
			Tools.showToast(ShoppingDetailInfo.this, "取消收藏成功");
		} else {
			Tools.showToast(ShoppingDetailInfo.this, "取消收藏失败");
		}
	}

	@Override
	public void cancelDialog() {
		// Closes the call dialog without dialling.
		cancelReturnDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the page, so a login finished elsewhere updates the favourite
		// icon and the unread badges.
		if (!CommonApplication.USER_KEY.equals("")) {
			getIsShopCollected();
		}
		getNotReadNewsNum_New();
	}
	
	private void getNotReadNewsNum_New() {
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(
					CommonApplication.USER_KEY);
			getNotReadNewsNumFromNet_New
					.setGetNotReadNewsNumListener(ShoppingDetailInfo.this);
			getNotReadNewsNumFromNet_New.execute(new Void[] { null });
		} else {
			// Logged-out users never see the unread badges.
			newsNumber.setVisibility(View.GONE);
			outsideNewsNumber.setVisibility(View.GONE);
		}
	}
	@Override
	public void cancelReturn(String orderCode) {
		cancelReturnDialog.dismiss();
		// Reached only through the call dialog, which tel_layout opens only when parentShopModel
		// has a non-empty number.
		String phoneNumber = parentShopModel.getServicetel();
		phoneNumber = phoneNumber.trim();
		if (phoneNumber != null && !phoneNumber.equals("")) {
			// ACTION_CALL dials straight away and does not open the dialler for confirmation.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + phoneNumber));
			startActivity(intent);
		}

	}

	@Override
	public void queryNotReadNewsNumResult(NotReadNumModel notReadNumModel) {
		String count = notReadNumModel.getCount();
		// Any count other than "0", including an empty string, shows both badges.
		if (count != null && !count.equals("0")) {
			newsNumber.setVisibility(View.VISIBLE);	
			outsideNewsNumber.setVisibility(View.VISIBLE);
		}else{
			newsNumber.setVisibility(View.GONE);	
			outsideNewsNumber.setVisibility(View.GONE);
		}
	}
}
