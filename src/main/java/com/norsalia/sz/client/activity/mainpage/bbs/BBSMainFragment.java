/*
 * Activity for the community tab: a toggleable left menu shows the user's nickname, avatar,
 * signature, points, level and sign-in state, and the content area holds a resident main page plus
 * at most one "my" page chosen from a RadioGroup. Each resume starts three background queries, and
 * their listener callbacks fill in the menu. When the user is logged out, the menu is cleared and
 * the selection is forced back to home. A menu item that needs login is stored in pendingMenuId
 * while the login screen opens for a result; onActivityResult then checks it again, which runs
 * onCheckedChanged and then showPage. Sign-in sends a points change, and its callback updates
 * isChecked and re-queries points.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.norsalia.jy.base.common.view.CircleImageView;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.BitmapCache;
import com.norsalia.sz.client.activity.mainpage.bbs.model.BBSPointsModel;
import com.norsalia.sz.client.activity.mainpage.bbs.net.ChangePointsAsyncTask;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetIsCheckedFromNet;
import com.norsalia.sz.client.activity.mainpage.bbs.net.GetUserDetailInfoAsyncTask;
import com.norsalia.sz.client.activity.mainpage.bbs.net.QueryBBSLeavel;
import com.norsalia.sz.client.activity.mainpage.user.model.UserDetailInfoModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.model.SourceModel;

/**
 * 社区(论坛)标签页：左侧菜单(用户信息、积分、签到和菜单项)，右侧为社区主页或"我的"各页面
 */
public class BBSMainFragment extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, GetUserDetailInfoAsyncTask.GetUserDetailListener,
		QueryBBSLeavel.QueryLeavelListener, GetIsCheckedFromNet.QueryIsCheckedListener,
		ChangePointsAsyncTask.ChangePointsListener {

	/** 登录请求码 */
	private static final int LOGIN_REQUEST = 1;
	/** 签到的积分规则类型、积分种类(论坛积分)和方向(增加) */
	private static final String SIGN_IN_RULE = "1";
	private static final String BBS_POINTS_TYPE = "3";
	private static final String POINTS_ADD = "1";

	private TextView titleText;
	private TextView manageText;
	private ImageView menuImg;
	private LinearLayout leftMenu;
	private RadioGroup menuGroup;

	private CircleImageView userHead;
	private TextView userName, userSign, userPoints, userLevel, signInText;

	private ImageLoader imLoader;

	// 社区主页常驻，切换回来时只做显示
	private BBSMainPageFragment mainPageFragment;
	// 当前显示的"我的"页面，回到主页时移除
	private Fragment myFragment;
	// 当前选中的菜单
	private int currentMenuId = R.id.menu_bbs_home;
	// 未登录时点击的菜单，登录成功后打开
	private int pendingMenuId = -1;
	// 当前签名，修改签名时带过去
	private String signStr = "";
	// 今日是否已签到
	private boolean isChecked = false;

	/**
	 * Created lazily by showPointsToast and then reused, so each notice only replaces the text of
	 * this one instance.
	 */
	private ChangePointsToast changePointsToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的 Fragment：各页面由 getInstance(this) 创建，重建时重新添加主页，"我的"页面随菜单选中状态重新打开
		super.onCreate(null);
		setContentView(R.layout.bbs_main);
		// Uses the application's shared request queue and the BitmapCache instance; userHead loads
		// avatars through this loader.
		imLoader = new ImageLoader(CommonApplication.mQueue, BitmapCache.getInstance(this));
		initView();
		mainPageFragment = BBSMainPageFragment.getInstance(this);
		// The main page is added once here and never removed; showPage only hides or shows it.
		getSupportFragmentManager().beginTransaction().add(R.id.bbs_content, mainPageFragment).commit();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("社区");
		menuImg = (ImageView) findViewById(R.id.title_left_img);
		menuImg.setImageResource(R.drawable.more);
		menuImg.setOnClickListener(this);
		manageText = (TextView) findViewById(R.id.title_right_text);
		manageText.setText("管理");
		manageText.setOnClickListener(this);
		findViewById(R.id.title_right_img).setVisibility(View.GONE);

		leftMenu = (LinearLayout) findViewById(R.id.bbs_left_menu);
		menuGroup = (RadioGroup) findViewById(R.id.bbs_menu_group);
		menuGroup.setOnCheckedChangeListener(this);

		userHead = (CircleImageView) findViewById(R.id.bbs_user_head);
		userName = (TextView) findViewById(R.id.bbs_user_name);
		userSign = (TextView) findViewById(R.id.bbs_user_sign);
		userPoints = (TextView) findViewById(R.id.bbs_user_points);
		userLevel = (TextView) findViewById(R.id.bbs_user_level);
		signInText = (TextView) findViewById(R.id.bbs_sign_in);
		userHead.setOnClickListener(this);
		userName.setOnClickListener(this);
		userSign.setOnClickListener(this);
		signInText.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录状态可能在其他页面改变，每次回来都刷新用户信息
		refreshUserInfo();
		// 回到本页时重新加载显示中的"我的"页面(如刚删掉的帖子)
		if (myFragment != null) {
			// showPage removes the current "my" page and adds a fresh instance for the same menu
			// id, so its data is loaded again.
			showPage(currentMenuId);
		}
	}

	private boolean isLogin() {
		// Logged in means USER_KEY is non-null and non-empty.
		return CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("");
	}

	/**
	 * 刷新左侧菜单的用户信息：昵称、头像、签名、积分等级和签到状态
	 */
	private void refreshUserInfo() {
		// The defaults are set before any request, so a missing or failed avatar falls back to the
		// default icon.
		userHead.setDefaultImageResId(R.drawable.user_icon_default);
		userHead.setErrorImageResId(R.drawable.user_icon_default);
		if (isLogin()) {
			GetUserDetailInfoAsyncTask userDetailInfoAsyncTask = new GetUserDetailInfoAsyncTask();
			userDetailInfoAsyncTask.setUserDetailListener(this);
			// The three tasks run independently, and their results may arrive in any order through
			// getUserDetailResult, queryResult and isCheckResult; each one updates only its own
			// views.
			userDetailInfoAsyncTask.execute((Void) null);

			QueryBBSLeavel queryBBSLeavel = new QueryBBSLeavel();
			queryBBSLeavel.setQueryLeavelListener(this);
			queryBBSLeavel.execute((Void) null);

			GetIsCheckedFromNet getIsCheckedFromNet = new GetIsCheckedFromNet();
			getIsCheckedFromNet.setQueryIsCheckedListener(this);
			getIsCheckedFromNet.execute((Void) null);
			signInText.setVisibility(View.VISIBLE);
		} else {
			// A null URL makes the view show its default image.
			userHead.setImageUrl(null, imLoader);
			userName.setText("点击登录");
			userSign.setText("");
			userPoints.setText("");
			userLevel.setText("");
			signInText.setVisibility(View.GONE);
			signStr = "";
			// 退出登录后不再停留在"我的"页面
			if (currentMenuId != R.id.menu_bbs_home) {
				// check() fires onCheckedChanged with the home id, which differs from
				// currentMenuId, so showPage removes the "my" page.
				menuGroup.check(R.id.menu_bbs_home);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			// 展开/收起左侧菜单
			leftMenu.setVisibility(leftMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.title_right_text:
			// "管理"：私信页面切换删除模式
			if (myFragment instanceof MyMessageFragment) {
				// The message carries manageText so that MyMessageFragment's handler can act on
				// the label; no "what" code is set.
				Message msg = Message.obtain();
				msg.obj = manageText;
				((MyMessageFragment) myFragment).getMessageHandler().sendMessage(msg);
			}
			break;
		case R.id.bbs_user_head:
		case R.id.bbs_user_name:
			// A click on the head or name does nothing when the user is already logged in.
			if (!isLogin()) {
				toLogin();
			}
			break;
		case R.id.bbs_user_sign:
			if (isLogin()) {
				Intent signIntent = new Intent(this, ChageUserSignActivity.class);
				signIntent.putExtra("signText", signStr);
				CommonApplication.startActvityWithAnim(this, signIntent);
			} else {
				toLogin();
			}
			break;
		case R.id.bbs_sign_in:
			if (!isLogin()) {
				toLogin();
			} else if (!isChecked) {
				// Sends the fixed sign-in rule, points type and direction together with the user
				// and secret keys; the outcome arrives in changePointsResult.
				ChangePointsAsyncTask changePointsAsyncTask = new ChangePointsAsyncTask(SIGN_IN_RULE,
						CommonApplication.USER_KEY, BBS_POINTS_TYPE, POINTS_ADD, CommonApplication.SECRER_KEY, true);
				changePointsAsyncTask.setChangePointsListener(this);
				changePointsAsyncTask.execute((Void) null);
			} else {
				showPointsToast("今天已经签到过了");
			}
			break;
		default:
			break;
		}
	}

	private void toLogin() {
		Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
		CommonApplication.startActvityResultWithAnim(this, loginIntent, LOGIN_REQUEST);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Returns when the item is selected again, and also on the check(currentMenuId) call made
		// below, so reverting the selection never reopens a page.
		if (checkedId == currentMenuId) {
			return;
		}
		// "我的"页面需要登录，未登录时先去登录，登录成功后再打开
		if (checkedId != R.id.menu_bbs_home && !isLogin()) {
			// For example, tapping "my posts" while logged out stores menu_my_write, puts the
			// radio selection back on the current item and opens login; after a successful login,
			// onActivityResult checks menu_my_write.
			pendingMenuId = checkedId;
			group.check(currentMenuId);
			toLogin();
			return;
		}
		showPage(checkedId);
		// The menu closes only after a real page switch.
		leftMenu.setVisibility(View.GONE);
	}

	/**
	 * 切换右侧内容页
	 */
	private void showPage(int menuId) {
		// Updated first, so later comparisons in onCheckedChanged and refreshUserInfo see the new
		// page.
		currentMenuId = menuId;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (myFragment != null) {
			// At most one "my" page is attached at a time; the old one is removed in the same
			// transaction that adds the new one.
			transaction.remove(myFragment);
			myFragment = null;
		}
		String title;
		switch (menuId) {
		case R.id.menu_my_write:
			myFragment = MyWriteFragment.getInstance(this);
			title = "我的发帖";
			break;
		case R.id.menu_my_collection:
			myFragment = MyCollectionFragment.getInstance(this);
			title = "我的收藏";
			break;
		case R.id.menu_recent_scan:
			myFragment = MyRecentScanFragment.getInstance(this);
			title = "最近浏览";
			break;
		case R.id.menu_my_friends:
			myFragment = MyFriendsFragment.getInstance(this);
			title = "我的好友";
			break;
		case R.id.menu_my_message:
			myFragment = MyMessageFragment.getInstance(this);
			title = "我的私信";
			break;
		// Home, and any id not listed, leaves myFragment null, so only the main page is shown.
		default:
			title = "社区";
			break;
		}
		if (myFragment != null) {
			transaction.hide(mainPageFragment);
			transaction.add(R.id.bbs_content, myFragment);
		} else {
			transaction.show(mainPageFragment);
		}
		transaction.commit();
		titleText.setText(title);
		// 只有私信页面有"管理"
		manageText.setText("管理");
		manageText.setVisibility(menuId == R.id.menu_my_message ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only for the login request, only if the user is now logged in, and only if a menu
		// was pending; a cancelled login leaves pendingMenuId set.
		if (requestCode == LOGIN_REQUEST && isLogin() && pendingMenuId != -1) {
			int menuId = pendingMenuId;
			// Cleared before check(), which runs onCheckedChanged and showPage synchronously.
			pendingMenuId = -1;
			menuGroup.check(menuId);
		}
	}

	@Override
	public void getUserDetailResult(UserDetailInfoModel userDetailInfoModel) {
		userName.setText(userDetailInfoModel.getNickName());
		userHead.setImageUrl(userDetailInfoModel.getHeadImgUrl(), imLoader);
		// A null signature becomes "", so the signature click passes "" to ChageUserSignActivity
		// and the placeholder is shown.
		signStr = userDetailInfoModel.getSign() != null ? userDetailInfoModel.getSign() : "";
		userSign.setText(signStr.equals("") ? "点击修改签名" : signStr);
	}

	@Override
	public void queryResult(BBSPointsModel pointsModel) {
		if (pointsModel != null) {
			// A missing points value shows as 0; a null model keeps the previous text.
			userPoints.setText("积分：" + (pointsModel.getPoints() != null ? pointsModel.getPoints() : "0"));
			userLevel.setText(pointsModel.getPointsname() != null ? pointsModel.getPointsname() : "");
		}
	}

	@Override
	public void isCheckResult(String resultCode) {
		// "0" 表示今天已签到
		isChecked = "0".equals(resultCode);
		// Any other code, including null, counts as not signed in, so the button stays active.
		signInText.setText(isChecked ? "已签到" : "签到");
	}

	@Override
	public void changePointsResult(SourceModel sourceModel, boolean isShowNotice) {
		String resultCode = sourceModel.getResultcode();
		String notice;
		// On success the day is marked signed, the notice shows the points from the response, and
		// the level query runs again to refresh the points text.
		if ("0".equals(resultCode)) {
			isChecked = true;
			signInText.setText("已签到");
			notice = "签到成功，获得" + sourceModel.getPoints() + "个积分";
			// 刷新积分
			QueryBBSLeavel queryBBSLeavel = new QueryBBSLeavel();
			queryBBSLeavel.setQueryLeavelListener(this);
			queryBBSLeavel.execute((Void) null);
		} else if ("020012".equals(resultCode)) {
			// This code also marks the day as signed, so later taps show the "already signed"
			// toast without sending a request.
			isChecked = true;
			signInText.setText("已签到");
			notice = "今日积分获取已达上限";
		} else {
			// isChecked stays false here, so the user can try again.
			notice = "签到失败";
		}
		if (isShowNotice) {
			showPointsToast(notice);
		}
	}

	private void showPointsToast(String content) {
		if (changePointsToast == null) {
			changePointsToast = new ChangePointsToast(this);
		}
		changePointsToast.setContentText(content);
		changePointsToast.show();
	}

	@Override
	public void onBackPressed() {
		// 菜单展开时先收起菜单
		if (leftMenu.getVisibility() == View.VISIBLE) {
			// The first back press closes an open menu, and the second one leaves the activity.
			leftMenu.setVisibility(View.GONE);
			return;
		}
		super.onBackPressed();
	}
}
