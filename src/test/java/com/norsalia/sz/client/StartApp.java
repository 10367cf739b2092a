/*
 * Walks the app from WelcomePage through each screen it opens and prints each screen's class and
 * visible text, for at most five hops. Each hop waits, prints, then moves on. If the hop lands on
 * the guide, it pages to the last page and taps the entry button first. It then follows the next
 * started activity. When nothing follows and the screen is a TabActivity, it opens every tab in
 * TABS order and prints each one.
 */
package com.norsalia.sz.client;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;

import com.norsalia.sz.client.activity.GuidePageActivity;
import com.norsalia.sz.client.activity.WelcomePage;
import com.norsalia.sz.client.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: launches the app from its launcher screen against the stand-in server,
 * follows the screens it opens, and prints where it arrives and what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** MainTabActivity's tabs: home, categories, cart, forum, account. */
	public static final String[] TABS = { "tab_main", "tab_bianming", "tab_news", "tab_bbs", "tab_account" };

	@Test
	public void start() {
		System.out.println("stand-in server: " + AppDriver.server());
		Activity screen = AppDriver.launch(WelcomePage.class, null);
		// The five-hop bound keeps the walk finite even if the screens keep opening each other;
		// the chain StartTest expects is welcome, guide, tabs.
		for (int hop = 0; hop < 5; hop++) {
			AppDriver.settle(4000);
			System.out.println("screen: " + screen.getClass().getSimpleName());
			System.out.println("shows:  " + AppDriver.screenText(screen));
			if (screen instanceof GuidePageActivity) {
				// pages through the guide to its last page and taps its button
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_view_pager);
				// Jumping to count - 1 reaches the last page whatever the adapter holds; StartTest
				// shows the entry button does nothing before that page.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppDriver.settle(500);
				AppDriver.tap(screen, R.id.guide_in_img);
			}
			Activity next = AppDriver.follow(screen);
			// A null from follow ends the walk, and only a tab host gets its tabs printed before
			// the break.
			if (next == null) {
				if (screen instanceof TabActivity) {
					// the tab host reached: show each tab's screen, the home tab first
					for (String tab : TABS) {
						Activity page = AppDriver.openTab((TabActivity) screen, tab);
						AppDriver.settle(4000);
						System.out.println("tab " + tab + ": " + page.getClass().getSimpleName());
						System.out.println("shows:  " + AppDriver.screenText(page));
					}
				}
				break;
			}
			screen = next;
		}
	}
}
