/*
 * Fetches the current user's shopping cart goods for one shop in a background task and hands the
 * result to a listener on the UI thread. The constructor stores the paging range and the shop key.
 * onPreExecute may show a loading dialog. doInBackground builds the request with
 * getCartRequestStr, sends it, and parses the reply with ShoppingCartAnalysis. onPostExecute
 * passes the map to the listener and then dismisses the dialog. An IOException gives a null map,
 * and that null is still delivered, so the listener has to be set before the task finishes.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.ShoppingCartAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * <p>标题:GetCartGoodsAsyncTask.java</p>
 * <p>描述:得到后台购物车商品数据异步任务类</p>
 * 
 */
public class GetCartGoodsAsyncTask extends AsyncTask<Void, Void, LinkedHashMap<String,ArrayList<ShoppingCartGoodsModel>>>{
	//上下文
	private Context context;
	private Activity activity;
	//加载进度对话框
	private Dialog loadingDialog;
	//请求数据起止位置
	private int fromnum;
	private int tonum;
	//商家key
	private String shopkey;
	//得到购物车商品数据监听器
	private GetCartGoodsListener getCartGoodsListener;
	//是否显示加载对话框
	private boolean isShowLoading;
	
	public GetCartGoodsAsyncTask(Context context,boolean isShowLoading,int fromnum,int tonum,String shopkey){
		// The cast requires the context to be an Activity; any other Context fails here with a
		// ClassCastException.
		activity = (Activity)context;
		this.context = context;
		this.fromnum = fromnum;
		this.tonum = tonum;
		this.shopkey = shopkey;
		this.isShowLoading = isShowLoading;
	}
	
	/**
	 * @Description:组装获取购物车满足条件商品数据请求报文
	 * @return
	 * @Return String
	 */
	private String getCartRequestStr(){
		HeadModel headModel = new HeadModel(XFJYUtils.SHOP_CART_MODULAY, XFJYUtils.QUERY_CART_GOODS_LIST);
		//1.协议数据
		HashMap<String, Object> bodyHashMap = new HashMap<String, Object>();
		// The account number is read from the shared static CommonApplication.USER_KEY when the
		// background thread builds the request, not when the task is constructed.
		bodyHashMap.put("accountnum", CommonApplication.USER_KEY);
		bodyHashMap.put("shopkey", shopkey);
		// The bounds are sent as strings to limit the slice of goods returned, e.g. fromnum 0 and
		// tonum 10 become "0" and "10".
		String requestStr = XmlUtils.createXML(headModel, bodyHashMap, false, true, String.valueOf(fromnum), String.valueOf(tonum));
		return requestStr;
	}
	
	@Override
	protected LinkedHashMap<String,ArrayList<ShoppingCartGoodsModel>> doInBackground(Void... arg0) {
		// Stays null if getInfo throws, so the listener receives null rather than an empty map.
		LinkedHashMap<String,ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap = null;
		try {
			String result = CommonApplication.getInfo(getCartRequestStr(), 6);
			ShoppingCartAnalysis shoppingCartAnalysis = new ShoppingCartAnalysis(result);
			shoppingCartGoodsModelMap = shoppingCartAnalysis.getShopGoodsMap();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return shoppingCartGoodsModelMap;
	}
	
	@Override
	protected void onPostExecute(LinkedHashMap<String,ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap) {
		super.onPostExecute(shoppingCartGoodsModelMap);
		// The listener is called before the dialog is dismissed and receives null on failure; it
		// is called without a null check, so setGetCartGoodsListener must be called before the
		// task finishes.
		getCartGoodsListener.getCartGoodsResult(shoppingCartGoodsModelMap);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Skips the dialog when the activity is finishing, so no window is attached to an activity
		// that is closing.
		if(!activity.isFinishing()){
			if (loadingDialog == null) {
				loadingDialog = Common.LoadingDialog(context);
			}
			// The dialog is created even when isShowLoading is false but is only shown when it is
			// true; onPostExecute checks isShowing, so a dialog that was never shown is left
			// alone.
			if(!loadingDialog.isShowing() && isShowLoading){
				loadingDialog.show();
			}
		}
	}
	
	/**
	 * <p>描述:得到后台购物车商品数据监听器接口</p>
	 *
	 */
	public interface GetCartGoodsListener{
		/**
		 * @Description:得到购物车商品数据监听方法
		 * @param shoppingCartGoodsModelMap
		 * @Return void
		 */
		public void getCartGoodsResult(LinkedHashMap<String,ArrayList<ShoppingCartGoodsModel>> shoppingCartGoodsModelMap);
	}
	
	/**   
	 * @Description:得到得到后台购物车商品数据监听器方法
	 * @return
	 * @Return GetCartGoodsListener
	 */
	public GetCartGoodsListener getGetCartGoodsListener() {
		return getCartGoodsListener;
	}
	
	/**   
	 * @Description:设置得到后台购物车商品数据监听器方法
	 * @param getCartGoodsListener
	 * @Return void
	 */
	public void setGetCartGoodsListener(GetCartGoodsListener getCartGoodsListener) {
		this.getCartGoodsListener = getCartGoodsListener;
	}
}
