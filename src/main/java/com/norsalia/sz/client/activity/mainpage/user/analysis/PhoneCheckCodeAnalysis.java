/*
 * Parses the XML reply to a send-SMS-code request into a UserPhoneCodeModel. The constructor only
 * stores the text, and each getPhoneCode call parses it again from the start with a pull parser.
 * Four known elements are copied into the model, and a null reply or a reply without resultcode
 * yields null.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.UserPhoneCodeModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 发送短信验证码结果解析。
 */
public class PhoneCheckCodeAnalysis {
	/**
	 * Raw reply text. It may be null and is not changed after construction.
	 */
	private String mXml;

	public PhoneCheckCodeAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * @return 发送结果，报文为空或没有 resultcode 时为 null
	 * 			resultcode:----------------------状态码  0为成功 080001 账号已存在
	 * 			resultdesc:----------------------对返回码的文本描述
	 * 			status---------------------------发送状态 0 已发送 32 发送次数过多
	 * 			code-----------------------------验证码
	 */
	public UserPhoneCodeModel getPhoneCode() {
		if (mXml == null) {
			return null;
		}
		UserPhoneCodeModel userPhoneCodeModel = new UserPhoneCodeModel();
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int eventType = mPullParser.getEventType();
			String parserName;
			// Elements are matched by name at any depth. If a name repeats, the last value wins.
			while (XmlPullParser.END_DOCUMENT != eventType) {
				if (eventType == XmlPullParser.START_TAG) {
					parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						userPhoneCodeModel.setResultcode(mPullParser.nextText().trim());
					} else if (parserName.equals("resultdesc")) {
						// Unlike the other three values, the description keeps its surrounding
						// whitespace.
						userPhoneCodeModel.setResultDesc(mPullParser.nextText());
					} else if (parserName.equals("status")) {
						userPhoneCodeModel.setStatus(mPullParser.nextText().trim());
					} else if (parserName.equals("code")) {
						userPhoneCodeModel.setCode(mPullParser.nextText().trim());
					}
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Appending "" turns a null message into the text "null". After a parse error, fields
			// already set are kept.
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		// resultcode serves as the success marker. A reply that broke off before it gives null,
		// and one that broke off after it returns the partly filled model.
		if (userPhoneCodeModel.getResultcode() == null) {
			return null;
		}
		return userPhoneCodeModel;
	}
}
