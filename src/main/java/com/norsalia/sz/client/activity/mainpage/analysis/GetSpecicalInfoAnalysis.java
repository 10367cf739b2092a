/*
 * Reads a server XML reply into GoodsModel_New items in one XmlPullParser pass, storing every
 * goods field, prices included, as raw text. A resultcode other than 0 returns null at once. A
 * code of 0 creates the list up front, so a successful reply without info elements yields an empty
 * list rather than null. Each info start replaces the current item, known child tags fill it, and
 * the info end tag appends it and clears the slot.
 */
package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:首页特价商品解析
 */
public class GetSpecicalInfoAnalysis {

	/**
	 * Reply text. Null makes getSpecicalInfo return null immediately.
	 */
	private String xml;

	public GetSpecicalInfoAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取特价商品
	 * 
	 * @return ArrayList<GoodsModel_New>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<GoodsModel_New> getSpecicalInfo() {
		if (xml == null) {
			return null;
		}
		ArrayList<GoodsModel_New> goodsModel_News = null;
		GoodsModel_New goodsModel_New = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventType = mPullParser.getEventType();
			String parserName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// The code is trimmed before comparing, so " 0 " counts as success. Any
						// other value returns null, dropping items already closed before this tag.
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						goodsModel_News = new ArrayList<GoodsModel_New>();
					} else if (parserName.equals("info")) {
						goodsModel_New = new GoodsModel_New();
					} else if (goodsModel_New != null && parserName.equals("goodskey")) {
						goodsModel_New.setGoodsKey(mPullParser.nextText());
					} else if (goodsModel_New != null && parserName.equals("shopkey")) {
						goodsModel_New.setShopKey(mPullParser.nextText());
					} else if (goodsModel_New != null && parserName.equals("goodsname")) {
						goodsModel_New.setGoodsName(mPullParser.nextText());
					} else if (goodsModel_New != null && parserName.equals("goodstype")) {
						goodsModel_New.setGoodsType(mPullParser.nextText());
					} else if (goodsModel_New != null && parserName.equals("priceold")) {
						goodsModel_New.setPriceOld(mPullParser.nextText());
					} else if (goodsModel_New != null && parserName.equals("pricelow")) {
						goodsModel_New.setPriceLow(mPullParser.nextText());
					} else if (goodsModel_New != null && parserName.equals("goodspics")) {
						goodsModel_New.setGoodsPics(mPullParser.nextText());
					} else if (goodsModel_New != null && parserName.equals("salenum")) {
						goodsModel_New.setSaleNum(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && goodsModel_New != null) {
						// Creates the list when no resultcode tag came first, so a reply without
						// that tag still returns its items.
						if (goodsModel_News == null) {
							goodsModel_News = new ArrayList<GoodsModel_New>();
						}
						goodsModel_News.add(goodsModel_New);
						goodsModel_New = null;
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse or read error ends the loop early, and the method returns whatever was
			// gathered so far, which may be null or a partial list. An item whose info never
			// closed is lost.
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		}
		return goodsModel_News;
	}
}
