package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 收藏的团购
 */
public class UserGroupGoodModel {
	private String groupkey; // 团购key
	private String groupname; // 团购名称
	private String grouppic; // 团购图片
	private String price; // 团购价
	private String oldprice; // 原价
	private String onsale; // 已售
	private String status; // 状态

	public String getGroupkey() {
		return groupkey;
	}

	public void setGroupkey(String groupkey) {
		this.groupkey = groupkey;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGrouppic() {
		return grouppic;
	}

	public void setGrouppic(String grouppic) {
		this.grouppic = grouppic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getOnsale() {
		return onsale;
	}

	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
