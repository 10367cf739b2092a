/*
 * Drives the account screen: it shows either a logged-in or a logged-out view of the user's
 * profile and starts every account-related page. Most menu taps check CommonApplication.USER_KEY
 * and, when it is null or empty, open the login chooser with request code 1 instead of the target
 * page. onResume starts the network tasks (user details, shop status, unread count), and their
 * callbacks fill the views, sometimes by chaining further tasks. Changing the head picture runs as
 * a chain of activity results: pick or capture, crop, scale and upload, then send the returned URL
 * to the server and round the image. setHeadImgHandler shows and hides the shared loadingDialog
 * during that chain.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.jy.base.utils.UploadUtil;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSPointsModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetUserDetailInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.bbs.net.QueryBBSLeavel;
import com.norsalia.sz.client.activity.mainpage.bianming.BiammingWebView;
import com.norsalia.sz.client.activity.mainpage.shop.ConsultMessageListActivity;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopCollectNumModel;
import com.norsalia.sz.client.activity.mainpage.shopping.MyOrderListActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingAppriseActivity_NEW;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingPaymentActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingReceiveActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingReturnActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.WaitingSendActivity;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.message.MessageTypeActivity;
import com.norsalia.sz.client.activity.mainpage.user.model.NewsNumModel;
import com.norsalia.sz.client.activity.mainpage.user.model.NotReadNumModel;
import com.norsalia.sz.client.activity.mainpage.user.model.ParameterModel;
import com.norsalia.sz.client.activity.mainpage.user.model.ShoplegalModel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserDetailInfoModel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserEmailModel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserOrderNumModel;
import com.norsalia.sz.client.activity.mainpage.user.net.GetIsShopAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet;
import com.norsalia.sz.client.activity.mainpage.user.net.GetNotReadNewsNumFromNet_New;
import com.norsalia.sz.client.activity.mainpage.user.net.GetParameterValueFromNet;
import com.norsalia.sz.client.activity.mainpage.user.net.GetUserLeavelFromNet;
import com.norsalia.sz.client.activity.mainpage.user.net.GetUserOrderNumAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.net.QueryBindEmailAsyncTask;
import com.norsalia.sz.client.activity.mainpage.user.net.ShopAuditStatusAsyncTask;
import com.norsalia.sz.client.activity.user.company.InputPasswordActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.ImageLoaderUtils;
import com.norsalia.sz.client.common.ImageUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.common.view.CancelReturnDialog;
import com.norsalia.sz.client.common.view.ChooseMediaDialog;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.HeadModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the listener for all its network tasks, dialogs and the uploader, so
 * every result comes back into this activity's fields and views rather than into separate objects.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class UserCenter extends Activity implements View.OnClickListener, ChooseMediaDialog.ChooseListener,
		UploadUtil.OnUploadProcessListener, GetUserLeavelFromNet.OnLeavelListener, QueryBBSLeavel.QueryLeavelListener,
		GetUserDetailInfoAsyncTask.GetUserDetailListener, QueryBindEmailAsyncTask.QueryEmailListener,
		GetUserOrderNumAsyncTask.GetOrderNumListener, GetNotReadNewsNumFromNet.GetNewsNumListener,
		GetIsShopAsyncTask.GetShopListener, CancelReturnDialog.CancelReturnListeners,
		GetParameterValueFromNet.GetParameterValueListener, GetNotReadNewsNumFromNet_New.GetNotReadNewsNumListener {
	private TextView titleText;
	private TextView userLoginButton;
	private ImageView headImg;
	private LinearLayout orderManageLayout;
	private LinearLayout myConultLayout;
	private TextView manage_order_text;
	private LinearLayout myActivityLayout;
	private TextView my_consult_text;
	private TextView myActivityText;
	private LinearLayout myJoinActivityLayout;
	private TextView myJoinActivityText;
	private LinearLayout myFakLayout;
	private LinearLayout helpCenter;
	private ImageView message_icon, setting_icon;
	// Request codes compared against requestCode in onActivityResult; choosePhoto starts the
	// gallery picker with the same value 4, and cropImageUri is given 3 so the cropped result
	// reaches the upload branch.
	private static final int CHOOSE_PHOTO_REQUEST = 4;
	private static final int TAKE_PHOTO_REQUEST = 3;
	private LinearLayout userOrderTodoLayout;
	private ChooseMediaDialog chooseMediaDialog = null;
	private LinearLayout loginNameLayout;
	private TextView userName, userOrderText;
	private LinearLayout user_source_layout;
	private LinearLayout order_manage_layout;
	private TextView myCollectText;
	private TextView receiveAddressText;
	private TextView userPoints, bbsPoints, marketPoints;
	private TextView hotLine;
	private LinearLayout score_layout;
	private TextView waitPaymentNum;
	private TextView waitReceiveNum;
	private TextView waitAppraiseNum;
	private TextView returnGoodsNum;
	private TextView waitSendNum;
	private TextView waitPaymentText;
	private TextView waitReceiveText;
	private TextView waitAppraiseText;
	private TextView returnGoodsText;
	private TextView waitSendText;
	private Dialog loadingDialog;
	// Cached result code from the last email-binding query; null means no query has finished yet,
	// so a tap on the email row runs the query instead of opening a page.
	private String emailResultStr = null;
	private String emailStr = "";
	// Set by getIsShopResult after onResume asks whether the user owns a shop; the
	// order-management tap needs it to be non-null before it checks the audit status.
	private ShoplegalModel shoplegalModel = null;
	// Holds the service hotline parameter once GetParameterValueFromNet answers; both the hotline
	// dialog and cancelReturn read its value, so the hotline row does nothing until this arrives.
	private ParameterModel baseParameterModel = null;
	private TextView  news_number;
	private LinearLayout service_hotline_layout,user_market_layout,user_bbs_layout;
	// Created on the first hotline tap and then reused, so its text keeps the number that was
	// current at that first tap.
	private CancelReturnDialog cancelReturnDialog;
	private TextView notice_str;
	/**
	 * 图片存储路径
	 */
	private String picPath = XFJYUtils.IMAGE_CACHE_DIR + CommonApplication.USER_KEY+ ".jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		// initView must run first because it binds news_number and the other views that the
		// network callbacks later write to.
		initView();
		getNotReadNewsNum();
	} 

	// Binds every view, registers this activity as click listener and starts the hotline lookup;
	// it does not touch login state, which onResume applies afterwards.
	private void initView() {
		score_layout = (LinearLayout) findViewById(R.id.score_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("我的账户");
		notice_str = (TextView) findViewById(R.id.notice_str);
		news_number = (TextView) findViewById(R.id.news_number);
		loadingDialog = Common.LoadingDialog(this);
		loginNameLayout = (LinearLayout) findViewById(R.id.login_name_layout);
		userName = (TextView) findViewById(R.id.user_name_text);
		loginNameLayout.setOnClickListener(this);
		headImg = (ImageView) findViewById(R.id.user_head_icon);
		headImg.setOnClickListener(this);
		user_source_layout = (LinearLayout) findViewById(R.id.user_source_layout);
		userOrderText = (TextView) findViewById(R.id.my_order_text);
		myCollectText = (TextView) findViewById(R.id.my_collect_text);
		receiveAddressText = (TextView) findViewById(R.id.user_receice_address_text);
		myActivityText = (TextView) findViewById(R.id.my_activity_text);
		myJoinActivityText = (TextView) findViewById(R.id.my_join_activity_text);
		my_consult_text = (TextView) findViewById(R.id.my_consult_text);
		my_consult_text.setOnClickListener(this);
		message_icon = (ImageView) findViewById(R.id.message_icon);
		setting_icon = (ImageView) findViewById(R.id.setting_icon);
		userPoints = (TextView) findViewById(R.id.points_text);
		marketPoints = (TextView) findViewById(R.id.market_points);
		bbsPoints = (TextView) findViewById(R.id.bbs_points_text);
		hotLine = (TextView) findViewById(R.id.hotline_text);

		manage_order_text = (TextView) findViewById(R.id.manage_order_text);
		message_icon.setOnClickListener(this);
		setting_icon.setOnClickListener(this);
		order_manage_layout = (LinearLayout) findViewById(R.id.order_manage_layout);
		// The order-management entry starts hidden; the manage_order_layout branch of onClick can
		// also hide its layout when the shop audit returns one of the listed codes.
		order_manage_layout.setVisibility(View.GONE);
		userOrderTodoLayout = (LinearLayout) findViewById(R.id.user_order_todo_layout);
		user_market_layout = (LinearLayout) findViewById(R.id.user_market_layout);
		user_bbs_layout = (LinearLayout) findViewById(R.id.user_bbs_layout);
		 
		myConultLayout = (LinearLayout) findViewById(R.id.my_consult_layout);
		myConultLayout.setOnClickListener(this);
		myActivityLayout = (LinearLayout) findViewById(R.id.my_activity_layout);
		myActivityLayout.setOnClickListener(this);
		myJoinActivityLayout = (LinearLayout) findViewById(R.id.my_join_activity_layout);
		myJoinActivityLayout.setOnClickListener(this);
		myFakLayout = (LinearLayout) findViewById(R.id.user_fankui_layout);
		myFakLayout.setOnClickListener(this);
		service_hotline_layout = (LinearLayout) findViewById(R.id.service_hotline_layout);
		service_hotline_layout.setOnClickListener(this);
		helpCenter = (LinearLayout) findViewById(R.id.help_text);
		helpCenter.setOnClickListener(this);
		findViewById(R.id.my_collect_layout).setOnClickListener(this);
		orderManageLayout = (LinearLayout) findViewById(R.id.manage_order_layout);
		orderManageLayout.setOnClickListener(this);
		// 用户订单
		findViewById(R.id.user_order_layout).setOnClickListener(this);
		// 用户的收货地址
		findViewById(R.id.user_receice_address_layout).setOnClickListener(this);

		// 待支付数量
		waitPaymentNum = (TextView) findViewById(R.id.user_todo_pay_number);
		// 待收货数量
		waitReceiveNum = (TextView) findViewById(R.id.user_receive_number);
		// 待评价数量
		waitAppraiseNum = (TextView) findViewById(R.id.user_todo_comment_number);
		// 待退换货数量
		returnGoodsNum = (TextView) findViewById(R.id.user_th_tk_number);
		// 待发货数量
		waitSendNum = (TextView) findViewById(R.id.user_todo_send_number);
		// 待支付
		waitPaymentText = (TextView) findViewById(R.id.waiting_payment);
		// 待收货
		waitReceiveText = (TextView) findViewById(R.id.waiting_receive);
		// 待评价
		waitAppraiseText = (TextView) findViewById(R.id.waiting_appraise);
		// 退换货
		returnGoodsText = (TextView) findViewById(R.id.return_goods);
		// 待发货
		waitSendText = (TextView) findViewById(R.id.waiting_send);

		waitPaymentText.setOnClickListener(this);
		waitReceiveText.setOnClickListener(this);
		waitAppraiseText.setOnClickListener(this);
		returnGoodsText.setOnClickListener(this);
		waitSendText.setOnClickListener(this);

		userLoginButton = (TextView) findViewById(R.id.login_button);
		userLoginButton.setOnClickListener(this);
		//商家合作
		findViewById(R.id.my_hz_layout).setOnClickListener(this);
		changeOptionStatus();
		
		// Asks the server for the "SERVICETEL" parameter; getParameterResult stores it and writes
		// it into the hotline text.
		GetParameterValueFromNet getParameterValueFromNet = new GetParameterValueFromNet(
				"SERVICETEL");
		getParameterValueFromNet.setGetParameterValueListener(this);
		getParameterValueFromNet.execute(new Void[] {});

	}

	// Reads the device identifier through TelephonyManager; the platform call needs the
	// phone-state permission and can give null on devices without one.
	public String getImei() {
		//实例化
		TelephonyManager teleMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		//获取Imei
		String imeiStr = teleMgr.getDeviceId();
		return imeiStr;
	}

	// Unread-news query keyed by the device identifier rather than the user key, so it can run
	// before login; onResume later runs the user-key variant when logged in.
	private void getNotReadNewsNum() {
		GetNotReadNewsNumFromNet getNotReadNewsNumFromNet = new GetNotReadNewsNumFromNet(getImei());
		getNotReadNewsNumFromNet.setGetNewsNumListener(this);
		getNotReadNewsNumFromNet.execute(new Void[] { null });
	}
	
	/**
	 * 改变选项状态
	 */
	private void changeOptionStatus() {
		switch (CommonApplication.USER_LOGIN_STATE) {
		case 0:
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Nearly every branch follows one pattern: a non-empty USER_KEY opens the target page,
		// otherwise ChooseLoginRegistPage opens for result with request code 1, and its return is
		// handled in onActivityResult.
		switch (v.getId()) {
		//消息
		case R.id.message_icon:
			// Both null and "" count as logged out; the same two-part test repeats throughout this
			// switch and in jump.
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				intent = new Intent(UserCenter.this, MessageTypeActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			//全部订单
		case R.id.user_order_layout:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent myorderIntent = new Intent(UserCenter.this, MyOrderListActivity.class);
				myorderIntent.putExtra("appriseFlag", "0");
				CommonApplication.startActvityWithAnim(UserCenter.this, myorderIntent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			//头像
		case R.id.user_head_icon:
			// jump applies the same login check, so the head icon opens the profile editor only
			// for a logged-in user.
			jump(ChangeUserInfoActivity.class);
			break;
			//退换货
		case R.id.return_goods:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				intent = new Intent(UserCenter.this, WaitingReturnActivity.class);
				CommonApplication.startActvityWithAnim(UserCenter.this,intent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			//设置
		case R.id.setting_icon:
			intent = new Intent(UserCenter.this, UserSetting.class);
			CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			break;
			//我的收藏
		case R.id.my_collect_layout:
			jump(UserFavActivity.class);
			break;
		//商品咨询
		case R.id.my_consult_text:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				intent = new Intent(UserCenter.this, ConsultMessageListActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
		// 绑定手机
		case R.id.bind_phone_layout:
			jump(BindPhoneNumber.class);
			break;
			// 绑定邮箱
		case R.id.bind_email_layout:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				// An empty cache triggers isBindEmail; its callback, getEamilResult, opens the
				// page itself, so one tap still reaches a page once the query answers.
				if(emailResultStr!=null&&!emailResultStr.equals("")){
					// Result code "0" opens the already-bound page with the cached address; any
					// other non-empty code opens the binding form.
					if(emailResultStr.equals("0")){
						intent = new Intent(UserCenter.this,UserAlreadyBindEmail.class);
						intent.putExtra("email", emailStr);
						CommonApplication.startActvityWithAnim(UserCenter.this, intent);
					}else{
						intent = new Intent(UserCenter.this,BindEmailNumber.class);
						CommonApplication.startActvityWithAnim(UserCenter.this, intent);
					}
				}else{
					isBindEmail();
				}
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}

			break;
		//我的活动
		case R.id.my_activity_layout:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent activityIntent = new Intent(UserCenter.this, JumpToGoodsShopWebView.class);
				activityIntent.putExtra("url", XFJYUtils.activityUrl());
				activityIntent.putExtra("title", "我的活动");
				activityIntent.putExtra("flag", 1);
				startActivity(activityIntent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			
			break;
			//我参加的活动
		case R.id.my_join_activity_layout:
			jump(MyJoinActivity.class);
		break;
		//订单管理
		case R.id.manage_order_layout:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				// shoplegalModel stays null until getIsShopResult has run, so a tap made right
				// after onResume may land on the failure toast.
				if(shoplegalModel!=null){
					ShopAuditStatusAsyncTask shopAuditStatusAsyncTask = new ShopAuditStatusAsyncTask(CommonApplication.USER_KEY);
					shopAuditStatusAsyncTask.setShopAuditStatusListener(new ShopAuditStatusAsyncTask.ShopAuditStatusListener() {
						
						@Override
						public void shopAuditStatusResult(ShopCollectNumModel shopCollectNumModel) {
							if(shopCollectNumModel!=null){
								// Only "0" continues to the password page, carrying the login name
								// and the shop model; the three codes below hide the entry,
								// "090003" shows the frozen-merchant toast, and any other code
								// does nothing.
								if(shopCollectNumModel.getResultcode().equals("0")){
									Intent intent = new Intent(UserCenter.this, InputPasswordActivity.class);
									intent.putExtra("account", CommonApplication.USER_NAME);
									intent.putExtra("shoplegalModel", shoplegalModel);
									CommonApplication.startActvityWithAnim(UserCenter.this, intent);
								}else  if(shopCollectNumModel.getResultcode().equals("090005")||shopCollectNumModel.getResultcode().equals("090002")||
										shopCollectNumModel.getResultcode().equals("090004")){
									orderManageLayout.setVisibility(View.GONE);
								}else if(shopCollectNumModel.getResultcode().equals("090003")){
									Tools.showToast(UserCenter.this, "商家已被冻结");
								}
							}
						}
					});
					shopAuditStatusAsyncTask.execute();
				}else{
					// Reached when the shop lookup has not answered or answered with null.
					Tools.showToast(this, "商家信息获取失败");
				}
			
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			
			break;

			// 我的收货地址
		case R.id.user_receice_address_layout:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent favIntent = new Intent(UserCenter.this,UserAddress.class);
				favIntent.putExtra("jumpType", 1);
				CommonApplication.startActvityWithAnim(UserCenter.this, favIntent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
		
		// 客户反馈
		case R.id.user_fankui_layout:
				Intent favIntent = new Intent(UserCenter.this, UserFankui.class);
				CommonApplication.startActvityWithAnim(UserCenter.this, favIntent);
			break;
		// 客户反馈
		case R.id.user_fankui:
			Intent fankuiIntent = new Intent(UserCenter.this, UserFankui.class);
			CommonApplication.startActvityWithAnim(UserCenter.this, fankuiIntent);
			break;
		// 帮助中心
		case R.id.help_text:
			Intent helpIntent = new Intent(UserCenter.this, BiammingWebView.class);
			helpIntent.putExtra("url", XFJYUtils.helpUrl());
			helpIntent.putExtra("title", "常见问题");
			CommonApplication.startActvityWithAnim(this, helpIntent);
			break;
			//客服热线
		case R.id.service_hotline_layout:
			// Before getParameterResult has delivered a number there is nothing to dial, so the
			// tap is ignored.
			if(baseParameterModel==null){
				break;
			}
			// The dialog is built once; cancelReturn is its confirm callback and places the call.
			if(cancelReturnDialog==null){
				cancelReturnDialog = new CancelReturnDialog(this,R.style.myDialogTheme,1);
				cancelReturnDialog.setContentText("是否拨打："+baseParameterModel.getParametervalue());
				cancelReturnDialog.setCancelReturnListeners(this);
			}
			cancelReturnDialog.show();
			break;
			
		case R.id.my_hz_layout:
			Intent aboutIntent = new Intent(UserCenter.this, JumpToGoodsShopWebView.class);
			aboutIntent.putExtra("url", XFJYUtils.businessUrl());
			aboutIntent.putExtra("title", "商家合作");
			aboutIntent.putExtra("flag", 0);
			startActivity(aboutIntent);
			break;
			//名字
		case R.id.login_name_layout:
			if (CommonApplication.USER_KEY != null
			&& CommonApplication.USER_KEY.equals("")) {
				Intent loginIntent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, loginIntent, 1);
			}
			break;
		// Unlike the other rows, this one opens the login chooser without checking USER_KEY first.
		case R.id.login_button:
			Intent loginIntent = new Intent(UserCenter.this,ChooseLoginRegistPage.class);
			CommonApplication.startActvityResultWithAnim(UserCenter.this, loginIntent, 1);
			break;
			//待支付
		case R.id.waiting_payment:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent payIntent = new Intent(UserCenter.this, WaitingPaymentActivity.class);
				CommonApplication.startActvityWithAnim(UserCenter.this, payIntent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			//待发货
		case R.id.waiting_send:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent payIntent = new Intent(UserCenter.this, WaitingSendActivity.class);
				CommonApplication.startActvityWithAnim(UserCenter.this, payIntent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			//待收货
		case R.id.waiting_receive:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent receiveIntent = new Intent(UserCenter.this, WaitingReceiveActivity.class);
				CommonApplication.startActvityWithAnim(UserCenter.this, receiveIntent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			//待评价
		case R.id.waiting_appraise:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent appraiseIntent = new Intent(UserCenter.this, WaitingAppriseActivity_NEW.class);
				appraiseIntent.putExtra("flag","1");
				CommonApplication.startActvityWithAnim(UserCenter.this, appraiseIntent);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			
			
			//修改密码
		case R.id.change_pwd_layout:
			jump(UserChangePassword.class);
			break;
		case R.id.already_comment_layout:
			Intent UserAlreadyCommentIntent = new Intent(UserCenter.this, UserAlreadyComment.class);
			CommonApplication.startActvityWithAnim(UserCenter.this, UserAlreadyCommentIntent);
			break;
		//收货地址
		case R.id.user_receive_address:
			if(CommonApplication.USER_KEY!=null&&!CommonApplication.USER_KEY.equals("")){
				Intent favIntent2 = new Intent(UserCenter.this,UserAddress.class);
				favIntent2.putExtra("jumpType", 1);
				CommonApplication.startActvityWithAnim(UserCenter.this, favIntent2);
			}else{
				intent = new Intent(UserCenter.this, ChooseLoginRegistPage.class);
				CommonApplication.startActvityResultWithAnim(UserCenter.this, intent, 1);
			}
			break;
			
		}
	}

	// 是否已绑定邮箱
		private void isBindEmail() {
			// Starts the email query; getEamilResult caches the result and immediately navigates,
			// so each call leads to a page change when the answer is non-null.
			QueryBindEmailAsyncTask queryBindEmailAsyncTask = new QueryBindEmailAsyncTask();
			queryBindEmailAsyncTask.setQueryEmailListener(this);
			queryBindEmailAsyncTask.execute(new Void[] { null });
		}

	// Shared login gate: opens the given activity for a logged-in user, otherwise the login
	// chooser with request code 1, as the inline branches in onClick do.
	private void jump(Class<?> activity) {
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			Intent favIntent = new Intent(UserCenter.this,
					activity);
			CommonApplication.startActvityWithAnim(UserCenter.this,
					favIntent);
		} else {
			Intent loginIntent = new Intent(UserCenter.this,ChooseLoginRegistPage.class);
			CommonApplication.startActvityResultWithAnim(UserCenter.this, loginIntent, 1);
		}
	}

	// Handles two separate keys: the switch acts on resultCode, as set by the pages started here,
	// and the later checks act on requestCode for the gallery and crop steps. One return can
	// trigger both.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri imageUri;
		switch (resultCode) {
		// After a login return, the screen reloads user details and the email binding state behind
		// the loading dialog; the email callback then opens one of the email pages.
		case 1:
			loadingDialog.show();
			getUserInfo();
			isBindEmail();
			changeOptionStatus();

			break;
		// Result code 18 switches the screen to the logged-out layout.
		case 18:
			setUserCenterNoLogin();
			break;
		// The camera page returns a file path in "image_path"; that file goes to the cropper with
		// request code 3, so the crop result is uploaded by the requestCode 3 branch below.
		case 16:
			String path = data.getStringExtra("image_path");
			Uri imgUri = Uri.fromFile(new File(path));
			cropImageUri(imgUri, 240, 240, 3);
			break;

		// A result code of 3 carries the picture as a byte array in "imgBytes", which is decoded
		// and shown directly without uploading.
		case 3:
			byte[] imgbytes = data.getByteArrayExtra("imgBytes");
			Bitmap cropBmp = ImageUtils.getInstance().Bytes2Bimap(imgbytes);
			headImg.setImageBitmap(cropBmp);
			break;
		default:
			break;
		}
		// Gallery pick: the chosen content URI becomes a file path, and that path replaces picPath
		// so later fallbacks use the selected file.
		if (requestCode == CHOOSE_PHOTO_REQUEST) {
			if (data != null) {
				imageUri = data.getData();
				String path = ImageTools.getImageAbsolutePath(this, imageUri);
				picPath = path;
				Uri newUri = Uri.fromFile(new File(path));
				// Crops to 240x240 and reuses TAKE_PHOTO_REQUEST, so the cropped result follows
				// the same upload path as a camera picture.
				cropImageUri(newUri, 240, 240, TAKE_PHOTO_REQUEST);
			}
			// The method ends here for gallery results whether data was present or not.
			return;
		}
		// The crop step started with this code returns here, and its data is resolved and
		// uploaded.
		if (requestCode == TAKE_PHOTO_REQUEST) {
			getImgToUpload(data);
		}
	}

	// Resolves a file path from the crop result, shrinks the picture into picPath and uploads it;
	// the upload callbacks continue the flow. Nothing happens when data is null.
	private void getImgToUpload(Intent data) {
		String imgPath = "";
		if (data != null) {
			Uri mImageCaptureUri = data.getData();
			if (mImageCaptureUri != null) {
				ContentResolver cr = this.getContentResolver();
				// A content URI is looked up through the content resolver; the MediaStore DATA
				// column gives the file path when present, otherwise ImageUtils.getPath works it
				// out from the URI.
				Cursor cursor = cr.query(mImageCaptureUri, null, null, null,
						null);
				cursor.moveToFirst();
				if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) != -1) {
					imgPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				} else {
					imgPath = ImageUtils.getInstance().getPath(this,
							mImageCaptureUri);
				}
			} else {
				// Without a URI, the path comes from the "image_path" extra, falling back to
				// picPath; if there are no extras at all, imgPath stays "".
				Bundle extras = data.getExtras();
				if (extras != null) {
					imgPath = extras.getString("image_path");
					if (imgPath == null) {
						imgPath = picPath;
					}
				}
			}
			if (imgPath != null) {
				// The scaled copy is written to picPath, overwriting any earlier head image there;
				// the bitmap is recycled right after, because only the saved file is needed from
				// then on.
				Bitmap image = ImageUtils.getInstance().getSmallBitmap(imgPath);
				ImageUtils.getInstance().saveBitmap(image, picPath);
				image.recycle();
				Map<String, String> params = new HashMap<String, String>();
				// The server receives "center" as fileTypeName together with the file field "img".
				params.put("fileTypeName", "center");
				// 上传图片
				UploadUtil uploadUtil = UploadUtil.getInstance();
				// UploadUtil is a shared instance, so this activity becomes its progress listener
				// and receives initUpload and onUploadDone for this transfer.
				uploadUtil.setPath(imgPath);
				uploadUtil.setOnUploadProcessListener(this);
				// A non-empty resolved path is uploaded; an empty one falls back to picPath, where
				// the scaled copy was just written.
				if (imgPath != null && !imgPath.equals("")){
					uploadUtil.uploadFile(imgPath, "img",
							XFJYUtils.WEBSERVICE_MEDIA_URL, params);
				}else{
					uploadUtil.uploadFile(picPath, "img",
							XFJYUtils.WEBSERVICE_MEDIA_URL, params);
				}
				
			}
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop activity for a square image of the given size in JPEG and returns
		// it through onActivityResult under requestCode.
		try {
			// This is an implicit action; on a device that has no handler for it,
			// startActivityForResult throws and the catch below only logs it, so the flow stops
			// without a message.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); // 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX); // 输出图片大小
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // 取消人脸识别
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置用户信息,登陆成功后的信息
	 * 
	 */
	public void setUserInfo(UserDetailInfoModel userDetailInfoModel) {
		// Switches the screen to the logged-in layout for the given model and then requests the
		// pending order counts; the caller must pass a non-null model.
		userName.setVisibility(View.VISIBLE); 
		notice_str.setVisibility(View.GONE);
		// A non-empty URL is loaded asynchronously as a round image; otherwise the bundled app
		// logo is rounded and shown in its place.
		if (userDetailInfoModel.getHeadImgUrl() != null && !userDetailInfoModel.getHeadImgUrl().equals("")) {
			headImg.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoaderUtils.getInstance().setImageRoundBackground(userDetailInfoModel.getHeadImgUrl(),headImg);
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo_114);
			Bitmap roundBmp = ImageUtils.getInstance().toRoundBitmap(bmp);
			headImg.setImageBitmap(roundBmp);
		}
		userName.setText(userDetailInfoModel.getNickName());
		userOrderTodoLayout.setVisibility(View.VISIBLE);
		user_source_layout.setVisibility(View.VISIBLE);
		user_market_layout.setVisibility(View.VISIBLE);
		score_layout.setVisibility(View.VISIBLE);
		user_bbs_layout.setVisibility(View.VISIBLE);
		// Dark gray text with the "login" icons marks entries as active; setUserCenterNoLogin sets
		// middle gray and the "nologin" icons on the same views.
		myCollectText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
		receiveAddressText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
		userOrderText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
		myActivityText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
		myJoinActivityText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
		my_consult_text.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
		manage_order_text.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));		
		myCollectText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.my_collect_icon), null, null, null);
		myActivityText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.myactivity_login_icon), null, null, null);
		myJoinActivityText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.myactivity_login_icon), null, null, null);
		receiveAddressText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.user_receive_address), null, null, null);
		userOrderText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.user_my_order), null, null, null);
		my_consult_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.zx_login_icon), null, null, null);
		manage_order_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.order_icon), null, null, null);
		userOrderTodoLayout.setVisibility(View.VISIBLE);
		userLoginButton.setVisibility(View.GONE);
		// Order counts are fetched only after the user layout is visible; getOrderNumResult then
		// fills the badges in userOrderTodoLayout.
		GetUserOrderNumAsyncTask getUserOrderNumAsyncTask = new GetUserOrderNumAsyncTask(CommonApplication.USER_KEY);
		getUserOrderNumAsyncTask.setGetOrderNumListener(this);
		getUserOrderNumAsyncTask.execute(new Void[] { null });
	}

	/**
	 * 用户退出时设置的用户数据
	 * 
	 */
	public void setUserCenterNoLogin() {
		// Reverses setUserInfo: shows the notice, resets the avatar, dims entries, hides points,
		// counts and badges, and shows the login button.
		userName.setVisibility(View.GONE);
		notice_str.setVisibility(View.VISIBLE);
		headImg.setImageResource(R.drawable.user_icon_default);
		headImg.setTag(null);
		myCollectText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		receiveAddressText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		userOrderText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		myActivityText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		myJoinActivityText.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		my_consult_text.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));		
		manage_order_text.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		
		myCollectText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.my_collect_icon_nologin), null, null, null);
		receiveAddressText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.user_receive_address_nologin), null, null, null);
		userOrderText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.user_my_order_nologin), null, null, null);
		myActivityText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.myactivity_nologin_icon), null, null, null);
		myJoinActivityText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.myactivity_nologin_icon), null, null, null);
		my_consult_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.zx_nologin_icon), null, null, null);		
		manage_order_text.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.order_icon_dark), null, null, null);
		userOrderTodoLayout.setVisibility(View.GONE);
		
		user_source_layout.setVisibility(View.GONE);
		user_market_layout.setVisibility(View.GONE);
		user_bbs_layout.setVisibility(View.GONE);
		// The badges are hidden separately because getOrderNumResult may have made them visible
		// inside the now hidden layout.
		returnGoodsNum.setVisibility(View.GONE);
		waitReceiveNum.setVisibility(View.GONE);
		waitAppraiseNum.setVisibility(View.GONE);
		waitPaymentNum.setVisibility(View.GONE);
		waitSendNum.setVisibility(View.GONE);
		userLoginButton.setVisibility(View.VISIBLE);
		score_layout.setVisibility(View.GONE);
	}

	// Opens the in-app camera with picPath as the target file and request code 16, then closes the
	// media chooser dialog.
	@Override
	public void takePhoto() {
		Intent takePhotoIntent = new Intent(UserCenter.this,
				UseCameraActivity.class);
		takePhotoIntent.putExtra("img_path", picPath);
		CommonApplication.startActvityResultWithAnim(UserCenter.this,
				takePhotoIntent, 16);
		if (chooseMediaDialog.isShowing()) {
			chooseMediaDialog.dismiss();
		}
	}

	@Override
	public void choosePhoto() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Only JPEG content is offered; the result arrives under request code 4
		// (CHOOSE_PHOTO_REQUEST).
		intent.setType("image/jpeg");
		startActivityForResult(intent, 4);
		if (chooseMediaDialog.isShowing()) {
			chooseMediaDialog.dismiss();
		}
	}

	/**
	 * 获取个人信息异步回调
	 */
	private void getUserInfo() {
		// The result goes to getUserDetailResult, which fills the profile and then starts the
		// forum points query.
		GetUserDetailInfoAsyncTask getUserDetailInfoAsyncTask = new GetUserDetailInfoAsyncTask();
		getUserDetailInfoAsyncTask.setUserDetailListener(this);
		getUserDetailInfoAsyncTask.execute(new Void[] { null });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the profile, shop status and unread badge are
		// refreshed after any page visited from here, including login and logout.
		if (CommonApplication.USER_KEY != null
				&& !CommonApplication.USER_KEY.equals("")) {
			getUserInfo();
			// Its answer only sets shoplegalModel, which the order-management tap reads later.
			GetIsShopAsyncTask getIsShopAsyncTask = new GetIsShopAsyncTask(CommonApplication.USER_KEY);
			getIsShopAsyncTask.setGetIsShopListener(this);
			getIsShopAsyncTask.execute();
			GetNotReadNewsNumFromNet_New getNotReadNewsNumFromNet_New = new GetNotReadNewsNumFromNet_New(CommonApplication.USER_KEY);
			getNotReadNewsNumFromNet_New.setGetNotReadNewsNumListener(this);
			getNotReadNewsNumFromNet_New.execute(new Void[] { null });
		}else {
			// Logged out: apply the empty layout and hide the message badge, since no user-keyed
			// count exists.
			setUserCenterNoLogin();
			news_number.setVisibility(View.GONE);
		} 
	}

	// Response code 1 means the file was accepted; message is then passed as the new head URL to
	// the update request. Any other code sends message 1 with no bitmap, which shows the failure
	// toast and closes the loading dialog.
	@Override
	public void onUploadDone(int responseCode, String message, String path) {
		if (responseCode == 1) {
			ChangeHeadPic changeHeadPic = new ChangeHeadPic(path);
			changeHeadPic.execute(getChangeUserHeadRequest(message));
		} else {
			setHeadImgHandler.sendEmptyMessage(1);
		}
	}

	// Sends the head-picture update request off the UI thread; path is the uploaded local file,
	// reloaded on success to show the new avatar.
	class ChangeHeadPic extends AsyncTask<String, Void, String> {
		public String path;

		public ChangeHeadPic(String path) {
			this.path = path;
		}

		@Override
		protected String doInBackground(String... params) {
			String info = null;
			try {
				// params[0] is the XML from getChangeUserHeadRequest; an IOException leaves info
				// null, which onPostExecute treats as failure.
				info = CommonApplication.getInfo(params[0], 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
						result);
				// The server reply is parsed for its result code; only "0" counts as success.
				if (getResultCodeAnalysis.getResultCode().getResultCode()
						.equals("0")) {
					Toast.makeText(UserCenter.this, "上传成功", 0).show();
					// The bitmap is loaded from path and handed to setHeadImgHandler as message 1,
					// which rounds it and shows it.
					if (picPath != null) {
						Bitmap bitmap = ImageUtils.getInstance()
								.getImageByPath(path);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bitmap;
						setHeadImgHandler.sendMessage(msg);
					}
				} else {
					Toast.makeText(UserCenter.this, "上传失败", 0).show();
				}
			} else {
				Toast.makeText(UserCenter.this, "上传失败", 0).show();
			}
			// The dialog is closed on every outcome; when the handler has already dismissed it on
			// success, this check skips the second dismiss.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	// Called when an upload starts; message 0 shows the loading dialog, which stays up until the
	// upload and update steps finish.
	@Override
	public void initUpload(int fileSize) {
		setHeadImgHandler.sendEmptyMessage(0);
	}

	// Builds the XML body for the head-picture update: the user-centre module and update-head
	// interface in the header, with userkey and the uploaded URL as headportrait.
	private String getChangeUserHeadRequest(String headUrl) {
		HeadModel headModel = new HeadModel(
				XFJYUtils.INTERFACE_USER_CENTER_MODULAY,
				XFJYUtils.INTERFACE_UPDATE_USER_HEAD_PIC);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", CommonApplication.USER_KEY);
		params.put("headportrait", headUrl);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	// Created with the activity, so it is bound to the main thread's looper and its messages can
	// touch views. what 0 shows the loading dialog; what 1 shows the bitmap in obj, or a failure
	// toast when obj is null, then hides the dialog.
	private Handler setHeadImgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				break;
			case 1:
				Bitmap smallImg = (Bitmap) msg.obj;
				if (smallImg != null) {
					// The avatar shown is the rounded form of the received bitmap itself.
					ImageUtils.getInstance().getSmallBitMapFromBmp(smallImg);
					headImg.setImageBitmap(ImageUtils.getInstance().toRoundBitmap(smallImg));
				} else {
					Toast.makeText(UserCenter.this, "图片上传失败", 0).show();
				}
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void getLeavelResult(Map<String, String> leavelInfoMap) {
		if (leavelInfoMap != null) {
			if (leavelInfoMap.size() > 0) {
				String score = leavelInfoMap.get("points");
				if (score != null) {
					if (!score.equals("")) {
					}
				}
			}
		}
	}

	// A null model leaves the current layout unchanged; otherwise the profile is shown first, then
	// the forum points are requested for the points row.
	@Override
	public void getUserDetailResult(UserDetailInfoModel userDetailInfoModel) {
		if (userDetailInfoModel != null) {
			setUserInfo(userDetailInfoModel);
			// 查询论坛等级
			QueryBBSLeavel queryBBSLeavel = new QueryBBSLeavel();
			queryBBSLeavel.setQueryLeavelListener(UserCenter.this);
			queryBBSLeavel.execute(new Void[] { null });

		}
	}

	// Fills the three points fields only when the forum points string is non-empty; the other two
	// values are written even if they are empty, as long as that one check passes.
	@Override
	public void queryResult(BBSPointsModel pointsModel) {
		if (pointsModel != null) {
			String points = pointsModel.getPoints();
			String happyPoints = pointsModel.getHappyPoints();
			String shoppingPoints = pointsModel.getShoppingPoints();
			if (points != null && !points.equals("")) {
				// Field mapping: happyPoints goes to the points text, shoppingPoints to the market
				// points and points to the forum points.
				userPoints.setText(happyPoints);
				marketPoints.setText(shoppingPoints);
				bbsPoints.setText(points);
			}
		}
	}

	@Override
	public void getEamilResult(UserEmailModel userEmailModel) {
		if (userEmailModel != null) {
			// Cached so a later email-row tap can navigate without querying again; the cache is
			// not cleared here, so it keeps the first answer while the activity lives.
			emailResultStr = userEmailModel.getResultcode();
			emailStr = userEmailModel.getEmail();
			Intent intent;
			// emailResultStr must be non-null at this point, because equals is called on it
			// directly.
			if (emailResultStr.equals("0")) {
				intent = new Intent(UserCenter.this,UserAlreadyBindEmail.class);
				intent.putExtra("email", emailStr);
				CommonApplication.startActvityWithAnim(UserCenter.this, intent);
			} else {
				intent = new Intent(UserCenter.this, BindEmailNumber.class);
				CommonApplication.startActvityWithAnim(UserCenter.this, intent);
			}
		}
	}


	// Shows each badge only when its count is non-null and not exactly "0"; for example, paynum
	// "3" shows "3" on the pending-payment badge, while "0" or null hides it.
	@Override
	public void getOrderNumResult(UserOrderNumModel OrderNumMode) {
		if (OrderNumMode != null) {
			String waitPayStr = OrderNumMode.getPaynum();
			String waitAppraiseStr = OrderNumMode.getAppraisenum();
			String waitReceiveStr = OrderNumMode.getReceivenum();
			String returnGoodsNumStr = OrderNumMode.getRefundnum();
			String waitSendNumStr = OrderNumMode.getSendnum();
			
			
			
			if(waitPayStr != null && !waitPayStr.equals("0")) {
				waitPaymentNum.setVisibility(View.VISIBLE);
				waitPaymentNum.setText(waitPayStr);
			} else {
				waitPaymentNum.setVisibility(View.GONE);
			}
			
			if (waitSendNumStr != null &&  !waitSendNumStr.equals("0")){
				waitSendNum.setVisibility(View.VISIBLE);
				waitSendNum.setText(waitSendNumStr);
			}else{
				waitSendNum.setVisibility(View.GONE);
			}
			
			if (waitAppraiseStr != null &&  !waitAppraiseStr.equals("0")){
				waitAppraiseNum.setVisibility(View.VISIBLE);
				waitAppraiseNum.setText(waitAppraiseStr);
			}else{
				waitAppraiseNum.setVisibility(View.GONE);
			}
			if (waitReceiveStr != null &&  !waitReceiveStr.equals("0")) {
				waitReceiveNum.setVisibility(View.VISIBLE);
				waitReceiveNum.setText(waitReceiveStr);
			}else{
				waitReceiveNum.setVisibility(View.GONE);
			}
			if (returnGoodsNumStr != null &&  !returnGoodsNumStr.equals("0")) {
				returnGoodsNum.setVisibility(View.VISIBLE);
				returnGoodsNum.setText(returnGoodsNumStr);
			}else{
				returnGoodsNum.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void queryNewsNumResult(NewsNumModel newsNumModel) {
		if(newsNumModel!=null){
			String resultCode = newsNumModel.getResultcode();
			if(resultCode!=null){
				if(resultCode.equals("150001")){
				}
			}
			if(resultCode!=null){
				if(resultCode.equals("0")){
				}
			}
		}
	}

	// May store null, in which case the order-management tap shows the lookup-failure toast.
	@Override
	public void getIsShopResult(ShoplegalModel shoplegalModel) {
		this.shoplegalModel = shoplegalModel;
	}

	// Confirm callback of the hotline dialog; orderCode is unused here. The stored value is
	// trimmed, so " 12345 " dials "tel:12345", while a blank value closes the dialog without
	// calling.
	@Override
	public void cancelReturn(String orderCode) {
		cancelReturnDialog.dismiss();
		String phoneNumber = baseParameterModel.getParametervalue();
		if(phoneNumber!=null){
			phoneNumber = phoneNumber.trim(); 
		}
		if(phoneNumber!=null&&!phoneNumber.equals("")){
			// ACTION_CALL dials directly instead of opening the dialer, and it needs the
			// call-phone permission at run time.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}
	}

	@Override
	public void queryNotReadNewsNumResult(NotReadNumModel notReadNumModel) {
	       String count = notReadNumModel.getCount();
	       // Any count other than null or "0" turns on the badge; the number itself is not
	       // displayed.
	       if(count!=null&&!count.equals("0")){
	    	   news_number.setVisibility(View.VISIBLE);
	       }else{
	    	   news_number.setVisibility(View.GONE);
	       }
	}

	// Despite its name, the parameter is the hotline ParameterModel; a null result leaves both the
	// stored model and the hotline text as they were.
	@Override
	public void getParameterResult(ParameterModel shoplegalModel) {
		if(shoplegalModel!=null){
			// Stored for the hotline tap and for cancelReturn, which read the same value.
			baseParameterModel = shoplegalModel;
			hotLine.setText("有疑问请拨打"+shoplegalModel.getParametervalue());
		}
	}


}
