/*
 * Robolectric tests for a user's receiving addresses, logged in as 13800000001 in setUp, with
 * StubServer holding the address records. addresses() opens the address list, openRow opens a
 * row's edit screen, and streetPicker grants the location request and returns the street picker.
 * The tests add, edit, default and delete addresses, pick streets from nearby places or by search,
 * and check list text, toasts, the order confirmation and the stored records.
 */
package com.norsalia.sz.client.activity.mainpage.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.activity.mainpage.user.ChooseStreetActivity;
import com.norsalia.sz.client.activity.mainpage.user.UserAddress;
import com.norsalia.sz.client.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Receiving addresses: UserAddress, AddReceiveAddress (area, street on the map or by search), ShoppingAddressManage. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
		Orders.logIn("13800000001");
	}

	private static Activity addresses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddress.class);
		intent.putExtra("jumpType", 1);
		Activity list = AppDriver.launch(UserAddress.class, intent);
		AppDriver.settle(1500);
		return list;
	}

	/** Opens the street picker of an address screen, with the location permission granted. */
	private static Activity streetPicker(Activity form) {
		AppDriver.tap(form, R.id.choose_street);
		// The street tap asks for location permission; granting it lets the screen go on to the
		// picker.
		AppDriver.grantAsked(form);
		AppDriver.settle(1500);
		// follow may return activities started before the picker, so it is called again until a
		// ChooseStreetActivity comes up.
		Activity picker = AppDriver.follow(form);
		while (!(picker instanceof ChooseStreetActivity)) {
			picker = AppDriver.follow(form);
		}
		AppDriver.settle(2500);
		return picker;
	}

	private static void openRow(Activity list, int row) {
		// Rows are the children of address_list_layout in list order, row 0 at the top.
		AppDriver.tap(((ViewGroup) list.findViewById(R.id.address_list_layout)).getChildAt(row));
	}

	@Test
	public void addedDefaultAddressServesTheOrderAndAddressesAreEditedAndDeleted() {
		Activity list = addresses();
		AppDriver.tap(list, R.id.add_address_btn);
		Activity add = AppDriver.follow(list);
		AppDriver.tap(add, R.id.area_text);
		AppDriver.settle(1500);
		AppDriver.tapItem(add, "东城区", false);
		// Area text joins province, city and district, so a pick of 东城区 shows 北京市北京市东城区.
		assertTrue(AppDriver.screenText(add).contains("北京市北京市东城区"));
		Activity picker = streetPicker(add);
		// the map stand-in's places near the location, nearest first
		assertTrue(AppDriver.screenText(picker), AppDriver.screenText(picker).startsWith("光华路 9 号 | 北京市朝阳区光华路 9 号"));
		AppDriver.tapItem(picker, "光华里小区", false);
		AppDriver.backTo(add, picker);
		AppDriver.type(add, R.id.name, "李雷");
		// A 10-digit mobile number is refused with a format toast; the 11-digit one below passes.
		AppDriver.type(add, R.id.mobile_number, "1391234567");
		AppDriver.type(add, R.id.addr_detail_edit, "12 号楼 302");
		AppDriver.tap(add, R.id.save_btn);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		AppDriver.type(add, R.id.mobile_number, "13912345678");
		((CheckBox) add.findViewById(R.id.default_address_check)).setChecked(true);
		AppDriver.tap(add, R.id.save_btn);
		AppDriver.settle(1500);
		AppDriver.backTo(list, add);
		AppDriver.settle(1500);
		// The new address is listed first and marked default, with district, street and detail run
		// together.
		assertTrue(AppDriver.screenText(list), AppDriver.screenText(list).contains("李雷 | 13912345678 | 【默认】东城区光华里小区12 号楼 302"));

		// the order confirmation takes the new default
		Orders.addToCart("S002", "G007", "K0071", 1);
		Activity sure = OrderSureTest.checkOut();
		// Checking out picks the new default as the delivery address.
		assertTrue(AppDriver.screenText(sure), AppDriver.screenText(sure).contains("李雷 | 13912345678 | 东城区光华里小区12 号楼 302"));

		// the default cannot be deleted; the old address is edited and made the default, the new one deleted
		openRow(list, 0);
		Activity manage = AppDriver.follow(list);
		// The default at row 0 cannot be deleted; a toast refuses.
		AppDriver.tap(manage, R.id.title_right_text);
		assertEquals("不允许删除默认收货地址", ShadowToast.getTextOfLatestToast());
		// Row 1 is the older address; made the default, it moves to the top, so row 1 then holds
		// the new address, which is deleted.
		openRow(list, 1);
		manage = AppDriver.follow(list);
		AppDriver.type(manage, R.id.addr_detail_edit, "光华路 9 号 3 单元 202");
		((CheckBox) manage.findViewById(R.id.default_address_check)).setChecked(true);
		AppDriver.tap(manage, R.id.save_btn);
		AppDriver.settle(1500);
		AppDriver.backTo(list, manage);
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(list), AppDriver.screenText(list).contains("王小明 | 13800000001 | 【默认】朝阳区光华路 9 号光华路 9 号 3 单元 202"));
		openRow(list, 1);
		manage = AppDriver.follow(list);
		AppDriver.tap(manage, R.id.title_right_text);
		AppDriver.settle(1500);
		AppDriver.backTo(list, manage);
		AppDriver.settle(1500);
		// Only one address of U001 remains in the store after the delete.
		assertEquals(1, StubServer.store().where("addresses", "userkey", "U001").size());
		assertTrue(!AppDriver.screenText(list).contains("李雷"));
	}

	@Test
	public void streetIsFoundBySearch() {
		Activity list = addresses();
		openRow(list, 0);
		Activity manage = AppDriver.follow(list);
		Activity picker = streetPicker(manage);
		AppDriver.tap(picker, R.id.search_input_edit);
		Activity search = AppDriver.follow(picker);
		// a letter typed before the last search answered: only the new keyword's places
		AppDriver.type(search, R.id.search_input_edit, "光华");
		((EditText) search.findViewById(R.id.search_input_edit)).append("里");
		AppDriver.settle(1500);
		String found = AppDriver.screenText(search);
		assertTrue(found, found.contains("光华里小区") && !found.contains("光华路 9 号"));
		AppDriver.type(search, R.id.search_input_edit, "金台");
		AppDriver.settle(1500);
		assertTrue(AppDriver.screenText(search), AppDriver.screenText(search).contains("金台里小区"));
		assertTrue(AppDriver.tapItem(search, "金台里小区", false));
		AppDriver.backTo(picker, search);
		AppDriver.backTo(manage, picker);
		assertTrue(AppDriver.screenText(manage).contains("金台里小区"));
		AppDriver.tap(manage, R.id.save_btn);
		AppDriver.settle(1500);
		// Saving stores the chosen place's uid on the address, poi003 for the one picked from the
		// search.
		assertEquals("poi003", StubServer.store().find("addresses", "addresskey", "AD001").getString("lbs_poi_uid"));
	}
}
