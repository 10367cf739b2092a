/*
 * Holds one friend entry, filled by FriendsListAnalysis from tags with the same lowercase names.
 */
package com.norsalia.sz.client.activity.mainpage.bbs.model;

/**
 * 我的好友
 */
public class BBSMyFriendsModel {
	private String heuserkey; // 好友key
	private String nickname; // 昵称
	private String headportrait; // 头像
	/**
	 * Stored as text; test it with "1".equals(screen), which also copes with null.
	 */
	private String screen; // 0未屏蔽 1已屏蔽

	public String getHeuserkey() {
		return heuserkey;
	}

	public void setHeuserkey(String heuserkey) {
		this.heuserkey = heuserkey;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}
}
