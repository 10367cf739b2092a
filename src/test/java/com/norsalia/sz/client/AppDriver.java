package com.norsalia.sz.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.norsalia.sz.client.common.CommonApplication;

import stub.server.StubServer;

/**
 * Drives the app under Robolectric as a user would: starts the stand-in server, launches screens,
 * grants the permissions they ask for, runs the main looper (and the clock) while background
 * tasks finish, and follows the screens the app starts.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the stand-in server once and points the app at it. */
	public static String server() {
		return StubServer.ensureStarted();
	}

	/** A fresh start for a test: the server's store from its seed, nobody logged in. */
	public static void fresh() {
		server();
		StubServer.reset();
		CommonApplication.logout();
	}

	/** Types text into a field of the screen. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Launches an activity as Android would and grants what it asks for. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		server();
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		grantAsked(activity);
		return activity;
	}

	/** Answers a pending permission request of the screen with "allow", as a user would. */
	public static void grantAsked(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return;
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/** Runs the main looper for about the given time, the clock moving with real time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen the given one started last, or returns null when it started none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the screen of one tab of a TabActivity. Robolectric's TabHost keeps the tabs' intents
	 * without starting them, so the host starts the tab's screen the way the tab would.
	 */
	public static Activity openTab(TabActivity host, String tag) {
		TabHost.TabSpec spec = shadowOf(host.getTabHost()).getSpecByTag(tag);
		if (spec == null) {
			return null;
		}
		Intent intent = shadowOf(spec).getContentAsIntent();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps the first shown view with the given id, as a user would; false when none is shown. */
	public static boolean tap(Activity activity, int id) {
		View view = shown(activity.getWindow().getDecorView(), id);
		if (view == null) {
			return false;
		}
		view.performClick();
		return true;
	}

	private static View shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a user sees on the screen, in layout order. */
	public static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(text.toString().trim()).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
