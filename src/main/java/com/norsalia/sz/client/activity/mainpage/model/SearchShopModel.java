/*
 * Holds one shop record from a shop search as plain String fields, each with a getter and setter
 * that store and return the value unchanged. Nothing is parsed or validated, so counts, ratings,
 * fees, prices and flags all stay as text, and any field never set stays null. Unlike
 * QueryGoodsModel it does not implement Serializable, so it cannot be written with Java
 * serialization as it stands.
 */
package com.norsalia.sz.client.activity.mainpage.model;

/**
 *类描述：SearchShop 接口模型 
 */
public class SearchShopModel {
	private String discount_describe;	//活动描述大类
	private String icon;				//活动icon
	private String activity_type_sign;	//活动大类Id
	/**
	 * Distance stays as text, so ordering shops by distance needs the caller to parse it first.
	 */
	private String dist; //距离
	private String shop_key;//XFJY_YWFW_SHOP_S 表主键ID
	private String delivery_speed;//送货速度 
	private String area; //市区
	private String shop_pic; //店铺照片URL
	/**
	 * A count held as text; parse it before doing arithmetic, and expect null when it is absent.
	 */
	private String pics_cou; //照片数量
	/**
	 * The service and description ratings are text too, so their scale and format come from
	 * whatever set them, not from this class.
	 */
	private String service_attitude; //服务态度
	private String type_key;//服务类型编号
	private String shop_desc;//店铺描述
	private String add_time; //加入时间
	private String sale_number; //月销量
	/**
	 * Latitude and longitude share one unparsed string, as in QueryGoodsModel.
	 */
	private String loc; //地理位置 纬度，经度
	private String shop_address; //店铺地址
	private String visit_cou; //浏览次数
	private String describe_match; //描述相符
	private String province; //省份
	private String shop_name; //店铺名称
	private String city; //城市
	private String shop_pics; //店铺图片URL
	private String _version_; //版本
	/**
	 * Opening hours are stored as given and nothing here checks them against the current time.
	 * is_in_business is a separate field and is not derived from this one.
	 */
	private String business_hours ; //营业时间
	
	private String business_status; //营业状态
	/**
	 * Both fees are text, so any comparison against an order total needs the caller to parse them.
	 */
	private String dispatch_fee; //配送费
	private String free_dispatch_fee; //免配送费
	/**
	 * A flag held as a String rather than a boolean, so callers test its text; null means it was
	 * never set.
	 */
	private String is_in_business; //是否在营业中
	/**
	 * Minimum order amount as text; nothing in this class ties it to the fee fields.
	 */
	private String starting_price; //起送价
	/**
	 * Another text flag, read the same way as is_in_business.
	 */
	private String is_new_shop; //是否新店
	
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

	public String getShop_key() {
		return shop_key;
	}

	public void setShop_key(String shop_key) {
		this.shop_key = shop_key;
	}

	public String getDelivery_speed() {
		return delivery_speed;
	}

	public void setDelivery_speed(String delivery_speed) {
		this.delivery_speed = delivery_speed;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getShop_pic() {
		return shop_pic;
	}

	public void setShop_pic(String shop_pic) {
		this.shop_pic = shop_pic;
	}

	public String getPics_cou() {
		return pics_cou;
	}

	public void setPics_cou(String pics_cou) {
		this.pics_cou = pics_cou;
	}

	public String getService_attitude() {
		return service_attitude;
	}

	public void setService_attitude(String service_attitude) {
		this.service_attitude = service_attitude;
	}

	public String getType_key() {
		return type_key;
	}

	public void setType_key(String type_key) {
		this.type_key = type_key;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getVisit_cou() {
		return visit_cou;
	}

	public void setVisit_cou(String visit_cou) {
		this.visit_cou = visit_cou;
	}

	public String getDescribe_match() {
		return describe_match;
	}

	public void setDescribe_match(String describe_match) {
		this.describe_match = describe_match;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getShop_pics() {
		return shop_pics;
	}

	public void setShop_pics(String shop_pics) {
		this.shop_pics = shop_pics;
	}

	/**
	 * The accessors keep the field's underscores, so bean-style lookups see the property as
	 * _version_.
	 */
	public String get_version_() {
		return _version_;
	}

	public void set_version_(String _version_) {
		this._version_ = _version_;
	}

	public String getBusiness_hours() {
		return business_hours;
	}

	public void setBusiness_hours(String business_hours) {
		this.business_hours = business_hours;
	}

	public String getBusiness_status() {
		return business_status;
	}

	public void setBusiness_status(String business_status) {
		this.business_status = business_status;
	}

	public String getDispatch_fee() {
		return dispatch_fee;
	}

	public void setDispatch_fee(String dispatch_fee) {
		this.dispatch_fee = dispatch_fee;
	}

	public String getFree_dispatch_fee() {
		return free_dispatch_fee;
	}

	public void setFree_dispatch_fee(String free_dispatch_fee) {
		this.free_dispatch_fee = free_dispatch_fee;
	}

	public String getIs_in_business() {
		return is_in_business;
	}

	public void setIs_in_business(String is_in_business) {
		this.is_in_business = is_in_business;
	}

	public String getStarting_price() {
		return starting_price;
	}

	public void setStarting_price(String starting_price) {
		this.starting_price = starting_price;
	}

	/**
	 * Returns the flag text unchanged, or null if it was never set.
	 */
	public String getIs_new_shop() {
		return is_new_shop;
	}

	public void setIs_new_shop(String is_new_shop) {
		this.is_new_shop = is_new_shop;
	}

}
