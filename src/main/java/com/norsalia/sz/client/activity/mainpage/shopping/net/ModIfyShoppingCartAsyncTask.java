/*
 * Sends an edit of shopping-cart goods to the server on a background thread and reports the parsed
 * outcome to a listener on the UI thread. The constructor captures the goods list, flag, shop key
 * and child position. doInBackground builds the request XML from the goods list and flag, and
 * onPostExecute parses the reply into a ModifyModel. The listener gets a null model when the call
 * fails or parsing throws. flag, shopKey and childPosition are passed back unchanged, so the
 * caller can match the reply to the item it edited. The listener must be set before execute,
 * because it is dereferenced without a null check.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.ModifyShoppingCartResultAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ModifyModel;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ShoppingCartGoodsModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.List;

/**
 * 修改购物车商品信息
 * 
 * 
 */
public class ModIfyShoppingCartAsyncTask extends AsyncTask<Void, Void, String>
{
	/** 修改购物车商品的数据listener */
	private ModifyShoppingCartListener modifyShoppingCartListener;
	/** 进度 */
	private Dialog loadingDialog;
	/** 购物车商品信息 */
	private List<ShoppingCartGoodsModel> shoppingCartGoodsModels;
	/** 标记 */
	private int flag;
	/** shopkey */
	private String shopKey;

	/** 子节点位置 */
	private String childPosition;
	/** 当前的activity */
	private Activity activity;

	public ModIfyShoppingCartAsyncTask(Context context,
			List<ShoppingCartGoodsModel> shoppingCartGoodsModels,
			String shopKey, int flag, String childPosition)
	{
		// The dialog is created here but only shown in onPreExecute; it is shared by both
		// callbacks.
		loadingDialog = Common.LoadingDialog(context);

		this.shoppingCartGoodsModels = shoppingCartGoodsModels;

		this.flag = flag;
		this.shopKey = shopKey;
		// The cast means callers must pass an Activity, not just any Context. The stored reference
		// lets both callbacks skip dialog calls once the activity is finishing.
		this.activity = (Activity) context;
		this.childPosition = childPosition;
	}

	/**
	 * 修改购物车商品信息
	 * 
	 * @return
	 */
	private String ModifyRequestXml()
	{
		// The header names the cart module and the cart-edit action. XmlUtils then writes the
		// goods list and flag into the request body.
		HeadModel headModel = new HeadModel(XFJYUtils.SHOP_CART_MODULAY,
				XFJYUtils.alterShopCartInfo);

		String xml = XmlUtils.createEditShoppingCartXml(headModel,
				shoppingCartGoodsModels, flag);
		return xml;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		String rv = null;
		try
		{
			// This runs off the UI thread. An IOException leaves rv null, which onPostExecute
			// treats like any other failure and reports as a null model.
			rv = CommonApplication.getInfo(ModifyRequestXml(), 3);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return rv;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// This does nothing while the activity is finishing, because a dialog cannot be attached
		// to a window that is going away. It also avoids a second show when the dialog is already
		// visible.
		if (!activity.isFinishing() && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}

	@Override
	protected void onPostExecute(String rv)
	{
		super.onPostExecute(rv);
		if (rv != null)
		{
			try
			{
				// Parsing runs on the UI thread. Any exception thrown here, including one from the
				// listener itself, lands in the catch below, which reports null with the same echo
				// values.
				ModifyShoppingCartResultAnalysis modifyShoppingCartResultAnalysis = new ModifyShoppingCartResultAnalysis(
						rv);
				ModifyModel modifyModel = modifyShoppingCartResultAnalysis
						.getModifyModel();
				getModifyShoppingCartListener().modifyShoppingCartResult(
						modifyModel, flag, shopKey, childPosition);
			} catch (Exception e)
			{
				e.printStackTrace();
				getModifyShoppingCartListener().modifyShoppingCartResult(null,
						flag, shopKey, childPosition);
			}
		} else
		{
			getModifyShoppingCartListener().modifyShoppingCartResult(null,
					flag, shopKey, childPosition);
		}

		// The dialog is dismissed only after the listener has returned, so the listener still runs
		// while the loading dialog is visible.
		if (!activity.isFinishing() && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	public ModifyShoppingCartListener getModifyShoppingCartListener()
	{
		return modifyShoppingCartListener;
	}

	public void setModifyShoppingCartListener(
			ModifyShoppingCartListener modifyShoppingCartListener)
	{
		this.modifyShoppingCartListener = modifyShoppingCartListener;
	}

	/** 修改购物车商品接口 */
	public interface ModifyShoppingCartListener
	{
		/**
		 * 修改购物车商品数据信息
		 * 
		 * @param modifyModel
		 */
		void modifyShoppingCartResult(ModifyModel modifyModel, int flag,
				String shopKey, String childPosition);
	}
}
