/*
 * Holds one shop as returned by a query: its region, position, address, pictures, sales and visit
 * counts, three rating scores, and a discount note with its icon and marker. Every field is a
 * String and every accessor only passes the value through, so nothing is parsed, trimmed or
 * defaulted, and each field stays null until set. Field and accessor names keep their underscores,
 * so the bean property names are discount_describe, shop_key and so on, unlike the run-together
 * names in GoodsModel2.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

public class QueryShopModel {
	private String discount_describe;//优惠描述
	private String icon;//活动图标
	private String activity_type_sign;//优惠标识
	/**
	 * dist is kept as the text supplied, so sorting shops by distance needs a numeric parse first.
	 * As text, "12.5" sorts before "3".
	 */
	private String dist;//距离
	private String type_key;//商圈ID
	/**
	 * province, city and area have no comment and, like the rest, are stored as given with no
	 * check against each other.
	 */
	private String province;
	private String city;
	private String area;
	private String shop_key;//商家ID
	private String shop_name;//商家名称
	private String loc;//相对位置
	private String shop_address;//商家地址
	private String shop_pic;//商家图片(主图)
	private String shop_desc;//商家描述
	private String sale_number;//销量
	private String visit_cou;//访问量
	/**
	 * These three scores have commented counterparts in GoodsModel2 under different names
	 * (deliveryspeed, serviceattitude, describematch), so moving them between the two classes is
	 * done by hand.
	 */
	private String delivery_speed;//配送评分
	private String service_attitude;//服务评分
	private String describe_match;//商家评分
	/**
	 * pics_cou is a count and shop_pics an address string. Nothing here checks that the count
	 * matches how many addresses shop_pics holds.
	 */
	private String pics_cou;//商家图片数量
	private String shop_pics;//图片地址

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

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getType_key() {
		return type_key;
	}

	public void setType_key(String type_key) {
		this.type_key = type_key;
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

	public String getShop_key() {
		return shop_key;
	}

	public void setShop_key(String shop_key) {
		this.shop_key = shop_key;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_pic() {
		return shop_pic;
	}

	public void setShop_pic(String shop_pic) {
		this.shop_pic = shop_pic;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getSale_number() {
		return sale_number;
	}

	public void setSale_number(String sale_number) {
		this.sale_number = sale_number;
	}

	public String getVisit_cou() {
		return visit_cou;
	}

	public void setVisit_cou(String visit_cou) {
		this.visit_cou = visit_cou;
	}

	public String getDelivery_speed() {
		return delivery_speed;
	}

	public void setDelivery_speed(String delivery_speed) {
		this.delivery_speed = delivery_speed;
	}

	public String getService_attitude() {
		return service_attitude;
	}

	public void setService_attitude(String service_attitude) {
		this.service_attitude = service_attitude;
	}

	public String getDescribe_match() {
		return describe_match;
	}

	public void setDescribe_match(String describe_match) {
		this.describe_match = describe_match;
	}

	public String getPics_cou() {
		return pics_cou;
	}

	public void setPics_cou(String pics_cou) {
		this.pics_cou = pics_cou;
	}

	public String getShop_pics() {
		return shop_pics;
	}

	public void setShop_pics(String shop_pics) {
		this.shop_pics = shop_pics;
	}
}
