/*
 * Carries one shop's data as a flat bean: text fields plus three lists for goods, picture URLs and
 * activities. Nothing is parsed, checked or derived. Each setter stores its argument as given and
 * each getter returns that same value or reference, so each instance field reads null until set.
 * Several similarly named fields, such as distance and shopDistance or shopWebSite and
 * merchantwebsite, are independent, and filling one leaves the other null. The class implements
 * Serializable, so an instance, lists included, can be written with Java serialization as long as
 * the list elements can be too.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Numbers, flags, coordinates and prices all arrive as String, so any comparison or arithmetic
 * needs the caller to parse the text first and to handle null, empty or malformed values.
 */
public class ShopModel implements Serializable {
    /**
     * With the id fixed at 1, adding a field still lets older serialized instances load, with the
     * new field left null, but changing a field's type can make loading fail; change the number
     * when old data should be refused.
     */
    private static final long serialVersionUID = 1L;
    private String shopKey;
    private String shopName;
    private String shopAddress;
    private String shopPic;
    /**
     * Held as text, so sorting shops on it as strings puts them in the wrong order: "10" sorts
     * before "9". Parse it to a number before comparing.
     */
    private String shopDistance;

    /**
     * Because the flag is a String, test it with "1".equals(getIsjoin()) rather than with ==; that
     * form also gives false when nothing has set it.
     */
    private String isjoin;		//是否加盟商户    		0：否  1：是
    private String servicetel;	//联系电话

    private String twotypekey;
    private String twotypekeyname;
    private String threetypekey;
    private String threetypekeyname;
    private String onetypekey;
    private String onetypekeyname;

    private String totalcomment;

    private String taxid;
    private String subservicetypekey;
    private String organid;
    private String shoptype;
    private String legalperson;
    private String idtype;
    private String idnum;

    private String accountname;
    private String accountnumber;
    private String merchantbank;
    private String zipcode;
    private String linkman;
    private String linkmantel;

    /**
     * Two coordinate pairs are kept, longitude/latitude and longitudetrue/latitudetrue. Nothing
     * here converts between them or keeps them in step, so each pair must be set on its own.
     */
    private String longitude;
    private String latitude;
    private String longitudetrue;
    private String latitudetrue;

    private String status;
    private String province;
    private String city;
    private String area;
    private String street;
    private String auditstatus;
    private String ischain;
    private String isstop;
    private String ispunch;
    private String businesshours;
    private String picurl;
    private String picname;
    private String iswifi;
    private String shopnotice;
    private String shopLogo;
    private String shopDesc;
    /**
     * shopScore, shopCommentNum, commentNum and totalcomment are four separate text fields.
     * Setting one fills none of the others, so a screen must read the one that was actually set.
     */
    private String shopScore;
    private String shopCommentNum;
    private String headPic;
    private String commentNum;
    private String shopTypeName;
    private String collectnum;
    private String shopWebSite;
    private String weixin;
    private String shopnature;
    /**
     * Serialized along with the shop, so every non-null element must then be serializable, or
     * writing the shop throws NotSerializableException.
     */
    private ArrayList<GoodsModel_New> goodsModels;

    //选择商家 返回的图片数据
    private ArrayList<String> picUrls;

    //判断是否是后台上下架
    private String isinbusiness;

    //起送价
    private String startingprice;
    //配送费
    private String dispatchfee;

    private String resultCode;

    /**
     * The same serialization rule as goodsModels applies. It is null, not empty, until set, so
     * loops over it need a null check first.
     */
    private ArrayList<ShopActivityModel> activityModels;
    //营业状态
    private String businessstatus;

    //是否是前来代取商家
    private String merchantproperty;


    private String Shopcontidion;



    public String getShopnotice() {
        return shopnotice;
    }
    public void setShopnotice(String shopnotice) {
        this.shopnotice = shopnotice;
    }
    /**
     * Reads the distance field, not shopDistance; the two have separate setters and can hold
     * different values.
     */
    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Declared below its accessors, which Java allows because a field is in scope throughout its
     * class; merchantwebsite, businesslicense and userKey are placed the same way.
     */
    private String distance;
    public String getServicetel() {
        return servicetel;
    }

    public void setServicetel(String servicetel) {
        this.servicetel = servicetel;
    }

    public String getShopcontidion() {
        return Shopcontidion;
    }

    /**
     * Assigns without this. because the parameter differs from the field only in the case of its
     * first letter. Renaming the parameter to Shopcontidion would make this line assign the
     * parameter to itself and leave the field null.
     */
    public void setShopcontidion(String shopcontidion) {
        Shopcontidion = shopcontidion;
    }

    public String getCollectnum() {
        return collectnum;
    }

    public void setCollectnum(String collectnum) {
        this.collectnum = collectnum;
    }

    public String getTotalcomment() {
        return totalcomment;
    }

    public void setTotalcomment(String totalcomment) {
        this.totalcomment = totalcomment;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getShopScore() {
        return shopScore;
    }

    public void setShopScore(String shopScore) {
        this.shopScore = shopScore;
    }

    public String getShopCommentNum() {
        return shopCommentNum;
    }

    public void setShopCommentNum(String shopCommentNum) {
        this.shopCommentNum = shopCommentNum;
    }

    public String getShopKey() {
        return shopKey;
    }
    /**
     * The key is kept as given, with no check that it is non-empty or unique. Two ShopModel
     * objects with equal keys are still distinct, since equals is not overridden.
     */
    public void setShopKey(String shopKey) {
        this.shopKey = shopKey;
    }
    public String getShopName() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getShopAddress() {
        return shopAddress;
    }
    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }
    public String getShopPic() {
        return shopPic;
    }
    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }
    public String getShopDistance() {
        return shopDistance;
    }
    public void setShopDistance(String shopDistance) {
        this.shopDistance = shopDistance;
    }

    /**
     * Returns merchantwebsite only; shopWebSite is a different field with its own accessors, and
     * nothing copies one into the other.
     */
    public String getMerchantwebsite() {
        return merchantwebsite;
    }

    public void setMerchantwebsite(String merchantwebsite) {
        this.merchantwebsite = merchantwebsite;
    }

    public String getMerchantproperty() {
        return merchantproperty;
    }

    public void setMerchantproperty(String merchantproperty) {
        this.merchantproperty = merchantproperty;
    }

    public String getBusinesslicense() {
        return businesslicense;
    }

    public void setBusinesslicense(String businesslicense) {
        this.businesslicense = businesslicense;
    }

    private String merchantwebsite;
    private String businesslicense;
    public String getTwotypekey() {
        return twotypekey;
    }

    public void setTwotypekey(String twotypekey) {
        this.twotypekey = twotypekey;
    }

    public String getTwotypekeyname() {
        return twotypekeyname;
    }

    /**
     * userKey is stored next to the shop fields with no tie to them, and it is null unless
     * setUserKey was called.
     */
    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    private String userKey;
    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setTwotypekeyname(String twotypekeyname) {
        this.twotypekeyname = twotypekeyname;
    }

    public String getThreetypekey() {
        return threetypekey;
    }

    public void setThreetypekey(String threetypekey) {
        this.threetypekey = threetypekey;
    }

    public String getThreetypekeyname() {
        return threetypekeyname;
    }

    public void setThreetypekeyname(String threetypekeyname) {
        this.threetypekeyname = threetypekeyname;
    }

    public String getOnetypekey() {
        return onetypekey;
    }

    public void setOnetypekey(String onetypekey) {
        this.onetypekey = onetypekey;
    }

    public String getOnetypekeyname() {
        return onetypekeyname;
    }

    public void setOnetypekeyname(String onetypekeyname) {
        this.onetypekeyname = onetypekeyname;
    }

    public String getTaxid() {
        return taxid;
    }

    public void setTaxid(String taxid) {
        this.taxid = taxid;
    }

    public String getOrganid() {
        return organid;
    }

    public void setOrganid(String organid) {
        this.organid = organid;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getLegalperson() {
        return legalperson;
    }

    public void setLegalperson(String legalperson) {
        this.legalperson = legalperson;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getMerchantbank() {
        return merchantbank;
    }

    public void setMerchantbank(String merchantbank) {
        this.merchantbank = merchantbank;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getLinkmantel() {
        return linkmantel;
    }

    public void setLinkmantel(String linkmantel) {
        this.linkmantel = linkmantel;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitudetrue() {
        return longitudetrue;
    }

    public void setLongitudetrue(String longitudetrue) {
        this.longitudetrue = longitudetrue;
    }

    public String getLatitudetrue() {
        return latitudetrue;
    }

    public void setLatitudetrue(String latitudetrue) {
        this.latitudetrue = latitudetrue;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

    public String getIschain() {
        return ischain;
    }

    public void setIschain(String ischain) {
        this.ischain = ischain;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getIsstop() {
        return isstop;
    }

    public void setIsstop(String isstop) {
        this.isstop = isstop;
    }

    public String getIspunch() {
        return ispunch;
    }

    public void setIspunch(String ispunch) {
        this.ispunch = ispunch;
    }

    public String getBusinesshours() {
        return businesshours;
    }

    public void setBusinesshours(String businesshours) {
        this.businesshours = businesshours;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    /**
     * Static, so it needs no instance; it returns the fixed serialization id, 1, declared at the
     * top.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getIswifi() {
        return iswifi;
    }

    public void setIswifi(String iswifi) {
        this.iswifi = iswifi;
    }

    public String getSubservicetypekey() {
        return subservicetypekey;
    }

    public void setSubservicetypekey(String subservicetypekey) {
        this.subservicetypekey = subservicetypekey;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so additions made through the
     * result change this model.
     */
    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits the caller makes show up here.
     * picUrls is unrelated to the single picurl and shopPic strings.
     */
    public void setPicUrls(ArrayList<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getShopTypeName() {
        return shopTypeName;
    }

    public void setShopTypeName(String shopTypeName) {
        this.shopTypeName = shopTypeName;
    }

    public ArrayList<GoodsModel_New> getGoodsModels() {
        return goodsModels;
    }

    /**
     * Shares the given list the same way setPicUrls does, so the shop and the caller then see the
     * same goods.
     */
    public void setGoodsModels(ArrayList<GoodsModel_New> goodsModels) {
        this.goodsModels = goodsModels;
    }

    public String getShopnature() {
        return shopnature;
    }

    public void setShopnature(String shopnature) {
        this.shopnature = shopnature;
    }

    public String getShopWebSite() {
        return shopWebSite;
    }

    public void setShopWebSite(String shopWebSite) {
        this.shopWebSite = shopWebSite;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public ArrayList<ShopActivityModel> getActivityModels() {
        return activityModels;
    }

    /**
     * Passing null clears the activities, and getActivityModels then returns null rather than an
     * empty list.
     */
    public void setActivityModels(ArrayList<ShopActivityModel> activityModels) {
        this.activityModels = activityModels;
    }

    /**
     * Returns the fee as stored text, so adding it to an order total needs a parse. For example,
     * new BigDecimal("5.00") plus 20.00 gives 25.00. Handle a null fee first, because new
     * BigDecimal(null) throws.
     */
    public String getDispatchfee() {
        return dispatchfee;
    }

    public void setDispatchfee(String dispatchfee) {
        this.dispatchfee = dispatchfee;
    }

    /**
     * As text, "100".compareTo("20") is negative, so checking an order total against this value
     * must use parsed numbers, not string order.
     */
    public String getStartingprice() {
        return startingprice;
    }

    public void setStartingprice(String startingprice) {
        this.startingprice = startingprice;
    }

    /**
     * isinbusiness and businessstatus are independent fields. Nothing here derives one from the
     * other, so code that tests either must choose which it means.
     */
    public String getIsinbusiness() {
        return isinbusiness;
    }

    public void setIsinbusiness(String isinbusiness) {
        this.isinbusiness = isinbusiness;
    }

    /**
     * Null until set. Compare it with equals called on the expected constant, so a missing value
     * gives false instead of a NullPointerException.
     */
    public String getBusinessstatus() {
        return businessstatus;
    }

    public void setBusinessstatus(String businessstatus) {
        this.businessstatus = businessstatus;
    }
}
