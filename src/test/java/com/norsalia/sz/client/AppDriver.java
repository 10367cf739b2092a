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
		collect(view, sb, false);
	}

	/** Collects the shown texts below the view; with seenOnly, only those a user sees (see seen). */
	private static void collect(View view, StringBuilder sb, boolean seenOnly) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && (!seenOnly || seen(view))) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(text.toString().trim()).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb, seenOnly);
			}
		}
	}

	/**
	 * Goes back from a finished screen to the one that opened it, as Android would: the caller gets
	 * the screen's result when it asked for one, then resumes.
	 */
	public static void backTo(Activity caller, Activity done) {
		if (!done.isFinishing()) {
			done.finish();
		}
		try {
			shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started without asking for a result
		}
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
	}

	/**
	 * Taps (or long-presses) the first shown row of a list whose texts contain the given text, as a
	 * user would; false when no such row is shown.
	 */
	public static boolean tapItem(Activity activity, String text, boolean longPress) {
		return item(activity.getWindow().getDecorView(), text, longPress);
	}

	private static boolean item(View view, String text, boolean longPress) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				StringBuilder sb = new StringBuilder();
				collect(row, sb);
				if (sb.indexOf(text) >= 0) {
					int pos = list.getFirstVisiblePosition() + i;
					long id = list.getItemIdAtPosition(pos);
					if (!longPress) {
						return list.performItemClick(row, pos, id);
					}
					android.widget.AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
					return l != null && l.onItemLongClick(list, row, pos, id);
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (item(group.getChildAt(i), text, longPress)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps a view of the dialog shown last (a confirm button ...), as a user would; false when there is none. */
	public static boolean tapDialog(int id) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
		if (view == null) {
			return false;
		}
		view.performClick();
		return true;
	}

	/** The texts a user sees in the dialog shown last, in layout order; "" when none is showing. */
	public static String dialogText() {
		android.app.Dialog dialog = shownDialog();
		if (dialog == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	/** Taps the first shown view of the dialog shown last whose text is the given one (a spec, a choice); false when none. */
	public static boolean tapDialogText(String text) {
		android.app.Dialog dialog = shownDialog();
		View view = dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			return false;
		}
		view.performClick();
		return true;
	}

	/** The dialog opened last of those still showing (a loading dialog that came and went is passed over). */
	private static android.app.Dialog shownDialog() {
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types text into a field of the screen and presses the keyboard's enter key there, as a user would. */
	public static void enter(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
	}

	/** Drags a finger over a view by dy pixels (downwards when positive) and lifts it: a pull to refresh or to load more. */
	public static void drag(View view, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Taps a view of the popup window shown last (a sort choice, a filter's confirm ...); false when none is showing. */
	public static boolean tapPopup(int id) {
		View view = popupView() == null ? null : popupView().findViewById(id);
		if (view == null) {
			return false;
		}
		view.performClick();
		return true;
	}

	/** Taps the first shown view of the screen whose text is the given one (a category, a tab ...); false when none. */
	public static boolean tapText(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			return false;
		}
		view.performClick();
		return true;
	}

	/** Taps the first shown view of the popup window shown last whose text is the given one (a type, an activity); false when none. */
	public static boolean tapPopupText(String text) {
		View view = popupView() == null ? null : withText(popupView(), text);
		if (view == null) {
			return false;
		}
		view.performClick();
		return true;
	}

	/**
	 * The screen started next (in order of starting) without opening it: its class's simple name and
	 * its extras, e.g. "GoodsItemDetail Bundle[{goodsKey=G001}]"; "nothing" when none was started.
	 */
	public static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return "nothing";
		}
		String name = next.getComponent() == null ? String.valueOf(next.getAction()) : next.getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1) + " " + next.getExtras();
	}

	/**
	 * Whether a user sees the view on the laid-out screen: it is shown, has a size, and no shown view
	 * with a background that is drawn after it in the same frame (an empty notice over a list) covers it.
	 */
	public static boolean seen(View view) {
		if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
			ViewGroup parent = (ViewGroup) v.getParent();
			for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
				View over = parent.getChildAt(i);
				if (over.getVisibility() == View.VISIBLE && over.getBackground() != null && over.getLeft() <= v.getLeft()
						&& over.getTop() <= v.getTop() && over.getRight() >= v.getRight() && over.getBottom() >= v.getBottom()) {
					return false;
				}
			}
		}
		return true;
	}

	/** The texts a user sees on the laid-out screen, in layout order: as screenText, less what is covered or of no size. */
	public static String seenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb, true);
		return sb.toString().trim();
	}

	/** The first shown view of the screen with the given id (a button, a tab), or null when none is shown. */
	public static View shownView(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	/** The content of the popup window shown last (a sort or filter menu), or null when none is showing. */
	public static View popupView() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null || !popup.isShowing() ? null : popup.getContentView();
	}
}
