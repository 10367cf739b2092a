/*
 * Parses a shop review list into ShopAppraiseModel records, one per info element. It maps the
 * reply's appraise tags onto comment-style setters, for example appraisekey to commentkey and
 * shopkey to commentobjectkey. Alongside the current model, the pass tracks an anonymity flag read
 * from isanonymity and applies it only when the info ends. A resultcode other than "0" returns
 * null at once.
 */
package com.norsalia.sz.client.activity.mainpage.shop.analysis;

import android.util.Log;

import com.norsalia.sz.client.activity.mainpage.shop.model.ShopAppraiseModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 店铺评价列表解析（评价列表接口，按 shopkey 查询），结果为 ShopAppraiseModel。
 * 标签与商品评价相同（appraisekey、userkey、nickname、appraisecontext、addtime、affixurl、isanonymity），
 * 另有 grade 或 gradenum（评分）和 headportrait（头像）。
 */
public class ShopAppraiseAnalysis {

	private String mXml;

	public ShopAppraiseAnalysis(String mXml) {
		this.mXml = mXml;
	}

	/**
	 * 每个 info 一条评价；resultcode 不为 "0" 或没有报文时返回 null。
	 */
	public ArrayList<ShopAppraiseModel> getAppraiseModels() {
		if (mXml == null) {
			return null;
		}
		ArrayList<ShopAppraiseModel> models = new ArrayList<ShopAppraiseModel>();
		ShopAppraiseModel model = null;
		// 匿名评价不显示昵称（isanonymity "0" 为匿名，同商品评价）
		boolean anonymity = false;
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
						model = new ShopAppraiseModel();
						// Reset for each record so that one anonymous review does not hide the
						// nickname of the next.
						anonymity = false;
					} else if (model == null) {
						// Tags outside info are skipped by leaving the switch, so stray fields
						// never throw and no NullPointerException handler is needed.
						break;
					} else if (tagName.equals("appraisekey")) {
						model.setCommentkey(mPullParser.nextText());
					} else if (tagName.equals("userkey")) {
						model.setCommentuser(mPullParser.nextText());
					} else if (tagName.equals("nickname")) {
						model.setNickname(mPullParser.nextText());
					} else if (tagName.equals("headportrait")) {
						model.setHeadportrait(mPullParser.nextText());
					} else if (tagName.equals("appraisecontext")) {
						model.setCommentcontent(mPullParser.nextText());
					} else if (tagName.equals("addtime")) {
						model.setCommenttime(mPullParser.nextText());
					} else if (tagName.equals("affixurl")) {
						model.setAffixurl(mPullParser.nextText());
					} else if (tagName.equals("grade") || tagName.equals("gradenum")) {
						// Either tag fills the grade. If one info has both, the one later in the
						// reply wins.
						model.setGrade(mPullParser.nextText());
					} else if (tagName.equals("shopkey")) {
						model.setCommentobjectkey(mPullParser.nextText());
					} else if (tagName.equals("isanonymity")) {
						// The text is trimmed, so " 0 " marks the review anonymous, while "1" or
						// any other text keeps the nickname.
						anonymity = mPullParser.nextText().trim().equals("0");
					}
					break;
				case XmlPullParser.END_TAG:
					if (mPullParser.getName().equals("info") && model != null) {
						// Applied at the info end so the replacement holds whatever order nickname
						// and isanonymity arrive in. For example, isanonymity 0 followed by a real
						// nickname still ends as 匿名用户.
						if (anonymity) {
							model.setNickname("匿名用户");
						}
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
		}
		return models;
	}
}
