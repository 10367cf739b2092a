/*
 * Turns a guess-you-like goods reply into LikeGoodsModel records. One pull pass visits each event:
 * the info start tag opens a record, recognised field tags store their raw text in it, and the
 * info end tag adds it to the list. The resultcode is handled wherever it appears, so a failing
 * code seen after some records still returns null.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.LikeGoodsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 猜你喜欢商品列表解析，结果为 LikeGoodsModel。
 */
public class GoodsListAnalysis {

	private String mXml;

	public GoodsListAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * 每个 info 标签一条记录；resultcode 不为 "0" 时返回 null，解析出错时返回已解析的部分。
	 */
	public ArrayList<LikeGoodsModel> getGoodsModels() {
		// 请求失败（没有返回报文）时返回 null
		if (mXml == null) {
			return null;
		}
		ArrayList<LikeGoodsModel> models = new ArrayList<LikeGoodsModel>();
		// The record in progress, or null between info elements. A field tag outside info
		// dereferences it, and the NullPointerException handler stops the pass.
		LikeGoodsModel model = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = mPullParser.getName();
					if (tagName.equals("resultcode")) {
						// The code is compared after trimming, so " 1 " returns null. When no
						// resultcode appears, the parsed list is returned.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (tagName.equals("info")) {
						model = new LikeGoodsModel();
					} else if (tagName.equals("goodskey")) {
						model.setGoodsKey(mPullParser.nextText());
					} else if (tagName.equals("shopkey")) {
						model.setShopKey(mPullParser.nextText());
					} else if (tagName.equals("goodsname")) {
						model.setGoodsName(mPullParser.nextText());
					} else if (tagName.equals("goodstype")) {
						model.setGoodsType(mPullParser.nextText());
					} else if (tagName.equals("goodspics")) {
						model.setGoodsPics(mPullParser.nextText());
					} else if (tagName.equals("pricelow")) {
						model.setPriceLow(mPullParser.nextText());
					} else if (tagName.equals("priceold")) {
						model.setPriceOld(mPullParser.nextText());
					} else if (tagName.equals("salenum")) {
						// Untrimmed text goes to setSalenum. Any tag not listed in this chain is
						// ignored for this model.
						model.setSalenum(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && model != null) {
						models.add(model);
						model = null;
					}
					break;
				default:
					break;
				}
				// After nextText the parser stands on the field's end tag, and this step moves
				// past it.
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		} catch (NullPointerException e) {
			// 字段标签出现在 info 之外
			Log.e("NullPointerException", String.valueOf(e.getMessage()));
		}
		return models;
	}
}
