/*
 * Buyer-side refunds, run against orders made with Orders. An application is filled in from the
 * order detail, then changed and withdrawn from the refund follow-up screen, while the shop's
 * answer is posted straight to the server. The store's refunds table is read after each step to
 * check what the screens sent. Screens are returned to with backTo and given time to reload before
 * their text is checked. The tests rely on these status values: 2 after the shop agrees, 3 once
 * the buyer ships the return, and 7 after the buyer withdraws.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Refunds and returns: ApplyReturnActivity, WaitingReturnDetailActivity, the refund list and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		Orders.logIn("13800000001");
	}

	/** Fills in the open application screen and sends it; returns to the screen that opened it. */
	private static void apply(Activity from, Activity apply, String type, String reason, String money) {
		// A null type leaves the screen's default refund type. A null amount keeps the amount the
		// screen filled in, which the discounted test relies on.
		if (type != null) {
			AppDriver.tap(apply, R.id.refund_type_text);
			Orders.choose(type);
		}
		AppDriver.tap(apply, R.id.apply_reason_text);
		Orders.choose(reason);
		if (money != null) {
			AppDriver.type(apply, R.id.refund_money_edit, money);
		}
		AppDriver.tap(apply, R.id.submit_btn);
		// Submitting opens a confirm dialog, and nothing is sent until its OK button is tapped.
		AppDriver.tapDialog(R.id.okBtn);
		AppDriver.settle(1500);
		// When the screen didn't close, the latest toast is given as the failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), apply.isFinishing());
		AppDriver.backTo(from, apply);
		AppDriver.settle(1500);
	}

	private static JSONObject refund(String code) {
		// find returns one row for the order, so with several refunds on one order only one of
		// them is reached.
		return StubServer.store().find("refunds", "ordercode", code);
	}

	/** The shop answers an application (2 agree, with its return address). */
	private static void shopAgrees(String code) {
		// Sent as the shop would send it, with the refundkey read from the store. Status 2 is the
		// agreement, and the address is where returned goods go.
		Orders.post(XFJYUtils.REFUND_MODULAY, XFJYUtils.UPDATE_REFUND_INFO, "<refundkey>" + refund(code).getString("refundkey")
				+ "</refundkey><refundstatus>2</refundstatus><address>朝阳区光华路 5 号</address>");
	}

	@Test
	public void goodsRefundIsAppliedChangedListedAndCancelled() {
		String code = Orders.pay(Orders.place("G004:K0041:2", "G006:K0061:1"));
		Activity detail = Orders.detail(code);
		AppDriver.tap(detail, R.id.return_goods_button);
		Activity apply = AppDriver.follow(detail);
		// The ceiling matches the first goods line alone: two items at 5.50 each, as the detail
		// row shows, give 11.00.
		assertTrue(AppDriver.screenText(apply), AppDriver.screenText(apply).contains("仅退款") && AppDriver.screenText(apply).contains("最多可退¥11.00"));
		AppDriver.tap(apply, R.id.submit_btn);
		assertEquals("请选择申请原因", ShadowToast.getTextOfLatestToast());
		AppDriver.tap(apply, R.id.apply_reason_text);
		Orders.choose("商品质量问题");
		AppDriver.type(apply, R.id.refund_money_edit, "11.50");
		AppDriver.tap(apply, R.id.submit_btn);
		// 11.50 is over the 11.00 ceiling and is refused before anything is sent, while the 5
		// below passes.
		assertEquals("退款金额不能超过¥11.00", ShadowToast.getTextOfLatestToast());
		apply(detail, apply, null, "商品质量问题", "5");
		assertEquals(5.0, refund(code).getDoubleValue("refundmoney"), 0.001);
		assertTrue(AppDriver.screenText(detail).contains("苏打饼干 | ￥5.50 | ￥6.50 | 数量:2 | 400g | 退款中"));

		AppDriver.tap(detail, R.id.returning_layout);
		Activity follow = AppDriver.follow(detail);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(follow), AppDriver.screenText(follow).contains("￥5.00元 | 退款将原路退回 | 申请原因： | 商品质量问题"));
		AppDriver.tap(follow, R.id.nodify_apply);
		// Changing the application from the follow-up screen updates the same refund, whose amount
		// then shows as 8.00.
		apply(follow, AppDriver.follow(follow), null, "商品质量问题", "8");
		assertTrue(AppDriver.screenText(follow).contains("￥8.00元"));

		Activity refunds = AppDriver.launch(WaitingReturnActivity.class, null);
		AppDriver.settle(1500);
		String listed = AppDriver.screenText(refunds);
		// Only the goods under refund are listed, not the order's other line.
		assertTrue(listed, listed.contains("苏打饼干") && listed.contains("退款中") && !listed.contains("鲜榨橙汁"));

		AppDriver.tap(follow, R.id.cancel_return_money);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		assertEquals("撤销退款成功", ShadowToast.getTextOfLatestToast());
		// Withdrawing sets the refund's status to 7, after which the detail no longer marks the
		// goods as under refund.
		assertEquals("7", refund(code).getString("refundstatus"));
		AppDriver.backTo(detail, follow);
		AppDriver.settle(1500);
		assertFalse(AppDriver.screenText(detail).contains("退款中"));
	}

	@Test
	public void discountedOrderIsRefundedAsAWhole() {
		String code = Orders.pay(Orders.place("G001:K0011:3"));
		Activity detail = Orders.detail(code);
		// with a discount only the order's own refund is offered
		assertFalse(AppDriver.screenText(detail).contains("申请退货/退款"));
		AppDriver.tap(detail, R.id.return_goods_button);
		Activity apply = AppDriver.follow(detail);
		// 36.40 is what remains after the order's 5.00 discount, so the three goods came to 41.40
		// before it.
		assertTrue(AppDriver.screenText(apply), AppDriver.screenText(apply).contains("最多可退¥36.40 | 订单已优惠¥5.00"));
		apply(detail, apply, null, "不想要了", null);
		// A skukey of -1 marks a refund of the whole order rather than of one sku.
		assertEquals("-1", refund(code).getString("skukey"));
		assertEquals(36.4, refund(code).getDoubleValue("refundmoney"), 0.001);

		AppDriver.tap(detail, R.id.returning_layout);
		Activity follow = AppDriver.follow(detail);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(follow), AppDriver.screenText(follow).contains("￥36.40元"));
		shopAgrees(code);
		AppDriver.backTo(detail, follow);
		AppDriver.settle(1500);
		String shown = AppDriver.screenText(detail);
		// Once the shop agrees, the order shows as closed with the full 36.40 refunded.
		assertTrue(shown, shown.contains("交易关闭") && shown.contains("退款成功 | ￥36.40"));
	}

	@Test
	public void returnedGoodsGetTheirShipping() {
		// A shipped order is needed so that the return-and-refund type can be picked in the
		// application.
		String code = Orders.ship(Orders.pay(Orders.place("G005:K0051:1")));
		Activity detail = Orders.detail(code);
		AppDriver.tap(detail, R.id.return_goods_button);
		apply(detail, AppDriver.follow(detail), "退货退款", "商品与描述不符", null);
		// refundtype 1 is the return-and-refund type picked above.
		assertEquals("1", refund(code).getString("refundtype"));
		shopAgrees(code);

		AppDriver.tap(detail, R.id.returning_layout);
		Activity follow = AppDriver.follow(detail);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(follow), AppDriver.screenText(follow).contains("商家同意退款 | 退货地址： | 朝阳区光华路 5 号 | "));
		AppDriver.tap(follow, R.id.send_text);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.express_company)).setText("顺丰速运");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.express_numbers)).setText("SF998877");
		AppDriver.tapDialog(R.id.okBtn);
		AppDriver.settle(2000);
		assertEquals("买家发货成功！", ShadowToast.getTextOfLatestToast());
		// Status 3 and the stored waybill number show that the return shipment reached the server.
		// The entry for filling in logistics then goes away.
		assertEquals("3", refund(code).getString("refundstatus"));
		assertEquals("SF998877", refund(code).getString("waybillcode"));
		assertFalse(AppDriver.screenText(follow).contains("填写退货物流"));
	}
}
