package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.norsalia.jy.base.view.DefineListView;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.activity.user.company.MerchantLoginTest;
import com.norsalia.sz.client.common.CommonApplication;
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

	/** From the refund tab of order management, through the order's detail, to the refund of its goods. */
	static Activity refundOf(OrderManageActivity_New screen, String orderCode) {
		AppDriver.tap(screen, R.id.tab_refund);
		AppDriver.settle(1500);
		DefineListView goods = (DefineListView) OrderManageTest.row(OrderManageTest.shownList(screen), orderCode).findViewById(R.id.shop_payment_list);
		AppDriver.tap(goods.getChildAt(0));
		Activity detail = AppDriver.follow(screen);
		AppDriver.settle(1500);
		AppDriver.tap(detail, R.id.deal_refund);
		Activity refund = AppDriver.follow(detail);
		AppDriver.settle(1500);
		return refund;
	}

	/** The buyer U004's refunds ("退换货"). */
	static Activity buyersRefunds() {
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
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.refuse_reason)).setText("朝阳区东三环中路 1 号 后门收货");
		AppDriver.tap(address.findViewById(R.id.okBtn));
		AppDriver.settle(1500);
		assertEquals("已同意退货，等待买家退货", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.screenText(refund).contains("退货地址：朝阳区东三环中路 1 号 后门收货"));
		assertEquals("2", refundStatus("170301000103"));

		refund = refundOf(screen, "170301000106");
		AppDriver.tap(refund, R.id.receive_btn);
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(refund).contains("退款成功"));
		assertFalse(AppDriver.screenText(refund).contains("确认收到退货"));
		assertEquals("5", StubServer.store().find("orders", "ordercode", "170301000106").getString("orderstatus"));

		String buyer = AppDriver.screenText(buyersRefunds());
		assertTrue(buyer, buyer.contains("实付:¥54.00 | ¥54.00 | 智利车厘子 | ¥59.00 | ¥79.00 | 数量:1 | 退款成功"));
	}

	@Test
	public void refusalNeedsAReasonAndTheBuyerSeesIt() {
		Activity refund = refundOf(MerchantLoginTest.orderManagement(), "170301000102");
		AppDriver.tap(refund, R.id.refuse_btn);
		Dialog refuse = ShadowDialog.getLatestDialog();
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
		AppDriver.tap(goods.getChildAt(0));
		Activity detail = AppDriver.follow((Activity) goods.getContext());
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(detail).contains("商家拒绝退款"));
	}

	@Test
	public void agreeingARefundWithoutReturnPaysAtOnce() {
		Activity refund = refundOf(MerchantLoginTest.orderManagement(), "170301000102");
		AppDriver.tap(refund, R.id.agree_btn);
		AppDriver.settle(1500);
		assertEquals("已同意退款", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.screenText(refund).contains("退款成功"));
		assertEquals("6", refundStatus("170301000102"));
		assertEquals("5", StubServer.store().find("orders", "ordercode", "170301000102").getString("orderstatus"));
	}
}
