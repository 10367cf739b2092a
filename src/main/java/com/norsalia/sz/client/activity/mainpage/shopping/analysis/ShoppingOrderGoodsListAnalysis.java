/*
 * Parses an order-goods XML reply into flat order rows grouped by shop key. getShopGoodsMap steps
 * through the document with an XmlPullParser. Each list element creates one MyOrderListGoodsModel,
 * the field tags inside it fill that single model, and the closing list tag files it under its
 * shopkey. A resultcode other than "0" makes the method return null.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShoppingOrderGoodsListAnalysis
{
	/**
	 * Raw reply text; parsing happens in getShopGoodsMap, not in the constructor.
	 */
	private String mXml;
	
	public ShoppingOrderGoodsListAnalysis(String mXml)
	{
		this.mXml = mXml;
	}
	
	/**
	 * The HashMap gives no defined order of shops, though rows within one shop keep document
	 * order. After an exception the map holds every row whose list tag had closed, and the error
	 * message is logged.
	 */
	public Map<String, ArrayList<MyOrderListGoodsModel>> getShopGoodsMap()
	{
		Map<String, ArrayList<MyOrderListGoodsModel>> shoppingCartMaps = new HashMap<String, ArrayList<MyOrderListGoodsModel>>();
		// There is one model per list element, and goods fields such as skukey and goodsname are
		// stored on that order row itself. If a list repeats a tag, the later value replaces the
		// earlier one.
		MyOrderListGoodsModel shoppingCartGoodsModel = null;
		
		XmlPullParserFactory mPullFactory;
		XmlPullParser mPullParser;
		try
		{
			mPullFactory =  XmlPullParserFactory.newInstance();
			mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			//获取类型
			int eventType = mPullParser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if(parserName.equals("resultcode"))
					{
						// Example: a resultcode of "0" lets parsing continue. Any other text
						// returns null, including an empty element, whose nextText is "".
						if(!String.valueOf(mPullParser.nextText()).equals("0") )
						{
							return null;
						}
					}
					else if(parserName.equals("list"))
					{
						shoppingCartGoodsModel = new MyOrderListGoodsModel();
					}
					else if(parserName.equals("ordercode"))
					{
						// Each field branch steps to the text event and copies it. An empty
						// element makes getText return null, which is stored as the string "null".
						mPullParser.next();
						shoppingCartGoodsModel.setOrdercode(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("shopkey"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setShopkey(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("shopname"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setShopname(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("orderstatus"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setOrderstatus(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("orderuserstatus"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setOrderuserstatus(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("transactionamount"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setTransactionamount(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("freight"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setFreight(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("skukey"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setSkukey(String.valueOf(mPullParser.getText()));
					}
					else if(parserName.equals("goodskey"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("goodsname"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("goodspic"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("tranamount"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setTranamount(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("originalprice"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setOriginalprice(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("purchasenum"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setPurchasenum(String.valueOf(mPullParser.getText()));
					}else if(parserName.equals("refundstatus"))
					{
						mPullParser.next();
						shoppingCartGoodsModel.setRefundstatus(String.valueOf(mPullParser.getText()));
					}
					
					break;
				case XmlPullParser.END_TAG:
					parserName = mPullParser.getName();
					if(parserName.equals("list"))
					{
						// Rows with no shopkey tag get a null key; HashMap accepts it, so those
						// rows are grouped together under null.
						String shopKey = shoppingCartGoodsModel.getShopkey();
						if(shoppingCartMaps.containsKey(shopKey))
						{
							ArrayList<MyOrderListGoodsModel> goodsList = shoppingCartMaps.get(shopKey);
							goodsList.add(shoppingCartGoodsModel);
						}
						else
						{
							ArrayList<MyOrderListGoodsModel> goodsList = new ArrayList<MyOrderListGoodsModel>();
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
		} catch (Exception e)
		{
			// Only the message goes to the log, and it may be the string "null". The partial map
			// is then returned below.
			Log.e("Exception", String.valueOf(e.getMessage()));
		}
		return shoppingCartMaps;
	}

}
