/*
 * Drives the tab host, the push receiver and the share callback against StubServer, then checks
 * the UI and the server's store. Each test starts from AppDriver.fresh(), so logins, cart rows and
 * points don't carry over from one test to the next. Server-side effects are read straight from
 * StubServer's tables, as bbsPoints does for the user row U001.
 */
package com.norsalia.sz.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.jpush.JPushReceiver;
import com.norsalia.sz.client.activity.mainpage.shop.model.GoodsModel2;
import com.norsalia.sz.client.activity.mainpage.shopping.net.AddToCartAsyncTask;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.view.MultiRadioGroup;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.StubServer;

/** The tab host (switching, cart badge, exit dialog), push notifications and the share reward. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/**
	 * Returns the forum points of user U001 from the users table; they are stored as a string, so
	 * a non-numeric value would make parseInt throw.
	 */
	private static int bbsPoints() {
		return Integer.parseInt(StubServer.store().find("users", "userkey", "U001").getString("bbspoints"));
	}

	@Test
	public void tabsSwitchTheCartAsksToLogInTheBadgeCountsAndBackAsksToExit() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		MultiRadioGroup bar = (MultiRadioGroup) tabs.findViewById(R.id.radios);
		bar.check(R.id.radio_tab_bianming);
		assertEquals("tab_bianming", tabs.getTabHost().getCurrentTabTag());
		// While logged out the news tab isn't entered: the tap starts the login chooser and the
		// tab host stays on tab_bianming.
		bar.check(R.id.radio_tab_news);
		assertEquals(ChooseLoginRegistPage.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertEquals("tab_bianming", tabs.getTabHost().getCurrentTabTag());

		AccountTest.logIn("13800000001", "123456");
		GoodsModel2 goods = new GoodsModel2();
		goods.setShopkey("S001");
		goods.setGoodskey("G001");
		// Adds one unit of goods G001 from shop S001 to the logged-in user's cart through the
		// app's own task, so the server-side count is non-zero.
		new AddToCartAsyncTask(RuntimeEnvironment.getApplication(), goods, 1, "K0011", "", "").execute();
		AppDriver.settle(600);
		// The badge is refreshed by this broadcast. The count is then fetched again from the same
		// URL, and the badge text must appear quoted inside that JSON.
		tabs.sendBroadcast(new Intent(MainTabActivity.CHANGE_CART_NUMBER));
		AppDriver.settle(1500);
		String counted = CommonApplication.getJson(com.norsalia.sz.client.common.XFJYUtils.getCartGoodsCountUrl("U001"));
		TextView badge = (TextView) tabs.findViewById(R.id.cart_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertTrue(counted, counted.contains("\"" + badge.getText() + "\""));
		bar.check(R.id.radio_tab_news);
		assertEquals("tab_news", tabs.getTabHost().getCurrentTabTag());

		// Back on the tab host does not leave at once; it must leave a dialog showing.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPaymentNotificationPlaysTheNewOrderSoundAndAMissingAlertDoesNotCrash() {
		// a device that can play raw/neworder: the player the application makes of it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The provider gives every source a 1000 ms duration and no preparation delay, so create()
		// yields a player the receiver can start.
		CommonApplication.mp = MediaPlayer.create(RuntimeEnvironment.getApplication(), R.raw.neworder);
		JPushReceiver receiver = new JPushReceiver();
		Intent paid = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "您有一笔订单已成功支付");
		// A received notification whose alert is the paid-order text must start the shared
		// CommonApplication.mp.
		receiver.onReceive(RuntimeEnvironment.getApplication(), paid);
		assertTrue(CommonApplication.mp.isPlaying());
		// The next three intents have no assertions. A custom message, a notification with no
		// alert extra and an opened notification must each be handled without throwing.
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello");
		receiver.onReceive(RuntimeEnvironment.getApplication(), message);
		Intent noAlert = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "x");
		receiver.onReceive(RuntimeEnvironment.getApplication(), noAlert);
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "新订单");
		receiver.onReceive(RuntimeEnvironment.getApplication(), opened);
	}

	@Test
	public void aSharedPageEarnsPointsOnTheServer() {
		AccountTest.logIn("13800000001", "123456");
		int before = bbsPoints();
		WXEntryActivity entry = AppDriver.launch(WXEntryActivity.class, null);
		// The type is fixed at 0 and the code set to ERR_OK, the success path onResp is expected
		// to reward.
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 0;
			}
		};
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		entry.onResp(resp);
		AppDriver.settle(1500);
		// Only an increase is required, not a set number of points.
		assertTrue(bbsPoints() > before);
	}
}
