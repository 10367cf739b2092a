/*
 * Holder for one print job's data: the content to print, its order code, platform and app types,
 * machine details, the number of copies and a status. It builds on ResultModel, so it also carries
 * whatever result fields that class defines. All values are kept as the raw strings received.
 */
package com.norsalia.sz.client.activity.user.company.model;

import com.norsalia.sz.client.activity.mainpage.user.model.ResultModel;

public class PrintDataModel extends ResultModel{
	/**
	 * Fixed version id for serialized instances; changing it would stop earlier serialized forms
	 * from reading back.
	 */
	private static final long serialVersionUID = 1L;
	private String printcontent;// 打印内容
	private String ordercode;// 订单编号
	private String pctype;// 平台类型
	private String apptype;// 应用类型
	/**
	 * Holds a path rather than the MAC value itself, so readers must resolve it through the cache.
	 */
	private String macdetail;// mac在缓存中的路径
	/**
	 * Kept as text, so callers that need a copy count must parse it and handle non-numeric values.
	 */
	private String printtimes;// 打印遍数
	private String mactype;// 机型标识
	private String status;// 打印状态
	
	public String getPrintcontent() {
		return printcontent;
	}
	public void setPrintcontent(String printcontent) {
		this.printcontent = printcontent;
	}
	public String getOrdercode() {
		return ordercode;
	}
	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}
	public String getPctype() {
		return pctype;
	}
	public void setPctype(String pctype) {
		this.pctype = pctype;
	}
	public String getApptype() {
		return apptype;
	}
	public void setApptype(String apptype) {
		this.apptype = apptype;
	}
	public String getMacdetail() {
		return macdetail;
	}
	public void setMacdetail(String macdetail) {
		this.macdetail = macdetail;
	}
	public String getPrinttimes() {
		return printtimes;
	}
	public void setPrinttimes(String printtimes) {
		this.printtimes = printtimes;
	}
	public String getMactype() {
		return mactype;
	}
	public void setMactype(String mactype) {
		this.mactype = mactype;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
