/*
 * Fetches the remaining stock of a group-buy item as JSON from a URL built from the group key, and
 * passes the count field to a listener. Unlike the XML tasks in this package, it calls
 * CommonApplication.getJson directly, with no request body and no try/catch.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * 描述：得到限时抢购商品库存
 * 
 */
public class GetGroupStockAsyncTask extends AsyncTask<Void, Void, String>{
	//团购id
	private String groupKey;
	//获取库存监听器
	private GetGroupStockListener getGroupStockListener;
	
	public GetGroupStockAsyncTask(String groupKey){
		this.groupKey = groupKey;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// The raw response is returned unparsed; the count field is extracted later in
		// onPostExecute on the UI thread.
		String resultJson = CommonApplication.getJson(XFJYUtils.QueryGroupStockUrl(groupKey));
		return resultJson;
	}
	
	@Override
	protected void onPostExecute(String resultJson) {
		super.onPostExecute(resultJson);
		// A null response means the listener is never called, so a caller gets no callback when
		// the fetch fails.
		if(resultJson != null){
			// Only the count field is read, and its value is passed on as a string with no numeric
			// conversion.
			String resultCode = JsonUtils.getInstance().parserJson(resultJson, "count");
			if(getGroupStockListener != null){
				getGroupStockListener.getGroupStocResult(resultCode);
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * 描述：获取限时抢购商品库存监听器接口
	 * 
	 */
	public interface GetGroupStockListener{
		/**
		 * 描述：获取限时抢购商品库存监听方法
		 * @Return void
		 */
		public void getGroupStocResult(String count);
	}
	
	/**   
	 * @Description:获取限时抢购商品库存监听器监听器方法方法
	 * @return
	 * @Return GetGroupStockListener
	 */
	public GetGroupStockListener getGetGroupStockListener() {
		return getGroupStockListener;
	}

	/**   
	 * @Description:设置限时抢购商品库存监听器监听器方法方法
	 * @param getGroupStockListener
	 * @Return void
	 */
	public void setGetGroupStockListener(GetGroupStockListener getGroupStockListener) {
		this.getGroupStockListener = getGroupStockListener;
	}
}
