/*
 * Shared steps for the user-centre tests. Logins go through the real ChooseLoginRegistPage, so
 * they set CommonApplication's login state and USER_KEY just as the app does. Screens are followed
 * with AppDriver after fixed settle times. Orders and shipments skip their screens and are posted
 * straight through CommonApplication.getInfo as XML requests.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.io.IOException;

import stub.server.StubServer;

/**
 * Set-up for the user-centre tests: logs in through the login page, opens a row of the account
 * tab, and places orders on the stand-in server with the request the order confirmation page makes.
 */
public final class Users {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Users() {
	}

	/** Logs in a seeded user through the login page. */
	public static void logIn(String phone, String password) {
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.type(page, R.id.account_name_txt, phone);
		AppDriver.type(page, R.id.password_edit_txt, password);
		AppDriver.tap(page, R.id.login_btn);
		// The 1.5 s settle lets the login request finish and set the login state before callers
		// check it.
		AppDriver.settle(1500);
	}

	/** Logs in a seeded user (password 123456) and opens the account tab as the tab host does. */
	public static UserCenter accountTab(String phone) {
		logIn(phone, "123456");
		// Fails the test here if the seeded password did not log in, rather than later on some
		// other screen.
		assertEquals(1, CommonApplication.USER_LOGIN_STATE);
		UserCenter tab = AppDriver.launch(UserCenter.class, null);
		AppDriver.settle(2000);
		return tab;
	}

	/** Taps a view of a screen and opens the screen it starts (null when it starts none). */
	public static Activity open(Activity from, int id) {
		AppDriver.tap(from, id);
		// Waits for the tap's effect before asking which screen it started; the extra wait happens
		// only when a screen started, so its first requests can finish.
		AppDriver.settle(1000);
		Activity next = AppDriver.follow(from);
		if (next != null) {
			AppDriver.settle(1500);
		}
		return next;
	}

	/** Places an unpaid order of the logged-in user for one goods "G001:K0011"; returns its code. */
	public static String order(String goodsAndSku) {
		// The input must be goodskey:skukey; without a colon, p[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] p = goodsAndSku.split(":");
		String reply = post(XFJYUtils.COMMENT_MODULAY, XFJYUtils.ADD_ORDER_INFO, "<userkey>" + CommonApplication.USER_KEY + "</userkey><list><item><goodskey>"
				+ p[0] + "</goodskey><skukey>" + p[1] + "</skukey><num>1</num></item></list>");
		// Keeps the text after <codevalue> up to the first comma or tag, so
		// <codevalue>X,Y</codevalue> gives X; a reply without codevalue is returned whole.
		return reply.replaceAll("(?s).*<codevalue>([^<,]*).*", "$1");
	}

	/** Ships a paid order as its merchant does. */
	public static void ship(String code) {
		// The order is marked paid in the store first, so the ship request finds a paid order.
		StubServer.store().markOrderPaid(code);
		post(XFJYUtils.COMMENT_MODULAY, XFJYUtils.UPDATE_BATCH_INFO, "<ordercode>" + code + "</ordercode><sendtype>1</sendtype>");
	}

	private static String post(String module, String method, String params) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><module>" + module + "</module><method>" + method
				+ "</method><params>" + params + "</params></request>";
		try {
			// getInfo's IOException is rethrown unchecked, so tests and helpers need not declare
			// it.
			return CommonApplication.getInfo(xml, 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
