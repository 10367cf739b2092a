/*
 * Tests the shop owner's route from the account tab to order management through the 6-digit PIN
 * screen, plus the flow for setting a new PIN. The helpers log U002 in through the login page,
 * open the account tab inside MainTabActivity, and type PINs by committing text to the
 * GridPasswordView's input connection. orderManagement chains these steps for other tests.
 * Outcomes are read from toasts, from the screen AppDriver.follow finds started, and from the
 * store's safepassword field.
 */
package com.norsalia.sz.client.activity.user.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.ChooseLoginRegistPage;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageActivity_New;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The shop owner's way into order management: the 6-digit PIN, and setting a new PIN. */
@RunWith(RobolectricTestRunner.class)
public class MerchantLoginTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** Logs the shop owner U002 in and opens the account tab. */
	static Activity accountTab() {
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.type(page, R.id.account_name_txt, "13800000002");
		AppDriver.type(page, R.id.password_edit_txt, "123456");
		AppDriver.tap(page, R.id.login_btn);
		AppDriver.settle(1500);
		// Opens the account tab by its tag inside MainTabActivity, rather than launching the tab
		// activity on its own.
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(500);
		Activity account = AppDriver.openTab(tabs, "tab_account");
		AppDriver.settle(1500);
		return account;
	}

	/** Taps "订单管理" on the account tab and returns the PIN screen. */
	static Activity pinScreen(Activity account) {
		AppDriver.tap(account, R.id.manage_order_layout);
		AppDriver.settle(1000);
		// Returns null when the tap starts no screen, as happens for a frozen shop.
		return AppDriver.follow(account);
	}

	/** Types digits into the screen's grid of PIN cells, as the soft keyboard does. */
	static void typePin(Activity screen, String pin) {
		GridPasswordView grid = (GridPasswordView) screen.findViewById(R.id.password_view);
		// commitText delivers all the digits at once through the view's InputConnection, so they
		// reach the grid as keyboard input and its own handling of a full PIN runs.
		grid.onCreateInputConnection(new EditorInfo()).commitText(pin, 1);
		AppDriver.settle(1500);
	}

	/** From the start to the shop's order management, with the seeded PIN. */
	public static OrderManageActivity_New orderManagement() {
		Activity pin = pinScreen(accountTab());
		typePin(pin, "123456");
		// The cast throws if the correct PIN opened some other screen.
		OrderManageActivity_New screen = (OrderManageActivity_New) AppDriver.follow(pin);
		AppDriver.settle(1500);
		return screen;
	}

	@Test
	public void ownerOfAnApprovedShopLogsInWithThePin() {
		Activity account = accountTab();
		assertTrue(AppDriver.screenText(account).contains("订单管理"));
		Activity pin = pinScreen(account);
		assertEquals(InputPasswordActivity.class, pin.getClass());

		typePin(pin, "654321");
		assertEquals("商家密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong PIN is refused with a toast, the grid is emptied for a retry, and no screen
		// starts.
		assertEquals("", ((GridPasswordView) pin.findViewById(R.id.password_view)).getPassWord());
		assertNull(AppDriver.follow(pin));

		typePin(pin, "123456");
		// The correct PIN finishes the PIN screen and starts order management, which lists the
		// seeded shop order.
		assertTrue(pin.isFinishing());
		Activity orders = AppDriver.follow(pin);
		assertEquals(OrderManageActivity_New.class, orders.getClass());
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(orders).contains("170301000101"));
	}

	@Test
	public void frozenShopIsToldSoAndNonOwnerLosesTheEntry() {
		// auditstatus 3 makes the row refuse entry with the frozen toast instead of opening the
		// PIN screen.
		StubServer.store().find("shops", "shopkey", "S001").put("auditstatus", "3");
		Activity account = accountTab();
		assertNull(pinScreen(account));
		assertEquals("商家已被冻结", ShadowToast.getTextOfLatestToast());

		// With an empty shopkey, the order-management row is no longer shown on the account tab.
		StubServer.store().find("users", "userkey", "U002").put("shopkey", "");
		account = accountTab();
		assertNull(pinScreen(account));
		assertFalse(AppDriver.screenText(account).contains("订单管理"));
	}

	@Test
	public void newPinIsSetThroughPhoneCodeAndIdNumberAndLogsInNext() {
		Activity pin = pinScreen(accountTab());
		AppDriver.tap(pin, R.id.forget_pass_txt);
		Activity phone = AppDriver.follow(pin);
		// The reset starts with an SMS code sent to the owner's phone, shown masked.
		assertTrue(AppDriver.screenText(phone).contains("请输入138****0002收到的短信验证码"));
		AppDriver.tap(phone, R.id.send_code_text);
		AppDriver.settle(1500);
		AppDriver.type(phone, R.id.check_code_edit, StubServer.store().smsCode("13800000002"));
		AppDriver.tap(phone, R.id.next_btn);

		Activity idCard = AppDriver.follow(phone);
		assertTrue(AppDriver.screenText(idCard).contains("张建国"));
		// The ID number must match the owner's stored one; this one differs in its last digit, so
		// it is refused and the screen stays open.
		AppDriver.type(idCard, R.id.id_num_edit, "110105198206150012");
		AppDriver.tap(idCard, R.id.next_btn);
		assertEquals("您输入的身份证号不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.follow(idCard));
		AppDriver.type(idCard, R.id.id_num_edit, "110105198206150011");
		AppDriver.tap(idCard, R.id.next_btn);

		Activity first = AppDriver.follow(idCard);
		// The new PIN is typed on one screen and confirmed on the next; a mismatch keeps the
		// confirm screen open for another try.
		typePin(first, "246810");
		Activity again = AppDriver.follow(first);
		typePin(again, "246811");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		typePin(again, "246810");
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
		// The PIN is stored as the lowercase MD5 hex of its digits.
		assertEquals(FileUtils.getInstance().md5("246810").toLowerCase(), StubServer.store().user("U002").getString("safepassword"));

		Activity next = pinScreen(accountTab());
		// The old PIN stops working once the new one is saved.
		typePin(next, "123456");
		assertEquals("商家密码错误", ShadowToast.getTextOfLatestToast());
		typePin(next, "246810");
		assertEquals(OrderManageActivity_New.class, AppDriver.follow(next).getClass());
	}
}
