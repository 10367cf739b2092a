/*
 * Builds the list of the user's favourite goods from the XML reply, one UserFavGoodsModel per info
 * element. A single pull-parser pass opens a model at each info start tag and copies goodskey,
 * goodsname, goodspic, price, oldprice, shopkey and typekey from its children. The model is added
 * at the info end tag. A resultcode other than "0" seen anywhere returns null, even after some
 * goods were read.
 */
package com.norsalia.sz.client.activity.mainpage.user.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.user.model.UserFavGoodsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 收藏商品列表解析
 */
public class GetFavGoodsAnalysis {
	private String mXml;

	public GetFavGoodsAnalysis(String xml) {
		mXml = xml;
	}

	/**
	 * 每个 info 节点一条记录，标签可在任意层级；
	 * 报文为空或 resultcode 不为 "0" 时返回 null，没有记录时返回空列表
	 */
	public ArrayList<UserFavGoodsModel> getUserFavGoodsModels() {
		if (mXml == null) {
			return null;
		}
		ArrayList<UserFavGoodsModel> models = new ArrayList<UserFavGoodsModel>();
		// Current record; it is reset to null after each info closes, so the next record starts
		// fresh.
		UserFavGoodsModel model = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// Trimming lets " 0 " pass; "1" or an empty tag returns null.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (parserName.equals("info")) {
						model = new UserFavGoodsModel();
					} else if (model != null) {
						// 记录之外的同名标签不处理
						if (parserName.equals("goodskey")) {
							model.setGoodskey(mPullParser.nextText());
						} else if (parserName.equals("goodsname")) {
							model.setGoodsname(mPullParser.nextText());
						} else if (parserName.equals("goodspic")) {
							model.setGoodspic(mPullParser.nextText());
						} else if (parserName.equals("price")) {
							model.setPrice(mPullParser.nextText());
						} else if (parserName.equals("oldprice")) {
							model.setOldPrice(mPullParser.nextText());
						} else if (parserName.equals("shopkey")) {
							model.setShopKey(mPullParser.nextText());
						} else if (parserName.equals("typekey")) {
							model.setTypekey(mPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && model != null) {
						// A record is kept only when its info closes, so an info cut off by a
						// parse error is never added.
						models.add(model);
						model = null;
					}
					break;
				default:
					break;
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		return models;
	}
}
