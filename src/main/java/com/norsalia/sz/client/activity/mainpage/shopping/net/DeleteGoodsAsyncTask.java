/*
 * Removes one item from the shopping cart, identified by a cart code, and hands the server's
 * result code to a listener. The constructor takes no arguments, so the cart code has to be given
 * through setCartcode before execute. doInBackground reads it when it builds the request with
 * deleteFriendRequest. No dialog is shown, and onPostExecute calls the listener only when a reply
 * came back.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.user.analysis.GetResultCodeAnalysis;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**    
 * 类名称：DeleteGoodsAsyncTask
 * 类描述：  删除我的购物车中的商品
 */
public class DeleteGoodsAsyncTask extends AsyncTask<Void, Void, String>{

    private DeleteGoodsListener deleteGoodsListener;
    private String cartcode;

    public DeleteGoodsAsyncTask(){
    }

    /**
     * 删除购物车商品请求字符串XML
     *
     * @return 请求XML
     */
    public String deleteFriendRequest(){
        // The head pairs the shopping-cart module with the delete-cart-goods action, and cartcode
        // is the only body parameter.
        HeadModel headModel=new HeadModel(XFJYUtils.SHOP_CART_MODULAY,XFJYUtils.DELETE_CART_GOODS);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("cartcode", cartcode);
        return XmlUtils.createXML(headModel, params, false, true, null, null);
    }
    @Override
    protected String doInBackground(Void... params) {
        String info = null;
        try{
            // On IOException null is returned and no callback follows.
            info=CommonApplication.getInfo(deleteFriendRequest(), 6);
        }catch(IOException e){
            e.printStackTrace();
        }
        return info;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (null!=result){
            GetResultCodeAnalysis getResultCodeAnalysis=new GetResultCodeAnalysis(result);
            // The analysis gives a result model, and only its string code reaches the listener.
            String resultCode=getResultCodeAnalysis.getResultCode().getResultCode();
            if (null!=deleteGoodsListener){
                deleteGoodsListener.deleteGoodResult(resultCode);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface  DeleteGoodsListener{
        void deleteGoodResult(String resultCode);

    }

    public String getCartcode() {
        return cartcode;
    }

    public void setCartcode(String cartcode) {
        this.cartcode = cartcode;
    }

    public DeleteGoodsListener getDeleteGoodsListener() {
        return deleteGoodsListener;
    }

    public void setDeleteGoodsListener(DeleteGoodsListener deleteGoodsListener) {
        this.deleteGoodsListener = deleteGoodsListener;
    }
}
