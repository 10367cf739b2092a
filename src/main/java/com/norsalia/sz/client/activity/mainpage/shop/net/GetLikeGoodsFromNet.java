/*
 * Builds a "guess you like" goods-list request from optional filters and runs it on an inner
 * AsyncTask, delivering the parsed LikeGoodsModel list to a listener. The constructor stores the
 * filters. startGetGoods builds the XML body on the calling thread and executes a new
 * GetLikeGoodsInfo with it, and that task's onPostExecute calls the listener. Each call creates a
 * new task, so startGetGoods can be called more than once, and each call reads the current field
 * values. The listener must be set before the result arrives.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shop.analysis.GoodsListAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.LikeGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class GetLikeGoodsFromNet {
	/**商品分类*/
	private String goodstype;
	/**商品分类编号*/
	private String goodskey;
	/**查询商品范围*/
	private String searchrange;
	/**用户识别编号*/
	private String userkey;
	/**返回说数据要求*/
	private String count;
	/**获取猜你喜欢商品列表监听*/
	private GetLikeGoodsResult getLikeGoodsResult;
	
	/**
	 * 构造函数
	 * @param goodstype
	 * @param goodskey
	 * @param userkey
	 * @param searchrange 为空时不上传
	 * @param count
	 */
	public GetLikeGoodsFromNet(String goodstype,String goodskey,String userkey,String searchrange,String count){
		this.goodstype = goodstype;
		this.goodskey = goodskey;
		this.searchrange = searchrange;
		this.userkey = userkey;
		this.count = count;
	}
	
	/**
	 * The request string is built on the calling thread before the task starts; only the network
	 * call and parsing run in the background.
	 */
	public void startGetGoods(){
		new GetLikeGoodsInfo().execute(getLikeGoodsRequestStr());
	}
	
	/**
	 * 获取猜你喜欢商品列表的请求报文
	 */
	private String getLikeGoodsRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_GOODS_MODULAY,XFJYUtils.INTERFACE_LIKE_GOODS_LIST);
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(goodstype != null && !goodstype.equals("")){
			params.put("goodstype", goodstype);
		}
		if(goodskey != null && !goodskey.equals("")){
			params.put("goodskey", goodskey);
		}
		if(searchrange != null && !searchrange.equals("")){
			params.put("searchrange", searchrange);
		}
		params.put("userkey", userkey);
		if(count != null && !count.equals("")){
			params.put("count", count);
		}
		String requestStr = XmlUtils.createXML(headModel, params, true, true, null, null);
		
	return requestStr;
	}
	
	/***********************异步线程*************************/
	class GetLikeGoodsInfo extends AsyncTask<String, Void, ArrayList<LikeGoodsModel>>{

		/**
		 * params[0] is the request XML built by getLikeGoodsRequestStr, and the reply is parsed
		 * into the goods list by GoodsListAnalysis.
		 */
		@Override
		protected ArrayList<LikeGoodsModel> doInBackground(String... params) {
			ArrayList<LikeGoodsModel> goodsModels = null;
			try {
				String xml = CommonApplication.getInfo(params[0], 2);
				String resultStreamStr = CommonApplication.getInfo(params[0],2);
				GoodsListAnalysis goodsListAnalysis=new GoodsListAnalysis(xml);
				goodsModels=goodsListAnalysis.getGoodsModels();
				System.err.println(resultStreamStr);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return goodsModels;
		}

		@Override
		protected void onPostExecute(ArrayList<LikeGoodsModel> result) {
			super.onPostExecute(result);
			// The listener is called on both success and failure without a null check, so it must
			// be set and must accept a null list.
			getLikeGoodsResult.getLikeGoodsResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	public GetLikeGoodsResult getGetLikeGoodsResult() {
		return getLikeGoodsResult;
	}

	public void setGetLikeGoodsResult(GetLikeGoodsResult getLikeGoodsResult) {
		this.getLikeGoodsResult = getLikeGoodsResult;
	}

	public interface GetLikeGoodsResult{
		void getLikeGoodsResult(ArrayList<LikeGoodsModel> list);
	}
}
