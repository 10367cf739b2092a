/*
 * Adds a quantity of one product SKU to the current user's shopping cart on the server. The
 * constructor keeps the product model, the quantity, and the SKU key, price and picture.
 * doInBackground builds the XML with addToCartRequest and sends it through
 * CommonApplication.getInfo. onPostExecute parses the result code and hands it to the listener
 * when both a response and a listener exist.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddToCartAsyncTask extends AsyncTask<Void, Void, String> {

    int buyNum;
    GoodsModel2 goodsModel;
    private Dialog loadingDialog;
    private AddCartListener addCartListener;
    private String skukey;
    private Context context;
    private String skuPrice;
    private String skuPic;

    public AddToCartAsyncTask(Context context,
                              GoodsModel2 goodsModel, int buyNum,String skukey,String skuPrice,String skuPic) {
        this.buyNum = buyNum;
        this.skukey= skukey;
        this.goodsModel = goodsModel;
        loadingDialog = Common.LoadingDialog(context);
        this.skuPrice = skuPrice;
        this.skuPic = skuPic;
    }



    /**
     * Shop and product identity and names come from goodsModel, so it must not be null. The price
     * and picture sent are the SKU values given to the constructor rather than the model's. The
     * account is CommonApplication.USER_KEY, and num is sent as a boxed int.
     */
    private String addToCartRequest() {
        HeadModel headModel = new HeadModel(XFJYUtils.SHOP_CART_MODULAY,
                XFJYUtils.ADD_SHOP_CART_INGO);
        Map<String, Object> params = new HashMap<>();
        params.put("accountnum", CommonApplication.USER_KEY);
        params.put("shopkey", goodsModel.getShopkey());
        params.put("goodskey", goodsModel.getGoodskey());
        params.put("shopname", goodsModel.getShopname());
        params.put("goodspice", skuPrice);
        params.put("goodsname", goodsModel.getGoodsname());
        params.put("goodspicurl", skuPic);
        params.put("num", buyNum);
        params.put("skukey",skukey);
        String requestXml = XmlUtils.createXML(headModel, params, true, true,
                null, null);
        return requestXml;
    }

    @Override
    protected String doInBackground(Void... params) {
        String resultXml = null;
        try {
            // IOException is printed and null is returned, which makes onPostExecute do nothing.
            resultXml = CommonApplication.getInfo(addToCartRequest(), 3);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultXml;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Both checks guard the parse: no response or no listener means the reply is never parsed.
        if (null != result && getAddCartListener() != null) {
            GetResultCodeAnalysis getResultCodeAnalysis = new GetResultCodeAnalysis(
                    result);
            String resultCode = getResultCodeAnalysis.getResultCode()
                    .getResultCode();
            addCartListener.addCartResult(resultCode);
        }
    }

    public AddCartListener getAddCartListener() {
        return addCartListener;
    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    /**
     * Receives the result code string only when the server answered.
     */
    public interface AddCartListener {
        void addCartResult(String resultCode);
    }
}
