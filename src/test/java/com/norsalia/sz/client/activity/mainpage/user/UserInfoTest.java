/*
 * Drives the profile, binding and password screens reached from the account tab, and checks each
 * change both on screen and in StubServer's store. Every test starts from AppDriver.fresh() and
 * logs in a seeded user through Users.accountTab. It then walks screens by tapping views and waits
 * with AppDriver.settle, so requests and toasts have landed before it asserts. Results are read
 * back from ShadowToast, the store's user rows and its issued SMS codes. The order of steps
 * matters: a code can only be typed after the request that issues it has settled.
 */
package com.norsalia.sz.client.activity.mainpage.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.view.UseCameraActivity;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.main.R;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Changing one's info and avatar (ChangeUserInfoActivity), binding phone and e-mail, changing the password. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Before
	public void setUp() {
		// Resets app and store state so each test sees the same seeded users, codes and tables
		// whatever earlier tests changed.
		AppDriver.fresh();
	}

	@Test
	public void changedInfoAndCameraAvatarAreSavedAndShownOnTheAccountTab() throws Exception {
		UserCenter tab = Users.accountTab("13800000001");
		Activity info = Users.open(tab, R.id.user_head_icon);
		// The screen text is the visible texts joined by " | " in layout order, so this prefix
		// pins both the seeded profile values and the order of the fields.
		assertTrue(AppDriver.screenText(info).startsWith("个人资料 | 保存 | 小明 | 男 | 1990-01-01 | 王小明 | 朝阳区光华路 9 号"));

		// Punctuation in the nickname must be refused before any request, so the stored nickname
		// checked below stays the seeded one.
		AppDriver.type(info, R.id.nickname_edit, "小明!!");
		AppDriver.tap(info, R.id.title_right_text);
		assertEquals("昵称只能包含汉字、字母和数字", ShadowToast.getTextOfLatestToast());
		assertEquals("小明", StubServer.store().user("U001").getString("nickname"));

		AppDriver.type(info, R.id.nickname_edit, "明明");
		AppDriver.type(info, R.id.username_edit, "王明");
		AppDriver.type(info, R.id.idcard_edit, "110105199001010011");
		AppDriver.type(info, R.id.address_edit, "光华路 10 号");
		AppDriver.tap(info, R.id.sex_text);
		AppDriver.tapDialog(R.id.woman);
		AppDriver.tap(info, R.id.birthday_text);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 picked here is saved as the fifth month in
		// the birthday string checked later.
		date.updateDate(1991, 4, 6);
		AppDriver.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));

		// a new avatar: the camera writes a photo, CropHeadImg crops it, it is uploaded and set
		AppDriver.tap(info, R.id.user_head_img);
		AppDriver.tapDialog(R.id.dialog_take_photo_text);
		Activity camera = AppDriver.follow(info);
		assertTrue(camera instanceof UseCameraActivity);
		Intent shot = shadowOf(camera).getNextStartedActivity();
		// UseCameraActivity expects the photo at the path in its img_path extra; writing a real
		// 300x300 JPEG there before returning RESULT_OK gives the crop screen a decodable image.
		FileOutputStream out = new FileOutputStream(camera.getIntent().getStringExtra("img_path"));
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivers the camera result to the activity that started the capture, which then hands
		// the file on to CropHeadImg.
		shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
		AppDriver.backTo(info, camera);
		Activity crop = AppDriver.follow(info);
		assertTrue(crop instanceof CropHeadImg);
		// Lets the crop view lay out and load the image before its save button is tapped.
		AppDriver.settle(300);
		AppDriver.tap(crop, R.id.title_right_text);
		AppDriver.backTo(info, crop);
		// The upload and the avatar update both run after the crop screen returns, and this settle
		// covers both before the success toast is checked.
		AppDriver.settle(2500);
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());

		// The avatar was saved by its own request; the other edited fields are only sent when the
		// title's save button is tapped here.
		AppDriver.tap(info, R.id.title_right_text);
		AppDriver.settle(1500);
		assertEquals("资料修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject u = StubServer.store().user("U001");
		// The woman option is stored as sex 1, and all six fields are joined with "|" so one
		// assertion reports every mismatch at once.
		assertEquals("明明|1|1991-05-06|王明|110105199001010011|光华路 10 号", u.getString("nickname") + "|" + u.getString("sex") + "|"
				+ u.getString("birthday") + "|" + u.getString("username") + "|" + u.getString("idcard") + "|" + u.getString("address"));
		String head = u.getString("headportrait");
		// The avatar path is generated by the upload, so only its upload prefix is checked, with
		// the full path as the failure message.
		assertTrue(head, head.contains("/pic/upload_"));

		// Going back must make the account tab reload the profile, which shows up as the new
		// nickname.
		AppDriver.backTo(tab, info);
		AppDriver.settle(2000);
		assertTrue(AppDriver.screenText(tab).contains("明明 | 快乐积分"));
	}

	@Test
	public void phoneAndEmailBindWithTheIssuedCodeAndTheBoundEmailShowsMasked() {
		UserCenter tab = Users.accountTab("13800000003");
		Activity phone = Users.open(tab, R.id.bind_phone_layout);
		AppDriver.type(phone, R.id.account_edit, "13900000077");
		AppDriver.tap(phone, R.id.getCheckCode);
		AppDriver.settle(1500);
		// The code is read from the store's record of issued SMS codes for this number, which
		// exists only after the request above has settled.
		AppDriver.type(phone, R.id.check_code_edit, StubServer.store().smsCode("13900000077"));
		AppDriver.tap(phone, R.id.bind_btn);
		AppDriver.settle(1500);
		assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000077", StubServer.store().user("U003").getString("phone"));

		Activity email = Users.open(tab, R.id.bind_email_layout);
		assertTrue(email instanceof BindEmailNumber);
		AppDriver.type(email, R.id.account_edit, "xiaohong@example.com");
		AppDriver.tap(email, R.id.getCheckCode);
		AppDriver.settle(1500);
		// Email codes are kept in the same issued-code record, keyed by the address instead of a
		// phone number.
		AppDriver.type(email, R.id.check_code_edit, StubServer.store().smsCode("xiaohong@example.com"));
		AppDriver.tap(email, R.id.bind_btn);
		AppDriver.settle(1500);
		assertEquals("邮箱绑定成功", ShadowToast.getTextOfLatestToast());

		// the next start of the account tab finds the bound address
		UserCenter again = AppDriver.launch(UserCenter.class, null);
		AppDriver.settle(1500);
		Activity bound = Users.open(again, R.id.bind_email_layout);
		// Once an address is bound, the same row opens UserAlreadyBindEmail instead of
		// BindEmailNumber.
		assertTrue(bound instanceof UserAlreadyBindEmail);
		// The hint shows the address masked, keeping the first three and last three characters of
		// the local part and the whole domain.
		assertEquals("xia***ong@example.com", ((TextView) bound.findViewById(R.id.emailText)).getHint().toString());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsInNext() {
		UserCenter tab = Users.accountTab("13800000003");
		Activity pass = Users.open(tab, R.id.change_pwd_layout);
		// The current account is shown masked, keeping its first three and last four digits.
		assertTrue(AppDriver.screenText(pass).startsWith("修改密码 | 当前账号：138****0003"));
		AppDriver.tap(pass, R.id.getCheckCode);
		AppDriver.settle(1500);
		// The password change is confirmed with the code sent to the logged-in user's own number.
		AppDriver.type(pass, R.id.check_code_edit, StubServer.store().smsCode("13800000003"));
		AppDriver.type(pass, R.id.password_edit, "abc654");
		AppDriver.type(pass, R.id.re_password_edit, "abc654");
		AppDriver.tap(pass, R.id.sure_btn);
		AppDriver.settle(1500);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		CommonApplication.logout();
		// The old password must now fail, leaving state 2, whereas accountTab requires 1 after a
		// successful login.
		Users.logIn("13800000003", "123456");
		assertEquals(2, CommonApplication.USER_LOGIN_STATE);
		Users.logIn("13800000003", "abc654");
		// USER_KEY is set to the logged-in user's key, which proves the new password logged U003
		// in.
		assertEquals("U003", CommonApplication.USER_KEY);
	}

	@Test
	public void wrongCodesTakenAddressesAndMismatchedPasswordsAreRefused() {
		UserCenter tab = Users.accountTab("13800000003");
		Activity phone = Users.open(tab, R.id.bind_phone_layout);
		// This number belongs to another seeded user, so the code request itself is refused with a
		// toast.
		AppDriver.type(phone, R.id.account_edit, "13800000002");
		AppDriver.tap(phone, R.id.getCheckCode);
		AppDriver.settle(1500);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		AppDriver.type(phone, R.id.account_edit, "13900000078");
		AppDriver.tap(phone, R.id.getCheckCode);
		AppDriver.settle(1500);
		String code = StubServer.store().smsCode("13900000078");
		// Types whichever of two fixed codes the issued one is not, so the code is wrong whatever
		// the store issued.
		AppDriver.type(phone, R.id.check_code_edit, code.equals("111111") ? "222222" : "111111");
		AppDriver.tap(phone, R.id.bind_btn);
		AppDriver.settle(1500);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A refused bind keeps the screen open and leaves the stored phone unchanged.
		assertFalse(phone.isFinishing());
		assertEquals("13800000003", StubServer.store().user("U003").getString("phone"));

		Activity email = Users.open(tab, R.id.bind_email_layout);
		AppDriver.type(email, R.id.account_edit, "xiaoming@example.com");
		AppDriver.tap(email, R.id.getCheckCode);
		AppDriver.settle(1500);
		// This address is already bound to another seeded user, so the email code request is
		// refused.
		assertEquals("该邮箱已被绑定", ShadowToast.getTextOfLatestToast());

		Activity pass = Users.open(tab, R.id.change_pwd_layout);
		AppDriver.tap(pass, R.id.getCheckCode);
		AppDriver.settle(1500);
		AppDriver.type(pass, R.id.check_code_edit, StubServer.store().smsCode("13800000003"));
		AppDriver.type(pass, R.id.password_edit, "abc654");
		AppDriver.type(pass, R.id.re_password_edit, "abc655");
		AppDriver.tap(pass, R.id.sure_btn);
		// No settle is needed here: the mismatch is caught on the device before any request, so
		// the toast is already shown.
		assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(pass.isFinishing());
	}
}
