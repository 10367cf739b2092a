/*
 * Parses a sku value reply into flat GoodsVModel records, one per info element, with no enclosing
 * specification. The pull pass opens a record at each info start tag, copies vkey, vname and
 * isshow text into it, and appends it at the info end tag.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * sku 属性值列表解析：每个 info 是一个属性值（vkey、vname、isshow）。
 */
public class GetSkuKeyListAnalysis {

	private String mXml;

	public GetSkuKeyListAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * 每个 info 标签一条记录；resultcode 不为 "0" 时返回 null，解析出错时返回已解析的部分。
	 */
	public ArrayList<GoodsVModel> GetGoodsScale() {
		// 请求失败（没有返回报文）时返回 null
		if (mXml == null) {
			return null;
		}
		// Collects values only, with no ScaleModel around them. The list grows each time an info
		// element closes.
		ArrayList<GoodsVModel> models = new ArrayList<GoodsVModel>();
		GoodsVModel model = null;
		try {
			XmlPullParserFactory mPullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser mPullParser = mPullFactory.newPullParser();
			mPullParser.setInput(new StringReader(mXml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = mPullParser.getName();
					if (tagName.equals("resultcode")) {
						// The code is trimmed before comparing. A reply without resultcode is
						// treated as success and returns whatever info records it holds.
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (tagName.equals("info")) {
						model = new GoodsVModel();
					} else if (tagName.equals("vkey")) {
						model.setvKey(mPullParser.nextText());
					} else if (tagName.equals("vname")) {
						model.setvName(mPullParser.nextText());
					} else if (tagName.equals("isshow")) {
						model.setIsshow(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The null check skips an info end that has no matching start. The reset makes
					// a later field tag outside info throw and end the pass.
					if (mPullParser.getName().equals("info") && model != null) {
						models.add(model);
						model = null;
					}
					break;
				default:
					break;
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", String.valueOf(e.getMessage()));
		} catch (IOException e) {
			Log.e("IOException", String.valueOf(e.getMessage()));
		} catch (NullPointerException e) {
			// 字段标签出现在 info 之外
			Log.e("NullPointerException", String.valueOf(e.getMessage()));
		}
		return models;
	}
}
