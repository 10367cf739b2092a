/*
 * Shared forum-test steps that drive the app through AppDriver. They cover logging in on the login
 * screen, opening the tab host and switching to the forum tab, picking a page from the forum's
 * left menu, and taking the screen a given one started last. Every step ends with
 * AppDriver.settle, so the caller sees the loaded result. The tests call logIn before open, so the
 * forum loads as that user.
 */
package com.norsalia.sz.client.activity.mainpage.bbs;

import android.app.Activity;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.main.R;

/** Steps the forum tests share: logging in, opening the forum tab, choosing a page of its left menu. */
final class Forum {

	/**
	 * Holds only static steps, so no instance is ever made.
	 */
	private Forum() {
	}

	/** Logs in on the login screen as a user would (password 123456). */
	static ChooseLoginRegistPage logIn(ChooseLoginRegistPage page, String phone) {
		AppDriver.type(page, R.id.account_name_txt, phone);
		AppDriver.type(page, R.id.password_edit_txt, "123456");
		AppDriver.tap(page, R.id.login_btn);
		// Waits for the login request to finish before the caller goes on.
		AppDriver.settle(1500);
		return page;
	}

	/**
	 * Starts a new login screen each time, then logs in on it with the same fixed password.
	 */
	static void logIn(String phone) {
		logIn(AppDriver.launch(ChooseLoginRegistPage.class, null), phone);
	}

	/** The forum tab of the app's tab host. */
	static BBSMainFragment open() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(500);
		// The tab host hands back the forum page, and that page is also passed where an Activity
		// is taken.
		BBSMainFragment forum = (BBSMainFragment) AppDriver.openTab(tabs, "tab_bbs");
		AppDriver.settle(2500);
		return forum;
	}

	/** Opens the left menu and chooses one of its pages. */
	static void menu(Activity forum, int item) {
		// The left title image opens the menu, and the short wait lets it show before the item is
		// tapped.
		AppDriver.tap(forum, R.id.title_left_img);
		AppDriver.settle(200);
		AppDriver.tap(forum, item);
		AppDriver.settle(2000);
	}

	/** Opens the screen the given one started last and lets it load. */
	static Activity next(Activity from) {
		// The wait after following lets the new screen load its data before it is read.
		Activity next = AppDriver.follow(from);
		AppDriver.settle(2000);
		return next;
	}
}
