/*
 * Describes one home page recommendation slot. dataType picks the target: with "0" dataUrl is
 * used, and with "1" or "2" objkey names a goods item or a shop. orderflag is an int, so slots
 * sort numerically; for example, 2 comes before 10.
 */
package com.norsalia.sz.client.activity.mainpage.model;

import java.io.Serializable;

/**
 * 首页推荐位
 */
public class MainPageCommendModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String datakey;	// 推荐主键
	private String dataName;	// 推荐名称
	private String dataPic;	// 推荐图片
	private String dataUrl;	// 推荐链接
	private String dataType;	// 类型 0:链接 1:商品 2:门店
	private String objkey;	// 商品或门店主键
	/**
	 * Defaults to 0 when never set, so an unset slot sorts first in ascending order.
	 */
	private int orderflag;	// 推荐位序号

	public String getDatakey() {
		return datakey;
	}

	public void setDatakey(String datakey) {
		this.datakey = datakey;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getDataPic() {
		return dataPic;
	}

	public void setDataPic(String dataPic) {
		this.dataPic = dataPic;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getObjkey() {
		return objkey;
	}

	public void setObjkey(String objkey) {
		this.objkey = objkey;
	}

	public int getOrderflag() {
		return orderflag;
	}

	public void setOrderflag(int orderflag) {
		this.orderflag = orderflag;
	}
}
