/*
 * Wraps a shop-info query in an inner AsyncTask: callers construct the object, set a
 * ShopInfoListener, then call startGetShopInfo. The inner GetShopInfo shares the outer fields. It
 * reads shopKey to build the request, isShowDialog to decide whether to show the dialog, and
 * shopInfoListener to deliver a non-null ShopModel parsed by ShopDetailAnalysis. Unlike
 * GetShopDetailAsyncTask, the request header uses a different module constant and no location is
 * sent.
 */
package com.norsalia.sz.client.activity.mainpage.shop.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.analysis.ShopDetailAnalysis;
import com.norsalia.sz.client.activity.mainpage.shop.model.ShopModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// 获取商店的网络类
public class GetShopInfoFromNet {

    // 加载进度条
    private Dialog loadingDialog;

    // 店铺key
    private String shopKey;


    // 是否显示进度条
    private boolean isShowDialog;

    /**
     * 回调接口对像
     */
    private ShopInfoListener shopInfoListener;

    /**
     * Passing false for isShowDialog makes the query run without a visible dialog; the dialog is
     * still created here.
     */
    public GetShopInfoFromNet(Context context, String shopKey, boolean isShowDialog) {

        this.shopKey = shopKey;
        this.isShowDialog = isShowDialog;
        loadingDialog = Common.LoadingDialog(context);

    }

    /**
     * Each call starts a new GetShopInfo task, because an AsyncTask instance can be executed only
     * once; calling this twice sends two requests.
     */
    public void startGetShopInfo() {

        // The single null argument is ignored, since doInBackground never reads params.
        new GetShopInfo().execute(new Void[]{null});

    }

    // 查询店铺信息请求
    private String getShopInfoRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_MAIN_SHOP_MODULAY, XFJYUtils.INTERFACE_QUERY_SHOP_INFO);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopkey", shopKey);
        String xml = XmlUtils.createXML(headModel, params, false, true, null, null);
        return xml;
    }

    /**
     * A non-static inner class, so it reads shopKey, isShowDialog, loadingDialog and
     * shopInfoListener straight from the outer instance.
     */
    class GetShopInfo extends AsyncTask<Void, Void, ShopModel> {

        @Override
        protected ShopModel doInBackground(Void... params) {

            ShopModel shopModel = null;
            try {
                // An IOException leaves shopModel null, and the listener is then not called.
                String resultXml = CommonApplication.getInfo(getShopInfoRequest(), 2);
                ShopDetailAnalysis shopDetailAnalysis = new ShopDetailAnalysis(resultXml);
                shopModel = shopDetailAnalysis.getShopModel();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return shopModel;
        }

        @Override
        protected void onPostExecute(ShopModel shopModel) {
             super.onPostExecute(shopModel);

            // The listener is called only for a non-null model, so setShopInfoListener must have
            // been called before the task finishes.
            if (shopModel != null) {
                //调用接口
                shopInfoListener.getReqult(shopModel);
            }

            // 当加载进度条正在显示时执行
            if (loadingDialog.isShowing()) {
                // The isShowing guard also covers the case where isShowDialog was false and the
                // dialog was never shown.
                loadingDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
             super.onPreExecute();

            if (isShowDialog) {
                // 显示进度条
                loadingDialog.show();
            }

        }
    }

    /**
     * 返回店铺信息的接口
     */
    public interface ShopInfoListener {
        public void getReqult(ShopModel shopModel);
    }

    public void setShopInfoListener(ShopInfoListener shopInfoListener) {

        this.shopInfoListener = shopInfoListener;
    }

}
