/*
 * Parses an order code response into an OrderCodeModel that holds resultcode, resultdesc and
 * codevalue together. The parser records the result fields and keeps going instead of stopping on
 * a failure code. Callers must therefore decide from resultcode whether codevalue can be used. The
 * model is created before parsing and returned on every path, partly filled if an error interrupts
 * the walk.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.analysis;

import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderCodeModel;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取用户取货码 xml解析类
 */

public class GetOrderCodeWithResultAnalysis {

    /**
     * The field is package-private, set by the constructor and re-parsed on each getOrderValue
     * call.
     */
    String xml;

    public GetOrderCodeWithResultAnalysis(String xml) {
        this.xml = xml;
    }

    /**
     * 得到订单取货码
     *
     * @return
     */
    public OrderCodeModel getOrderValue() {
        OrderCodeModel codeModel = new OrderCodeModel();
        XmlPullParserFactory mPullFactory;
        try {

            mPullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser mPullParser = mPullFactory.newPullParser();

            mPullParser.setInput(new StringReader(xml));
            int event = mPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String parserName = mPullParser.getName();

                        if (parserName.equals("resultcode")) {

                            String resultcode = String.valueOf(mPullParser.nextText());
                            codeModel.setResultcode(resultcode);
                        }
                        // This check starts a new if rather than an else if. Since a tag has only
                        // one name, at most one branch still runs for each start tag.
                        if (parserName.equals("resultdesc")) {

                            String resultdesc = String.valueOf(mPullParser.nextText());
                            codeModel.setResultdesc(resultdesc);
                        } else if (parserName.equals("codevalue")) {
                            // If codevalue appears more than once, each occurrence overwrites the
                            // previous one, so the last value wins.
                            mPullParser.next();
                            codeModel.setCodevalue(String.valueOf(mPullParser.getText()));
                        }
                        break;
                }

                event = mPullParser.next();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This line is reached both after a full pass and after a caught exception, because no
        // branch in the loop returns early.
        return codeModel;
    }

}
