package com.norsalia.sz.client.activity.mainpage.user.model;

/**
 * 常见问题
 */
public class UserProbleamModel {
	private String problemkey; // 问题key
	private String title; // 问题
	private String content; // 解答
	private String addtime; // 时间

	public String getProblemkey() {
		return problemkey;
	}

	public void setProblemkey(String problemkey) {
		this.problemkey = problemkey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
