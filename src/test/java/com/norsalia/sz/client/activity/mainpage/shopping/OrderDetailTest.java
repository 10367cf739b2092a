/*
 * Tests the buyer's order detail, opened from the order list. Each test places an order through
 * the Orders helpers, moves it to the state it needs, and opens it with detailFromMyOrders. A
 * shipped order must show its totals, delivery flow and service call, and can be confirmed
 * received. An unpaid one offers payment and cancellation. Results are checked in the screen text,
 * in the intents started, and in the order's status on the stub server.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.bianming.BiammingWebView;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;
import com.norsalia.sz.client.main.wxapi.pay.PaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The buyer's order detail (ShoppingOrderDetailActivity_NEW), opened from "my orders". */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		Orders.logIn("13800000001");
	}

	/** Opens "my orders" from the account tab and taps the goods of the (only) order there. */
	private static Activity detailFromMyOrders() {
		// Taps the first child of the goods list, so it relies on there being only one order. The
		// list must already be laid out for getChildAt to return a row.
		Activity orders = Orders.myOrders();
		ListView goods = (ListView) orders.findViewById(R.id.shop_payment_list);
		AppDriver.tap(goods.getChildAt(0));
		Activity detail = AppDriver.follow(orders);
		AppDriver.settle(2000);
		return detail;
	}

	@Test
	public void shippedOrderShowsItsDeliveryFlowAndServicePhoneAndIsReceived() {
		// Two biscuits at 5.50 make 11.00, and with 2.00 delivery the paid total is 13.00, as
		// checked below.
		String code = Orders.place("G004:K0041:2");
		// Requests a pay serial with pay way 3 before paying. The detail then shows that as its
		// payment method.
		Orders.post(XFJYUtils.PAY_MODULAY, XFJYUtils.QUERY_PAY_SERIAL_CODE, "<ordercode>" + code + "</ordercode><payway>3</payway>");
		// pay returns the order code, which ship then takes.
		Orders.ship(Orders.pay(code));
		Activity detail = detailFromMyOrders();
		String shown = AppDriver.screenText(detail);
		for (String part : new String[] { code, "待收货", "王小明", "苏打饼干 | ￥5.50 | ￥6.50 | 数量:2", "商品总额 | ￥11.00", "运费 | ￥2.00", "实付款 | ￥13.00",
				"支付方式 | 微支付", "配送员正在配送", "物流单号：WB" + code, "确认收货" }) {
			assertTrue(part + " in " + shown, shown.contains(part));
		}

		AppDriver.tap(detail, R.id.pick_goods_layout);
		// getNextStartedActivity takes the intent this tap started, so each check reads only the
		// start that followed its own tap.
		Intent flow = shadowOf(detail).getNextStartedActivity();
		assertEquals(BiammingWebView.class.getName(), flow.getComponent().getClassName());
		// The flow page is a web view on the order-flows URL, with the order code and info type 6
		// in its query.
		assertTrue(flow.getStringExtra("url").endsWith("orderflows.do?codeValue=" + code + "&infoType=6"));

		AppDriver.tap(detail, R.id.title_right_img);
		assertTrue(AppDriver.dialogText().startsWith("是否拨打：400-800-1234"));
		AppDriver.tapDialog(R.id.ok_btn);
		// Confirming the dialog dials the service number as a tel URI.
		assertEquals("tel:400-800-1234", shadowOf(detail).getNextStartedActivity().getDataString());

		AppDriver.tap(detail, R.id.confirm_receive_button);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		// Confirming receipt sets the order's status to 4 and opens the payment success screen.
		assertEquals("4", Orders.order(code).getString("orderstatus"));
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unpaidOrderIsPaidOrCancelledFromItsDetail() {
		String code = Orders.place("G001:K0011:1");
		Activity detail = detailFromMyOrders();
		String shown = AppDriver.screenText(detail);
		assertTrue(shown, shown.contains("待付款") && shown.contains("去付款") && shown.contains("取消订单") && shown.contains("暂无配送信息"));
		AppDriver.tap(detail, R.id.buy_button);
		// Paying from the detail opens the payment type screen with the order code as orderValue.
		assertEquals("ShoppingPaymentType Bundle[{orderValue=" + code + "}]", AppDriver.started(detail));
		AppDriver.tap(detail, R.id.cancel_order);
		AppDriver.tapDialog(R.id.ok_btn);
		AppDriver.settle(1500);
		// Cancelling finishes the detail and sets the order's status to 5.
		assertTrue(detail.isFinishing());
		assertEquals("5", Orders.order(code).getString("orderstatus"));
	}
}
