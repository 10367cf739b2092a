/*
 * Holds one entry's name, source, description, index, status and creation time, each as an
 * unparsed String that stays null until its setter runs. It has no parent class, no Serializable
 * marker and no logic beyond plain get and set.
 */
package com.norsalia.sz.client.activity.mainpage.shop.model;

public class KindlyModel {
	private String kindlyname;
	private String kindlysrc;
	private String kindlydesc;

	/**
	 * kindlyindex is text, so sorting entries by it compares characters and puts "10" before "9".
	 */
	private String kindlyindex;
	private String status;
	private String createtime;

	public String getKindlyname() {
		return kindlyname;
	}

	public void setKindlyname(String kindlyname) {
		this.kindlyname = kindlyname;
	}

	public String getKindlysrc() {
		return kindlysrc;
	}

	public void setKindlysrc(String kindlysrc) {
		this.kindlysrc = kindlysrc;
	}

	public String getKindlydesc() {
		return kindlydesc;
	}

	public void setKindlydesc(String kindlydesc) {
		this.kindlydesc = kindlydesc;
	}


	public String getKindlyindex() {
		return kindlyindex;
	}

	public void setKindlyindex(String kindlyindex) {
		this.kindlyindex = kindlyindex;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
