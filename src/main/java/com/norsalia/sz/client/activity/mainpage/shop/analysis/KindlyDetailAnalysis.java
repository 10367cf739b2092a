/*
 * Reads a single KindlyModel from a detail reply. The pull pass creates the model at an info start
 * tag, fills it from the recognised child tags, and stops at the first info end tag, so at most
 * one record is returned.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.KindlyModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 爱心商店详情解析：一条记录（info 中的 kindlyname、kindlysrc、kindlydesc、kindlyindex、status、createtime）。
 */
public class KindlyDetailAnalysis {

	private String mXml;

	public KindlyDetailAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * resultcode 不为 "0"、没有报文或没有 info 时返回 null。
	 */
	public KindlyModel getKindlyModel() {
		if (mXml == null) {
			return null;
		}
		// Stays null until an info starts, so a reply with no info returns null. A parse error
		// returns the model as filled so far.
		KindlyModel kindlyModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tagName = mPullParser.getName();
					if (tagName.equals("resultcode")) {
						// Only a resultcode seen before the first info closes is checked, because
						// the loop stops there.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (tagName.equals("info")) {
						kindlyModel = new KindlyModel();
					} else if (kindlyModel != null) {
						if (tagName.equals("kindlyname")) {
							kindlyModel.setKindlyname(mPullParser.nextText());
						} else if (tagName.equals("kindlysrc")) {
							kindlyModel.setKindlysrc(mPullParser.nextText());
						} else if (tagName.equals("kindlydesc")) {
							kindlyModel.setKindlydesc(mPullParser.nextText());
						} else if (tagName.equals("kindlyindex")) {
							kindlyModel.setKindlyindex(mPullParser.nextText());
						} else if (tagName.equals("status")) {
							kindlyModel.setStatus(mPullParser.nextText());
						} else if (tagName.equals("createtime")) {
							// Text is stored untrimmed. Any other tag inside info is ignored.
							kindlyModel.setCreatetime(mPullParser.nextText());
						}
					}
				} else if (event == XmlPullParser.END_TAG && mPullParser.getName().equals("info")) {
					// 只取第一条记录
					break;
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return kindlyModel;
	}
}
