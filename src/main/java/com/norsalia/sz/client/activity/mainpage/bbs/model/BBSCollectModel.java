/*
 * Holds one favourite-topic row. CollectListAnalysis fills it through these setters from child
 * tags of the same lowercase names. A field whose tag never appears stays null.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 我的收藏(帖子)
 */
public class BBSCollectModel {
	/**
	 * Filled from the bbscollkey tag; it identifies the collected topic, not the collection entry.
	 */
	private String bbscollkey; // 收藏的话题key
	private String platekey; // 版块key
	private String title; // 标题
	private String nickname; // 作者昵称
	private String platename; // 版块名称
	/**
	 * Both times are the untrimmed text from the response; no format is checked here.
	 */
	private String addtime; // 收藏时间
	private String systemtime; // 服务器时间

	public String getBbscollkey() {
		return bbscollkey;
	}

	public void setBbscollkey(String bbscollkey) {
		this.bbscollkey = bbscollkey;
	}

	public String getPlatekey() {
		return platekey;
	}

	public void setPlatekey(String platekey) {
		this.platekey = platekey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPlatename() {
		return platename;
	}

	public void setPlatename(String platename) {
		this.platename = platename;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSystemtime() {
		return systemtime;
	}

	public void setSystemtime(String systemtime) {
		this.systemtime = systemtime;
	}
}
