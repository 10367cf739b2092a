/*
 * Turns a login response into a UserModel. getLoginInfo walks the stored text with a pull parser
 * and copies each known element into the model by tag name. It returns null only when no result
 * code was found. A failed login still returns a model, so callers must check the result code
 * themselves.
 */
package com.norsalia.sz.client.common.analysis;

import android.util.Log;

import com.norsalia.sz.client.model.UserModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 登录结果解析。
 */
public class LoginInfoAnslysis {
	private String mXml;

	public LoginInfoAnslysis(String xml) {
		mXml = xml;
	}

	/**
	 * @return 登录结果，报文为空或没有 resultcode 时为 null
	 * 			resultcode:----------------------状态码  0为成功 100005 异地登录 其他为失败
	 * 			resultdesc:----------------------对返回码的文本描述
	 * 			userkey--------------------------用户key
	 * 			secretkey------------------------secretkey参数
	 * 			secrettype-----------------------secrettype参数
	 * 			account--------------------------用户账号
	 * 			shopkey--------------------------商家key（非商家为空）
	 */
	public UserModel getLoginInfo() {
		if (mXml == null) {
			return null;
		}
		// Created before parsing so fields can be set as tags arrive; only the presence of a
		// result code decides whether it is returned.
		UserModel userModel = new UserModel();
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int eventType = mPullParser.getEventType();
			String parserName;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// Only the result code is trimmed; the other values are stored exactly as
						// received.
						userModel.setResultCode(mPullParser.nextText().trim());
					} else if (parserName.equals("resultdesc")) {
						userModel.setResuleDesc(mPullParser.nextText());
					} else if (parserName.equals("userkey")) {
						userModel.setUserKey(mPullParser.nextText());
					} else if (parserName.equals("secretkey")) {
						userModel.setSecretKey(mPullParser.nextText());
					} else if (parserName.equals("secrettype")) {
						userModel.setSecretType(mPullParser.nextText());
					} else if (parserName.equals("account")) {
						userModel.setAccountName(mPullParser.nextText());
					} else if (parserName.equals("shopkey")) {
						userModel.setShopkey(mPullParser.nextText());
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse error the partly filled model is still returned, provided a result code
			// was read before the failure.
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		// For example, a response with a userkey but no resultcode returns null.
		if (userModel.getResultCode() == null) {
			return null;
		}
		return userModel;
	}
}
