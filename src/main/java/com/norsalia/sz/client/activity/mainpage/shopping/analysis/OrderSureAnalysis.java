/*
 * Turns an order-confirmation XML string into an OrderSureModel that holds order-level fields and
 * a list of shop models, each carrying its own goods and discount lists. GetOrderSureModel walks
 * the document with a pull parser. Start tags either copy the following text into whichever model
 * is current or open a new shop, goods or discount model. End tags close those models and attach
 * them to their parents. Tags are matched by name alone at any depth, so the nesting of the XML
 * decides which current model a field lands on, and parse or read errors are printed while
 * whatever was filled so far is returned.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureDiscountModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureGoodsModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureShopModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OrderSureAnalysis {
    /**
     * The raw XML is kept as given and only read when GetOrderSureModel runs, so each call parses
     * it again from the start and builds new models.
     */
    private String xml;

    public OrderSureAnalysis(String xml)
    {
     this.xml=xml;
    }

    /**
     * Always returns a non-null model; if the input has no recognized tags, every field keeps the
     * model's defaults and no shop list is set. A shop, discount or goods field tag met before its
     * container tag has opened leaves the matching current model null and throws a
     * NullPointerException, which is not caught here.
     */
    public OrderSureModel GetOrderSureModel()
    {
        OrderSureModel orderSureModel=new OrderSureModel();
        // These lists collect the goods and discounts of the shop being read and the shops of the
        // whole order; the two child lists are swapped for fresh ones at each shopinfo end.
        ArrayList<OrderSureShopModel> orderSureShopModels=new ArrayList<>();
        ArrayList<OrderSureGoodsModel> orderSureGoodsModels=new ArrayList<>();
        ArrayList<OrderSureDiscountModel> orderSureDiscountModels=new ArrayList<>();
        // Each "current" model is null until its container tag opens and keeps pointing at the
        // last one after it closes, so a field tag found after the close still writes into the
        // model already added to a list.
        OrderSureShopModel orderSureShopModel=null;
        OrderSureDiscountModel orderSureDiscountModel=null;
        OrderSureGoodsModel orderSureGoodsModel=null;
        try {
            XmlPullParserFactory mPullFactory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();

            mPullParser.setInput(new StringReader(xml));

            // setInput leaves the parser at START_DOCUMENT, which the switch ignores before the
            // loop advances.
            int eventType = mPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String parserName;

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        parserName=mPullParser.getName();
                        // This check is kept apart from the else-if chain below; after it matches,
                        // parserName is still "resultcode", so no branch of the chain fires.
                        // nextText reads the element's text and leaves the parser on its end tag.
                        if(parserName.equals("resultcode"))
                        {
                            //结果码
                            String resultCode = String.valueOf(mPullParser.nextText());
                            orderSureModel.setResultcode(resultCode);
                        }
                        if(parserName.equals("resultdesc"))
                        {
                            //结果描述
                            String resultdesc = String.valueOf(mPullParser.nextText());
                            orderSureModel.setResultdesc(resultdesc);
                        }else if (parserName.equals("order_arrive_time")) {
                            // For each field the parser is moved one event onward and that event's
                            // text is stored, so <totalamount>12.50</totalamount> stores "12.50".
                            // On an empty element such as <address/> the next event is the end
                            // tag, getText gives null and String.valueOf turns it into the
                            // four-letter string "null"; whitespace before the value would be
                            // stored in place of the value.
                            mPullParser.next();
                            orderSureModel.setOrder_arrive_time(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("order_arrive_desc")) {
                            mPullParser.next();
                            orderSureModel.setOrder_arrive_desc(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("totalamount")) {
                            mPullParser.next();
                            orderSureModel.setTotalamount(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("username")) {
                            mPullParser.next();
                            orderSureModel.setUsername(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("phonenum")) {
                            mPullParser.next();
                            orderSureModel.setPhonenum(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("address")) {
                            mPullParser.next();
                            orderSureModel.setAddress(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("latitude")) {
                            mPullParser.next();
                            orderSureModel.setLatitude(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("longitude")) {
                            mPullParser.next();
                            orderSureModel.setLongitude(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shopinfo")) {
                            // Opening a shop only creates the model; its goods and discount lists
                            // are attached when the shopinfo end tag arrives.
                            orderSureShopModel=new OrderSureShopModel();
                        } else if (parserName.equals("shopkey")) {
                            mPullParser.next();
                            orderSureShopModel.setShopkey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shopname")) {
                            mPullParser.next();
                            orderSureShopModel.setShopName(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("dispatchtype")) {
                            mPullParser.next();
                            orderSureShopModel.setDispatchtype(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("shopgoodsnum")) {
                            mPullParser.next();
                            orderSureShopModel.setShopgoodsnum(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("transactionamount")) {
                            mPullParser.next();
                            orderSureShopModel.setTransactionamount(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("allgoodsamount")) {
                            mPullParser.next();
                            orderSureShopModel.setAllgoodsamount(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("dispatchfee")) {
                            mPullParser.next();
                            orderSureShopModel.setDispatchfee(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("isfreedisfee")) {
                            mPullParser.next();
                            orderSureShopModel.setIsfreedisfee(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("alldismoney")) {
                            mPullParser.next();
                            orderSureShopModel.setAlldismoney(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("discountinfo")) {
                            // Each discountinfo start replaces the current discount model; the
                            // previous one is already in the list if its end tag was seen.
                            orderSureDiscountModel=new OrderSureDiscountModel();
                        } else if (parserName.equals("icon")) {
                            mPullParser.next();
                            orderSureDiscountModel.setIcon(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("discountdescribe")) {
                            mPullParser.next();
                            orderSureDiscountModel.setDiscountdescribe(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("isdefault")) {
                            mPullParser.next();
                            orderSureDiscountModel.setIsdefault(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("isenjoy")) {
                            mPullParser.next();
                            orderSureDiscountModel.setIsenjoy(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("typesign")) {
                            mPullParser.next();
                            orderSureDiscountModel.setTypesign(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("activityshopid")) {
                            mPullParser.next();
                            orderSureDiscountModel.setActivityshopid(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("dismoney")) {
                            mPullParser.next();
                            orderSureDiscountModel.setDismoney(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodsinfo")) {
                            // Goods follow the same pattern as discounts: created here, filled by
                            // the following field tags, and added to the open shop's goods list on
                            // the goodsinfo end tag.
                            orderSureGoodsModel=new OrderSureGoodsModel();
                        } else if (parserName.equals("goodskey")) {
                            mPullParser.next();
                            orderSureGoodsModel.setGoodskey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodsname")) {
                            mPullParser.next();
                            orderSureGoodsModel.setGoodsname(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodspic")) {
                            mPullParser.next();
                            orderSureGoodsModel.setGoodspic(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("skukey")) {
                            mPullParser.next();
                            orderSureGoodsModel.setSkukey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("price")) {
                            mPullParser.next();
                            orderSureGoodsModel.setPrice(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("discountprice")) {
                            mPullParser.next();
                            orderSureGoodsModel.setDiscountprice(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("activitygoodsid")) {
                            mPullParser.next();
                            orderSureGoodsModel.setActivitygoodsid(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("skunum")) {
                            mPullParser.next();
                            orderSureGoodsModel.setSkunum(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("skudesc")) {
                            mPullParser.next();
                            orderSureGoodsModel.setSkudesc(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("arrive_time")) {
                            mPullParser.next();
                            orderSureGoodsModel.setArrive_time(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("arrive_desc")) {
                            mPullParser.next();
                            orderSureGoodsModel.setArrive_desc(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        parserName=mPullParser.getName();
                        // End tags decide ownership: a discount or goods model joins the lists of
                        // whichever shop is open, and nothing is added for the end tags of plain
                        // fields.
                        if(parserName.equals("discountinfo")) {
                            orderSureDiscountModels.add(orderSureDiscountModel);
                        }
                        else if(parserName.equals("goodsinfo"))
                        {
                            orderSureGoodsModels.add(orderSureGoodsModel);
                        }
                        else if(parserName.equals("shopinfo"))
                        {
                            // Fresh lists are made afterwards so the next shop's goods and
                            // discounts are not added to the lists just handed to this shop.
                            // Example: shop A closes with 2 goods, then shop B closes with 1; B is
                            // given a list holding only its 1 good.
                            orderSureShopModel.setOrderSureDiscountModels(orderSureDiscountModels);
                            orderSureShopModel.setOrderSureGoodsModels(orderSureGoodsModels);
                            orderSureShopModels.add(orderSureShopModel);
                            //切记，list不是基本类型，不能全部清除
                            orderSureDiscountModels=new ArrayList<>();
                            orderSureGoodsModels=new ArrayList<>();
                        }
                        else if(parserName.equals("info"))
                        {
                            // The shop list is attached only when the info end tag is reached; if
                            // info never closes or parsing fails first, setOrderShopModels is
                            // never called even though shops were collected.
                            orderSureModel.setOrderShopModels(orderSureShopModels);
                        }

                        break;
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    default:
                        break;
                }

                // After a field branch the parser sits on the value text, or on the end tag after
                // nextText, so this step moves to the field's end tag or past it; the switch acts
                // on neither.
                eventType = mPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // On XmlPullParserException or IOException the stack trace is printed and the method
            // falls through to return the partly filled model, so the caller sees no failure
            // signal.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orderSureModel;
    }
}
