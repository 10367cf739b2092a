/*
 * Parses one goods item's specification reply into ScaleModel records, each carrying its own list
 * of GoodsVModel values. The pull pass keeps two cursors: model for the current info (a
 * specification) and vModel for the current vlist (one value). A vlist end tag appends the value
 * to the open specification, and an info end tag appends the specification to the result.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsVModel;
import com.norsalia.sz.client.activity.mainpage.shop.model.ScaleModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 单个商品的规格解析：每个 info 是一个规格（pkey、pname、orderflag），
 * 其中每个 vlist 是该规格的一个取值（vkey、vname、isshow）。
 */
public class GetGoodsScaleAnalysis {

	private String mXml;

	public GetGoodsScaleAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * 每个 info 标签一条记录；resultcode 不为 "0" 时返回 null，解析出错时返回已解析的部分。
	 */
	public ArrayList<ScaleModel> GetGoodsScale() {
		// 请求失败（没有返回报文）时返回 null
		if (mXml == null) {
			return null;
		}
		ArrayList<ScaleModel> models = new ArrayList<ScaleModel>();
		ScaleModel model = null;
		GoodsVModel vModel = null;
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
						if (!mPullParser.nextText().trim().equals("0")) {
							return null;
						}
					} else if (tagName.equals("info")) {
						model = new ScaleModel();
						// Each specification starts with an empty value list, so one with no vlist
						// still has a non-null list.
						model.setGoodsVModels(new ArrayList<GoodsVModel>());
					} else if (tagName.equals("pkey")) {
						model.setPkey(mPullParser.nextText());
					} else if (tagName.equals("pname")) {
						model.setPname(mPullParser.nextText());
					} else if (tagName.equals("orderflag")) {
						model.setOrderFlag(mPullParser.nextText());
					} else if (tagName.equals("vlist")) {
						vModel = new GoodsVModel();
					} else if (tagName.equals("vkey")) {
						// vkey, vname and isshow need an open vlist. Met outside one, they throw,
						// and the pass ends with the records completed so far.
						vModel.setvKey(mPullParser.nextText());
					} else if (tagName.equals("vname")) {
						vModel.setvName(mPullParser.nextText());
					} else if (tagName.equals("isshow")) {
						vModel.setIsshow(mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// This is checked before the vlist case. In well-formed XML a vlist nested in
					// info closes first, so its value is attached while the specification is still
					// open.
					if (mPullParser.getName().equals("info") && model != null) {
						models.add(model);
						model = null;
					}
					// A vlist ending with no open info is skipped here. Its vModel stays set until
					// the next vlist start replaces it.
					if (mPullParser.getName().equals("vlist") && model != null && vModel != null) {
						model.getGoodsVModels().add(vModel);
						vModel = null;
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
