/*
 * Builds one goods detail model from an XML reply string with an XmlPull parser, in a single pass
 * over start and end tag events. A resultcode tag creates the model and stores the code, so it
 * must come before any field tag; each later known tag sets one string field. Each activitylist
 * element produces an activity model; these are collected in a list and attached to the goods
 * model at the end if any were read. A flag that is set between the start and end of activitylist
 * sends a typename tag to the activity model instead of the goods model. Any exception stops
 * parsing, and the method returns the model as filled so far, or null.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import com.norsalia.sz.client.activity.mainpage.shop.model.ActivityListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel_New;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GoodsDetailAnalysis {

	private String mXml = "";

	public GoodsDetailAnalysis(String xml) {
		super();
		this.mXml = xml;
	}

	public GoodsModel_New getGoodsModels() {

		// Stays null until resultcode is seen; a field tag before that throws a
		// NullPointerException, and the outer catch turns it into an early return of whatever was
		// built.
		GoodsModel_New goodsModel = null;


		ArrayList<ActivityListModel> activityListModels = new ArrayList<ActivityListModel>();
		ActivityListModel activityListModel = null;
		// True only between an activitylist start tag and its end tag; it decides which model a
		// typename tag fills.
		boolean inActivityList = false;
		// Picture list that is attached to the model after parsing, even when it is empty.
		ArrayList<String> picUrls = new ArrayList<String>();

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
						// A new model is made for each resultcode, so a second resultcode would
						// discard every field set before it.
						goodsModel = new GoodsModel_New();

						String resultCode = String.valueOf(mPullParser.nextText());
						goodsModel.setResultCode(resultCode);
					}

					else if (parserName.equals("serviceinfo")) {

						// Advances to the text event so getText returns the element content; every
						// plain field below uses the same next-then-getText pattern.
						mPullParser.next();

						goodsModel.setServeInfo(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodskey")) {

						mPullParser.next();

						goodsModel.setGoodsKey(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("shopkey")) {

						mPullParser.next();

						goodsModel.setShopKey(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodsname")) {

						mPullParser.next();

						goodsModel.setGoodsName(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodstype")) {

						mPullParser.next();

						goodsModel.setGoodsType(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodstitle")) {

						mPullParser.next();

						goodsModel.setGoodsTitle(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("pricelow")) {

						mPullParser.next();

						goodsModel.setPriceLow(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("priceold")) {

						mPullParser.next();

						goodsModel.setPriceOld(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodspics")) {

						mPullParser.next();

						goodsModel.setGoodsPics(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodsdesc")) {

						// goodsdesc and goodsdetail both call setGoodsDetail, so whichever of the
						// two appears later in the document wins.
						mPullParser.next();

						goodsModel.setGoodsDetail(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodscount")) {

						mPullParser.next();

						goodsModel.setGoodsCount(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("")) {

						mPullParser.next();

						picUrls.add(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("shopname")) {

						mPullParser.next();

						goodsModel.setShopName(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodssize")) {

						mPullParser.next();

						goodsModel.setGoodsSize(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("goodskind")) {

						mPullParser.next();

						goodsModel.setGoodsKind(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("peisong")) {

						mPullParser.next();

						goodsModel.setPeisong(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("ishow")) {

						mPullParser.next();

						goodsModel.setIsShow(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("goodsdetail")) {

						mPullParser.next();

						goodsModel.setGoodsDetail(String.valueOf(mPullParser.getText()));;
					}

					else if (parserName.equals("goodsarea")) {

						mPullParser.next();

						goodsModel.setGoodsArea(String.valueOf(mPullParser.getText()));;
					}

					else if (parserName.equals("serveinfo")) {

						mPullParser.next();

						goodsModel.setServeInfo(String.valueOf(mPullParser.getText()));
					}

					else if (parserName.equals("typename") && !inActivityList) {
						
						// This branch must stay above the later typename branch. Outside an
						// activity list it stores the goods type name; inside one the flag makes
						// the test fail, so the chain falls through to the activity model's
						// typename.
						mPullParser.next();
						
						goodsModel.setGoodsTypeName(String.valueOf(mPullParser.getText()));
					}
							
					else if (parserName.equals("shoplogo")) {

						mPullParser.next();

						goodsModel.setShoplogo(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("saletitle")) {

						mPullParser.next();

						goodsModel.setSaleTitle(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("privilegeinfo")) {

						mPullParser.next();

						goodsModel.setPrivilegeinfo(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("limitcount")) {

						mPullParser.next();

						goodsModel.setLimitcount(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("skukey")) {

						mPullParser.next();

						goodsModel.setSkukey(String.valueOf(mPullParser.getText()));;
					}
					
					else if (parserName.equals("hotline")) {

						mPullParser.next();

						goodsModel.setHotline(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("distance")) {

						mPullParser.next();

						goodsModel.setDistance(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("stock")) {

						mPullParser.next();

						goodsModel.setStock(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("priceinterval")) {

						mPullParser.next();

						goodsModel.setPriceinterval(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("check")) {

						mPullParser.next();

						goodsModel.setCheck(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("hotline")) {

						mPullParser.next();

						goodsModel.setHotline(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("shoptel")) {

						mPullParser.next();

						goodsModel.setShoptel(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("route")) {

						mPullParser.next();

						goodsModel.setRoute(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("activitylist")) {

						// Each activitylist start tag begins a fresh activity model. The activity
						// child tags below write into it, so they must appear inside an
						// activitylist or they hit the null model and throw.
						activityListModel = new ActivityListModel();
						inActivityList = true;

					}
					
					else if (parserName.equals("activityreleaseid")) {

						mPullParser.next();

						activityListModel.setActivityreleaseid(String.valueOf(mPullParser.getText()));

					}
					
					else if (parserName.equals("discountdescribe")) {

						mPullParser.next();

						activityListModel.setDiscountdescribe(String.valueOf(mPullParser.getText()));

					}
					
					else if (parserName.equals("activityname")) {

						mPullParser.next();

						activityListModel.setActivityname(String.valueOf(mPullParser.getText()));

					}
					
					else if (parserName.equals("typename")) {

						mPullParser.next();

						// Reached only while inActivityList is true, because the earlier typename
						// branch handles the other case.
						activityListModel.setTypename(String.valueOf(mPullParser.getText()));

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

					if (mPullParser.getName().equals("activitylist")) {

						// The activity is added on the end tag, and the flag is then cleared so
						// later typename tags go back to the goods model.
						activityListModels.add(activityListModel);
						inActivityList = false;

					}
					break;

				default:
					break;
				}

				// Moves on from whatever event the branch above left current; after a field read
				// that is the field's text, so the next event is the field's end tag.
				eventCode = mPullParser.next();
			}
		} catch (Exception e) {

			// Errors are printed and swallowed; the attach steps below still run on whatever was
			// parsed.
			e.printStackTrace();
		}

		// Without a resultcode there is no model, so any pictures and activities that were read
		// are discarded and null is returned.
		if (goodsModel != null) {

			goodsModel.setGoodsPicList(picUrls);
		}

		// setActivityListModels is called only when at least one activity was read; for example, a
		// reply with two activitylist elements attaches a list of two.
		if (activityListModels == null || activityListModels.size() == 0) {

		} else if (goodsModel != null) {
			goodsModel.setActivityListModels(activityListModels);
		}

		return goodsModel;
	}
}
