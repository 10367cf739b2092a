/*
 * Parses a shopping-cart XML reply into cart items grouped by shop. getShopGoodsMap walks the
 * document once with an XmlPullParser. Each info element starts a fresh item, the field tags
 * inside it fill that item, and the closing info tag files the item under its shop key. A
 * LinkedHashMap keeps shops in the order their first item appears, and items within a shop keep
 * document order. A resultcode other than "0" yields null instead of a map.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShoppingCartAnalysis
{
	/**
	 * Raw reply text; it is read again on each getShopGoodsMap call.
	 */
	private String mXml;

	public ShoppingCartAnalysis(String mXml)
	{
		this.mXml = mXml;
	}

	/**
	 * Returns null for a resultcode other than "0", and otherwise the grouped map. After an
	 * exception the map holds every item whose info tag closed before the failure.
	 */
	public LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> getShopGoodsMap()
	{
		LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>> shoppingCartMaps = new LinkedHashMap<String, ArrayList<ShoppingCartGoodsModel>>();
		// This is the item being filled. Field tags that arrive before any info start tag hit a
		// null reference, and that exception ends parsing through the catch.
		ShoppingCartGoodsModel shoppingCartGoodsModel = null;

		XmlPullParserFactory mPullFactory;
		XmlPullParser mPullParser;
		try
		{
			mPullFactory = XmlPullParserFactory.newInstance();
			mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			// 获取类型
			int eventType = mPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode"))
					{
						// nextText reads the code's text and leaves the parser on its end tag. For
						// example, "0" continues while "2" returns null immediately.
						if (!String.valueOf(mPullParser.nextText()).equals("0"))
						{
							return null;
						}
					}
					else if (parserName.equals("info"))
					{
						shoppingCartGoodsModel = new ShoppingCartGoodsModel();
					}
					else if (parserName.equals("accountnum"))
					{
						// Every field branch advances to the text event and copies it. An empty
						// element leaves the parser on its END_TAG instead, getText returns null,
						// and the field becomes the string "null".
						mPullParser.next();
						shoppingCartGoodsModel.setAccountnum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("accountnum"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setAccountnum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("shopkey"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setShopKey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("shopname"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setShopName(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("cartcode"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setCartcode(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodskey"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodspice"))
					{
						// The goodspice tag feeds setOldPrice, while the price tag further down
						// feeds setSkuPrice, so the two prices come from different tags.
						mPullParser.next();
						shoppingCartGoodsModel.setOldPrice(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodsname"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodspicurl"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setGoodspicurl(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("num"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setNum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("addtime"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setAddtime(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("skukey"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setSkuKey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("price"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setSkuPrice(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("specification"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setSpecification(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("limitnum"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setLimitnum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("inventorylevel"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setInventorylevel(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("status"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setStatus(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("onsale"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setOnsale(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("pricemarkkey"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setPricemarkkey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("activityicon"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setActivityicon(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("discountdesc"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setDiscountdesc(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("ismerge"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setIsmerge(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("distridesc"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setDistridesc(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("dispatchfee"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setDispatchfee(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("isdispatchmerge"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setIsdispatchmerge(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("isclosed"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setIsclosed(String.valueOf(mPullParser.getText()));
					}

					break;
				case XmlPullParser.END_TAG:
					parserName = mPullParser.getName();
					if (parserName.equals("info"))
					{
						// Grouping example: items closing with shopkeys A, B, A in that order give
						// {A=[first, third], B=[second]}, with A iterated first. An item with no
						// shopkey tag has a null key, which LinkedHashMap accepts, so all such
						// items gather under null.
						String shopKey = shoppingCartGoodsModel.getShopKey();
						if (shoppingCartMaps.containsKey(shopKey))
						{
							ArrayList<ShoppingCartGoodsModel> goodsList = shoppingCartMaps.get(shopKey);
							goodsList.add(shoppingCartGoodsModel);
						}
						else
						{
							ArrayList<ShoppingCartGoodsModel> goodsList = new ArrayList<ShoppingCartGoodsModel>();
							goodsList.add(shoppingCartGoodsModel);
							shoppingCartMaps.put(shopKey, goodsList);
						}
					}

					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
			return shoppingCartMaps;
		}
		catch (Exception e)
		{
			// The stack trace is printed, and the partially filled map is returned rather than
			// null.
			e.printStackTrace();
		}
		return shoppingCartMaps;
	}

}
