/*
 * Fetches the print data for one order in the background and hands the parsed result to a listener
 * on the UI thread. The constructor builds a loading dialog. onPreExecute shows it, doInBackground
 * sends the XML built by printOrderDetailRequest through CommonApplication.getInfo, and
 * onPostExecute parses the reply, calls the listener and then dismisses the dialog. Every path of
 * onPostExecute calls the listener, so it has to be set with setGetPrintDetailListener before
 * execute.
 */
package com.norsalia.sz.client.activity.user.company.print;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.user.company.model.PrintDataModel;
import com.norsalia.sz.client.activity.user.company.model.PrintDetailModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QueryPrinterDateAsyncTask extends AsyncTask<Void,Void,String> {

    /**
     * Sent to the server as the "ordercode" field of the request body.
     */
    private String ordercode;//订单的id
    private Dialog loadingDialog;//正在加载的dialog
    private GetPrintDetailListener getPrintDetailListener;//获取打印明细的监听
    /**
     * The dialog is created here, on the caller's thread, so onPreExecute only has to show it.
     */
    public QueryPrinterDateAsyncTask(Context mContext, String ordercode){
        this.ordercode = ordercode;
        loadingDialog = Common.LoadingDialog(mContext);
    }

    /**
     * 查询打印数据
     * @return
     */
    public String printOrderDetailRequest(){
        HeadModel head = new HeadModel(XFJYUtils.printerdata, XFJYUtils.queryPrinterDate);
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("token", CommonApplication.USER_KEY);
        data.put("isphone", 0);
        data.put("ordercode", ordercode);
        String xml = null;
        xml = XmlUtils.createXML(head, data, false, true, null, null);
        return xml;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String result = null;
        try {
            result = CommonApplication.getInfo(printOrderDetailRequest(), 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            if(result != null){
                GetPrintResultAnalysis getResultCodeAnalysis = new GetPrintResultAnalysis(result);
                PrintDataModel printDataModel = getResultCodeAnalysis.getPrintResult();
                if(printDataModel != null){
                    if(printDataModel.getResultcode().equals("0")){
                        if(printDataModel.getMactype() != null){//判断打印机类型
                            if(!printDataModel.getMactype().equals("1")){
                                // Flag 0 is Base64.DEFAULT. The decoded bytes become a String in
                                // the platform default charset and are then parsed a second time
                                // into the goods detail.
                                String prientContent = new String(Base64.decode(printDataModel.getPrintcontent().getBytes(),0));
                                GetPrintGoodsAnalysis getPrintGoodsAnalysis = new GetPrintGoodsAnalysis(prientContent);
                                PrintDetailModel printDetailModel = getPrintGoodsAnalysis.getPrintResult();
                                getPrintDetailListener.onSuccess(printDataModel,printDetailModel);
                            }else{
                                getPrintDetailListener.onfail(printDataModel.getResultcode(), printDataModel.getResultdesc());
                            }
                        }else{
                            getPrintDetailListener.onfail(printDataModel.getResultcode(), printDataModel.getResultdesc());
                        }
                    }else{
                        getPrintDetailListener.onfail(printDataModel.getResultcode(),printDataModel.getResultdesc());
                    }
                }else{
                    getPrintDetailListener.onfail("-1","打印数据获取失败");
                }
            }else{
                getPrintDetailListener.onfail("-1","打印数据获取失败");
            }
        }catch (Exception e){
            e.printStackTrace();
            getPrintDetailListener.onfail("-1","打印数据获取失败");
        }
        // Dismissing after the listener calls means the dialog closes on every path, the exception
        // path included.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    public interface GetPrintDetailListener{
        public void onSuccess(PrintDataModel printDataModel, PrintDetailModel printDetailModel);
        public void onfail(String resultcode,String resultdesc);
    }

    public GetPrintDetailListener getGetPrintDetailListener() {
        return getPrintDetailListener;
    }

    public void setGetPrintDetailListener(GetPrintDetailListener getPrintDetailListener) {
        this.getPrintDetailListener = getPrintDetailListener;
    }
}
