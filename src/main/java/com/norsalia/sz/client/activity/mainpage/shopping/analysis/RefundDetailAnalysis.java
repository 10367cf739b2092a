/*
 * Parses a refund-detail XML string into one RefundDetailModel. getRefundDetailModel walks start
 * tags with a pull parser: a resultcode other than "0" ends the parse with null, an info tag
 * creates the model, and each recognized field tag copies the text that follows it into that
 * model. End tags are ignored, so fields are matched by name regardless of nesting. Parse or read
 * errors are printed and whatever model exists at that point is returned.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.RefundDetailModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 退款详情
 */

public class RefundDetailAnalysis {
    /**
     * The raw response text is parsed anew on every call, so each call returns a new model.
     */
    private String xml;

    public RefundDetailAnalysis(String xml) {
        this.xml = xml;
    }

    /**
     * Returns null when the result code is not "0", when no info tag appears, or when an error
     * hits before info; otherwise it returns the model with whatever fields were found. A field
     * tag before info throws an uncaught NullPointerException because the model is still null.
     */
    public RefundDetailModel getRefundDetailModel() {
        RefundDetailModel refundDetailModel = null;
        try {
            XmlPullParserFactory mPullFactory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();
            mPullParser.setInput(new StringReader(xml));
            int eventType = mPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String parserName = mPullParser.getName();
                        if (parserName.equals("resultcode")) {
                            //结果码
                            String resultCode = String.valueOf(mPullParser.nextText());
                            // The comparison is exact string equality, so "00" or " 0" also
                            // returns null. It runs as soon as resultcode is read, so a resultcode
                            // placed after info discards the model already built.
                            if (!resultCode.equals("0")) {
                                return null;
                            }
                        } else if (parserName.equals("info")) {
                            // A second info tag replaces the model, so only fields read after the
                            // last info tag end up in the returned model.
                            refundDetailModel = new RefundDetailModel();
                        } else if (parserName.equals("refundid")) {
                            // Every field uses this step-then-read pattern: for
                            // <refundmoney>30</refundmoney> the text "30" is stored, while an
                            // empty element gives getText null, which String.valueOf stores as the
                            // string "null".
                            mPullParser.next();
                            refundDetailModel.setRefundid(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("ordercode")) {
                            mPullParser.next();
                            refundDetailModel.setOrdercode(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("userkey")) {
                            mPullParser.next();
                            refundDetailModel.setUserkey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodsordercode")) {
                            mPullParser.next();
                            refundDetailModel.setGoodsordercode(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("oredershopcode")) {
                            mPullParser.next();
                            refundDetailModel.setOredershopcode(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundmoney")) {
                            mPullParser.next();
                            refundDetailModel.setRefundmoney(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundstatus")) {
                            mPullParser.next();
                            refundDetailModel.setRefundstatus(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("address")) {
                            mPullParser.next();
                            refundDetailModel.setAddress(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundreason")) {
                            mPullParser.next();
                            refundDetailModel.setRefundreason(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundkey")) {
                            mPullParser.next();
                            refundDetailModel.setRefundkey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundtype")) {
                            mPullParser.next();
                            refundDetailModel.setRefundtype(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundtypename")) {
                            mPullParser.next();
                            refundDetailModel.setRefundtypename(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("applycause")) {
                            mPullParser.next();
                            refundDetailModel.setApplycause(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("applycausename")) {
                            mPullParser.next();
                            refundDetailModel.setApplycausename(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("skukey")) {
                            mPullParser.next();
                            refundDetailModel.setSkukey(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("waybillcode")) {
                            mPullParser.next();
                            refundDetailModel.setWaybillcode(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("sendtime")) {
                            mPullParser.next();
                            refundDetailModel.setSendtime(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("sendtype")) {
                            mPullParser.next();
                            refundDetailModel.setSendtype(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("logisticscompany")) {
                            mPullParser.next();
                            refundDetailModel.setLogisticscompany(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("agreerefundtime")) {
                            mPullParser.next();
                            refundDetailModel.setAgreerefundtime(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundtime")) {
                            mPullParser.next();
                            refundDetailModel.setRefundtime(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("receivertime")) {
                            mPullParser.next();
                            refundDetailModel.setReceivertime(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refuseexplain")) {
                            mPullParser.next();
                            refundDetailModel.setRefuseexplain(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("status")) {
                            mPullParser.next();
                            refundDetailModel.setStatus(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("affixurl")) {
                            mPullParser.next();
                            refundDetailModel.setAffixurl(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("refundmaxmoney")) {
                            mPullParser.next();
                            refundDetailModel.setRefundmaxmoney(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("goodsstatus")) {
                            mPullParser.next();
                            refundDetailModel.setGoodsstatus(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("orderstatus")) {
                            mPullParser.next();
                            refundDetailModel.setOrderstatus(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("moneyinfo")) {
                            mPullParser.next();
                            refundDetailModel.setMoneyinfo(String.valueOf(mPullParser.getText()));
                        } else if (parserName.equals("pricemarkkey")) {
                            mPullParser.next();
                            refundDetailModel.setPricemarkkey(String.valueOf(mPullParser.getText()));
                        }
                        break;
                    // START_DOCUMENT, END_TAG and text events need no handling; the loop's next()
                    // moves past them.
                    case XmlPullParser.START_DOCUMENT:
                        break;
                }
                // After a field branch the parser is on the text event, so this moves on to that
                // field's end tag, which the switch ignores.
                eventType = mPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are only printed; the caller gets null or a partly filled model, the same
            // shapes a successful but incomplete response produces.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return refundDetailModel;
    }

}
