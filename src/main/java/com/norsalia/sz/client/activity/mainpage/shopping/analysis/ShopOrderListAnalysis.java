/*
 * Turns an order-list XML reply into a list of order models, each with its own list of goods. The
 * constructor stores the raw text, and getShopGoodsMap parses it in one forward pass with an
 * XmlPullParser. Local variables hold the order and the goods item currently being filled. A list
 * element opens an order and an info element inside it opens a goods item. Closing tags attach
 * each finished item to its order and each finished order to the result, while a resultcode other
 * than "0" ends parsing with null.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShopOrderListModel;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShopOrderListAnalysis
{
	/**
	 * Raw response text; it is parsed afresh on every call to getShopGoodsMap, and the results are
	 * not kept on the instance.
	 */
	private String mXml;

	public ShopOrderListAnalysis(String mXml)
	{
		this.mXml = mXml;
	}

	/**
	 * Returns null when resultcode is not "0" and the full list on success. On any parse or
	 * runtime exception it returns only the orders that had already closed. An order whose list
	 * element was still open when parsing failed is never in the result, because orders are added
	 * only at their END_TAG.
	 */
	public ArrayList<ShopOrderListModel> getShopGoodsMap()
	{
		ArrayList<ShopOrderListModel> myOrderListModels = new ArrayList<ShopOrderListModel>();
		// These cursors stay null until the first list or info start tag. Field tags must
		// therefore sit inside those elements, or the setter call throws and the catch ends
		// parsing.
		ShopOrderListModel myOrderListGoodsModel = null;
		ArrayList<MyOrderGoodsModel> goodsModels = null;
		MyOrderGoodsModel goodsModel = null;

		XmlPullParserFactory mPullFactory;
		XmlPullParser mPullParser;
		try
		{
			mPullFactory = XmlPullParserFactory.newInstance();
			mPullParser = mPullFactory.newPullParser();
			// A null mXml makes the StringReader constructor throw, which falls to the catch and
			// returns the empty list.
			mPullParser.setInput(new StringReader(mXml));
			// 获取类型
			int eventType = mPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String parserName;
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					parserName = mPullParser.getName();
					// Example: <resultcode>1</resultcode> makes nextText return "1", so the method
					// returns null at once. A "0" lets parsing continue, and nextText leaves the
					// parser on the closing tag.
					if (parserName.equals("resultcode"))
					{
						if (!String.valueOf(mPullParser.nextText()).equals("0"))
						{
							return null;
						}
					}
					else if (parserName.equals("list"))
					{
						// Each order gets a new goods list, so goods from one list element never
						// carry over into the next.
						myOrderListGoodsModel = new ShopOrderListModel();
						goodsModels = new ArrayList<MyOrderGoodsModel>();

					}
					else if (parserName.equals("ordercode"))
					{
						// Each field branch steps one event to the element's text and reads it.
						// For an empty element such as <freight/>, the next event is the END_TAG,
						// getText gives null, and String.valueOf stores the four-letter string
						// "null". The loop's own next() then moves on from wherever this step left
						// the parser.
						mPullParser.next();
						myOrderListGoodsModel.setOrdercode(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("userkey"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setUserkey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("username"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setUsername(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("shopkey"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setShopkey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("shopname"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setShopname(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("orderstatus"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setOrderstatus(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("orderuserstatus"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setOrderuserstatus(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("transactionamount"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setTransactionamount(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("freight"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setFreight(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("tradetype"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setTradetype(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("addtime"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setAddtime(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("paytime"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setPaytime(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("isprint"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setIsprint(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("isbarcode"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setIsbarcode(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("receivetime"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setReveivetime(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("happyinesscode"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setHappyinesscode(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("discountmoney"))
					{
						mPullParser.next();
						myOrderListGoodsModel.setDiscountmoney(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("info"))
					{
						// A goods item joins the current order's goods list only when its info
						// element closes, so a half-filled item is never added.
						goodsModel = new MyOrderGoodsModel();
					}
					else if (parserName.equals("skukey"))
					{
						mPullParser.next();
						goodsModel.setSkukey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodskey"))
					{
						mPullParser.next();
						goodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodsname"))
					{
						mPullParser.next();
						goodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodsspec"))
					{
						mPullParser.next();
						goodsModel.setGoodsspec(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("tranamount"))
					{
						mPullParser.next();
						goodsModel.setTranamount(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("originalprice"))
					{
						mPullParser.next();
						goodsModel.setOriginalprice(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("purchasenum"))
					{
						mPullParser.next();
						goodsModel.setPurchasenum(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("isrefund"))
					{
						mPullParser.next();
						goodsModel.setIsrefund(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("iscomment"))
					{
						mPullParser.next();
						goodsModel.setIscomment(String.valueOf(mPullParser.getText()));
					}
					else if (parserName.equals("goodsspec"))
					{
						mPullParser.next();
						goodsModel.setGoodsspec(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("goodspic"))
					{
						mPullParser.next();
						goodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
					}
					
					else if (parserName.equals("tradetype"))
					{
						mPullParser.next();
						goodsModel.setTradeType(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("refundstatus"))
					{
						mPullParser.next();
						goodsModel.setRefundstatus(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("refundmoney"))
					{
						mPullParser.next();
						goodsModel.setRefundmoney(String.valueOf(mPullParser.getText()));
					}else if (parserName.equals("pricemarkkey"))
					{
						mPullParser.next();
						goodsModel.setPricemarkkey(String.valueOf(mPullParser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					parserName = mPullParser.getName();
					if (parserName.equals("info"))
					{
						// This step relies on an enclosing list element having created goodsModels
						// first.
						goodsModels.add(goodsModel);
					}
					else if (parserName.equals("list"))
					{
						// The goods list is handed over by reference before the order is appended.
						// An order's goods are therefore exactly the info elements that closed
						// since its list start tag.
						myOrderListGoodsModel.setShopGoodListModels(goodsModels);
						myOrderListModels.add(myOrderListGoodsModel);
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
			return myOrderListModels;
		}
		catch (Exception e)
		{
			// A failure is only printed, and execution falls through to return the orders built so
			// far rather than null. Callers cannot tell a partial parse from a complete one by the
			// return value alone.
			e.printStackTrace();
		}
		return myOrderListModels;
	}

}
