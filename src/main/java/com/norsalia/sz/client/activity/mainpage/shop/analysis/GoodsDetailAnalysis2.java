package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import com.norsalia.sz.client.activity.mainpage.shop.model.ActivityListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GoodsDetailAnalysis2 {
	
	private String mXml = "";

	public GoodsDetailAnalysis2(String xml) {
		super();
		this.mXml = xml;
	}

	/**
	 * Parses the newer goods detail reply into a GoodsModel2. The model exists only once
	 * <resultcode> has been seen; otherwise null is returned. The result code is stored without
	 * being checked. An exception is printed and ends parsing, keeping what was read up to that
	 * point.
	 */
	public GoodsModel2 getGoodsModels() {

		GoodsModel2 goodsModel = null;


		ArrayList<ActivityListModel> activityListModels = new ArrayList<ActivityListModel>();
		ActivityListModel activityListModel = null;

		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));

			int eventCode = mPullParser.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {

				switch (eventCode) {

				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					String parserName = mPullParser.getName(); // 用于判断标签名称

					if (parserName.equals("resultcode")) {
						// Created on <resultcode>, so the field setters below expect that element
						// to precede the goods fields.
						goodsModel = new GoodsModel2();

						String resultCode = String.valueOf(mPullParser.nextText());
						goodsModel.setResultCode(resultCode);
					}
					
					else if (parserName.equals("goodspics")) {

						// Moves to the text event after the start tag. An empty element gives null
						// text, which String.valueOf turns into the string "null".
						mPullParser.next();

						goodsModel.setGoodspics(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("affurls")) {

						mPullParser.next();

						goodsModel.setAffurls(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodskey")) {

						mPullParser.next();

						goodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodstype")) {

						mPullParser.next();

						goodsModel.setGoodstype(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodsname")) {

						mPullParser.next();

						goodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("saletitle")) {

						mPullParser.next();

						goodsModel.setSaletitle(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("price")) {

						mPullParser.next();

						goodsModel.setPrice(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("activityprice")) {

						mPullParser.next();

						goodsModel.setActivityprice(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("salenum")) {

						mPullParser.next();

						goodsModel.setSalenum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("stocknum")) {

						mPullParser.next();

						goodsModel.setStocknum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("limitnum")) {

						mPullParser.next();

						goodsModel.setLimitnum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("limitnumofdate")) {

						mPullParser.next();

						goodsModel.setLimitnumofdate(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("dispatchrange")) {

						mPullParser.next();

						goodsModel.setDispatchrange(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("distance")) {

						mPullParser.next();

						goodsModel.setDistance(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("serveinfo")) {

						mPullParser.next();

						goodsModel.setServeinfo(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("appraisenum")) {

						mPullParser.next();

						goodsModel.setAppraisenum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("appraisegrade")) {

						mPullParser.next();

						goodsModel.setAppraisegrade(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("nickname")) {

						// <nickname>, <appraisecontext>, <commentdate> and <appraiseurls> go
						// straight onto the goods model. If several such elements appear, only the
						// last one's values remain.
						mPullParser.next();

						goodsModel.setNickname(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("appraisecontext")) {

						mPullParser.next();

						goodsModel.setAppraisecontext(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("commentdate")) {

						mPullParser.next();

						goodsModel.setCommentdate(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("appraiseurls")) {

						mPullParser.next();

						goodsModel.setAppraiseurls(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("shopkey")) {

						mPullParser.next();

						goodsModel.setShopkey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("shoplogo")) {

						mPullParser.next();

						goodsModel.setShoplogo(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("shopname")) {

						mPullParser.next();

						goodsModel.setShopname(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("linkmantel")) {

						mPullParser.next();

						goodsModel.setLinkmantel(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("describematch")) {

						mPullParser.next();

						goodsModel.setDescribematch(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("serviceattitude")) {

						mPullParser.next();

						goodsModel.setServiceattitude(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("deliveryspeed")) {

						mPullParser.next();

						goodsModel.setDeliveryspeed(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("reminderpic")) {

						mPullParser.next();

						goodsModel.setReminderpic(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("isselfdispatch")) {

						mPullParser.next();

						goodsModel.setIsselfdispatch(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("startingprice")) {

						mPullParser.next();

						goodsModel.setStartingprice(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("freedispatchfee")) {

						mPullParser.next();

						goodsModel.setFreedispatchfee(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("dispatchfee")) {

						mPullParser.next();

						goodsModel.setDispatchfee(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("businesshours")) {

						mPullParser.next();

						goodsModel.setBusinesshours(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("businessstatus")) {

						mPullParser.next();

						goodsModel.setBusinessstatus(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("iscollection")) {

						mPullParser.next();

						goodsModel.setIscollection(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("check")) {

						mPullParser.next();

						goodsModel.setCheck(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("shopdiscountinfo")) {

						// Each <shopdiscountinfo> opens a new ActivityListModel. The discount and
						// activity setters below fill the latest one.
						activityListModel = new ActivityListModel();

					}
					
					else if (parserName.equals("discountdescribe")) {

						mPullParser.next();

						activityListModel.setDiscountdescribe(String.valueOf(mPullParser.getText()));

					}
					
					else if (parserName.equals("activityname")) {

						mPullParser.next();

						activityListModel.setActivityname(String.valueOf(mPullParser.getText()));

					}
					
					else if (parserName.equals("icon")) {

						mPullParser.next();

						activityListModel.setIcon(String.valueOf(mPullParser.getText()));

					}
					
					else if (parserName.equals("ruledesc")) {

						mPullParser.next();

						activityListModel.setRuledesc(String.valueOf(mPullParser.getText()));

					}

					break;

				case XmlPullParser.END_TAG:

					if (mPullParser.getName().equals("shopdiscountinfo")) {

						// Added when the element closes, in document order.
						activityListModels.add(activityListModel);

					}
					break;

				default:
					break;
				}

				eventCode = mPullParser.next();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}


		if (goodsModel != null) {
			// Unlike GoodsDetailAnalysis, the list is always attached, even when empty, so callers
			// get an empty list rather than an unset one.
			goodsModel.setActivityListModels(activityListModels);
		}

		return goodsModel;
	}
}
