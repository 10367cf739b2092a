/*
 * Fetches the number of product types in a user's shopping cart as JSON and passes the
 * goodstypenum value to a listener. Unlike the XML tasks, it gets its reply from
 * CommonApplication.getJson, using a URL built by XFJYUtils.getCartGoodsCountUrl, and it shows no
 * dialog.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.jy.base.utils.JsonUtils;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;

/**
 * 类名称：GetCarCountFromNet
 * 类描述：   获取购物车商品的数量
 */
public class GetCarCountFromNet extends AsyncTask<Void,Void,String> {

    private GetCartCountListener getCartCountListener;
    private String userkey;
    public GetCarCountFromNet(String userkey){
        this.userkey=userkey;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The user key goes into the URL rather than into a request body, and no checked exception
        // is caught here, unlike the getInfo-based tasks.
        String jsonResult=CommonApplication.getJson(XFJYUtils.getCartGoodsCountUrl(userkey));
        return jsonResult;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result!=null){
            // Only the goodstypenum field is read, and its value reaches the listener as a string
            // under the parameter named commentNumber.
            String commentNumber=JsonUtils.getInstance().parserJson(result, "goodstypenum");
            // A null result skips both the parse and the callback, and a missing listener skips
            // only the callback.
            if (getCartCountListener != null) {
                getCartCountListener.GetCartCountResult(commentNumber);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface  GetCartCountListener{
        void GetCartCountResult(String commentNumber);
    }
    public  GetCartCountListener getGetCartCountListener(){
        return getCartCountListener;
    }
    public  void setGetCartCountListener(GetCartCountListener getCartCountListener){
        this.getCartCountListener=getCartCountListener;
    }

}
