/*
 * A settings screen that links to help, about, app-store rating, version checking, cache clearing,
 * account pages and logout, and keeps two app-wide switches in sync with their checkboxes. The
 * cache size under XFJYUtils.ROOT_DIR is measured by GetFolderSize off the UI thread, once at
 * creation and again after each clear. Version checks, logout and downloads run elsewhere and
 * report back through the listener interfaces this activity implements. The dialog fields are
 * shared between the click handlers and those callbacks. Login means CommonApplication.USER_KEY is
 * non-null and non-empty, and that decides whether the logout button shows, the account-item
 * colours and where the account items lead.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.mainpage.shop.JumpToGoodsShopWebView;
import com.norsalia.sz.client.activity.mainpage.user.net.LogoutAsyncTask;
import com.norsalia.sz.client.common.BaseActivity;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.SharedPerfenceUtils;
import com.norsalia.sz.client.common.UpdateUtils;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.net.GetVersionFromNet;
import com.norsalia.sz.client.common.view.NewCustomDialog;
import com.norsalia.sz.client.common.view.UpdateDialog;
import com.norsalia.sz.client.main.R;

import java.io.File;

public class UserSetting extends BaseActivity implements View.OnClickListener, LogoutAsyncTask.LogoutListener,
	NewCustomDialog.ToDoListener, NewCustomDialog.CancelBtnListener, GetVersionFromNet.GetVersionListener,
	UpdateUtils.DownloadListener, UpdateDialog.CancelListener, UpdateDialog.ToUpdaterListener{
	private TextView mAboutText;
	private TextView mCustomViewHelpText;
	private TextView mCheckVersion;
	private TextView mScore;
	private TextView changeUserInfo; //修改用户信息入口
	private TextView bindEmail; //绑定邮箱入口
	private TextView changePassword; //修改密码
	private CheckBox message_notify_check;
	private CheckBox show_img_in_wifi_check;
	private LinearLayout clearCacheLayout;
	private TextView cacheText;
	private SharedPerfenceUtils sp;
	private Button logout_btn;
	/**
	 * Built lazily on the first logout click and reused after that; logoutResult dismisses it
	 * whatever code comes back.
	 */
	private NewCustomDialog logoutDialog; //退出登录对话框
	/**
	 * Result code passed to setResult just before finishing after a successful logout.
	 */
	public static final int LOGOUT = 18;
	/**
	 * Built lazily on the first cache click; its confirm and cancel land in this activity's
	 * doSomething and cancel, which both dismiss it.
	 */
	private NewCustomDialog customDialog; //清除缓存对话框
	/**
	 * Rebuilt on every version result that differs from the current version; doUpdate,
	 * downloadCancel and updateCancel dereference it, so they rely on such a result having arrived
	 * first.
	 */
	private UpdateDialog updateDialog; //更新版本对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting);
		setClickListener(this);
		initBaseView();
		initView();
		// sp is assigned only after initView; the checkbox listeners use it, but they only run on
		// later user toggles.
		sp = new SharedPerfenceUtils(this);
		// The folder walk runs in the background, and the label is filled in onPostExecute.
		new GetFolderSize().execute((Void)null);//创建asynctask，调用方法获取有关缓存的数据
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("设置");
		mAboutText = (TextView) findViewById(R.id.about_us);
		mAboutText.setOnClickListener(this);
		mCustomViewHelpText = (TextView) findViewById(R.id.custom_ques_help);
		mCustomViewHelpText.setOnClickListener(this);
		clearCacheLayout = (LinearLayout) findViewById(R.id.clear_chche_layout); //清除缓存
		clearCacheLayout.setOnClickListener(this);
		cacheText = (TextView) findViewById(R.id.cache_text);
		mCheckVersion = (TextView) findViewById(R.id.check_version);
		mCheckVersion.setOnClickListener(this);
		mScore= (TextView) findViewById(R.id.score);
		mScore.setOnClickListener(this);
		changeUserInfo = (TextView) findViewById(R.id.change_user_info);
		bindEmail = (TextView) findViewById(R.id.bind_email);
		changePassword = (TextView) findViewById(R.id.change_password);
		changeUserInfo.setOnClickListener(this);
		bindEmail.setOnClickListener(this);
		changePassword.setOnClickListener(this);
		logout_btn = (Button)findViewById(R.id.logout_btn);
		logout_btn.setOnClickListener(this);
		message_notify_check = (CheckBox) findViewById(R.id.message_notify_check);
		show_img_in_wifi_check = (CheckBox) findViewById(R.id.show_img_in_wifi_check); //WiFi下才显示图片
		// The checked states are set before the listeners are attached further down, so these
		// initial setChecked calls never save anything and never touch the still-null sp.
		if(CommonApplication.ISNOTIFYOPEN) {
			message_notify_check.setChecked(true);
		} else {
			message_notify_check.setChecked(false);
		}
		if(CommonApplication.ISSHOWIMGINWIFI) {
			show_img_in_wifi_check.setChecked(true);
		} else {
			show_img_in_wifi_check.setChecked(false);
		}
		// Only a logged-in user, whose key is non-null and non-empty, sees the logout button.
		if(CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
			logout_btn.setVisibility(View.VISIBLE);
		} else {
			logout_btn.setVisibility(View.GONE);
		}
		message_notify_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CommonApplication.ISNOTIFYOPEN = isChecked;
				// Both flags are written together, so each toggle also re-saves the other flag's
				// current value.
				sp.saveSettingInfo(CommonApplication.ISNOTIFYOPEN, CommonApplication.ISSHOWIMGINWIFI);
			}
		});
		show_img_in_wifi_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CommonApplication.ISSHOWIMGINWIFI = isChecked;
				sp.saveSettingInfo(CommonApplication.ISNOTIFYOPEN, CommonApplication.ISSHOWIMGINWIFI);
			}
		});
	}
	
	//根据是否登录显示字体颜色，已登录为深灰色，未登录为浅灰色
	private void setUserOrpStatus() {
		// Runs from onResume, so the colours are updated after returning from the login page.
		if(CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) {
			changeUserInfo.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
			changePassword.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
			bindEmail.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.drak_gray));
		} else {
			changeUserInfo.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
			changePassword.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
			bindEmail.setTextColor(ContextCompat.getColor(this, org.xtwl.xfjy.base.R.color.middle_gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.logout_btn: //账户退出
			if(logoutDialog == null) {
				logoutDialog = new NewCustomDialog(this, R.style.myDialogTheme);
				// Confirming starts a fresh LogoutAsyncTask with this activity as its listener,
				// and the server reply arrives in logoutResult.
				logoutDialog.setToDoListener(new NewCustomDialog.ToDoListener() {
					
					@Override
					public void doSomething() {
						LogoutAsyncTask logoutAsyncTask = new LogoutAsyncTask(UserSetting.this);
						logoutAsyncTask.setLogoutListener(UserSetting.this);
						logoutAsyncTask.execute((Void)null);
					} 
				});
				logoutDialog.setContentText("是否确定退出当前用户");
			}
			logoutDialog.show();
			break;
		case R.id.clear_chche_layout://清除缓存
			if(customDialog == null) {
				customDialog = new NewCustomDialog(this, R.style.myDialogTheme);
				customDialog.setContentText("清空本地缓存？");
				// Passing this routes confirmation to the activity's own doSomething, which does
				// the actual cache clearing.
				customDialog.setToDoListener(this);
			}
			customDialog.show();
			break;
		case R.id.custom_ques_help:
			Intent ViewHelpIntent = new Intent(this, ViewProblemHelp.class); //常见问题
			startActivity(ViewHelpIntent);
			break;
		case R.id.check_version://检测版本
			// A new task is made on each tap because an AsyncTask can execute only once; its
			// answer comes back in getVersionResult.
			GetVersionFromNet getVersionFromNet = new GetVersionFromNet();
			getVersionFromNet.setGetVersionListener(this);
			getVersionFromNet.execute((Void)null);
			break;
		case R.id.score:
			try {
				// If no installed app handles the market URI, startActivity throws, and the catch
				// shows a toast instead of crashing.
				Uri uri = Uri.parse("market://details?id="+ getPackageName());
				Intent intentNo = new Intent(Intent.ACTION_VIEW, uri);
				intentNo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentNo);
			} catch (Exception e) {
				Toast.makeText(this, "抱歉，没有找到符合的市场", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.about_us:
			Intent aboutIntent = new Intent(this, JumpToGoodsShopWebView.class); //关于我们，需要webview显示
			aboutIntent.putExtra("url", Tools.removeInfoType(XFJYUtils.aboutUsUrl()));
			aboutIntent.putExtra("title", "关于我们");
			aboutIntent.putExtra("flag", 0);
			startActivity(aboutIntent);
			break;
		case R.id.change_user_info: //修改用户信息
			jump(ChangeUserInfoActivity.class);
			break;
		case R.id.bind_email: //绑定邮箱
			jump(BindEmailNumber.class);
			break;
		case R.id.change_password: //修改密码
			jump(UserChangePassword.class);
			break;
		}
	}
	
	/*
	 * toClass 要跳转的类
	 */
	private void jump(Class toClass) {
		// Account pages need a login, so without a key the user is sent to the login/register page
		// with the app's start animation instead.
		if(CommonApplication.USER_KEY != null && !CommonApplication.USER_KEY.equals("")) { //登录后才能修改
			Intent bindIntent = new Intent(this, toClass);
			startActivity(bindIntent);
		} else { //未登录，跳转到登录页
			Intent loginIntent = new Intent(this, ChooseLoginRegistPage.class);
			CommonApplication.startActvityWithAnim(UserSetting.this, loginIntent);
		}
	}

	@Override
	public void doSomething() {
		// Everything under ROOT_DIR is deleted, and then GetFolderSize runs again so the label
		// shows the new size.
		FileUtils.getInstance().deleteAll(new File(XFJYUtils.ROOT_DIR));
		Toast.makeText(this, "已清空缓存", Toast.LENGTH_SHORT).show();
		new GetFolderSize().execute((Void)null);
		customDialog.dismiss();
	}

	@Override
	public void doUpdate() {
		// The download URL is the one getVersionResult stored on the dialog with setUrl.
		UpdateUtils updateUtils = new UpdateUtils(this, updateDialog.getUrl());
		updateUtils.setDownlaodListener(this);
		updateUtils.showDownloadDialog();
		updateDialog.dismiss();
	}

	@Override
	public void getVersionResult(String versionName, String url) {
		// A null version (a failed lookup) shows nothing at all. Otherwise the check is plain
		// string equality, so any difference from VERSION_NAME, not only a higher number, opens
		// the update dialog.
		if(versionName != null) { //获取的版本号与当前版本不同时，需要更新版本
			if(!versionName.equals(CommonApplication.VERSION_NAME)) {
				updateDialog = new UpdateDialog(this, R.style.myDialogTheme);
				updateDialog.setContentText("最新版本"+versionName+",请更新");
				updateDialog.setUrl(url);
				updateDialog.setToUpdaterListener(this); //设置点击确定的监听事件
				// Touching outside the dialog does not close it, so the user must choose update or
				// cancel.
				updateDialog.setCanceledOnTouchOutside(false);
				updateDialog.setCancelListener(this); //监听点击取消按钮 
				updateDialog.show();
			} else { //当前版本为最新版本
				Toast.makeText(this, "没有检测到最新版本", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void cancel() {
		customDialog.dismiss();
	}

	@Override
	public void downloadCancel() {
		// Called when a running download is cancelled; doUpdate has already dismissed this dialog
		// on that path.
		updateDialog.dismiss();
	}

	@Override
	public void updateCancel() {
		updateDialog.dismiss();
	}
	

	/**
	 * Returns the size string, or null if measuring throws; on null the label keeps its old text,
	 * and otherwise "M" is appended.
	 */
	class GetFolderSize extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground( Void... arg0) {
			String size = null;
			try {
				size = FileUtils.getInstance().getFolderSize(new File(XFJYUtils.ROOT_DIR));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null) {
				cacheText.setText(result+"M");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	@Override
	public void logoutResult(String code) {
		// Only the code "0" counts as success. Then the stored and in-memory user data are
		// cleared, LOGOUT is returned and the screen closes; any other code, or null, leaves the
		// user on this page.
		logoutDialog.dismiss();
		if(code != null && code.equals("0")) {
			sp.clearUserInfo(); //将SharedPreference清空
			CommonApplication.logout(); //清空application中的值
			setResult(LOGOUT);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setUserOrpStatus();
	}

}
