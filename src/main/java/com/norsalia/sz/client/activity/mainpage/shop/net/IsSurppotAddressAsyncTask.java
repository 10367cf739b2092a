/*
 * Asks the server whether a goods item is supported for an area under a given validation type.
 * onPreExecute shows a loading dialog, and doInBackground fetches JSON from
 * XFJYUtils.isSupportUrl. onPostExecute reads "valresult" with JsonUtils, passes it to the
 * listener when both the response and the field are non-null, then dismisses the dialog. The
 * listener must be set before execute whenever a valresult can come back.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * 查询商品是否支持该地区的异步操作
 */
public class IsSurppotAddressAsyncTask extends AsyncTask<Void, Void, String> {
	
	Context context;

	// 商品key
	private String goodsKey;

	// 地区key 
	private String areaKey;
	// 验证类型
	private String validateType;

	private QueryIsSupportListener queryIsSupportListener;

	Dialog loadingDialog;

	public IsSurppotAddressAsyncTask(Context context,String validateType, String goodsKey, String areaKey) {

		this.context = context;
		// The dialog is built from the Context given here, so onPreExecute can show it at once.
		loadingDialog = Common.LoadingDialog(context);
		this.validateType = validateType;
		this.goodsKey = goodsKey;
		this.areaKey = areaKey;
	}

	@Override
	protected String doInBackground(Void... params) {

		// Runs on the worker thread; the raw JSON is returned unparsed, and parsing happens on the
		// UI thread.
		String resultJson = CommonApplication.getJson(XFJYUtils.isSupportUrl(validateType,goodsKey, areaKey));
		return resultJson;
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		// 需要判断result是否为null
		if (result != null) {
			String valresult = JsonUtils.getInstance().parserJson(result, "valresult");
			if (valresult != null) {
				// 执行接口
				queryIsSupportListener.isSupport(valresult);
			}
		}

		// Dismissed after any callback and also on a null response; no isShowing check is needed
		// because onPreExecute always shows the dialog.
		loadingDialog.dismiss();

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		
		loadingDialog.show();

	}

	public QueryIsSupportListener getQueryIsSupportListener() {

		return queryIsSupportListener;
	}

	public void setQueryIsSupportListener(QueryIsSupportListener queryIsSupportListener) {

		this.queryIsSupportListener = queryIsSupportListener;
	}

	public interface QueryIsSupportListener {
		public void isSupport(String valresult);
	}
}
