/*
 * Drives the login, registration, password-reset and logout screens through AppDriver. Each test
 * checks what the user sees (toasts, finishing pages, result codes) and what CommonApplication and
 * the StubServer store hold afterwards. Every test starts from AppDriver.fresh(). logIn is the
 * shared helper; StartTest also calls it to leave a saved account behind. USER_LOGIN_STATE reads 1
 * when logged in and 2 when logged out. A successful login finishes the page with result code 20.
 */
package com.norsalia.sz.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.user.ForgetPass;
import com.norsalia.sz.client.activity.mainpage.user.UserCenter;
import com.norsalia.sz.client.activity.mainpage.user.UserSetting;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.SharedPerfenceUtils;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Log in and register through ChooseLoginRegistPage (LoginView, RegistView) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** Logs in through the login page (auto-login ticked, as it opens). */
	static ChooseLoginRegistPage logIn(String account, String password) {
		// The page is returned whether or not login succeeded, so callers check isFinishing, the
		// toast or the result code themselves.
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.type(page, R.id.account_name_txt, account);
		AppDriver.type(page, R.id.password_edit_txt, password);
		AppDriver.tap(page, R.id.login_btn);
		// The wait lets the login request finish before callers inspect the outcome.
		AppDriver.settle(1500);
		return page;
	}

	/** The login page as a logged-out user reaches it: the account tab of the tab host, then its login button. */
	private static ChooseLoginRegistPage fromTheAccountTab() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(500);
		Activity account = AppDriver.openTab(tabs, "tab_account");
		AppDriver.settle(2000);
		AppDriver.tap(account, R.id.login_button);
		// The cast doubles as a check that the account tab's login button opens
		// ChooseLoginRegistPage; any other activity throws here.
		return (ChooseLoginRegistPage) AppDriver.follow(account);
	}

	@Test
	public void seededUserLogsInAndTheCallerGetsResult20() {
		ChooseLoginRegistPage page = logIn("13800000001", "123456");
		assertTrue(page.isFinishing());
		// Success means two things: the caller sees result code 20, and the session is held in the
		// static USER_LOGIN_STATE and USER_KEY.
		assertEquals(20, shadowOf(page).getResultCode());
		assertEquals(1, CommonApplication.USER_LOGIN_STATE);
		assertEquals("U001", CommonApplication.USER_KEY);
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() {
		ChooseLoginRegistPage page = logIn("13800000001", "654321");
		// A password the server refuses keeps the page open and the state at 2.
		assertFalse(page.isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(2, CommonApplication.USER_LOGIN_STATE);
	}

	@Test
	public void emptyFieldIsCaughtByTheScreen() {
		ChooseLoginRegistPage page = logIn("13800000001", "");
		assertFalse(page.isFinishing());
		// Only the presence of some toast is checked, not its wording.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(2, CommonApplication.USER_LOGIN_STATE);
	}

	@Test
	public void newPhoneRegistersWithTheIssuedCodeAndCanLogIn() {
		String phone = "13900000009";
		ChooseLoginRegistPage page = fromTheAccountTab();
		// The page's visible text is the failure message, so a failing run shows what was actually
		// rendered.
		assertTrue(AppDriver.seenText(page), AppDriver.seenText(page).startsWith("登录 | 注册 | "));
		assertTrue(AppDriver.seen(AppDriver.shownView(page, R.id.login_text)));
		assertTrue(AppDriver.seen(AppDriver.shownView(page, R.id.regist_text)));
		AppDriver.tap(page, R.id.regist_text);
		AppDriver.settle(300);
		AppDriver.type(page, R.id.account_edit_text, phone);
		assertTrue("the code button is there to tap", AppDriver.seen(AppDriver.shownView(page, R.id.send_code_text)));
		assertEquals("获取验证码", ((TextView) page.findViewById(R.id.send_code_text)).getText().toString());
		AppDriver.tap(page, R.id.send_code_text);
		AppDriver.settle(1500);
		String code = StubServer.store().smsCode(phone);
		assertNotNull("the server issued a code", code);
		// Picks a value that always differs from the issued code: 1111 if the code is 0000,
		// otherwise 0000. The first registration attempt is therefore always refused.
		AppDriver.type(page, R.id.check_code_edit, code.equals("0000") ? "1111" : "0000");
		AppDriver.type(page, R.id.pass_edit_text, "abc123");
		AppDriver.type(page, R.id.re_password_edit_text, "abc123");
		((CheckBox) page.findViewById(R.id.already_read)).setChecked(true);
		AppDriver.tap(page, R.id.regist_btn);
		AppDriver.settle(1500);
		assertEquals("非法的验证码", ShadowToast.getTextOfLatestToast());

		// Only the code field changes, so the second attempt differs from the refused one by the
		// code alone.
		AppDriver.type(page, R.id.check_code_edit, code);
		AppDriver.tap(page, R.id.regist_btn);
		AppDriver.settle(2500);
		assertTrue(page.isFinishing());
		assertEquals(1, CommonApplication.USER_LOGIN_STATE);

		// The server assigns a nickname at registration, and Tools.checkNickName must accept it.
		assertTrue(com.norsalia.jy.base.utils.Tools.checkNickName(StubServer.store().account(phone).getString("nickname")));

		// Logging out first makes the next logIn check the new account's password against the
		// store rather than reuse the session.
		CommonApplication.logout();
		assertEquals(20, shadowOf(logIn(phone, "abc123")).getResultCode());
	}

	@Test
	public void phoneWithAnAccountGetsNoCodeAndTheAgreementOpens() {
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.tap(page, R.id.regist_text);
		AppDriver.settle(300);
		AppDriver.type(page, R.id.account_edit_text, "13800000003");
		AppDriver.tap(page, R.id.send_code_text);
		AppDriver.settle(1500);
		assertEquals("该账号已存在！", ShadowToast.getTextOfLatestToast());
		// No code is stored for a phone that already has an account, so the refusal comes before
		// any code is issued.
		assertNull(StubServer.store().smsCode("13800000003"));

		AppDriver.tap(page, R.id.xieyi_text);
		Activity agreement = AppDriver.follow(page);
		// The agreement link must open AgreeXieYi, and that screen must render some text.
		assertEquals(AgreeXieYi.class, agreement.getClass());
		assertTrue(AppDriver.screenText(agreement).length() > 0);
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		ChooseLoginRegistPage page = fromTheAccountTab();
		assertTrue("the link is there to tap", AppDriver.seen(AppDriver.shownView(page, R.id.forget_pass_str)));
		assertTrue(AppDriver.seenText(page), AppDriver.seenText(page).contains("自动登录 | 忘记密码？ | 登录"));
		AppDriver.tap(page, R.id.forget_pass_str);
		// The cast checks that the link opens ForgetPass.
		ForgetPass forget = (ForgetPass) AppDriver.follow(page);
		AppDriver.type(forget, R.id.account_edit, "13800000003");
		AppDriver.tap(forget, R.id.getCheckCode);
		AppDriver.settle(1500);
		String code = StubServer.store().smsCode("13800000003");
		assertNotNull("the server issued a code", code);
		AppDriver.type(forget, R.id.check_code_edit, code);
		AppDriver.type(forget, R.id.password_edit, "new789");
		AppDriver.type(forget, R.id.re_password_edit, "new789");
		AppDriver.tap(forget, R.id.next_step);
		AppDriver.settle(1500);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());

		// The old password must now be refused, and the new one must log in with result 20, so the
		// reset reached the store.
		logIn("13800000003", "123456");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(20, shadowOf(logIn("13800000003", "new789")).getResultCode());
	}

	@Test
	public void logOutFromTheSettingsEndsTheSessionAndClearsTheSavedAccount() {
		logIn("13800000001", "123456");
		UserCenter account = AppDriver.launch(UserCenter.class, null);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(account).contains("小明"));
		AppDriver.tap(account, R.id.setting_icon);
		// The intent is peeked, not taken, so follow can still open it; receiveResult below needs
		// this same intent.
		Intent toSettings = shadowOf(account).peekNextStartedActivity();
		UserSetting settings = (UserSetting) AppDriver.follow(account);
		AppDriver.tap(settings, R.id.logout_btn);
		Dialog sure = ShadowDialog.getLatestDialog();
		// Logout asks for confirmation; tapping ok on the latest dialog confirms it.
		AppDriver.tap(sure.findViewById(R.id.ok_btn));
		AppDriver.settle(1500);
		assertTrue(settings.isFinishing());
		// Logout must end the session on the server, delete the saved user info and set the state
		// to 2.
		assertFalse(StubServer.store().loggedIn("U001"));
		assertNull(new SharedPerfenceUtils(RuntimeEnvironment.getApplication()).getUserInfo());
		assertEquals(2, CommonApplication.USER_LOGIN_STATE);

		// Hands the settings screen's result back to UserCenter as a real return would, so its
		// redrawn state can be checked.
		shadowOf(account).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
		AppDriver.settle(500);
		assertFalse(AppDriver.screenText(account).contains("小明"));
		assertTrue(account.findViewById(R.id.login_button).isShown());
	}
}
