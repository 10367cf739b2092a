/*
 * Fetches one shop's details in the background and hands them to a listener. The constructor
 * builds a loading dialog and stores the shop key, and onPreExecute shows the dialog.
 * doInBackground builds a request XML, adding the app's last known location when one is set, sends
 * it through CommonApplication.getInfo and parses the reply with ShopDetailAnalysis. onPostExecute
 * passes a non-null ShopModel to the listener and then dismisses the dialog. The listener should
 * be set before execute; a null listener or a null result only skips the callback.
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

public class GetShopDetailAsyncTask extends AsyncTask<Void, Void, ShopModel> {

    private GetShopDetailListener getShopDetailListener;//接口对象

    private Dialog loadingDialog;

    private String shopKey;//店铺key
    public GetShopDetailAsyncTask(Context context,String shopKey) {

        // The dialog is built here from the caller's Context, so onPreExecute can show it without
        // keeping a Context field.
        loadingDialog = Common.LoadingDialog(context);
        this.shopKey = shopKey;
    }

    // 查询店铺详情请求
    private String getShopDetailRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.INTERFACE_QUERY_SHOP_INFO);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopkey", shopKey);
        // Longitude and latitude are added only when CommonApplication.baseLocation is non-null,
        // so with no location fix the request carries the shop key alone.
        if (CommonApplication.baseLocation != null) {
            params.put("longitude", CommonApplication.baseLocation.getLongitude());
            params.put("latitude", CommonApplication.baseLocation.getLatitude());
        }
        String xml = XmlUtils.createXML(headModel, params, false, true, null, null);
        return xml;
    }

    @Override
    protected ShopModel doInBackground(Void... params) {

        ShopModel shopModel = null;
        try {
            // An IOException is printed and leaves shopModel null, which onPostExecute treats as
            // no result and so makes no callback.
            String xml = CommonApplication.getInfo(getShopDetailRequest(), 2);
            ShopDetailAnalysis shopDetailAnalysis = new ShopDetailAnalysis(xml);
            shopModel = shopDetailAnalysis.getShopModel();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return shopModel;
    }

    @Override
    protected void onPostExecute(ShopModel result) {

        super.onPostExecute(result);

        // 需要判断result是否为null
        if (result != null && getShopDetailListener != null) {
            // 执行接口
            getShopDetailListener.getShopDetailResult(result);
        }

        // 隐藏进度条
        if (loadingDialog.isShowing()) {
            // Dismissal runs whether or not the callback fired, so a failed request still clears
            // the dialog; the isShowing check skips a dialog that is already closed.
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        // 显示进度条
        loadingDialog.show();
    }

    public GetShopDetailListener getGetShopDetailListener() {

        return getShopDetailListener;
    }

    public void setGetShopDetailListener(GetShopDetailListener getShopDetailListener) {

        this.getShopDetailListener = getShopDetailListener;
    }

    /**
     * Callback made on the UI thread, and only with a non-null model.
     */
    public interface GetShopDetailListener {

        public void getShopDetailResult(ShopModel shopModel);
    }

}
