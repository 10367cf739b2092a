/*
 * Queries the praise count for a type and praise key and delivers it through up to two listeners.
 * Unlike the comment-count task, it extracts the JSON "count" field on the worker thread, so
 * onPostExecute receives the parsed string directly. The plain listener gets only the count. The
 * view listener also gets the View passed to setView.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.net;

import android.os.AsyncTask;
import android.view.View;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * @ClassName: GetGoodsCount
 * @Description: 查询点赞数
 */
public class GetGoodsCount extends AsyncTask<Void, Void, String> {

	private GetGoodsListener getGoodsListener;
	private GetGoodsViewListener getGoodsViewListener;
	private String type ,praiseKey;
	private View view;
	
	public GetGoodsCount(String type,String praiseKey){
		this.type = type;
		this.praiseKey = praiseKey;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// The response goes straight to parserJson without a check; whatever parserJson returns is
		// what both listeners receive.
		String result = CommonApplication.getJson(XFJYUtils.queryGoodsCountUrl(type,praiseKey));
		String goodsCount = JsonUtils.getInstance().parserJson(result, "count");
		return goodsCount;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Both callbacks can fire for the same result, and neither is skipped because the count is
		// null.
		if(getGoodsListener!=null){
			getGoodsListener.getGoodsResult(result);
		}
		// The view listener is called only if setView was called with a non-null view before the
		// task finished.
		if(getGoodsViewListener!=null&&view!=null){
			getGoodsViewListener.getGoodsViewResult(result, view);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetGoodsListener getGetGoodsListener() {
		return getGoodsListener;
	}

	public void setGetGoodsListener(GetGoodsListener getGoodsListener) {
		this.getGoodsListener = getGoodsListener;
	}
	
	public interface GetGoodsListener{
		void getGoodsResult(String goodsCount);
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public GetGoodsViewListener getGetGoodsViewListener() {
		return getGoodsViewListener;
	}

	public void setGetGoodsViewListener(GetGoodsViewListener getGoodsViewListener) {
		this.getGoodsViewListener = getGoodsViewListener;
	}

	public interface GetGoodsViewListener{
		void getGoodsViewResult(String goodsCount,View view);
	}
	
}
