/*
 * Builds one goods detail model, including shop and review fields, from an XML reply string, using
 * an XmlPull parser in a single pass. A resultcode tag creates the model, so it must come before
 * the field tags; each later known tag sets one string field through nextText. Each
 * shopdiscountinfo element yields an activity model, which is added to a list on its end tag. The
 * list is attached whenever the goods model exists, even if the list is empty. Any exception stops
 * parsing, and the method returns the partly filled model, or null.
 */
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

	public GoodsModel2 getGoodsModels() {

		// Null until resultcode is seen; a field tag before that throws, and the catch ends
		// parsing early.
		GoodsModel2 goodsModel = null;


		ArrayList<ActivityListModel> activityListModels = new ArrayList<ActivityListModel>();
		// Current shopdiscountinfo entry. The discount child tags below write into it, so outside
		// such an element they hit null and throw.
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
						goodsModel = new GoodsModel2();

						// nextText returns the element's text, or an empty string for an empty
						// element, and leaves the parser on the end tag; it throws if the element
						// holds child elements, which ends parsing through the catch.
						String resultCode = String.valueOf(mPullParser.nextText());
						goodsModel.setResultCode(resultCode);
					}
					
					else if (parserName.equals("goodspics")) {

						// Every field below reads with nextText, so the loop's next moves past the
						// field's end tag instead of stopping on it.
						goodsModel.setGoodspics(mPullParser.nextText());
					}
					
					else if (parserName.equals("affurls")) {

						goodsModel.setAffurls(mPullParser.nextText());
					}
					else if (parserName.equals("goodskey")) {

						goodsModel.setGoodskey(mPullParser.nextText());
					}
					else if (parserName.equals("goodstype")) {

						goodsModel.setGoodstype(mPullParser.nextText());
					}
					else if (parserName.equals("goodsname")) {

						goodsModel.setGoodsname(mPullParser.nextText());
					}
					else if (parserName.equals("saletitle")) {

						goodsModel.setSaletitle(mPullParser.nextText());
					}
					else if (parserName.equals("price")) {

						goodsModel.setPrice(mPullParser.nextText());
					}
					else if (parserName.equals("activityprice")) {

						goodsModel.setActivityprice(mPullParser.nextText());
					}
					else if (parserName.equals("salenum")) {

						goodsModel.setSalenum(mPullParser.nextText());
					}
					else if (parserName.equals("stocknum")) {

						goodsModel.setStocknum(mPullParser.nextText());
					}
					else if (parserName.equals("limitnum")) {

						goodsModel.setLimitnum(mPullParser.nextText());
					}
					else if (parserName.equals("limitnumofdate")) {

						goodsModel.setLimitnumofdate(mPullParser.nextText());
					}
					else if (parserName.equals("dispatchrange")) {

						goodsModel.setDispatchrange(mPullParser.nextText());
					}
					else if (parserName.equals("distance")) {

						goodsModel.setDistance(mPullParser.nextText());
					}
					else if (parserName.equals("serveinfo")) {

						goodsModel.setServeinfo(mPullParser.nextText());
					}
					else if (parserName.equals("appraisenum")) {

						goodsModel.setAppraisenum(mPullParser.nextText());
					}
					else if (parserName.equals("appraisegrade")) {

						goodsModel.setAppraisegrade(mPullParser.nextText());
					}
					else if (parserName.equals("nickname")) {

						goodsModel.setNickname(mPullParser.nextText());
					}
					else if (parserName.equals("appraisecontext")) {

						goodsModel.setAppraisecontext(mPullParser.nextText());
					}
					else if (parserName.equals("commentdate")) {

						goodsModel.setCommentdate(mPullParser.nextText());
					}
					else if (parserName.equals("appraiseurls")) {

						goodsModel.setAppraiseurls(mPullParser.nextText());
					}
					else if (parserName.equals("shopkey")) {

						goodsModel.setShopkey(mPullParser.nextText());
					}
					else if (parserName.equals("shoplogo")) {

						goodsModel.setShoplogo(mPullParser.nextText());
					}
					else if (parserName.equals("shopname")) {

						goodsModel.setShopname(mPullParser.nextText());
					}
					else if (parserName.equals("linkmantel")) {

						goodsModel.setLinkmantel(mPullParser.nextText());
					}
					else if (parserName.equals("describematch")) {

						goodsModel.setDescribematch(mPullParser.nextText());
					}
					else if (parserName.equals("serviceattitude")) {

						goodsModel.setServiceattitude(mPullParser.nextText());
					}
					else if (parserName.equals("deliveryspeed")) {

						goodsModel.setDeliveryspeed(mPullParser.nextText());
					}
					else if (parserName.equals("reminderpic")) {

						goodsModel.setReminderpic(mPullParser.nextText());
					}
					else if (parserName.equals("isselfdispatch")) {

						goodsModel.setIsselfdispatch(mPullParser.nextText());
					}
					else if (parserName.equals("startingprice")) {

						goodsModel.setStartingprice(mPullParser.nextText());
					}
					else if (parserName.equals("freedispatchfee")) {

						goodsModel.setFreedispatchfee(mPullParser.nextText());
					}
					else if (parserName.equals("dispatchfee")) {

						goodsModel.setDispatchfee(mPullParser.nextText());
					}
					else if (parserName.equals("businesshours")) {

						goodsModel.setBusinesshours(mPullParser.nextText());
					}
					else if (parserName.equals("businessstatus")) {

						goodsModel.setBusinessstatus(mPullParser.nextText());
					}
					else if (parserName.equals("iscollection")) {

						goodsModel.setIscollection(mPullParser.nextText());
					}
					else if (parserName.equals("check")) {

						goodsModel.setCheck(mPullParser.nextText());
					}
					
					else if (parserName.equals("shopdiscountinfo")) {

						// Only creates the entry; its fields come from the child tags that follow
						// before the matching end tag.
						activityListModel = new ActivityListModel();

					}
					
					else if (parserName.equals("discountdescribe")) {

						activityListModel.setDiscountdescribe(mPullParser.nextText());

					}
					
					else if (parserName.equals("activityname")) {

						activityListModel.setActivityname(mPullParser.nextText());

					}
					
					else if (parserName.equals("icon")) {

						activityListModel.setIcon(mPullParser.nextText());

					}
					
					else if (parserName.equals("ruledesc")) {

						activityListModel.setRuledesc(mPullParser.nextText());

					}

					break;

				case XmlPullParser.END_TAG:

					if (mPullParser.getName().equals("shopdiscountinfo")) {

						// The entry is added only on the end tag, so a shopdiscountinfo cut off by
						// an error never reaches the list.
						activityListModels.add(activityListModel);

					}
					break;

				default:
					break;
				}

				eventCode = mPullParser.next();
			}
		} catch (Exception e) {

			// Errors are printed and swallowed; any fields and discounts parsed before the failure
			// are kept.
			e.printStackTrace();
		}


		// Unlike GoodsDetailAnalysis, this attaches the list even when it is empty; for example, a
		// reply with no shopdiscountinfo gets an empty list, not no call.
		if (goodsModel != null) {
			goodsModel.setActivityListModels(activityListModels);
		}

		return goodsModel;
	}
}
