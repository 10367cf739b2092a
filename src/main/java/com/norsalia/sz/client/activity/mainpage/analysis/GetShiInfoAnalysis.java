package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.YiShiZhuXingModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:首页“食”信息解析
 */
public class GetShiInfoAnalysis {

	private String xml;

	public GetShiInfoAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取“食”信息列表
	 * 
	 * @return ArrayList<YiShiZhuXingModel>，resultcode 不为 0 或无返回时为空列表
	 */
	public ArrayList<YiShiZhuXingModel> getShiInfo() {
		ArrayList<YiShiZhuXingModel> yiShiZhuXingModels = new ArrayList<YiShiZhuXingModel>();
		YiShiZhuXingModel yiShiZhuXingModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml == null ? "" : xml));
			int eventType = mPullParser.getEventType();
			String parserName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return yiShiZhuXingModels;
						}
					} else if (parserName.equals("info")) {
						yiShiZhuXingModel = new YiShiZhuXingModel();
					} else if (yiShiZhuXingModel != null && parserName.equals("name")) {
						yiShiZhuXingModel.setName(mPullParser.nextText());
					} else if (yiShiZhuXingModel != null && parserName.equals("desc")) {
						yiShiZhuXingModel.setDesc(mPullParser.nextText());
					} else if (yiShiZhuXingModel != null && parserName.equals("price")) {
						yiShiZhuXingModel.setPrice(mPullParser.nextText());
					} else if (yiShiZhuXingModel != null && parserName.equals("nowprice")) {
						yiShiZhuXingModel.setNowPrice(mPullParser.nextText());
					} else if (yiShiZhuXingModel != null && parserName.equals("url")) {
						yiShiZhuXingModel.setUrl(mPullParser.nextText());
					} else if (yiShiZhuXingModel != null && parserName.equals("soldcount")) {
						yiShiZhuXingModel.setSoldCount(toInt(mPullParser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && yiShiZhuXingModel != null) {
						if (yiShiZhuXingModels == null) {
							yiShiZhuXingModels = new ArrayList<YiShiZhuXingModel>();
						}
						yiShiZhuXingModels.add(yiShiZhuXingModel);
						yiShiZhuXingModel = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return yiShiZhuXingModels;
	}

	private int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
