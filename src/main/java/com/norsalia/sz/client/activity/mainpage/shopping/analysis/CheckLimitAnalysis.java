/*
 * Parses a limit-check XML reply into one LimitResultModel per info element, reading residue,
 * buycount and limitcount as integers. One pass of a pull parser does the work. A resultcode other
 * than "0" ends parsing with null. An info start opens a model, child tags fill it only while a
 * model is open, and the info end stores it.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.LimitResultModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 限购查询结果解析：每个商品一个info（residue 剩余, buyCount 已购买量, limitCount 每人限购量）
 */
public class CheckLimitAnalysis {

	private String xml;

	public CheckLimitAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Returns null for a missing reply, a resultcode other than "0", a parse error or a reply
	 * without any info, so callers never index an empty list.
	 */
	public ArrayList<LimitResultModel> GetApplyReturnModels() {
		if (xml == null) {
			return null;
		}
		ArrayList<LimitResultModel> limitResultModels = new ArrayList<LimitResultModel>();
		LimitResultModel limitResultModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					// resultcode is checked wherever it appears, so infos collected before a
					// failing code are discarded. A reply with no resultcode at all is parsed as
					// if it were "0".
					if (parserName.equals("resultcode")) {
						if (!"0".equals(mPullParser.nextText().trim())) {
							return null; // 查询失败
						}
					} else if (parserName.equals("info")) {
						limitResultModel = new LimitResultModel();
					} else if (limitResultModel != null && parserName.equalsIgnoreCase("residue")) {
						// Field names match case-insensitively, so buyCount and buycount are both
						// read. These tags are ignored outside an info.
						limitResultModel.setResidue(toInt(mPullParser.nextText()));
					} else if (limitResultModel != null && parserName.equalsIgnoreCase("buycount")) {
						limitResultModel.setBuyCount(toInt(mPullParser.nextText()));
					} else if (limitResultModel != null && parserName.equalsIgnoreCase("limitcount")) {
						limitResultModel.setLimitCount(toInt(mPullParser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && limitResultModel != null) {
						limitResultModels.add(limitResultModel);
						limitResultModel = null;
					}
					break;
				default:
					break;
				}
				eventCode = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
			return null;
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
			return null;
		}
		return limitResultModels.isEmpty() ? null : limitResultModels;
	}

	/** 数字文本转int，空或非数字为0 */
	private int toInt(String text) {
		try {
			// For an element with no text nextText gives an empty string, which parseInt rejects,
			// so <residue/> becomes 0, as does "12a". The value " 7 " becomes 7 after trimming.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
