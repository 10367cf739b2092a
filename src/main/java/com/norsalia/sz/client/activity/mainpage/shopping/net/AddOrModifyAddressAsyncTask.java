/*
 * Sends either a new delivery address or changes to an existing one, chosen by flag, and returns
 * the server's parsed AddAddressModel. The constructor stores the address parts, the optional map
 * location and the default marker, and creates the loading dialog. addorModifyAddress turns them
 * into the XML request, and doInBackground sends it and parses the reply on the worker thread.
 * onPostExecute passes a non-null model to the listener and dismisses the dialog.
 * setAddAddressListener must be called before execute, because onPostExecute calls the listener
 * without a null check.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.norsalia.jy.base.common.Common;
import com.norsalia.sz.client.activity.mainpage.user.analysis.GetAddAddressAnalysis;
import com.norsalia.sz.client.activity.mainpage.user.model.AddAddressModel;
import com.norsalia.sz.client.activity.mainpage.user.model.LocationBean;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.common.XmlUtils;
import com.norsalia.sz.client.model.HeadModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddOrModifyAddressAsyncTask extends AsyncTask<Void, Void, AddAddressModel> {

    private String usertel;// 手机号
    private String usercode;
    private String useraddress;
    private String username;
    private String proviceName;
    private String cityName;
    private String areaName;
    private String proviceKey;
    private String cityKey;
    private String areaKey;
    /**
     * A value of 1 selects adding an address; any other value selects modifying the one named by
     * addresskey.
     */
    private int flag;
    private String addresskey;
    private String town;
    private String townname;
    private String street;
    private String streetname;
    /**
     * Optional; when null, the location keys are left out of the request.
     */
    private LocationBean locationBean;
    private Dialog loadingDialog;
    private boolean isDefault;//是否为默认的地址
    public AddOrModifyAddressAsyncTask(Context context, String usertel,
                                       String usercode, String useraddress, String username,
                                       String proviceName, String cityName, String areaName, String proviceKey,
                                       String cityKey, String areaKey, int flag, String addresskey, String town, String townname, String street, String streetname,LocationBean locationBean,boolean isDefault) {
        this.usertel = usertel;
        this.usercode = usercode;
        this.useraddress = useraddress;
        this.username = username;
        this.proviceName = proviceName;
        this.cityName = cityName;
        this.areaName = areaName;
        this.proviceKey = proviceKey;
        this.cityKey = cityKey;
        this.areaKey = areaKey;
        this.flag = flag;
        this.addresskey = addresskey;
        this.town = town;
        this.townname = townname;
        this.street = street;
        this.streetname = streetname;
        this.locationBean = locationBean;
        loadingDialog = Common.LoadingDialog(context);
        this.isDefault = isDefault;
    }


    private AddAddresssListener addAddressListener;
    /**
     * Builds the request XML from the stored fields. For example, flag 1 with isDefault false
     * sends no isdefault key at all, while flag 2 with isDefault false sends addresskey plus
     * isdefault 0. An update therefore always states the default choice, and an add states it only
     * when it is true.
     */
    public String addorModifyAddress() {
        //判断是添加还是修改
        HeadModel headModel = null;
        Map<String, Object> params = new HashMap<>();
        //添加收货地址
        if(flag == 1){
            headModel = new HeadModel(XFJYUtils.ADDRESS_MODULAY,XFJYUtils.ADD_ADDRESS);
            if(isDefault){
                params.put("isdefault", 1);
            }
        }else{
            //修改收货地址
            headModel = new HeadModel(XFJYUtils.ADDRESS_MODULAY,XFJYUtils.UPDATE_ADDRESS);
            params.put("addresskey",addresskey);
            if(isDefault){
                params.put("isdefault", 1);
            }else{
                params.put("isdefault", 0);
            }
        }

        params.put("userkey", CommonApplication.USER_KEY);
        params.put("usertel", usertel);
        params.put("usercode", usercode);
        params.put("useraddress", useraddress);
        params.put("username", username);
        // Region keys go under provice, city and area, and their display names go under
        // provicename, cityname and areaname. These key strings are exactly what the request
        // carries, so renaming them changes the request.
        params.put("provice", proviceKey);
        params.put("city", cityKey);
        params.put("area", areaKey);
        params.put("provicename", proviceName);
        params.put("cityname", cityName);
        params.put("areaname", areaName);
        params.put("town",town);
        params.put("townname",townname);
        params.put("street",street);
        params.put("streetname",streetname);
        // All five location keys are added together or not at all; longitude and latitude come
        // from the bean's getLng and getLat.
        if(locationBean !=null){
            params.put("lbs_name", locationBean.getName());
            params.put("lbs_address",locationBean.getAddress());
            params.put("lbs_poi_uid",locationBean.getPoiId());
            params.put("longitude", locationBean.getLng());
            params.put("latitude", locationBean.getLat());
        }

        String xmlString = XmlUtils.createXML(headModel, params, false, true,
                null, null);

        return xmlString;
    }


    @Override
    protected AddAddressModel doInBackground(Void... params) {
        String reslutXml = null;
        AddAddressModel addressModel = null;
        try {
            // Parsing happens on the worker thread inside the try, so an IOException from getInfo
            // skips it and null is returned.
            reslutXml = CommonApplication.getInfo(addorModifyAddress(), 6);

            GetAddAddressAnalysis getAddAddressAnalysis = new GetAddAddressAnalysis(reslutXml);
            addressModel = getAddAddressAnalysis.getResultCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressModel;
    }

    @Override
    protected void onPostExecute(AddAddressModel result) {
        super.onPostExecute(result);
        // A null model, from a failed request, skips the listener; the dialog is dismissed either
        // way.
        if (result != null) {
            addAddressListener.addAddressResult(result);
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
    }

    public AddAddresssListener getAddAddressListener() {
        return addAddressListener;
    }


    public void setAddAddressListener(AddAddresssListener addAddressListener) {
        this.addAddressListener = addAddressListener;
    }


    public interface AddAddresssListener {
        void addAddressResult(AddAddressModel addressModel);
    }

}
