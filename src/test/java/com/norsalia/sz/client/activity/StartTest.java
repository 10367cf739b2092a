/*
 * Checks the start from the launcher. WelcomePage registers the device and may show an update
 * notice built from the versions table. It tries any saved account, then opens the guide on a
 * first run or the tab host afterwards. start() is the common path: launch the welcome page, wait,
 * and return what it opened. Several tests call AccountTest.logIn and then
 * CommonApplication.logout to leave a saved account. The welcome page's automatic login can then
 * be observed against the StubServer store.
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
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.jy.base.utils.FileUtils;
import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.SharedPerfenceUtils;
import com.norsalia.sz.client.main.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The start from the launcher: the guide on the first run, the tabs afterwards, each tab's screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private Activity start() {
		Activity welcome = AppDriver.launch(WelcomePage.class, null);
		// The four-second wait is what these tests rely on for the welcome page to have started
		// its next screen before follow reads it.
		AppDriver.settle(4000);
		Activity next = AppDriver.follow(welcome);
		assertNotNull("the welcome page goes on", next);
		return next;
	}

	@Test
	public void firstRunShowsTheGuideLaterRunsGoStraightToTheTabs() {
		Activity guide = start();
		assertEquals(GuidePageActivity.class, guide.getClass());
		// The device row is looked up by the same IMEI the app reads through Tools.getImei.
		assertNotNull("the device is registered", StubServer.store().find("devices", "devicetoken", Tools.getImei(guide)));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// One indicator dot per page, so the count matches the adapter's four pages.
		assertEquals("one dot a page", 4, ((ViewGroup) guide.findViewById(R.id.guide_viewgroup)).getChildCount());
		// tap reports false on page 0 and true on page 3, so the entry button only responds on the
		// last page.
		assertFalse("no way in on the first page", AppDriver.tap(guide, R.id.guide_in_img));
		pager.setCurrentItem(3);
		AppDriver.settle(300);
		assertTrue(AppDriver.tap(guide, R.id.guide_in_img));
		assertEquals(MainTabActivity.class, AppDriver.follow(guide).getClass());

		// A second start in the same test stands for a later run: the guide is skipped and the
		// tabs open directly.
		assertEquals(MainTabActivity.class, start().getClass());
	}

	@Test
	public void eachTabOpensItsScreen() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		// Expected class names, in the same order as StartApp.TABS; the two arrays must stay
		// aligned by index.
		String[] screens = { "MainPageNew", "AllTypeActivity", "ShoppingCartExpandableList", "BBSMainFragment", "UserCenter" };
		for (int i = 0; i < StartApp.TABS.length; i++) {
			Activity page = AppDriver.openTab(tabs, StartApp.TABS[i]);
			AppDriver.settle(2500);
			assertEquals(screens[i], page.getClass().getSimpleName());
			assertTrue(page.getClass().getSimpleName() + " shows something", AppDriver.screenText(page).length() > 0);
		}
	}

	@Test
	public void refusedPermissionClosesTheWelcomePageWithTheToast() {
		// Built with Robolectric directly so the permission request can be answered by hand.
		WelcomePage welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
		int[] results = new int[asked.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		// Every permission is granted except the last. With three asked, results are GRANTED,
		// GRANTED, DENIED. One denial is enough to close the page.
		results[results.length - 1] = PackageManager.PERMISSION_DENIED;
		welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
		AppDriver.settle(500);
		assertTrue(welcome.isFinishing());
		assertEquals("请允许必要权限，否则APP无法正常运行", ShadowToast.getTextOfLatestToast());
		Intent asking = shadowOf(welcome).getNextStartedActivity(); // the system's permission screen
		// The only started intent has no component, and a second read returns null.
		assertNull(asking.getComponent());
		assertNull("nothing else opens", shadowOf(welcome).getNextStartedActivity());
	}

	/** The server publishes a newer Android version; isdownload "0" makes the update compulsory. */
	private static void publishVersion(String code, String isdownload) {
		JSONObject v = new JSONObject();
		v.put("versiontype", "0");
		v.put("versioncode", code);
		// The description uses <br>; the notice dialog shows it as a newline, as the download test
		// asserts.
		v.put("versiondesc", "新增积分商城<br>修复已知问题");
		// The apk URL comes from the store's pic helper and the version code, e.g. sz-2.0.apk for
		// code 2.0.
		v.put("versionurl", StubServer.store().pic("sz-" + code + ".apk"));
		v.put("isdownload", isdownload);
		v.put("addtime", "2030-01-01 00:00:00");
		StubServer.store().insert("versions", v);
	}

	@Test
	public void laterOnTheUpdateGoesOnUnlessTheUpdateIsCompulsory() {
		// isdownload "1" makes the update optional, so cancel lets the start go on to the guide.
		publishVersion("2.0", "1");
		Activity welcome = AppDriver.launch(WelcomePage.class, null);
		AppDriver.settle(3000);
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
		AppDriver.settle(3000);
		assertEquals(GuidePageActivity.class, AppDriver.follow(welcome).getClass());

		publishVersion("2.1", "0");
		// The higher code 2.1 makes the next launch see a newer version again, this time
		// compulsory. Clearing the started intents keeps follow from picking up the first run's
		// guide.
		shadowOf(welcome).clearNextStartedActivities();
		welcome = AppDriver.launch(WelcomePage.class, null);
		AppDriver.settle(3000);
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
		AppDriver.settle(3000);
		assertTrue(welcome.isFinishing());
		// Cancelling a compulsory update finishes the welcome page without opening anything.
		assertNull(AppDriver.follow(welcome));
	}

	@Test
	public void newerVersionOnTheServerShowsTheNoticeAndOkDownloadsIt() {
		publishVersion("2.0", "1");
		Activity welcome = AppDriver.launch(WelcomePage.class, null);
		AppDriver.settle(3000);
		assertTrue("the welcome picture is shown", welcome.findViewById(R.id.ad_img).isShown());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// The title ends with the version code published above.
		assertTrue(((TextView) notice.findViewById(R.id.dialog_title)).getText().toString().endsWith("2.0"));
		assertEquals("新增积分商城\n修复已知问题", ((TextView) notice.findViewById(R.id.dialog_content_text)).getText().toString());

		AppDriver.tap(notice.findViewById(R.id.ok_btn));
		AppDriver.settle(3000);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at a local file; a non-zero length shows the download from
		// the published URL completed.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void savedAccountLogsInByItselfAndTheAccountTabShowsTheUser() {
		AccountTest.logIn("13800000002", "123456");
		CommonApplication.logout(); // the app is closed: the session goes, the saved account stays
		Activity tabs = start();
		assertEquals(MainTabActivity.class, tabs.getClass());
		AppDriver.settle(1000);
		// The welcome page's automatic login has restored the session as U002 by the time the tabs
		// are up.
		assertEquals(1, CommonApplication.USER_LOGIN_STATE);
		assertEquals("U002", CommonApplication.USER_KEY);
		Activity account = AppDriver.openTab((MainTabActivity) tabs, "tab_account");
		AppDriver.settle(2500);
		// The nickname is read from the store, not written out, so the check follows the seeded
		// data.
		String nickname = StubServer.store().user("U002").getString("nickname");
		assertTrue(AppDriver.screenText(account), AppDriver.screenText(account).contains(nickname));
	}

	@Test
	public void withNoWelcomePictureTheSavedAccountStillLogsIn() {
		AccountTest.logIn("13800000002", "123456");
		CommonApplication.logout();
		// Emptying the welcome table removes the picture; the automatic login must not depend on
		// it.
		StubServer.store().table("welcome").clear();
		Activity tabs = start();
		assertEquals(MainTabActivity.class, tabs.getClass());
		AppDriver.settle(1000);
		assertEquals("U002", CommonApplication.USER_KEY);
	}

	@Test
	public void savedAccountWhosePasswordChangedIsRefusedAndCleared() {
		AccountTest.logIn("13800000001", "123456");
		CommonApplication.logout();
		// The new password is stored in the same md5 form FileUtils produces, so the saved old one
		// no longer matches.
		StubServer.store().account("13800000001").put("password", FileUtils.getInstance().md5("abc789")); // changed elsewhere
		Activity tabs = start();
		assertEquals(MainTabActivity.class, tabs.getClass());
		AppDriver.settle(1000);
		// A refused saved login shows the server's refusal, leaves the state logged out and
		// deletes the saved user info.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(2, CommonApplication.USER_LOGIN_STATE);
		assertNull(new SharedPerfenceUtils(RuntimeEnvironment.getApplication()).getUserInfo());
		Activity account = AppDriver.openTab((MainTabActivity) tabs, "tab_account");
		AppDriver.settle(1500);
		// With no session, the account tab shows its login button; the screen text is the failure
		// message.
		assertTrue(AppDriver.screenText(account), account.findViewById(R.id.login_button).isShown());
	}
}
