/*
 * Parses an XML response into a list of TopGoodsModel entries in one forward pass of an
 * XmlPullParser. Each info element starts an entry, its child tags fill the entry's string fields,
 * and the closing info tag appends it. A resultcode other than 0 returns null, while parse or read
 * failures are logged and end the pass early.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.TopGoodsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TopGoodsAnalysis {

	/**
	 * Package-private XML text, read afresh by getGoodsModels on each call.
	 */
	String newsXml;

	public TopGoodsAnalysis(String newsXml) {
		this.newsXml = newsXml;
	}

	/**
	 * 解析置顶商品列表
	 * 
	 * @return 商品列表，resultcode 不为 0 时返回 null
	 */
	public ArrayList<TopGoodsModel> getGoodsModels() {

		ArrayList<TopGoodsModel> newsModels = null;
		TopGoodsModel newsModel = null;

		try {

			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();

			XmlPullParser mPullParser = mPullFactory.newPullParser();

			mPullParser.setInput(new StringReader(newsXml));

			int eventType = mPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					newsModels = new ArrayList<TopGoodsModel>();
					break;

				case XmlPullParser.START_TAG:

					String parserName = mPullParser.getName();

					if (parserName.equals("resultcode")) {
						// nextText leaves the parser on the resultcode end tag; any text except
						// exactly 0 returns null immediately.
						if (!String.valueOf(mPullParser.nextText()).equals("0")) {
							return null;
						}
					} else if (parserName.equals("info")) {
						// The field tags below assume an enclosing info element, because newsModel
						// is null before the first one and a field tag there would throw
						// NullPointerException.
						newsModel = new TopGoodsModel();
					} else if (parserName.equals("affkey")) {
						// Each field below is read this way: next() steps onto the text event. For
						// an empty element it reaches the end tag instead, getText() is null, and
						// the stored value becomes the text null.
						mPullParser.next();
						newsModel.setAffkey(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("shopkey")) {
						mPullParser.next();
						newsModel.setShopkey(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("goodskey")) {
						mPullParser.next();
						newsModel.setGoodskey(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("afftype")) {
						mPullParser.next();
						newsModel.setAfftype(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("affname")) {
						mPullParser.next();
						newsModel.setAffname(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("affsize")) {
						mPullParser.next();
						newsModel.setAffsize(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("sizeunit")) {
						mPullParser.next();
						newsModel.setSizeunit(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("affurl")) {
						mPullParser.next();
						newsModel.setAffurl(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("addtime")) {
						mPullParser.next();
						newsModel.setAddtime(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("upptime")) {
						mPullParser.next();
						newsModel.setUpptime(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("remark")) {
						mPullParser.next();
						newsModel.setRemark(String.valueOf(mPullParser
								.getText()));
					} else if (parserName.equals("affdesc")) {
						mPullParser.next();
						newsModel.setAffdesc(String.valueOf(mPullParser
								.getText()));
					} 
					break;
				case XmlPullParser.END_TAG:
					// The same newsModel is appended only once, since the next info start tag
					// creates a new object.
					if (mPullParser.getName().equals("info")) {
						newsModels.add(newsModel);
					}
					break;
				default:
					break;
				}

				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Failures are logged, not rethrown, so the caller receives the entries completed
			// before the error.
			Log.e("XmlPullParserException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		}

		// Empty list when the document has no info elements.
		return newsModels;
	}

}
