/*
 * Pulls resultcode and resultdesc out of an XML reply, matching them by name anywhere in the
 * document, and leaves judging success to the caller.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.ResultModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 只取返回码与描述的通用解析（各种增删改操作的结果）。
 */
public class GetResultCodeAnalysis {
	private String mXml;

	public GetResultCodeAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * @return 返回结果，报文为空或没有 resultcode 时为 null
	 * 			resultcode:----------------------状态码  0为成功 其他为失败
	 * 			resultdesc:----------------------对返回码的文本描述
	 */
	public ResultModel getResultCode() {
		if (mXml == null) {
			return null;
		}
		// Made before parsing so that a missing resultcode can be detected afterwards, because its
		// code is still null.
		ResultModel resultModel = new ResultModel();
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int eventType = mPullParser.getEventType();
			String parserName;
			while (XmlPullParser.END_DOCUMENT != eventType) {
				if (eventType == XmlPullParser.START_TAG) {
					parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// The code is trimmed, but the description is kept as sent; a later
						// resultcode tag would overwrite an earlier one.
						resultModel.setResultCode(mPullParser.nextText().trim());
					} else if (parserName.equals("resultdesc")) {
						resultModel.setResuleDesc(mPullParser.nextText());
					}
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are only logged, so a resultcode read before a parse error still comes back
			// in the model.
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		if (resultModel.getResultCode() == null) {
			return null;
		}
		return resultModel;
	}
}
