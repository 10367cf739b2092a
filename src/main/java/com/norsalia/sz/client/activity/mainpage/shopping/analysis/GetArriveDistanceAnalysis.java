/*
 * Parses a delivery-time reply into one ArriveModel holding the order-wide arrive time and
 * description, plus one GoodsArriveModel per info element. The goods list is attached to the model
 * before parsing and filled in place as each info closes. A resultcode other than "0" or a parse
 * failure gives null. A successful reply with no info still returns the model with an empty list.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ArriveModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.GoodsArriveModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配送时间/距离解析：order_arrive_time、order_arrive_desc，每个商品一个info
 * （arrive_time, arrive_desc, goods_key, distance）
 */
public class GetArriveDistanceAnalysis {

	private String xml;

	public GetArriveDistanceAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * Returns null for a missing reply, a resultcode other than "0" or a parse error.
	 */
	public ArriveModel getArriveModel() {
		if (xml == null) {
			return null;
		}
		ArriveModel arriveModel = new ArriveModel();
		ArrayList<GoodsArriveModel> goodsArriveModels = new ArrayList<GoodsArriveModel>();
		// Because the list is attached first, the returned model never holds a null goods list.
		arriveModel.setGoodsArriveModels(goodsArriveModels);
		GoodsArriveModel goodsArriveModel = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int eventCode = mPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					// The check applies wherever resultcode sits, and a reply without one is
					// accepted.
					if (parserName.equals("resultcode")) {
						if (!"0".equals(mPullParser.nextText().trim())) {
							return null;
						}
					} else if (parserName.equals("order_arrive_time")) {
						// These order-level tags are tested before the info branch, so an
						// order_arrive_time or order_arrive_desc found inside an info still goes
						// to the order, not to the goods.
						arriveModel.setOrder_arrive_time(mPullParser.nextText());
					} else if (parserName.equals("order_arrive_desc")) {
						arriveModel.setOrder_arrive_desc(mPullParser.nextText());
					} else if (parserName.equals("info")) {
						goodsArriveModel = new GoodsArriveModel();
					} else if (goodsArriveModel != null) {
						// Goods tags are read only between an info start and its end. Names here
						// must match exactly, and values are stored untrimmed as text, distance
						// included.
						if (parserName.equals("arrive_time")) {
							goodsArriveModel.setArrive_time(mPullParser.nextText());
						} else if (parserName.equals("arrive_desc")) {
							goodsArriveModel.setArrive_desc(mPullParser.nextText());
						} else if (parserName.equals("goods_key")) {
							goodsArriveModel.setGoods_key(mPullParser.nextText());
						} else if (parserName.equals("distance")) {
							goodsArriveModel.setDistance(mPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && goodsArriveModel != null) {
						goodsArriveModels.add(goodsArriveModel);
						goodsArriveModel = null;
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
		return arriveModel;
	}
}
