/*
 * Asks the server to change a user's points for an action and hands the parsed outcome to a
 * listener on the main thread. The constructor captures every request value. doInBackground builds
 * an XML request from those values, sends it through CommonApplication.getInfo and parses the
 * reply with parserXml. onPostExecute then calls the listener and passes isShowNotice through
 * unchanged. A network failure, or a reply without a resultcode, yields null, and then no callback
 * happens at all, so callers get silence rather than an error value.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.os.AsyncTask;
import android.util.Log;

import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;
import com.norsalia.sz.client.model.SourceModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @ClassName: ChangePointsAsyncTask
 * @Description: 变更用户积分(签到、分享等行为获得积分)
 */
public class ChangePointsAsyncTask extends AsyncTask<Void, Void, SourceModel> {

	/** 接口名：变更积分 */
	public static final String CHANGE_POINTS = "changePoints";

	/**
	 * Optional, and read only in onPostExecute, so it may be set after execute as long as that
	 * happens before the task completes.
	 */
	private ChangePointsListener changePointsListener;
	// 积分规则(行为)类型：1 签到，7 分享
	private String ruleType;
	private String userKey;
	// 积分种类：1 乐享积分，2 购物积分，3 论坛积分
	private String pointsType;
	// 变更方向：1 增加，0 扣减
	private String changeType;
	/**
	 * Sent as-is in the "secretkey" parameter; this class never creates or checks it.
	 */
	private String secretKey;
	// 回调时是否需要提示用户
	private boolean isShowNotice;

	public ChangePointsAsyncTask(String ruleType, String userKey, String pointsType, String changeType,
			String secretKey, boolean isShowNotice) {
		this.ruleType = ruleType;
		this.userKey = userKey;
		this.pointsType = pointsType;
		this.changeType = changeType;
		this.secretKey = secretKey;
		this.isShowNotice = isShowNotice;
	}

	private String changePointsRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.BBS_MODULAY, CHANGE_POINTS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ruletype", ruleType);
		params.put("userkey", userKey);
		params.put("pointstype", pointsType);
		params.put("changetype", changeType);
		params.put("secretkey", secretKey);
		// The head carries BBS_MODULAY and CHANGE_POINTS, and the body carries the five values
		// captured by the constructor under lower-case parameter names.
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected SourceModel doInBackground(Void... params) {
		try {
			// An IOException is swallowed here and becomes a null result, which onPostExecute
			// treats as no callback.
			String result = CommonApplication.getInfo(changePointsRequest(), 1);
			return parserXml(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(SourceModel result) {
		super.onPostExecute(result);
		// 网络失败时不回调
		if (result != null && changePointsListener != null) {
			changePointsListener.changePointsResult(result, isShowNotice);
		}
	}

	/**
	 * 解析 resultcode、resultdesc 和本次获得的积分 points
	 */
	private SourceModel parserXml(String xml) {
		if (xml == null) {
			return null;
		}
		SourceModel sourceModel = new SourceModel();
		try {
			XmlPullParser mPullParser = XmlPullParserFactory.newInstance().newPullParser();
			mPullParser.setInput(new StringReader(xml));
			int event = mPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String parserName = mPullParser.getName();
					if (parserName.equals("resultcode")) {
						// Only resultcode is trimmed; resultdesc and points keep any whitespace
						// that surrounds them in the XML text.
						sourceModel.setResultcode(mPullParser.nextText().trim());
					} else if (parserName.equals("resultdesc")) {
						sourceModel.setResultdesc(mPullParser.nextText());
					} else if (parserName.equals("points")) {
						sourceModel.setPoints(mPullParser.nextText());
					}
				}
				event = mPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage() + "");
		} catch (IOException e) {
			Log.e("IOException", e.getMessage() + "");
		}
		// A reply with no resultcode element counts as failure. On a parse error partway through,
		// the fields read before the error are kept. For example, if resultcode "0" is read and a
		// later tag is malformed, the model is still returned with points left null.
		return sourceModel.getResultcode() != null ? sourceModel : null;
	}

	public ChangePointsListener getChangePointsListener() {
		return changePointsListener;
	}

	public void setChangePointsListener(ChangePointsListener changePointsListener) {
		this.changePointsListener = changePointsListener;
	}

	/**
	 * @ClassName: ChangePointsListener
	 * @Description: 积分变更结果回调
	 */
	public interface ChangePointsListener {
		void changePointsResult(SourceModel sourceModel, boolean isShowNotice);
	}
}
