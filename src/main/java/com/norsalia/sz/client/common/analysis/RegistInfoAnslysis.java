/*
 * Parses the XML reply to a registration request into a UserModel using a pull parser.
 * getRegistInfo walks every start tag once and copies the text of resultcode, resultdesc, userkey
 * and account, wherever they are nested. A reply that yields no resultcode counts as no result.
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
 * 注册结果解析。
 */
public class RegistInfoAnslysis {
	private String mXml;

	public RegistInfoAnslysis(String xml) {
		mXml = xml;
	}

	/**
	 * @return 注册结果，报文为空或没有 resultcode 时为 null
	 * 			resultcode:----------------------状态码（同时作为 statusCode）0 成功 010002 账号已存在 000010 验证码错误
	 * 			resultdesc:----------------------对返回码的文本描述
	 * 			userkey--------------------------新用户key
	 * 			account--------------------------用户账号
	 */
	public UserModel getRegistInfo() {
		if (mXml == null) {
			return null;
		}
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
						// Only this value is trimmed; the description, key and account keep any
						// whitespace the reply puts around them.
						String resultcode = mPullParser.nextText().trim();
						userModel.setResultCode(resultcode);
						userModel.setStatusCode(resultcode);
					} else if (parserName.equals("resultdesc")) {
						userModel.setResuleDesc(mPullParser.nextText());
					} else if (parserName.equals("userkey")) {
						userModel.setUserKey(mPullParser.nextText());
					} else if (parserName.equals("account")) {
						userModel.setAccountName(mPullParser.nextText());
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse or read error ends the walk early but keeps the fields already read, so a
			// reply that breaks after its resultcode still returns a model.
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		// An empty or malformed reply never sets the code, so it ends here as null, the same as a
		// null reply.
		if (userModel.getResultCode() == null) {
			return null;
		}
		return userModel;
	}
}
