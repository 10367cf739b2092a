/*
 * Pays one order through ShoppingPaymentType twice. The first attempt runs while the server still
 * holds the order unpaid: the WeChat screen reports failure and closes. The second runs after the
 * store marks it paid, and the flow goes on to the success screen with the buyer's details. The
 * payment screen stays open between the attempts, so the second tap reuses it.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.WXPayEntryActivity;
import com.norsalia.sz.client.main.wxapi.pay.PaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Paying (ShoppingPaymentType → WeChat stand-in → WXPayEntryActivity → PaySuccessActivity). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		Orders.logIn("13800000001");
	}

	@Test
	public void weChatLeavesTheOrderUnpaidUntilTheServerHasItPaid() {
		String code = Orders.place("G003:K0031:1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingPaymentType.class);
		intent.putExtra("orderValue", code);
		Activity pay = AppDriver.launch(ShoppingPaymentType.class, intent);
		AppDriver.settle(1500);
		// 59 - 5 (full reduction) + 0 delivery (free from 50)
		assertTrue(AppDriver.screenText(pay), AppDriver.screenText(pay).contains("应付金额：¥54.00"));

		AppDriver.tap(pay, R.id.pay_btn);
		AppDriver.settle(500);
		Activity weChat = AppDriver.follow(pay);
		assertEquals(WXPayEntryActivity.class, weChat.getClass());
		AppDriver.settle(1500);
		// The failed attempt shows a failure toast, finishes the WeChat screen and leaves
		// orderstatus at 0 on the server.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(weChat.isFinishing());
		assertEquals("0", Orders.order(code).getString("orderstatus"));

		// Only the server's state changes here. The second tap on the same pay button must then
		// reach PaySuccessActivity by way of the WeChat screen.
		StubServer.store().markOrderPaid(code);
		AppDriver.tap(pay, R.id.pay_btn);
		AppDriver.settle(500);
		weChat = AppDriver.follow(pay);
		AppDriver.settle(1500);
		Activity done = AppDriver.follow(weChat);
		assertEquals(PaySuccessActivity.class, done.getClass());
		AppDriver.settle(1500);
		String shown = AppDriver.screenText(done);
		assertTrue(shown, shown.contains("王小明") && shown.contains("13800000001") && shown.contains("已支付") && shown.contains("支付成功"));
	}
}
