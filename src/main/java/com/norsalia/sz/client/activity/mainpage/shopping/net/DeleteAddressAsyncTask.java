/*
 * Deletes one saved address by its key and passes the server's result code to a listener. Unlike
 * the dialog-showing tasks, it takes no Context and shows no progress UI, so onPreExecute adds
 * nothing. doInBackground builds the request with deleteFriendRequest and sends it, and
 * onPostExecute parses the reply with GetResultCodeAnalysis on the UI thread.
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
 * 类名称：DeleteAddressAsyncTask
 * 类描述：  删除自己的地址
 */
public class DeleteAddressAsyncTask extends AsyncTask<Void, Void, String>{

    private String addresskey;
    private DeleteAddresssListener deleteAddressListener;

    public DeleteAddressAsyncTask(String addresskey){
        this.addresskey=addresskey;
    }

    /**
     * 删除地址请求字符串XML
     * 1删除地址
     *
     * @return 请求XML
     */
    public String deleteFriendRequest(){
        // The address module with the delete-address action; addresskey, the only parameter, is
        // read when the background thread runs, so setAddresskey before execute changes which
        // address is deleted.
        HeadModel headModel=new HeadModel(XFJYUtils.ADDRESS_MODULAY,XFJYUtils.DELETE_ADDRESS);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("addresskey", addresskey);
        return XmlUtils.createXML(headModel, params, false, true, null, null);
    }
    @Override
    protected String doInBackground(Void... params) {
        String info = null;
        try{
            // An IOException leaves info null, and onPostExecute then does nothing at all.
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
            // The code is unwrapped in two steps: the analysis yields a result model, and that
            // model's own getResultCode returns the string passed on.
            String resultCode=getResultCodeAnalysis.getResultCode().getResultCode();
            if (null!=deleteAddressListener){
                deleteAddressListener.deleteAddressResult(resultCode);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface  DeleteAddresssListener{
        /**
         * Called on the UI thread, and only when a reply arrived and a listener is set.
         */
        void deleteAddressResult(String resultCode);

    }


    public String getAddresskey() {
        return addresskey;
    }

    public void setAddresskey(String addresskey) {
        this.addresskey = addresskey;
    }

    public DeleteAddresssListener getDeleteAddressListener() {
        return deleteAddressListener;
    }

    public void setDeleteAddressListener(DeleteAddresssListener deleteAddressListener) {
        this.deleteAddressListener = deleteAddressListener;
    }
}
