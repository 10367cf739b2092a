/*
 * Parses an XML reply of orders awaiting handling into WaitDealOrderModel entries, each carrying
 * its own list of WaitDealGoodsModel items, in one pass over pull-parser events. A list start tag
 * opens a new order and goods list, an info start tag opens a new item, field tags fill whichever
 * is current, and the matching end tags append the item to the list and the order to the result.
 * Each field tag writes to exactly one of the two models.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.WaitDealOrderModel;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

//待处理调用的数据解析
public class MyWaitDealOrderAnalysis {
    private String mXml;
    public MyWaitDealOrderAnalysis(String xml) {
        mXml = xml;
    }

    /**
     * Returns null when the result code is not "0", an empty list when there are no list tags, and
     * the orders completed so far if any exception occurs.
     */
    public ArrayList<WaitDealOrderModel> getWaitDealGoodsMap(){

        ArrayList<WaitDealOrderModel> myOrderListModels = new ArrayList<>();
        // Current order, its goods list and current item; each stays null until its opening tag,
        // and a field tag met before that causes a NullPointerException that ends parsing.
        WaitDealOrderModel myOrderListGoodsModel = null;
        ArrayList<WaitDealGoodsModel> goodsModels = null;
        WaitDealGoodsModel goodsModel = null;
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
                            if(!resultCode.equals("0")){
                                return null;
                            }
                        }else if(parserName.equals("list")){
                            myOrderListGoodsModel = new WaitDealOrderModel();
                            // A new list per order keeps goods from different orders apart.
                            goodsModels = new ArrayList<>();
                        }else if(parserName.equals("ordercode")){
                            mPullParser.next();
                            // next() moves onto the text event; String.valueOf turns a null text
                            // into the string "null".
                            myOrderListGoodsModel.setOrdercode(String.valueOf(mPullParser.getText()));
                        }else if (parserName.equals("paytime")){
                            mPullParser.next();
                            myOrderListGoodsModel.setPaytime(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("paystatus")){
                            mPullParser.next();
                            myOrderListGoodsModel.setPaystatus(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("username")){
                            mPullParser.next();
                            myOrderListGoodsModel.setUsername(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("tradetype")){
                            mPullParser.next();
                            myOrderListGoodsModel.setTradetype(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("transactionamount")){
                            mPullParser.next();
                            myOrderListGoodsModel.setTransactionamount(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("info")){
                            goodsModel = new WaitDealGoodsModel();
                        }else if(parserName.equals("goodsname")){
                            mPullParser.next();
                            goodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodspic")){
                            mPullParser.next();
                            goodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("tranamount")){
                            mPullParser.next();
                            goodsModel.setTranamount(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("purchasenum")){
                            mPullParser.next();
                            goodsModel.setPurchasenum(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("goodsspec")){
                            mPullParser.next();
                            goodsModel.setGoodsspec(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName = mPullParser.getName();
                        if (parserName.equals("info")) {
                            // An item is added only when its info element closes.
                            goodsModels.add(goodsModel);
                        } else if (parserName.equals("list")) {
                            // The order joins the result only after its goods list is attached at
                            // the closing list tag.
                            myOrderListGoodsModel.setWaitGoodsModels(goodsModels);
                            myOrderListModels.add(myOrderListGoodsModel);
                        }
                        break;
                }
                eventType = mPullParser.next();
            }

        } catch (Exception e) {
            // The catch covers every exception, so a malformed reply yields a partial list rather
            // than an error.
            e.printStackTrace();
        }
        return myOrderListModels;
    }
}
