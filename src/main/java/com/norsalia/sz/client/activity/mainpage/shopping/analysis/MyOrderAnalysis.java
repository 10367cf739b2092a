/*
 * Builds a list of orders, each with its own list of goods, from an order-list XML reply by
 * walking pull-parser events in one pass. Three cursors carry state between events: the current
 * order, opened by a list start tag, its goods list, and the current goods item, opened by an info
 * start tag. Field tags write into whichever cursor is current, an info end tag appends the item
 * to the goods list, and a list end tag attaches that goods list and appends the order. A result
 * code other than "0" yields null, while any exception is printed and yields the orders finished
 * so far.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.MyOrderListGoodsModel;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyOrderAnalysis {
    private String mXml;
    public MyOrderAnalysis(String xml) {
        mXml = xml;
    }

    /**
     * For example, <list><ordercode>A</ordercode><info>…</info><info>…</info></list> yields one
     * order with code A and two goods items; input with no list tags yields an empty list.
     */
    public ArrayList<MyOrderListGoodsModel> getShopGoodsMap(){

        ArrayList<MyOrderListGoodsModel> myOrderListModels = new ArrayList<>();
        // Cursor for the order under construction; it stays null until the first list tag and is
        // reused across events until the next list tag replaces it.
        MyOrderListGoodsModel myOrderListGoodsModel = null;
        ArrayList<MyOrderGoodsModel> goodsModels = null;
        MyOrderGoodsModel goodsModel = null;
        try {
            XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(mXml));
            int eventType = mPullParser.getEventType();
            String parserName;
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        parserName = mPullParser.getName();
                        if(parserName.equals("resultcode")){
                            String resultCode = String.valueOf(mPullParser.nextText());
                            // Any code but "0", such as "1", returns null at once, so callers can
                            // tell a failed reply from a successful one with no orders, which
                            // gives an empty list.
                            if(!resultCode.equals("0")){
                                return null;
                            }
                        }else if(parserName.equals("list")){
                            myOrderListGoodsModel = new MyOrderListGoodsModel();
                            // Each order gets a fresh goods list so items from one order are never
                            // attached to another.
                            goodsModels = new ArrayList<>();
                        }else if(parserName.equals("ordercode")){
                            mPullParser.next();
                            // Order-level fields need a list tag before them; otherwise
                            // myOrderListGoodsModel is null, the NullPointerException lands in the
                            // catch-all and parsing stops there.
                            myOrderListGoodsModel.setOrdercode(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("shopkey")){
                            mPullParser.next();
                            myOrderListGoodsModel.setShopkey(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("shopname")){
                            mPullParser.next();
                            myOrderListGoodsModel.setShopname(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("iscomment")){
                            mPullParser.next();
                            // The value is written to both the current goods item and the order,
                            // so the order keeps whichever item's value came last; goodsModel must
                            // already exist from an earlier info tag.
                            goodsModel.setIscomment(String.valueOf(mPullParser.getText()));
                            myOrderListGoodsModel.setIscomment(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("orderstatus")){
                            mPullParser.next();
                            myOrderListGoodsModel.setOrderstatus(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("orderuserstatus")){
                            mPullParser.next();
                            myOrderListGoodsModel.setOrderuserstatus(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("transactionamount")){
                            mPullParser.next();
                            myOrderListGoodsModel.setTransactionamount(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("orderrefoundmoney")){
                            mPullParser.next();
                            myOrderListGoodsModel.setOrderrefoundmoney(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("freight")){
                            mPullParser.next();
                            myOrderListGoodsModel.setFreight(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("tradetype")){
                            mPullParser.next();
                            myOrderListGoodsModel.setTradetype(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("remark")){
                            mPullParser.next();
                            myOrderListGoodsModel.setRemark(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("discountmoney")){
                            mPullParser.next();
                            myOrderListGoodsModel.setDiscountmoney(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("isallorderrefunds")){
                            mPullParser.next();
                            myOrderListGoodsModel.setIsallorderrefunds(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("info")){
                            goodsModel = new MyOrderGoodsModel();
                        }else if(parserName.equals("skukey")){
                            mPullParser.next();
                            goodsModel.setSkukey(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodsspec")){
                            mPullParser.next();
                            // Also copied to both models, the order again keeping the last item's
                            // value.
                            myOrderListGoodsModel.setGoodsspec(String.valueOf(mPullParser.getText()));
                            goodsModel.setGoodsspec(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodskey")){
                            mPullParser.next();
                            goodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
                            myOrderListGoodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodsspec")){
                            mPullParser.next();
                            goodsModel.setGoodsspec(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodsname")){
                            mPullParser.next();
                            goodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodspic")){
                            mPullParser.next();
                            goodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("tranamount")){
                            mPullParser.next();
                            goodsModel.setTranamount(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("originalprice")){
                            mPullParser.next();
                            goodsModel.setOriginalprice(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("purchasenum")){
                            mPullParser.next();
                            goodsModel.setPurchasenum(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("refundstatus")){
                            mPullParser.next();
                            goodsModel.setRefundstatus(String.valueOf(mPullParser.getText()));
                            // As with iscomment, the order-level refund status is overwritten by
                            // each later item.
                            myOrderListGoodsModel.setRefundstatus(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("refundmoney")){
                            mPullParser.next();
                            goodsModel.setRefundmoney(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodsamount")){
                            mPullParser.next();
                            goodsModel.setGoodsamount(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = mPullParser.getName();
                        if (parserName.equals("info")) {
                            // The item joins the current order's goods list only when its info
                            // element closes, so an item cut off by a parse error is dropped.
                            goodsModels.add(goodsModel);
                        } else if (parserName.equals("list")) {
                            // The goods list is attached and the order appended only at the
                            // closing list tag; an order whose end tag is never reached is left
                            // out of the result.
                            myOrderListGoodsModel.setGoodsModels(goodsModels);
                            myOrderListModels.add(myOrderListGoodsModel);
                        }
                        break;
                }
                eventType = mPullParser.next();
            }

        } catch (Exception e) {
            // Catches every exception, including NullPointerException from a field tag outside its
            // container, prints it and falls through to return the orders already completed.
            e.printStackTrace();
        }
        return myOrderListModels;
    }
}
