/*
 * Holds one child reply under a reply as plain string fields with getters and setters. It does no
 * parsing, checking or formatting, so every value, including both times, stays in whatever text
 * form the caller set.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 回复的子回复
 */
public class ChildReplyModel {
	private String childreplykey; // 子回复key
	private String fromuserkey; // 回复人key
	private String fromusername; // 回复人昵称
	/**
	 * The touserkey and tousername pair is set field by field, and nothing here keeps the key and
	 * the nickname consistent with each other.
	 */
	private String touserkey; // 被回复人key
	private String tousername; // 被回复人昵称
	private String replycontent; // 内容
	private String addtime; // 回复时间
	/**
	 * Kept beside addtime as separate raw text, and nothing here relates the two, so any
	 * comparison between them must parse both first.
	 */
	private String systemTime; // 服务器时间

	public String getChildreplykey() {
		return childreplykey;
	}

	public void setChildreplykey(String childreplykey) {
		this.childreplykey = childreplykey;
	}

	public String getFromuserkey() {
		return fromuserkey;
	}

	public void setFromuserkey(String fromuserkey) {
		this.fromuserkey = fromuserkey;
	}

	public String getFromusername() {
		return fromusername;
	}

	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}

	public String getTouserkey() {
		return touserkey;
	}

	public void setTouserkey(String touserkey) {
		this.touserkey = touserkey;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}
}
