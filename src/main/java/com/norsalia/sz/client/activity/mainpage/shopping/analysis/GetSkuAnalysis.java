/*
 * Turns one XML response into a single SkuModel by walking pull-parser events until the end of the
 * document and copying the text of each recognised tag into the matching setter. Tags are matched
 * by name alone, regardless of nesting, so a tag that appears twice leaves the value of the later
 * one. Parse and read errors are printed and swallowed, so the caller always gets a model, filled
 * only as far as parsing got.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.SkuModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetSkuAnalysis {
    /**
     * Raw XML handed in at construction; it is read again on every getSkuModel call, so repeated
     * calls parse it afresh and return separate models.
     */
    private String xml;

    public GetSkuAnalysis(String xml) {
        this.xml = xml;
    }

    public SkuModel getSkuModel() {
        SkuModel skuModel = new SkuModel();


        XmlPullParserFactory mPullFactory = null;
        try {
            mPullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();
            // A null xml makes the StringReader constructor throw NullPointerException, which is
            // not one of the two exception types caught below.
            mPullParser.setInput(new StringReader(xml));
            int eventType = mPullParser.getEventType();
            String parserName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        parserName = mPullParser.getName();
                        if(parserName.equals("resultcode")){
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG, so the next() at the loop bottom moves on past it.
                            String resultCode = String.valueOf(mPullParser.nextText());
                            skuModel.setResultCode(resultCode);
                        } else if (parserName.equals("info")) {
                            // wrapper tag, its children are read below
                        }else if(parserName.equals("skukey")){
                            // Steps onto the event right after the start tag, normally its TEXT;
                            // String.valueOf turns a null text into the string "null" rather than
                            // passing null on.
                            mPullParser.next();
                            skuModel.setSkuKey(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("price")){
                            mPullParser.next();
                            skuModel.setPrice(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("skuname")){
                            mPullParser.next();
                            skuModel.setSkuName(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("stocknumber")){
                            mPullParser.next();
                            skuModel.setStocknumber(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("stockunit")){
                            mPullParser.next();
                            skuModel.setStockunit(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("postage")){
                            mPullParser.next();
                            skuModel.setPostage(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("stylekey")){
                            mPullParser.next();
                            skuModel.setStylekey(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("skupic")){
                            mPullParser.next();
                            skuModel.setSkupic(String.valueOf(mPullParser.getText()));
                        }else if(parserName.equals("pricelow")){
                            mPullParser.next();
                            skuModel.setPricelow(String.valueOf(mPullParser.getText()));

                        }
                        break;
                }
                 // Advances for every event kind, including the TEXT events already visited by the
                 // field branches, which then pass through the switch without effect.
                 eventType = mPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors end parsing early; fields set before the failure stay in the returned model.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return skuModel;
    }
}
