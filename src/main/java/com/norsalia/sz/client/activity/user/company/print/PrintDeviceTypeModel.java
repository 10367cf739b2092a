/*
 * Holds a parsed print device type response: the result code and description inherited from
 * ResultModel plus five text fields, filled through plain setters by GetPrintDeviceTypeAnalysis.
 */
package com.norsalia.sz.client.activity.user.company.print;

import com.norsalia.sz.client.activity.mainpage.user.model.ResultModel;

/**
 * Description: 打印设备类型, 电脑还是蓝牙
 */
public class PrintDeviceTypeModel  extends ResultModel{
	/**
	 * Fixes the serialization version identifier instead of letting the runtime compute it from
	 * the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field keeps the raw tag text, so a count such as printtimes stays a string.
	 */
	private String pctype; // 打印类型
	private String apptype; // app类型
	private String macdetail; // 连接设备详情
	private String printtimes; // 打印张数
	private String mactype; // Mac类型
	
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
}
