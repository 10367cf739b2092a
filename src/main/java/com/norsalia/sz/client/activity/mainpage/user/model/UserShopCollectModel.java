package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 收藏的商家
 */
public class UserShopCollectModel {
	private String shopkey; // 商家key
	private String shopname; // 商家名称
	private String shopaddress; // 地址
	private String shoplogo; // logo
	private String status; // 状态

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
