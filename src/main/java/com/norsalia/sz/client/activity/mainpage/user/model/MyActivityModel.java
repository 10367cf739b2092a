/*
 * Describes one campaign the user has joined, with its key, name, description, picture, link and
 * time span. All values are kept as the text received. begintime and endtime are not parsed, so
 * ordering or comparing them needs a date parse first. The class is not Serializable.
 */
package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 我参加的活动
 */
public class MyActivityModel {
	private String datakey; // 活动key
	private String camname; // 活动名称
	private String camdesc; // 活动描述
	private String campic; // 活动图片
	private String camurl; // 活动地址
	private String begintime; // 开始时间
	private String endtime; // 结束时间

	public String getDatakey() {
		return datakey;
	}

	public void setDatakey(String datakey) {
		this.datakey = datakey;
	}

	public String getCamname() {
		return camname;
	}

	public void setCamname(String camname) {
		this.camname = camname;
	}

	public String getCamdesc() {
		return camdesc;
	}

	public void setCamdesc(String camdesc) {
		this.camdesc = camdesc;
	}

	public String getCampic() {
		return campic;
	}

	public void setCampic(String campic) {
		this.campic = campic;
	}

	public String getCamurl() {
		return camurl;
	}

	public void setCamurl(String camurl) {
		this.camurl = camurl;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
