/*
 * Asks the server how far delivery of a product is from a given longitude and latitude and hands
 * the parsed ArriveModel to a listener. The three query values are captured at construction.
 * doInBackground builds the request, sends it and parses the reply with GetArriveDistanceAnalysis.
 * Unlike the other tasks here, it calls the listener even when there is no result, passing null,
 * so the listener must be set before the task finishes and must cope with null.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.os.AsyncTask;

import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetArriveDistanceAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ArriveModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**    
 * 类名称：GetArriveDistanceFromNet
 * 类描述： 根据商品和经纬度查询到货距离    
 */
public class GetArriveDistanceFromNet extends AsyncTask<Void, Void, ArriveModel>{

    private GetArriveDistanceListener getArriveDistanceListener;
    private String goodskey;
    private String longitude;
    private String latitude;

    public GetArriveDistanceFromNet(String goodskey,String longitude,String latitude){
        this.goodskey=goodskey;
        this.longitude=longitude;
        this.latitude=latitude;
    }

    /**
     * 获取到货距离请求
     * @return 请求XML
     */
    private String getArriveDistanceRequest(){
        // The comment module with the goods-distance query; the coordinates travel as the strings
        // the caller gave, with no parsing or range check here.
        HeadModel headModel = new HeadModel(XFJYUtils.COMMENT_MODULAY, XFJYUtils.QUERY_GOODS_DISTANCE);
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("goodskey", goodskey);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        String xml= XmlUtils.createXML(headModel,params, false,true,null,null);
        return xml;
    }
    @Override
    protected ArriveModel doInBackground(Void... params) {
        ArriveModel arriveModel=null;
        try {
            String xml=CommonApplication.getInfo(getArriveDistanceRequest(), 6);
            // Parsing sits inside the try after getInfo, so it runs only when getInfo returned
            // without an IOException; otherwise arriveModel stays null.
            GetArriveDistanceAnalysis getArriveDistanceAnalysis=new GetArriveDistanceAnalysis(xml);
            arriveModel=getArriveDistanceAnalysis.getArriveModel();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arriveModel;
    }

    @Override
    protected void onPostExecute(ArriveModel result) {
        super.onPostExecute(result);
        // Both branches call the listener, the else branch with null, so success and failure each
        // produce one callback when the task completes.
        if (result!=null){
            getArriveDistanceListener.getDistanceResult(result);
        }else{
            getArriveDistanceListener.getDistanceResult(null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    /**
     * 根据goodskey,经纬度获取距离
     */
    public interface GetArriveDistanceListener{
        public void getDistanceResult(ArriveModel arriveModel);
    }


    public GetArriveDistanceListener getGetArriveDistanceListener() {
        return getArriveDistanceListener;
    }

    public void setGetArriveDistanceListener(GetArriveDistanceListener getArriveDistanceListener) {
        this.getArriveDistanceListener = getArriveDistanceListener;
    }

}
