/*
 * Turns an XML response string into a list of ShopTypeModel categories, each carrying
 * GoodsListModel entries, in a single forward pass of an XmlPullParser. The constructor only
 * stores the text, and getTypeModels does all the work. Each call builds a fresh parser and fresh
 * lists, so the method can be called again. A list start tag opens a category and a goodslist
 * start tag opens a goods entry; child tags fill their fields, and the matching end tags append
 * them to the result. A resultcode element whose text is not 0 ends the pass with null.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsListModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopTypeModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShopTypeAnalysis {

	/**
	 * Raw XML kept until getTypeModels parses it; it is only assigned in the constructor.
	 */
	private String xml;

	public ShopTypeAnalysis(String xml) {
		this.xml = xml;
	}

	/**
	 * 解析分类列表及其商品
	 * 
	 * @return 分类列表，resultcode 不为 0 时返回 null
	 */
	public ArrayList<ShopTypeModel> getTypeModels() {

		// Stays null until the START_DOCUMENT event, which a freshly set input reports first, so a
		// normal pass has a list to add to before any list element closes.
		ArrayList<ShopTypeModel> typeModels = null;
		ShopTypeModel typeModel = null;
		// Holds the most recently read typename text, and each finished goods entry is stamped
		// with it. For example, a goodslist that closes after <typename>Drinks</typename> gets
		// Drinks.
		String tempTypeName = "";
		// Created once for the whole document, not once per category. Every ShopTypeModel is
		// handed this same list instance, so all categories share one list holding the goods of
		// every goodslist parsed.
		ArrayList<GoodsListModel> goodsListModels = new ArrayList<GoodsListModel>();
		GoodsListModel goodsListModel = null;
		try {

			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();

			XmlPullParser mPullParser = mPullFactory.newPullParser();

			mPullParser.setInput(new StringReader(xml));

			int eventType = mPullParser.getEventType();
			
			String parserName;

			// Each iteration handles the current event and then advances at the bottom. A field
			// handler that already called next() moves one event further, which only matters for
			// the start and end tags named in the switch.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					typeModels = new ArrayList<ShopTypeModel>();
					break;

				case XmlPullParser.START_TAG:

					parserName = mPullParser.getName();

					if (parserName.equals("resultcode")) {
						// nextText returns the element's text and leaves the parser on its end
						// tag. Any value other than exactly 0, such as 1, returns null at once and
						// drops any categories already built.
						if (!String.valueOf(mPullParser.nextText()).equals("0")) {
							return null;
						}
					} else if (parserName.equals("list")) {
						// Starts a category that the field tags below write into. Those tags must
						// sit inside a list element: typeModel is null before the first one, so a
						// field tag there throws NullPointerException, which neither catch block
						// handles.
						typeModel = new ShopTypeModel();
					} else if (parserName.equals("typekey")) {
						// next() steps onto the text event inside the element, and getText()
						// returns it. For an empty element next() reaches the end tag instead,
						// where getText() is null and String.valueOf stores the text null. Every
						// field tag below reads its value the same way.
						mPullParser.next();
						typeModel.setTypekey(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("suptypekey")) {
						mPullParser.next();
						typeModel.setSuptypekey(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("typename")) {
						mPullParser.next();
						tempTypeName = String.valueOf(mPullParser.getText());
						typeModel.setTypename(tempTypeName);
					} else if (parserName.equals("typedesc")) {
						mPullParser.next();
						typeModel.setTypedesc(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("orderflag")) {
						mPullParser.next();
						typeModel.setOrderflag(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("isend")) {
						mPullParser.next();
						typeModel.setIsend(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("typecolor")) {
						mPullParser.next();
						typeModel.setTypecolor(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("typepic")) {
						mPullParser.next();
						typeModel.setTypepic(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("goodslist")) {
						// Starts a goods entry; the goods field tags below need a goodslist opened
						// first, since goodsListModel is null before that.
						goodsListModel = new GoodsListModel();
					} else if (parserName.equals("goodsid")) {
						mPullParser.next();
						goodsListModel.setGoodsid(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("goodskey")) {
						mPullParser.next();
						goodsListModel.setGoodskey(String.valueOf(mPullParser.getText()));
					} else if (parserName.equals("shopkey")) {
						mPullParser.next();
						goodsListModel.setShopkey(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodsname")) {
						mPullParser.next();
						goodsListModel.setGoodsname(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodstype")) {
						mPullParser.next();
						goodsListModel.setGoodstype(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("priceold")) {
						mPullParser.next();
						goodsListModel.setPriceold(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("pricelow")) {
						mPullParser.next();
						goodsListModel.setPricelow(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("priceinterval")) {
						mPullParser.next();
						goodsListModel.setPriceinterval(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("salenum")) {
						mPullParser.next();
						goodsListModel.setSalenum(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodspics")) {
						mPullParser.next();
						goodsListModel.setGoodspics(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("deliveryspeed")) {
						mPullParser.next();
						goodsListModel.setDeliveryspeed(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("serviceattitude")) {
						mPullParser.next();
						goodsListModel.setServiceattitude(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("describematch")) {
						mPullParser.next();
						goodsListModel.setDescribematch(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("gradenum")) {
						mPullParser.next();
						goodsListModel.setGradenum(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("assessnum")) {
						mPullParser.next();
						goodsListModel.setAssessnum(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("buycount")) {
						mPullParser.next();
						goodsListModel.setBuycount(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("priceval")) {
						mPullParser.next();
						goodsListModel.setPriceval(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("activityprice")) {
						mPullParser.next();
						goodsListModel.setActivityprice(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("limitcount")) {
						mPullParser.next();
						goodsListModel.setLimitcount(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("goodsremain")) {
						mPullParser.next();
						goodsListModel.setGoodsremain(String.valueOf(mPullParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					parserName = mPullParser.getName();
					
					if (parserName.equals("goodslist")) {
						// Closing goodslist stamps the current tempTypeName and appends the entry
						// to the shared list. The entry is not added twice, because the next
						// goodslist start replaces goodsListModel with a new object.
						goodsListModel.setTypename(tempTypeName);
						goodsListModels.add(goodsListModel);
					}
					if (parserName.equals("list")) {
						// Closing list attaches the shared goods list and adds the category to the
						// result, so categories keep document order.
						typeModel.setGoodsListModel(goodsListModels);
						typeModels.add(typeModel);
					}
					break;
				default:
					break;
				}

				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are only printed, so the caller gets the categories completed
			// before the error rather than an exception.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null only for a resultcode other than 0 or a failure before the first event; a document
		// with no list elements gives an empty list.
		return typeModels;
	}
}
