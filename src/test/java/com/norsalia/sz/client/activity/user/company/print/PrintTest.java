/*
 * Drives the merchant's order-management screen through accepting one seeded paid order, then
 * checks what printing does under each printer setting that shop S001's record in the stub
 * server's "printers" store can hold. The settings covered are a bonded Bluetooth printer picked
 * from a device list, a network printer that receives receipt bytes, a cloud printer, and no
 * printer at all. Each test first edits or removes that record, then calls accept(), then reads
 * the order's record back through order() for its printcount or isprint field. The printer setup
 * has to happen before accept(), because the print step runs as part of the acceptance.
 */
package com.norsalia.sz.client.activity.user.company.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageActivity_New;
import com.norsalia.sz.client.activity.mainpage.shopping.OrderManageTest;
import com.norsalia.sz.client.activity.user.company.MerchantLoginTest;
import com.norsalia.sz.client.main.R;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import stub.server.NetPrinter;
import stub.server.StubServer;

/** The receipt printed when the shop accepts an order, on the printer its settings name. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	/**
	 * Order code of the seeded paid order; accept() finds its row by it, order() finds its store
	 * record by it, and the network receipt must contain it.
	 */
	private static final String ORDER = "170301000101";

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	/**
	 * Writes the three printer fields into the record that find returns for shop S001; the tests
	 * use ("2", "1", address) for the network printer and ("1", "2", "") for the cloud printer.
	 */
	static void printer(String mactype, String apptype, String macdetail) {
		JSONObject p = StubServer.store().find("printers", "shopkey", "S001");
		p.put("mactype", mactype);
		p.put("apptype", apptype);
		p.put("macdetail", macdetail);
	}

	/**
	 * Looked up again after acceptance, so its printcount or isprint shows what the app reported
	 * to the server.
	 */
	static JSONObject order() {
		return StubServer.store().find("orders", "ordercode", ORDER);
	}

	/** Accepts the seeded paid order from the to-accept tab; printing follows. */
	static OrderManageActivity_New accept() {
		OrderManageActivity_New screen = MerchantLoginTest.orderManagement();
		AppDriver.tap(screen, R.id.tab_wait_take);
		AppDriver.settle(1500);
		// The row is looked up in the list the to-accept tab shows, so the order must still be
		// waiting there; pick_order is the accept button inside that row.
		OrderManageTest.tap(OrderManageTest.row(OrderManageTest.shownList(screen), ORDER), R.id.pick_order);
		AppDriver.settle(3000);
		return screen;
	}

	@Test
	public void pairedBluetoothPrinterPrintsAndTheServerCountsIt() {
		// The shadowed adapter is enabled and has exactly one bonded device, so the device list
		// the app opens after acceptance has one paired entry, named POS-58 with this address.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("POS-58");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));

		// follow gives the activity started from the order screen by the acceptance, here the
		// device list.
		Activity devices = AppDriver.follow(accept());
		AppDriver.settle(500);
		assertTrue(AppDriver.screenText(devices).contains("已配对的设备 | POS-58 | 00:11:22:33:44:55"));
		ListView paired = (ListView) devices.findViewById(R.id.paired_devices);
		// The only child is the single bonded device; tapping it chooses that printer.
		AppDriver.tap(paired.getChildAt(0));
		AppDriver.settle(3000);
		// The printing toast, the device list finishing and a printcount of 1 together show that
		// one print was sent and that the server counted it.
		assertEquals("正在打印..", ShadowToast.getTextOfLatestToast());
		assertTrue(devices.isFinishing());
		assertEquals(1, order().getIntValue("printcount"));
	}

	@Test
	public void networkPrinterGetsTheReceipt() {
		// Started before the printer record points at it and stopped in finally, so it is released
		// even when an assertion fails.
		NetPrinter net = NetPrinter.start();
		try {
			printer("2", "1", net.macdetail());
			accept();
			List<byte[]> receipts = net.receipts();
			assertEquals(1, receipts.size());
			String receipt = NetPrinter.text(receipts.get(0));
			// Each check passes the whole receipt as the message, so a failure shows the full
			// text; for example, the item line expects quantity 2 and total 25.60.
			assertTrue(receipt, receipt.contains("订单编号:170301000101\n幸福编号:800101"));
			assertTrue(receipt, receipt.contains("姓名:李强\n地址:北京市朝阳区建国路 88 号 2 号楼 501"));
			assertTrue(receipt, receipt.contains("红富士苹果\n500g\n数量:2\t总价:25.60元"));
			assertTrue(receipt, receipt.contains("合计金额\t30.10元"));
			assertEquals(1, order().getIntValue("printcount"));
		} finally {
			net.stop();
		}
	}

	@Test
	public void cloudPrinterIsLeftToTheServer() {
		// An empty macdetail is used with the cloud pairing; no device list or network receipt is
		// involved, only the toast and the server's count.
		printer("1", "2", "");
		OrderManageActivity_New screen = accept();
		assertEquals("订单已发送到云打印机打印", ShadowToast.getTextOfLatestToast());
		assertEquals(1, order().getIntValue("printcount"));
		// the list reloads without the accepted order
		assertEquals(1, OrderManageTest.orders(OrderManageTest.shownList(screen)));
	}

	@Test
	public void orderAcceptedWithoutAPrinterCanBeReprintedLater() {
		// With the shop's printer record removed, acceptance still goes through, but the order is
		// marked with isprint "1".
		StubServer.store().delete("printers", "shopkey", "S001");
		OrderManageActivity_New screen = accept();
		assertEquals("未设置打印机", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order().getString("isprint"));

		// The same cloud-printer setting as cloudPrinterIsLeftToTheServer, inserted after the
		// failed print so that the reprint has a printer to use.
		StubServer.store().insert("printers", JSONObject.parseObject(
				"{\"shopkey\":\"S001\",\"pctype\":\"1\",\"apptype\":\"2\",\"macdetail\":\"\",\"printtimes\":\"1\",\"mactype\":\"1\"}"));
		AppDriver.tap(screen, R.id.tab_taken);
		AppDriver.settle(1500);
		View row = OrderManageTest.row(OrderManageTest.shownList(screen), ORDER);
		// The taken tab shows the print-failed notice for the order whose isprint is "1"; after
		// the reprint succeeds, isprint is expected to go back to "0".
		assertTrue(AppDriver.screenText(screen).contains("注意：订单打印失败，请检查打印机再次打印小票。"));
		OrderManageTest.tap(row, R.id.print_order);
		AppDriver.settle(2000);
		assertEquals("订单已发送到云打印机打印", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order().getString("isprint"));
	}
}
