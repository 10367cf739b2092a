package com.norsalia.sz.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norsalia.sz.client.AppDriver;
import com.norsalia.sz.client.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start from the launcher: the guide on the first run, the tabs afterwards, each tab's screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppDriver.fresh();
	}

	private Activity start() {
		Activity welcome = AppDriver.launch(WelcomePage.class, null);
		AppDriver.settle(4000);
		Activity next = AppDriver.follow(welcome);
		assertNotNull("the welcome page goes on", next);
		return next;
	}

	@Test
	public void firstRunShowsTheGuideLaterRunsGoStraightToTheTabs() {
		assertEquals(GuidePageActivity.class, start().getClass());
		assertEquals(MainTabActivity.class, start().getClass());
	}

	@Test
	public void eachTabOpensItsScreen() {
		MainTabActivity tabs = AppDriver.launch(MainTabActivity.class, null);
		AppDriver.settle(1000);
		String[] screens = { "MainPageNew", "AllTypeActivity", "ShoppingCartExpandableList", "BBSMainFragment", "UserCenter" };
		for (int i = 0; i < StartApp.TABS.length; i++) {
			Activity page = AppDriver.openTab(tabs, StartApp.TABS[i]);
			AppDriver.settle(2500);
			assertEquals(screens[i], page.getClass().getSimpleName());
			assertTrue(page.getClass().getSimpleName() + " shows something", AppDriver.screenText(page).length() > 0);
		}
	}
}
