/*
 * Reads the XML reply to a cart change into a ModifyModel holding the result code, result
 * description, discount description and merge flag. XmlPullParserException and IOException are not
 * caught here but reach the caller.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.ModifyModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ModifyShoppingCartResultAnalysis {
    private String mXml;
    public ModifyShoppingCartResultAnalysis(String xml) {
        mXml = xml;
    }

    /**
     * The model is created at the START_DOCUMENT event, which getEventType reports straight after
     * setInput, so a normal return is never null; setters run only for tags present in the reply.
     */
    public ModifyModel getModifyModel() throws XmlPullParserException, IOException {
        ModifyModel modifyModel = null;
        XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
        XmlPullParser mPullParser = mPullFactory.newPullParser();
        mPullParser.setInput(new StringReader(mXml));
        int eventType = mPullParser.getEventType();
        String parserName;
        while (eventType != XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    modifyModel = new ModifyModel();
                    break;
                case XmlPullParser.START_TAG:
                    parserName = mPullParser.getName();

                    if(parserName.equals("resultcode")){
                        // nextText consumes the text and stops on the matching END_TAG, which the
                        // next() at the loop bottom then steps past.
                        String resultCode = mPullParser.nextText();
                        modifyModel.setResultcode(resultCode);
                    }else if(parserName.equals("resultdesc")){
                        String resultDesc = mPullParser.nextText();
                        modifyModel.setResultdesc(resultDesc);
                    }else if(parserName.equals("discountdesc")){
                        modifyModel.setDiscountdesc(mPullParser.nextText());
                    }else if(parserName.equals("ismerge")){
                        modifyModel.setIsmerge(mPullParser.nextText());
                    }
                    break;
            }
            eventType = mPullParser.next();
        }
        return modifyModel;
    }

}
