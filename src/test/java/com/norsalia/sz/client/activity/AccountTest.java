package com.norsalia.sz.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Log in and register through ChooseLoginRegistPage (LoginView, RegistView) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private ChooseLoginRegistPage logIn(String account, String password) {
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.type(page, R.id.account_name_txt, account);
		AppDriver.type(page, R.id.password_edit_txt, password);
		AppDriver.tap(page, R.id.login_btn);
		AppDriver.settle(1500);
		return page;
	}

	@Test
	public void seededUserLogsInAndTheCallerGetsResult20() {
		ChooseLoginRegistPage page = logIn("13800000001", "123456");
		assertTrue(page.isFinishing());
		assertEquals(20, shadowOf(page).getResultCode());
		assertEquals(1, CommonApplication.USER_LOGIN_STATE);
		assertEquals("U001", CommonApplication.USER_KEY);
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() {
		ChooseLoginRegistPage page = logIn("13800000001", "654321");
		assertFalse(page.isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(2, CommonApplication.USER_LOGIN_STATE);
	}

	@Test
	public void emptyFieldIsCaughtByTheScreen() {
		ChooseLoginRegistPage page = logIn("13800000001", "");
		assertFalse(page.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(2, CommonApplication.USER_LOGIN_STATE);
	}

	@Test
	public void newPhoneRegistersWithTheIssuedCodeAndCanLogIn() {
		String phone = "13900000009";
		ChooseLoginRegistPage page = AppDriver.launch(ChooseLoginRegistPage.class, null);
		AppDriver.tap(page, R.id.regist_text);
		AppDriver.settle(300);
		AppDriver.type(page, R.id.account_edit_text, phone);
		AppDriver.tap(page, R.id.send_code_text);
		AppDriver.settle(1500);
		String code = StubServer.store().smsCode(phone);
		assertNotNull("the server issued a code", code);
		AppDriver.type(page, R.id.check_code_edit, code.equals("0000") ? "1111" : "0000");
		AppDriver.type(page, R.id.pass_edit_text, "abc123");
		AppDriver.type(page, R.id.re_password_edit_text, "abc123");
		((CheckBox) page.findViewById(R.id.already_read)).setChecked(true);
		AppDriver.tap(page, R.id.regist_btn);
		AppDriver.settle(1500);
		assertEquals("非法的验证码", ShadowToast.getTextOfLatestToast());

		AppDriver.type(page, R.id.check_code_edit, code);
		AppDriver.tap(page, R.id.regist_btn);
		AppDriver.settle(2500);
		assertTrue(page.isFinishing());
		assertEquals(1, CommonApplication.USER_LOGIN_STATE);

		CommonApplication.logout();
		assertEquals(20, shadowOf(logIn(phone, "abc123")).getResultCode());
	}
}
