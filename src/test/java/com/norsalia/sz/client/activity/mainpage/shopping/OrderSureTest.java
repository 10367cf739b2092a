/*
 * Runs the order confirmation screen, ShoppingOrderSureActivity_NEW, under Robolectric. The Orders
 * helpers log a user in and fill addresses and the cart, then checkOut or the group-buy detail
 * opens the screen. The tests read both the screen text and the order rows the stub server's store
 * holds after submitting. One test instead feeds OrderSureAnalysis a reply directly, without any
 * screens.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.shopping.analysis.OrderSureAnalysis;
import com.norsalia.sz.client.activity.mainpage.shopping.model.OrderSureShopModel;
import com.norsalia.sz.client.activity.MainTabActivity;
import com.norsalia.sz.client.common.XFJYUtils;
import com.norsalia.sz.client.main.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Confirming and submitting an order (ShoppingOrderSureActivity_NEW), from the cart and from a group buy. */
@RunWith(RobolectricTestRunner.class)
public class OrderSureTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/** Checks out the whole cart from the cart tab; returns the confirmation screen. */
	static Activity checkOut() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		// "tab_news" is the tab this app opens as the cart.
		Activity cart = AppDriver.openTab(tabs, "tab_news");
		AppDriver.settle(1500);
		// Selecting every cart row before tapping buy brings the goods of every shop in the cart
		// to the confirmation screen.
		AppDriver.tap(cart, R.id.bottom_all_select);
		AppDriver.tap(cart, R.id.buy_button);
		AppDriver.settle(1500);
		Activity sure = AppDriver.follow(cart);
		AppDriver.settle(2000);
		return sure;
	}

	@Test
	public void chosenAddressRemarkAndSubmitMakeTheOrderAndOpenPayment() {
		Orders.logIn("13800000001");
		// Adds a second address for U001 with a map position. The screen still opens on 王小明, so
		// this address is not the one chosen first; it is picked by hand below.
		Orders.post(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.ADD_ADDRESS, "<userkey>U001</userkey><username>李雷</username><usertel>13912345678</usertel>"
				+ "<areaname>朝阳区</areaname><useraddress>建外 SOHO 5 号楼</useraddress><latitude>39.9202</latitude><longitude>116.4446</longitude>");
		// goods of two shops: one order each
		Orders.addToCart("S001", "G001", "K0011", 3);
		Orders.addToCart("S002", "G004", "K0041", 3);
		Activity sure = checkOut();
		String shown = AppDriver.screenText(sure);
		// Shop S001's goods come to 38.40 and meet 满30减5, so 5.00 is taken off. Shop S002's 16.50
		// gets 2.00 delivery.
		assertTrue(shown, shown.contains("王小明") && shown.contains("送达时间") && shown.contains("满30减5") && shown.contains("商品¥38.40 - 优惠¥5.00"));
		assertTrue(shown, shown.contains("好邻居便利店") && shown.contains("商品¥16.50 + 运费¥2.00"));

		AppDriver.tap(sure, R.id.address_layout);
		Activity addresses = AppDriver.follow(sure);
		AppDriver.settle(1500);
		ViewGroup rows = (ViewGroup) addresses.findViewById(R.id.address_list_layout);
		// Row 1, the second row, is the address added above for 李雷.
		AppDriver.tap(rows.getChildAt(1));
		AppDriver.backTo(sure, addresses);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(sure).contains("李雷"));

		AppDriver.type(sure, R.id.remark_edit, "放门口");
		AppDriver.tap(sure, R.id.buy_button);
		AppDriver.settle(1500);
		List<JSONObject> orders = StubServer.store().where("orders", "userkey", "U001");
		// Submitting makes one order per shop, read back in the order S001 then S002.
		assertEquals(2, orders.size());
		JSONObject order = orders.get(0);
		JSONObject other = orders.get(1);
		assertEquals("S001", order.getString("shopkey"));
		assertEquals("S002", other.getString("shopkey"));
		for (JSONObject o : orders) {
			assertEquals("李雷", o.getString("consigneename"));
			// consigneeaddress joins areaname and useraddress with nothing between them: 朝阳区 + 建外
			// SOHO 5 号楼.
			assertEquals("朝阳区建外 SOHO 5 号楼", o.getString("consigneeaddress"));
			assertEquals("0", o.getString("orderstatus"));
		}
		// The remark is checked only on the first order.
		assertEquals("放门口", order.getString("remark"));
		// Submitting finishes the confirmation screen and starts the payment screen in its place.
		assertTrue(sure.isFinishing());
		Activity pay = AppDriver.follow(sure);
		AppDriver.settle(1500);
		assertEquals(ShoppingPaymentType.class, pay.getClass());
		// 38.40 - 5 (the full reduction beats the first-order 3) + 3 delivery (free from 50), and 16.50 + 2 delivery
		String payShown = AppDriver.screenText(pay);
		assertTrue(payShown, payShown.contains("订单号：") && payShown.contains(order.getString("ordercode")) && payShown.contains(other.getString("ordercode")));
		// Both orders are paid together: 36.40 + 18.50 = 54.90.
		assertTrue(payShown, payShown.contains("应付金额：¥54.90"));
	}

	@Test
	public void withoutAnAddressTheScreenRefusesToSubmit() {
		Orders.logIn("13800000003");
		Orders.addToCart("S002", "G007", "K0071", 2);
		Activity sure = checkOut();
		// U003 has no address here, so the address prompt is shown in place of a consignee.
		assertEquals(View.VISIBLE, sure.findViewById(R.id.receive_address_text).getVisibility());
		// 提交订单 stays disabled until an address is chosen; 请选择收货地址 leads to the addresses
		assertFalse(sure.findViewById(R.id.buy_button).isEnabled());
		AppDriver.tap(sure, R.id.receive_address_text);
		// The tap only starts the addresses screen, and nothing is submitted: U003 still has no
		// orders.
		assertTrue(AppDriver.started(sure).startsWith("UserAddress "));
		assertTrue(StubServer.store().where("orders", "userkey", "U003").isEmpty());
	}

	@Test
	public void anAddressWithNoPlaceOnTheMapCannotBeSubmittedTo() {
		Orders.logIn("13800000003");
		// This address has an area and a street but no latitude or longitude. The name 李红 still
		// shows, yet submitting stays disabled.
		Orders.post(XFJYUtils.ADDRESS_MODULAY, XFJYUtils.ADD_ADDRESS, "<userkey>U003</userkey><username>李红</username><usertel>13800000003</usertel>"
				+ "<areaname>朝阳区</areaname><useraddress>建外 SOHO 5 号楼</useraddress>");
		Orders.addToCart("S002", "G007", "K0071", 2);
		Activity sure = checkOut();
		assertTrue(AppDriver.screenText(sure).contains("李红"));
		assertFalse(sure.findViewById(R.id.buy_button).isEnabled());
	}

	@Test
	public void aReplyWithoutLineBreaksKeepsEachRecordsFirstField() {
		// The reply puts each record tag straight after the one before, unlike Reply in the stub
		// server, which writes a line break after each open and close. The parser must still read
		// the first field inside info, shopinfo, discountinfo and goodsinfo.
		String xml = "<response><resultcode>0</resultcode><info><shopinfo><shopkey>S001</shopkey><discountinfo><icon>减</icon></discountinfo>"
				+ "<goodsinfo><goodskey>G001</goodskey></goodsinfo></shopinfo></info></response>";
		OrderSureShopModel shop = new OrderSureAnalysis(xml).GetOrderSureModel().getOrderShopModels().get(0);
		assertEquals("S001", shop.getShopkey());
		assertEquals("减", shop.getOrderSureDiscountModels().get(0).getIcon());
		assertEquals("G001", shop.getOrderSureGoodsModels().get(0).getGoodskey());
	}

	@Test
	public void groupBuyIsConfirmedAtTheGroupPriceAndCreatedAsAGroupOrder() {
		Orders.logIn("13800000001");
		// Opens the group-buy list directly instead of going through the home page, then buys
		// GB001 at its default price.
		Activity list = AppDriver.launch(GroupPurchaseListActivity.class, null);
		AppDriver.settle(1500);
		AppDriver.tapItem(list, "苹果 + 香蕉 拼团套餐", false);
		Activity group = AppDriver.follow(list);
		AppDriver.settle(1500);
		AppDriver.tap(group, R.id.buy_btn);
		AppDriver.settle(1500);
		Activity sure = AppDriver.follow(group);
		AppDriver.settle(2000);
		// group price 15.90, no shop discount, 3 delivery
		assertTrue(AppDriver.screenText(sure), AppDriver.screenText(sure).contains("商品¥15.90 + 运费¥3.00"));
		AppDriver.tap(sure, R.id.buy_button);
		AppDriver.settle(1500);
		JSONObject order = StubServer.store().find("orders", "userkey", "U001");
		assertEquals("1", order.getString("tradetype"));
		assertEquals("GB001", order.getString("groupkey"));
		// The 15.90 group price plus 3.00 delivery gives 18.90.
		assertEquals(18.9, order.getDoubleValue("transactionamount"), 0.001);
		// Submitting the group order sets GB001's groupcount to "1".
		assertEquals("1", StubServer.store().find("groupbuys", "groupkey", "GB001").getString("groupcount"));
	}
}
