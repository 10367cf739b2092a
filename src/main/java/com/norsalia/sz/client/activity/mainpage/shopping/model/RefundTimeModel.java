/*
 * Holds a refund time-limit reply: result code and message, a limit description and an overdue
 * flag, all as strings. Unlike most models here it is not Serializable, so it cannot be put into a
 * Bundle with putSerializable.
 */
package com.norsalia.sz.client.activity.mainpage.shopping.model;

/**
 * 退款时限
 */
public class RefundTimeModel {
	private String resultcode;
	private String resultdesc;
	private String timeInfo;// 时限说明
	private String timeSure;// 是否超时

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(String timeInfo) {
		this.timeInfo = timeInfo;
	}

	public String getTimeSure() {
		return timeSure;
	}

	public void setTimeSure(String timeSure) {
		this.timeSure = timeSure;
	}
}
