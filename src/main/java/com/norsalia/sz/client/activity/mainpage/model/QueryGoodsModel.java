/*
 * Holds one product record from a product query, with every attribute kept as a String behind a
 * plain getter and setter pair. Nothing is parsed, checked or defaulted. Every field is null until
 * its setter runs, and numbers, codes and coordinates stay as text for callers to convert. It
 * implements Serializable with a fixed serialVersionUID, so whole instances can go through Java
 * serialization.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 查询表内产品（QueryProducts 接口）
 */
public class QueryGoodsModel implements Serializable {
	/**
	 * Fixing this at 1 means the serialized form does not depend on a computed class hash. A field
	 * added later reads back as null from older data, but changing a field's type breaks reading.
	 */
	private static final long serialVersionUID = 1L;

	private String discount_describe;	//活动描述大类
	private String icon;				//活动icon
	private String activity_type_sign;	//活动大类Id
	private String province;			//省份
	private String city;				//城市
	private String area;				//市区
	private String type_name;			//产品类型中文
	private String type_name_copy;		//产品类型中文备份，主要用来显示
	private String goods_key;			//XFJY YWFW Products 表主键ID
	private String popularity;			//热度
	/**
	 * Kept as text, so sorting or comparing prices needs the caller to parse it first; a null or
	 * non-numeric value is passed through unchanged.
	 */
	private String price_low;			//最低价
	/**
	 * Compare this code as text with equals, because parsing it as a number would turn 01 into 1
	 * and lose the leading zero.
	 */
	private String goods_type;			//是零食（01）or 生鲜（02）
	private String shop_key;			//XFJY YWFW SHOP 表主键ID
	private String goods_pics;			//产品图片url
	private String sale_title;			//销售促销信息
	private String add_time;			//加入时间 
	private String goods_name;			//产品名称
	private String sale_number;			//月售
	/**
	 * Both coordinates share this one string and the class never splits it, so code that needs
	 * them apart must parse it itself.
	 */
	private String loc;					//地理位置 纬度，经度
	private String dist;				//距离
	private String _version_;			//版本

	public String getDiscount_describe() {
		return discount_describe;
	}

	public void setDiscount_describe(String discount_describe) {
		this.discount_describe = discount_describe;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getActivity_type_sign() {
		return activity_type_sign;
	}

	public void setActivity_type_sign(String activity_type_sign) {
		this.activity_type_sign = activity_type_sign;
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

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_name_copy() {
		return type_name_copy;
	}

	public void setType_name_copy(String type_name_copy) {
		this.type_name_copy = type_name_copy;
	}

	public String getGoods_key() {
		return goods_key;
	}

	public void setGoods_key(String goods_key) {
		this.goods_key = goods_key;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getPrice_low() {
		return price_low;
	}

	public void setPrice_low(String price_low) {
		this.price_low = price_low;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getShop_key() {
		return shop_key;
	}

	public void setShop_key(String shop_key) {
		this.shop_key = shop_key;
	}

	public String getGoods_pics() {
		return goods_pics;
	}

	public void setGoods_pics(String goods_pics) {
		this.goods_pics = goods_pics;
	}

	public String getSale_title() {
		return sale_title;
	}

	public void setSale_title(String sale_title) {
		this.sale_title = sale_title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getSale_number() {
		return sale_number;
	}

	public void setSale_number(String sale_number) {
		this.sale_number = sale_number;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	/**
	 * The accessor names keep the field's underscores, so bean-style lookups see the property as
	 * _version_.
	 */
	public String get_version_() {
		return _version_;
	}

	public void set_version_(String _version_) {
		this._version_ = _version_;
	}

	/**
	 * Returns the stored text unchanged, or null if setDist was never called.
	 */
	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

}
