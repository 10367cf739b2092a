/*
 * Wraps one private SharedPreferences file holding three independent groups: the auto-login user,
 * the last account name, and the guide and settings flags. Every write uses commit(), so it is
 * synchronous and finished before the method returns. saveUserInfo and clearUserInfo write and
 * remove the auto-login keys as a unit. getUserInfo rebuilds a UserModel only when both account
 * and password are present.
 */
package com.norsalia.sz.client.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsalia.sz.client.model.UserModel;

/**
 * 本地保存：自动登录账号、上次登录的账号名、引导页状态和设置项。
 */
public class SharedPerfenceUtils {
	private static final String FILE_NAME = "sz_client_info";
	/** 自动登录用户 */
	private static final String USER_KEY = "user_key";
	private static final String USER_ACCOUNT = "user_account";
	private static final String USER_PASS = "user_md5_pass";
	private static final String USER_SECRET_KEY = "user_secret_key";
	private static final String USER_SECRET_TYPE = "user_secret_type";
	private static final String USER_SHOP_KEY = "user_shop_key";
	/** 上次登录的账号（登录框回填） */
	private static final String LAST_ACCOUNT = "last_account";
	/** 引导页已看过 */
	private static final String GUIDE_SHOWN = "guide_shown";
	/** 设置项 */
	private static final String NOTIFY_OPEN = "notify_open";
	private static final String SHOW_IMG_IN_WIFI = "show_img_in_wifi";

	private SharedPreferences sp;

	public SharedPerfenceUtils(Context context) {
		// Using the application context keeps this helper from holding an Activity; every instance
		// opens the same file, so a write through one is seen by the others.
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存自动登录的用户（账号与 MD5 密码）。
	 */
	public void saveUserInfo(UserModel userModel) {
		// A null model is ignored and any previously saved user stays in place.
		if (userModel == null) {
			return;
		}
		// SharedPreferences treats putString with a null value as remove, so a model whose
		// password getter returns null erases the saved password and getUserInfo then returns
		// null.
		sp.edit()
				.putString(USER_KEY, userModel.getUserKey())
				.putString(USER_ACCOUNT, userModel.getAccountName())
				.putString(USER_PASS, userModel.getUserMd5Pass())
				.putString(USER_SECRET_KEY, userModel.getSecretKey())
				.putString(USER_SECRET_TYPE, userModel.getSecretType())
				.putString(USER_SHOP_KEY, userModel.getShopkey())
				.commit();
	}

	/**
	 * 读取自动登录的用户，没有保存（或缺账号、密码）时返回 null。
	 */
	public UserModel getUserInfo() {
		String account = sp.getString(USER_ACCOUNT, null);
		String pass = sp.getString(USER_PASS, null);
		// Empty strings count as absent: account "abc" with password "" still yields null.
		if (account == null || account.equals("") || pass == null || pass.equals("")) {
			return null;
		}
		UserModel userModel = new UserModel();
		userModel.setAccountName(account);
		userModel.setUserMd5Pass(pass);
		// The remaining fields default to "" rather than null when their keys are missing.
		userModel.setUserKey(sp.getString(USER_KEY, ""));
		userModel.setSecretKey(sp.getString(USER_SECRET_KEY, ""));
		userModel.setSecretType(sp.getString(USER_SECRET_TYPE, ""));
		userModel.setShopkey(sp.getString(USER_SHOP_KEY, ""));
		return userModel;
	}

	/** 清除自动登录的用户（账号名保留，用于登录框回填） */
	public void clearUserInfo() {
		// LAST_ACCOUNT is not among the removed keys, so getAccount still returns the last name
		// after this call.
		sp.edit()
				.remove(USER_KEY)
				.remove(USER_ACCOUNT)
				.remove(USER_PASS)
				.remove(USER_SECRET_KEY)
				.remove(USER_SECRET_TYPE)
				.remove(USER_SHOP_KEY)
				.commit();
	}

	/** 保存上次登录的账号 */
	public void saveAccount(String account) {
		sp.edit().putString(LAST_ACCOUNT, account).commit();
	}

	/** 上次登录的账号，没有时为 "" */
	public String getAccount() {
		return sp.getString(LAST_ACCOUNT, "");
	}

	/**
	 * 是否需要显示引导页（第一次启动时为 true）。
	 */
	public boolean getGuideStatus() {
		// Inverts the stored flag: on a fresh install the key is absent, false is read, and this
		// returns true until saveGuide runs.
		return !sp.getBoolean(GUIDE_SHOWN, false);
	}

	/** 记录引导页已看过 */
	public void saveGuide() {
		sp.edit().putBoolean(GUIDE_SHOWN, true).commit();
	}

	/** 保存设置：是否接收推送、是否仅 wifi 下显示图片 */
	public void saveSettingInfo(boolean isNotifyOpen, boolean isShowImgInWifi) {
		// Both settings are always written together; to change one, pass the current value of the
		// other from its getter.
		sp.edit()
				.putBoolean(NOTIFY_OPEN, isNotifyOpen)
				.putBoolean(SHOW_IMG_IN_WIFI, isShowImgInWifi)
				.commit();
	}

	/** 是否接收推送，默认 true */
	public boolean getNotifyOpen() {
		// These defaults apply until saveSettingInfo has run once.
		return sp.getBoolean(NOTIFY_OPEN, true);
	}

	/** 是否仅 wifi 下显示图片，默认 false */
	public boolean getShowImgInWifi() {
		return sp.getBoolean(SHOW_IMG_IN_WIFI, false);
	}
}
