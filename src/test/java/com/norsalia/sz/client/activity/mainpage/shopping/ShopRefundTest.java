/*
 * Covers the merchant's side of refunds. Seeded orders of shop S001 with refunds from U004 are
 * opened through the refund tab of order management, handled, and then seen from the buyer's
 * account. An order refunded as a whole reaches its single refund through all_refund. An order
 * refunded goods by goods shows a handling button on each goods row, and each of those refunds is
 * decided separately. The store's refunds and orders tables check the statuses the screens sent: 0
 * pending, 1 refused, 2 agreed with a return, 6 refunded, and orderstatus 5 once an order is
 * refunded in full.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.user.company.MerchantLoginTest;
import com.norsalia.sz.client.common.CommonApplication;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The shop handles the refunds U004 asked for on seeded orders of S001; the buyer's refund follows. */
@RunWith(RobolectricTestRunner.class)
public class ShopRefundTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** From the refund tab of order management to the order's detail. */
	static Activity detailOf(OrderManageActivity_New screen, String orderCode) {
		// Switches to the refund tab, finds the order's row and taps its first goods line, which
		// opens that order's detail.
		AppDriver.tap(screen, R.id.tab_refund);
		AppDriver.settle(1500);
		DefineListView goods = (DefineListView) OrderManageTest.row(OrderManageTest.shownList(screen), orderCode).findViewById(R.id.shop_payment_list);
		AppDriver.tap(goods.getChildAt(0));
		Activity detail = AppDriver.follow(screen);
		AppDriver.settle(1500);
		return detail;
	}

	/** Through the detail of an order refunded as a whole (the seeded ones) to its refund. */
	static Activity refundOf(OrderManageActivity_New screen, String orderCode) {
		Activity detail = detailOf(screen, orderCode);
		// A whole-order refund shows no per-goods handling button on the detail.
		assertFalse(AppDriver.screenText(detail).contains("处理退款"));
		AppDriver.tap(detail, R.id.all_refund);
		Activity refund = AppDriver.follow(detail);
		AppDriver.settle(1500);
		// The title tells the whole-order refund screen apart from the per-goods one checked in a
		// later test.
		assertEquals("整单退款详情", ((TextView) refund.findViewById(R.id.title_text)).getText().toString());
		return refund;
	}

	/** Taps 处理退款 on the detail's row of these goods and returns the refund screen. */
	static Activity goodsRefund(Activity detail, String goodsName) {
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.order_goods_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Rows are matched by the exact goods name, and the first match wins.
			if (((TextView) row.findViewById(R.id.goods_name)).getText().toString().equals(goodsName)) {
				OrderManageTest.tap(row, R.id.deal_refund);
				Activity refund = AppDriver.follow(detail);
				AppDriver.settle(1500);
				return refund;
			}
		}
		// Fails when no row shows this name.
		throw new AssertionError("no row of " + goodsName);
	}

	/** The buyer U004's refunds ("退换货"). */
	static Activity buyersRefunds() {
		// The current user is logged out first so that the buyer's log-in takes effect.
		CommonApplication.logout();
		Orders.logIn("13800000004");
		Activity account = AppDriver.openTab(AppDriver.launch(MainTabActivity.class, null), "tab_account");
		AppDriver.settle(1500);
		AppDriver.tap(account, R.id.return_goods);
		Activity refunds = AppDriver.follow(account);
		AppDriver.settle(2000);
		return refunds;
	}

	static String refundStatus(String orderCode) {
		return StubServer.store().find("refunds", "ordercode", orderCode).getString("refundstatus");
	}

	@Test
	public void returnIsAgreedWithAnAddressAndReceivedGoodsAreRefunded() {
		OrderManageActivity_New screen = MerchantLoginTest.orderManagement();
		Activity refund = refundOf(screen, "170301000103");
		assertTrue(AppDriver.screenText(refund).contains("买家申请退款，待处理 | 申请方式：退货退款"));
		AppDriver.tap(refund, R.id.agree_btn);
		// Agreeing to a return opens a dialog whose reason field carries the return address.
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.refuse_reason)).setText("朝阳区东三环中路 1 号 后门收货");
		AppDriver.tap(address.findViewById(R.id.okBtn));
		AppDriver.settle(1500);
		assertEquals("已同意退货，等待买家退货", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.screenText(refund).contains("退货地址：朝阳区东三环中路 1 号 后门收货"));
		// Status 2 means the shop agreed to a return and set the address.
		assertEquals("2", refundStatus("170301000103"));

		refund = refundOf(screen, "170301000106");
		// Confirming that the returned goods arrived finishes this order's refund and sets
		// orderstatus 5.
		AppDriver.tap(refund, R.id.receive_btn);
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(refund).contains("退款成功"));
		assertFalse(AppDriver.screenText(refund).contains("确认收到退货"));
		assertEquals("5", StubServer.store().find("orders", "ordercode", "170301000106").getString("orderstatus"));

		String buyer = AppDriver.screenText(buyersRefunds());
		// The buyer's list shows the 54.00 that was paid refunded in full.
		assertTrue(buyer, buyer.contains("实付:¥54.00 | ¥54.00 | 智利车厘子 | ¥59.00 | ¥79.00 | 数量:1 | 退款成功"));
	}

	@Test
	public void refusalNeedsAReasonAndTheBuyerSeesIt() {
		Activity refund = refundOf(MerchantLoginTest.orderManagement(), "170301000102");
		AppDriver.tap(refund, R.id.refuse_btn);
		Dialog refuse = ShadowDialog.getLatestDialog();
		// An empty reason is refused by a toast, and the status stays 0.
		AppDriver.tap(refuse.findViewById(R.id.okBtn));
		assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
		assertEquals("0", refundStatus("170301000102"));
		((EditText) refuse.findViewById(R.id.refuse_reason)).setText("已经备货");
		AppDriver.tap(refuse.findViewById(R.id.okBtn));
		AppDriver.settle(1500);
		String shown = AppDriver.screenText(refund);
		assertTrue(shown, shown.contains("已拒绝退款") && shown.contains("拒绝理由：已经备货"));
		assertFalse(shown.contains("同意退款"));
		assertEquals("1", refundStatus("170301000102"));

		// the buyer's refund detail tells of the refusal
		DefineListView goods = (DefineListView) buyersRefunds().findViewById(R.id.shop_payment_list);
		// Taps the first goods row of the buyer's refund list. The activity to follow is taken
		// from the list's context.
		AppDriver.tap(goods.getChildAt(0));
		Activity detail = AppDriver.follow((Activity) goods.getContext());
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(detail).contains("商家拒绝退款"));
	}

	@Test
	public void eachGoodsRefundOfAnOrderRefundedGoodsByGoodsIsHandledOnItsOwn() {
		// The buyer places and pays the orders, and the buyer's user key goes into the refund
		// requests below.
		Orders.logIn("13800000001");
		Orders.place("G004:K0041:1"); // a first order would get the new customer's discount
		String code = Orders.pay(Orders.place("G002:K0021:2", "G001:K0011:1"));
		// isallrefunds 1 marks an order refunded goods by goods. The merchant's detail then shows
		// it without the whole-order button.
		assertEquals("1", Orders.order(code).getString("isallrefunds"));
		// Each request refunds one sku, 7.80 for K0021 and 4.25 for K0011, with refundtype 0
		// rather than the return type 1.
		for (String goods : new String[] { "<skukey>K0021</skukey><refundmoney>7.80</refundmoney>",
				"<skukey>K0011</skukey><refundmoney>4.25</refundmoney>" }) {
			Orders.post(XFJYUtils.REFUND_MODULAY, XFJYUtils.ADD_REFUND_INFO, "<userkey>" + CommonApplication.USER_KEY + "</userkey><ordercode>"
					+ code + "</ordercode>" + goods + "<refundtype>0</refundtype><applycause>不想要了</applycause>");
		}
		// Logs the buyer out before the merchant logs in.
		CommonApplication.logout();
		OrderManageActivity_New screen = MerchantLoginTest.orderManagement();
		Activity detail = detailOf(screen, code);
		assertFalse(AppDriver.seen(detail.findViewById(R.id.all_refund)));

		Activity refund = goodsRefund(detail, "海南香蕉");
		assertEquals("退款详情", ((TextView) refund.findViewById(R.id.title_text)).getText().toString());
		assertTrue(AppDriver.screenText(refund).contains("退款金额：¥7.80"));
		// Agreeing to a refund without a return needs no dialog.
		AppDriver.tap(refund, R.id.agree_btn);
		AppDriver.settle(1500);
		AppDriver.backTo(detail, refund);
		AppDriver.settle(1500);

		refund = goodsRefund(detail, "红富士苹果");
		assertTrue(AppDriver.screenText(refund).contains("退款金额：¥4.25"));
		AppDriver.tap(refund, R.id.refuse_btn);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.refuse_reason)).setText("已经送出");
		AppDriver.tapDialog(R.id.okBtn);
		AppDriver.settle(1500);

		for (JSONObject f : StubServer.store().where("refunds", "ordercode", code)) {
			// K0021 was agreed and must end at status 6, and K0011 was refused and must end at 1.
			// The sku serves as the assertion's message.
			assertEquals(f.getString("skukey"), "K0021".equals(f.getString("skukey")) ? "6" : "1", f.getString("refundstatus"));
		}
		// Exactly the two posted refunds exist, so no whole-order refund was made alongside them.
		assertEquals(2, StubServer.store().where("refunds", "ordercode", code).size());
	}

	@Test
	public void agreeingARefundWithoutReturnPaysAtOnce() {
		Activity refund = refundOf(MerchantLoginTest.orderManagement(), "170301000102");
		AppDriver.tap(refund, R.id.agree_btn);
		AppDriver.settle(1500);
		// A refund without a return is paid straight away, giving status 6 and orderstatus 5 with
		// no wait for goods.
		assertEquals("已同意退款", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.screenText(refund).contains("退款成功"));
		assertEquals("6", refundStatus("170301000102"));
		assertEquals("5", StubServer.store().find("orders", "ordercode", "170301000102").getString("orderstatus"));
	}
}
