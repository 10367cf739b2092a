/*
 * Parses an order's print XML into a PrintDetailModel that holds order-level fields and a list of
 * PrintGoodsModel items, in one pass of a pull parser. Order-level start tags set fields on the
 * detail model directly. A goods start tag opens a new item, the item tags that follow fill that
 * item, and the goods end tag appends it to the list. The list is attached to the detail model
 * after the loop ends, so it holds the items in document order.
 */
package com.norsalia.sz.client.activity.user.company.print;

import com.norsalia.sz.client.activity.user.company.model.PrintDetailModel;
import com.norsalia.sz.client.activity.user.company.model.PrintGoodsModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Description: 获取app的打印数据信息
 */
public class GetPrintGoodsAnalysis {

	private String mXml;

	public GetPrintGoodsAnalysis(String xml) {
		this.mXml = xml;
	}

	/**
	 * Returns a new model on each call. The goods list is attached even when parsing fails,
	 * holding only the items whose end tag was reached, and it is empty when no goods element is
	 * present.
	 */
	public PrintDetailModel getPrintResult() {
		PrintDetailModel printDetailModel = new PrintDetailModel();
		ArrayList<PrintGoodsModel> printDataModels=new ArrayList<PrintGoodsModel>();
		// Points at the item being filled. It is null until the first goods start tag, so item
		// tags are expected inside a goods element. After a goods end tag it still points at the
		// item just added.
		PrintGoodsModel printGoodsModel=null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));

			int eventType = mPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String parserName = mPullParser.getName();
					if (parserName.equals("buyerAddress")) {
						printDetailModel.setBuyerAddress(String.valueOf(mPullParser.nextText()));
					} 
					else if (parserName.equals("buyerName")) {
						printDetailModel.setBuyerName(String.valueOf(mPullParser.nextText()));
					} 
					else if (parserName.equals("buyerTelephone")) {
						printDetailModel.setBuyerTelephone(String.valueOf(mPullParser.nextText()));
					}
					// 订单号
					else if (parserName.equals("orderCode")) {
						printDetailModel.setOrderCode(String.valueOf(mPullParser.nextText()));
					}
					// 幸福码
					else if (parserName.equals("happyCode")) {
						printDetailModel.setHappyCode(String.valueOf(mPullParser.nextText()));
					}
					// 打印时间
					else if (parserName.equals("printDate")) {
						printDetailModel.setPrintDate(String.valueOf(mPullParser.nextText()));
					}
					// 张数
					else if (parserName.equals("printNum")) {
						printDetailModel.setPrintNum(String.valueOf(mPullParser.nextText()));
					}
					else if (parserName.equals("printTime")) {
						printDetailModel.setPrintTime(String.valueOf(mPullParser.nextText()));
					}
					// 打印商家标题
					else if (parserName.equals("printTitle")) {
						printDetailModel.setPrintTitle(String.valueOf(mPullParser.nextText()));
					}
					// 订单备注
					else if (parserName.equals("remark")) {
						printDetailModel.setRemark(String.valueOf(mPullParser.nextText()));
					}
					// 客服电话
					else if (parserName.equals("serviceTelephone")) {
						printDetailModel.setServiceTelephone(String.valueOf(mPullParser.nextText()));
					}
					// 订单总价
					else if (parserName.equals("totalPrice")) {
						printDetailModel.setTotalPrice(String.valueOf(mPullParser.nextText()));
					}
					// 商品项
					else if (parserName.equals("goods")) {
						// A new object for each goods element keeps the items separate, because
						// the list stores references and reusing one object would make every entry
						// the same item.
						printGoodsModel = new PrintGoodsModel();
					}
					else if (parserName.equals("goodsSku")) {
						printGoodsModel.setGoodsSku(String.valueOf(mPullParser.nextText()));
					}
					//商品数
					else if (parserName.equals("goodsNum")) {
						printGoodsModel.setGoodsNum(String.valueOf(mPullParser.nextText()));
					}
					//商品单价
					else if (parserName.equals("goodsPrice")) {
						printGoodsModel.setGoodsPrice(String.valueOf(mPullParser.nextText()));
					}
					//商品总价
					else if (parserName.equals("goodsTotal")) {
						printGoodsModel.setGoodsTotal(String.valueOf(mPullParser.nextText()));
					}
					//商品名
					else if (parserName.equals("goodsName")) {
						printGoodsModel.setGoodsName(String.valueOf(mPullParser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					// Example: for two goods elements named A and B, the first end tag adds A and
					// the second adds B, giving a list of size 2 in that order.
					if(mPullParser.getName().equals("goods")){
						printDataModels.add(printGoodsModel);
					}
					break;
				default:
					break;
				}
				eventType = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Attached after parsing so the model carries every item collected, including after an
		// early stop caused by an exception.
		printDetailModel.setGoodsDetails(printDataModels);
		return printDetailModel;
	}
}
