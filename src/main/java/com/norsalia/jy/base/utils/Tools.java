/*
 * Static helpers: a toast that moves to the main thread, dp conversion, image-URL and share-URL
 * rewriting, permission checks, money formatting, Solr escaping, device id and MAC lookup with
 * fallbacks, and regex checks on phone, password and nickname. Nothing is shared between calls
 * except the stored generated device id.
 */
package com.norsalia.jy.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Tools {

	/** 手机号码：1开头，第二位3-9，共11位 */
	public static final String PHONE_CHECK_PAT = "^1[3-9]\\d{9}$";

	/** 密码：只含字母和数字，且两者都要有，最长15位（最短6位由调用者另行提示） */
	private static final String PASS_CHECK_PAT = "^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{1,15}$";

	/** 昵称：汉字、字母和数字 */
	private static final String NICK_NAME_CHECK_PAT = "^[\\u4e00-\\u9fa5A-Za-z0-9]*$";

	/** 未取到 MAC 时系统给出的固定值 */
	private static final String DEFAULT_MAC = "02:00:00:00:00:00";

	/** 无法读取 IMEI 时，保存生成的设备号 */
	private static final String DEVICE_PREFS = "base_device_info";
	private static final String DEVICE_ID_KEY = "device_id";

	/** Solr 查询语法里的特殊字符 */
	private static final String SOLR_SPECIAL_CHARS = "\\+-!():^[]\"{}~*?|&;/";

	/**
	 * 显示短提示；在非主线程调用时转到主线程显示
	 */
	public static void showToast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		// Comparing loopers tells whether the caller is on the UI thread; a background thread
		// without a looper gets null here and takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel instead of truncating; for example, 3 dp at
		// density 1.5 is 4.5, which becomes 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 取图片的缩略图地址：在文件名（扩展名前）加上尺寸后缀。
	 * type 1 小图（列表）"_small"，2 中图（横幅、店铺头图）"_middle"，3 原图（大图浏览，不变）。
	 * 地址为空或没有扩展名时原样返回。
	 */
	public static String getSmallPicUrl(String url, int type) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String suffix;
		switch (type) {
		case 1:
			suffix = "_small";
			break;
		case 2:
			suffix = "_middle";
			break;
		default:
			return url;
		}
		// 只处理路径部分，查询串原样保留
		String path = url;
		String query = "";
		int q = url.indexOf('?');
		// Splitting at the first ? stops dots in query values from being taken as the extension.
		if (q >= 0) {
			path = url.substring(0, q);
			query = url.substring(q);
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		// If there is no dot after the last slash, or the dot comes right after it as in /.png,
		// there is no extension to insert before.
		if (dot <= slash + 1) {
			return url;
		}
		String name = path.substring(0, dot);
		// 已是缩略图地址的不再追加
		if (name.endsWith("_small") || name.endsWith("_middle")) {
			return url;
		}
		// For example, a/b.jpg?w=1 with type 1 becomes a/b_small.jpg?w=1.
		return name + suffix + path.substring(dot) + query;
	}

	/**
	 * 去掉地址中的 infoType 参数（应用内页面标记），用于分享到外部的链接
	 */
	public static String removeInfoType(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		String base = url.substring(0, q);
		String query = url.substring(q + 1);
		String fragment = "";
		// The fragment is cut off first so that a trailing # part is not treated as part of the
		// last parameter; it is put back at the end.
		int hash = query.indexOf('#');
		if (hash >= 0) {
			fragment = query.substring(hash);
			query = query.substring(0, hash);
		}
		StringBuilder sb = new StringBuilder();
		for (String param : query.split("&")) {
			if (param.length() == 0) {
				continue;
			}
			// Only the key is compared, ignoring case, so infoType=3 and INFOTYPE are both
			// dropped; empty pieces from && are dropped too.
			String key = param.contains("=") ? param.substring(0, param.indexOf('=')) : param;
			if (key.equalsIgnoreCase("infoType")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(param);
		}
		if (sb.length() == 0) {
			// If infoType was the only parameter, the ? is dropped as well; for example,
			// p?infoType=1#x becomes p#x.
			return base + fragment;
		}
		return base + "?" + sb.toString() + fragment;
	}

	/**
	 * 是否已获得全部权限（只检查，不申请）
	 */
	public static boolean selfPermissionGrantedReturnBoolean(Context context, String[] permissions) {
		if (permissions == null) {
			// A null list means there is nothing to check and counts as granted.
			return true;
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 权限申请结果是否全部允许；结果为空（申请被打断）算未允许
	 */
	public static boolean isAllGranted(Context context, int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 金额格式化：保留两位小数（四舍五入），小数点固定为“.”
	 */
	public static String formatFloatNumber(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "0.00";
		}
		// Going through Double.toString avoids the exact binary value of the double, so 2.675
		// rounds to 2.68 rather than 2.67; NaN and infinity would make BigDecimal throw, which is
		// why the guard above exists.
		return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 转义 Solr 查询语法中的特殊字符和空白
	 */
	public static String escapeQueryChars(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each special or whitespace character gets one backslash in front; for example, a:b c
			// becomes a\:b\ c.
			if (SOLR_SPECIAL_CHARS.indexOf(c) >= 0 || Character.isWhitespace(c)) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 取设备号：优先 IMEI；没有电话权限或系统不允许（Android 10 起）时，
	 * 用 ANDROID_ID；再没有就生成一个并保存，之后一直用这个。
	 */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Throwable e) {
			// SecurityException 等：不允许读取
			imei = null;
		}
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
				return androidId;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(DEVICE_ID_KEY, null);
		// The generated id is written with commit, so it is stored before this returns, and later
		// calls read the same 32-hex-character value.
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(DEVICE_ID_KEY, id).commit();
		}
		return id;
	}

	/**
	 * 取 WLAN 的 MAC 地址；系统隐藏时（Android 6 起返回 02:00:00:00:00:00）从网卡读取，
	 * 都取不到时返回 02:00:00:00:00:00
	 */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getLocalMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null) {
					mac = info.getMacAddress();
				}
			}
		} catch (Throwable e) {
			mac = null;
		}
		// The placeholder value counts as no answer, so the network interface list is tried next.
		if (!TextUtils.isEmpty(mac) && !DEFAULT_MAC.equals(mac)) {
			return mac;
		}
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] bytes = nif.getHardwareAddress();
				if (bytes == null || bytes.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : bytes) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Each byte becomes two lowercase hex digits joined by colons; for example,
					// bytes 0x0a and 0xff give 0a:ff.
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return DEFAULT_MAC;
	}

	/**
	 * 系统版本号（API level）
	 */
	public static int getAndroidOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 密码是否为字母与数字的组合（最长15位）
	 */
	public static boolean checkPass(String pass) {
		// The lookaheads demand at least one digit and one letter, and the character class allows
		// nothing else; for example, abc123 passes, while abcdef and abc_123 fail.
		return pass != null && Pattern.compile(PASS_CHECK_PAT).matcher(pass).matches();
	}

	/**
	 * 手机号码格式是否正确
	 */
	public static boolean checkPhone(String phone) {
		// Unlike password and nickname, surrounding spaces are trimmed before matching.
		return phone != null && Pattern.compile(PHONE_CHECK_PAT).matcher(phone.trim()).matches();
	}

	/**
	 * 昵称是否只有汉字、字母和数字
	 */
	public static boolean checkNickName(String name) {
		// The * also accepts an empty name.
		return name != null && Pattern.compile(NICK_NAME_CHECK_PAT).matcher(name).matches();
	}
}
