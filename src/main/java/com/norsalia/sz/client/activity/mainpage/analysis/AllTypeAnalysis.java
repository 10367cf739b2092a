package com.norsalia.sz.client.activity.mainpage.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.model.GoodsTypeModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Descrption:门店全部分类解析
 */
public class AllTypeAnalysis {

	private String xml;

	public AllTypeAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Description : 获取分类列表（平铺，上下级由 suptypekey 关联）
	 * 
	 * @return ArrayList<GoodsTypeModel>，resultcode 不为 0 或无返回时为 null
	 */
	public ArrayList<GoodsTypeModel> getTypeModels() {
		if (xml == null) {
			return null;
		}
		ArrayList<GoodsTypeModel> goodsTypeModels = null;
		GoodsTypeModel goodsTypeModel = null;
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
						if (!String.valueOf(mPullParser.nextText()).trim().equals("0")) {
							return null;
						}
						goodsTypeModels = new ArrayList<GoodsTypeModel>();
					} else if (parserName.equals("info")) {
						goodsTypeModel = new GoodsTypeModel();
					} else if (goodsTypeModel != null && parserName.equals("typekey")) {
						goodsTypeModel.setTypeKey(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("suptypekey")) {
						goodsTypeModel.setSuptypekey(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("typename")) {
						goodsTypeModel.setTypename(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("typedesc")) {
						goodsTypeModel.setTypedesc(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("orderflag")) {
						goodsTypeModel.setOrderflag(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("isend")) {
						goodsTypeModel.setIsend(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("typecolor")) {
						goodsTypeModel.setTypecolor(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("typepic")) {
						goodsTypeModel.setTypePic(mPullParser.nextText());
					} else if (goodsTypeModel != null && parserName.equals("isshow")) {
						goodsTypeModel.setIshow(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && goodsTypeModel != null) {
						if (goodsTypeModels == null) {
							goodsTypeModels = new ArrayList<GoodsTypeModel>();
						}
						goodsTypeModels.add(goodsTypeModel);
						goodsTypeModel = null;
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
		return goodsTypeModels;
	}
}
