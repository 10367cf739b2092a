/*
 * Downloads the list of delivery towns and streets and rebuilds it into a two-level tree before
 * handing it to a listener. doInBackground sends a request with an empty body through
 * CommonApplication.getInfo and parses the flat reply with GetReceiveZhenListAnalysis.
 * parserFatherModels then groups the entries: the roots are those whose super area key is "0", and
 * each root gets a list of the entries that name its area key as their super area key. The dialog
 * is created in the constructor, shown in onPreExecute and dismissed in onPostExecute whatever the
 * outcome. The listener is called only when the list is not null.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.GetReceiveZhenListAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.ReceiveAddressModel;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class GetTownStreetListAsyncTask extends AsyncTask<Void, Void, ArrayList<ReceiveAddressModel>> {

    Context context;
    private Dialog loadingDialog;

    public GetTownStreetListAsyncTask(Context context) {
        this.context = context;
        loadingDialog = Common.LoadingDialog(this.context);
    }

    @Override
    protected ArrayList<ReceiveAddressModel> doInBackground(Void... params) {
        ArrayList<ReceiveAddressModel> addressArray;
        try {
            // The reply is parsed into a flat list in which each entry carries its own area key
            // and its parent's key. An IOException leaves addressArray null, and onPostExecute
            // then skips the listener.
            String xml = CommonApplication.getInfo(getZhenListRequest(), 2);
            GetReceiveZhenListAnalysis analysis = new GetReceiveZhenListAnalysis(xml);
            ArrayList<ReceiveAddressModel> zhenAddressArray = analysis.getReceiveAddressModels();
            addressArray = parserFatherModels(zhenAddressArray);
        } catch (IOException e) {
            addressArray = null;
            e.printStackTrace();
        }
        return addressArray;
    }

    @Override
    protected void onPostExecute(ArrayList<ReceiveAddressModel> receiveAddressModels) {
        super.onPostExecute(receiveAddressModels);
        // On failure nothing is delivered, so the listener never receives null. Only the dialog is
        // dismissed.
        if (receiveAddressModels != null) {
            getReceiveAddressListener.getReceiveAddressResult(receiveAddressModels);
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    /**
     * 解析父集模型
     * @param receiveAddressModels 镇、街道列表
     * @return
     */
    private ArrayList<ReceiveAddressModel> parserFatherModels(ArrayList<ReceiveAddressModel> receiveAddressModels) {
        // The first pass collects the roots, meaning entries whose super area key equals "0".
        // Entries with a null super key are skipped in both passes.
        ArrayList<ReceiveAddressModel> fatherAddressModels = new ArrayList<>();
        for (int i = 0; i < receiveAddressModels.size(); i++) {
            if (receiveAddressModels.get(i).getSuperAreaKey() != null && receiveAddressModels.get(i).getSuperAreaKey().equals("0")) {
                fatherAddressModels.add(receiveAddressModels.get(i));
            }
        }
        // The second pass scans the whole list once per root and attaches, in input order, each
        // entry whose super area key matches that root's area key. For example, A(key 1, super
        // "0"), B(key 2, super 1) and C(key 3, super 1) yield one root A with children [B, C].
        // Entries whose parent is not a root, such as grandchildren, appear nowhere in the result.
        // The roots are the same objects as in the input list.
        for (int i = 0; i < fatherAddressModels.size(); i++) {
            String fatherAreaKey = fatherAddressModels.get(i).getAreaKey();
            ArrayList<ReceiveAddressModel> childReceiveModels = new ArrayList<>();
            for (int m = 0; m < receiveAddressModels.size(); m++) {
                if (receiveAddressModels.get(m).getSuperAreaKey() != null && receiveAddressModels.get(m).getSuperAreaKey().equals(fatherAreaKey)) {
                    childReceiveModels.add(receiveAddressModels.get(m));
                }
            }
            fatherAddressModels.get(i).setReceiveAddressModels(childReceiveModels);
        }

        return fatherAddressModels;
    }

    /**
     * 获取配送地址列表请求XML
     * @return
     */
    private String getZhenListRequest(){
        // Uses the delivery-list interface with an empty parameter map and null paging values, so
        // no range is sent.
        HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY,XFJYUtils.INTERFACE_PEISONG_LIST);
        HashMap<String,Object> params = new HashMap<>();
        String xml = XmlUtils.createXML(headModel,params,true,true,null,null);
        return xml;
    }

    public GetReceiveAddressListener getGetReceiveAddressListener() {
        return getReceiveAddressListener;
    }

    public void setGetReceiveAddressListener(GetReceiveAddressListener getreceiveAddressListener) {
        this.getReceiveAddressListener = getreceiveAddressListener;
    }

    private GetReceiveAddressListener getReceiveAddressListener;

    /**
     * Runs on the UI thread and only on success. It receives the root entries, each already
     * holding its child list.
     */
    public interface GetReceiveAddressListener {
        public void getReceiveAddressResult(ArrayList<ReceiveAddressModel> receiveAddressModels);
    }
}
