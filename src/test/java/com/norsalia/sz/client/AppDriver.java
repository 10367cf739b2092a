/*
 * Drives app screens in Robolectric tests through static calls that act as a user would. server
 * and fresh prepare the StubServer and a logged-out app, while launch, follow, openTab and backTo
 * move between screens. The tap, type and scroll calls first bring a view into the window with
 * reveal, then use reach and unreachable to refuse any view a finger could not touch. All work
 * runs on Robolectric's paused main looper, so calls idle it before searching the views, and
 * frames draws the window repeatedly so that smooth scrolls and pagers advance. Readers such as
 * screenText and seenText return the shown texts joined by " | ".
 */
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
		// The server must be running before its store is reset; logout then clears the app's
		// logged-in state so that no account carries over between tests.
		server();
		StubServer.reset();
		CommonApplication.logout();
	}

	/** Types text into a field of the screen. */
	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// Fails the test when the field is hidden, covered or outside the window. The text is set
		// directly, without focus or key events.
		reach(field);
		field.setText(text);
	}

	/** Launches an activity as Android would and grants what it asks for. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		server();
		// setup takes the activity through create, start, post-create, resume and visible, so a
		// permission asked for in those callbacks is pending when grantAsked runs.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		grantAsked(activity);
		return activity;
	}

	/** Answers a pending permission request of the screen with "allow", as a user would. */
	public static void grantAsked(Activity activity) {
		// Only the latest request is answered; when none is pending there is nothing to do.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return;
		}
		Application app = RuntimeEnvironment.getApplication();
		// Granting at the application first means that a permission check made inside the result
		// callback already sees the grant.
		shadowOf(app).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	/** Runs the main looper for about the given time, the clock moving with real time. */
	public static void settle(long millis) {
		// Each pass moves the looper clock 50 ms but sleeps only 25 ms, so the clock runs about
		// twice as fast as real time while background threads get real time to post their results.
		// settle(100) makes about four passes, which is some 200 ms of looper time.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once and skips the final idle.
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen the given one started last, or returns null when it started none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		// Robolectric takes this intent off its record of started activities, so a later follow or
		// started call sees a different one.
		Intent next = shadowOf(from).getNextStartedActivity();
		// An intent without a component, such as one naming only an action, counts as nothing to
		// open.
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The same intent is passed on so that the new screen receives its extras.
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
		// A tag that the host has no tab for gives null.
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

	/**
	 * Taps the first shown view with the given id as a finger would (see {@link #tap(View)}); false
	 * when none is shown.
	 */
	public static boolean tap(Activity activity, int id) {
		// Idling first lets posted layout and visibility changes land before the view is searched
		// for.
		shadowOf(Looper.getMainLooper()).idle();
		// shown searches depth first in child order and skips any branch that is not VISIBLE, so a
		// view inside an invisible parent is never found.
		View view = shown(activity.getWindow().getDecorView(), id);
		if (view == null) {
			return false;
		}
		tap(view);
		return true;
	}

	/**
	 * Taps a view as a finger does: brings it into the window by scrolling the ancestors that scroll
	 * (a ScrollView, a list, a pager), then taps it only when a finger could (see {@link #unreachable});
	 * otherwise the test fails naming the screen and the view. A view that takes no touch passes it to
	 * its ancestors, a row of a list to the list as a tapped item.
	 */
	public static void tap(View view) {
		if (view == null) {
			throw new AssertionError("no such view is shown (a list's row not laid out yet? tap it with tapItem)");
		}
		reach(view);
		// as a touch does, it goes to the view or the nearest of its ancestors that takes it
		View target = view;
		// Example: a TextView inside a clickable layout passes the tap to the layout. The climb
		// stops below an AdapterView, so a row is handled as a list item rather than as a click on
		// the list.
		while (!target.isClickable() && target.getParent() instanceof ViewGroup
				&& !(target.getParent() instanceof android.widget.AdapterView)) {
			target = (View) target.getParent();
		}
		press(target);
	}

	/** The touch reaches the view: a row of a list is the list's tapped item, any other view is clicked. */
	private static boolean press(View target) {
		// A non-clickable row becomes performItemClick with its position and id, which runs the
		// list's item listener. A clickable row takes the tap itself, since it would also take a
		// real touch.
		if (target.getParent() instanceof android.widget.AdapterView && !target.isClickable()) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
			int pos = list.getPositionForView(target);
			return list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
		}
		return target.performClick();
	}

	/** Brings the view into the window and fails unless a finger could touch it. */
	private static void reach(View view) {
		// Revealing comes first so the reachability checks judge the view after it has been
		// scrolled in.
		reveal(view);
		String why = unreachable(view);
		if (why != null) {
			throw new AssertionError(where(view) + " can't be tapped: " + why);
		}
	}

	/** Scrolls the view into the window as a user would: the pager to its page, then the scrolling ancestors. */
	private static void reveal(View view) {
		touchMode(view);
		// Drawing frames before reading positions lets pending layout and smooth scrolls finish.
		frames(view.getRootView());
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			View parent = (View) v.getParent();
			if (parent instanceof android.support.v4.view.ViewPager && parent.getWidth() > 0) {
				android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) parent;
				// The page index is the child's left edge divided by the page width plus margin: a
				// child at left 2160 in a 1080-wide pager with no margin is on page 2. Switching
				// without animation and then idling lays that page out at once.
				int page = Math.round((float) v.getLeft() / (pager.getWidth() + pager.getPageMargin()));
				if (page != pager.getCurrentItem()) {
					pager.setCurrentItem(page, false);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		}
		View root = view.getRootView();
		// Asks each scrolling ancestor, at once and without animation, to bring the view's whole
		// rectangle into the window.
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		frames(root);
		// what lies below the window still (under a header that only a drag pushes away): a finger swipes up
		for (int i = 0; i < 6 && view.isShown() && below(view) > 0; i++) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// The swipe runs at the view's centre, clamped into the window. It covers the
			// overshoot plus 10 px, at most half the window, so a swipe starting at three quarters
			// of the height stays inside. Example: a 1920 px window and a 300 px overshoot give a
			// swipe from 1440 to 1130.
			swipeUp(root, Math.max(0, Math.min(root.getWidth() - 1, at[0] + view.getWidth() / 2)), Math.min(below(view) + 10, root.getHeight() / 2));
			frames(root);
			view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
			frames(root);
		}
	}

	/** How far the view's bottom lies below its window, in pixels (0 or less when it does not). */
	private static int below(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Only up to half the window's height of the view counts, so a tall view needs just that
		// part inside. Example: a 1920 window with the view's top at 1700 and a height of 400
		// gives 1700 + 400 - 1920 = 180.
		return at[1] + Math.min(view.getHeight(), view.getRootView().getHeight() / 2) - view.getRootView().getHeight();
	}

	/** A finger's upward swipe over the window at x, by dy pixels, starting low on the screen. */
	private static void swipeUp(View root, int x, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// The finger goes down at three quarters of the window's height, moves in ten even steps
		// 20 ms apart, and lifts at 240 ms.
		float y = root.getHeight() * 3 / 4f;
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
		}
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
	}

	/**
	 * Puts the view's window in touch mode, as a finger's first touch does (a list then keeps no
	 * selection that would pull it back when it is laid out).
	 */
	private static void touchMode(View view) {
		// A view not attached to a window has no root and is left as it is. The hidden
		// ViewRootImpl method is reached by reflection, and a platform without it fails the test
		// with IllegalStateException.
		Object root = view.getViewRootImpl();
		if (root == null || view.isInTouchMode()) {
			return;
		}
		try {
			java.lang.reflect.Method ensure = root.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
			ensure.setAccessible(true);
			ensure.invoke(root, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets the window draw its frames for a while, as the screen does while a user looks: a pager or
	 * list that scrolls smoothly moves on only as it is drawn.
	 */
	private static void frames(View root) {
		// The bitmap is at least 1x1 because a root not yet laid out has zero size, which
		// createBitmap rejects. The 40 rounds of 20 ms advance the looper by 800 ms.
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Why a finger could not tap the view, or null when it could: it must be shown, enabled, of a size,
	 * inside its window, not covered by a dialog or by a view drawn over it, and show something.
	 */
	private static String unreachable(View view) {
		// The checks run in this order, and the first one that fails is the reason reported.
		if (!view.isShown()) {
			return "not shown";
		}
		if (!view.isEnabled()) {
			return "disabled";
		}
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return "of no size (" + view.getWidth() + "x" + view.getHeight() + ")";
		}
		android.graphics.Rect rect = new android.graphics.Rect();
		View root = view.getRootView();
		// getGlobalVisibleRect returns false when clipping hides the whole view. The intersection
		// then trims the rectangle to the window, and its centre is where the cover check probes.
		if (!view.getGlobalVisibleRect(rect) || !rect.intersect(0, 0, root.getWidth(), root.getHeight())) {
			return "outside the window";
		}
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			// Any other showing dialog of the same activity blocks the tap wherever it lies. The
			// dialog that holds the view itself does not, and neither do dialogs of other
			// activities.
			if (dialog.isShowing() && dialog.getWindow().getDecorView() != root && ownerOf(dialog.getContext()) == ownerOf(view.getContext())) {
				return "covered by a dialog showing \"" + textOf(dialog.getWindow().getDecorView()) + "\"";
			}
		}
		int[] at = new int[2];
		root.getLocationInWindow(at);
		// The root's offset is subtracted so that the centre is in the root's own coordinates, as
		// topAt expects.
		View top = topAt(root, rect.exactCenterX() - at[0], rect.exactCenterY() - at[1]);
		// A view drawn on top counts as cover unless it is the view itself, lies inside it, or is
		// one of its ancestors, such as the clickable row that holds it.
		if (top != null && !within(top, view) && !within(view, top)) {
			return "covered by " + where(top);
		}
		if (!shows(view)) {
			return "it shows nothing (no text, picture or background)";
		}
		return null;
	}

	/** The activity a view or dialog belongs to. */
	private static android.content.Context ownerOf(android.content.Context context) {
		// Unwraps context wrappers, such as a dialog's themed context, until an Activity or a
		// wrapper with no base context is left.
		while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper
				&& ((android.content.ContextWrapper) context).getBaseContext() != null) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	/** Whether inner is outer or lies inside it. */
	private static boolean within(View inner, View outer) {
		// The walk ends at the top of the hierarchy, whose parent is not a View.
		for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == outer) {
				return true;
			}
		}
		return false;
	}

	/** The view a finger meets at the point (in the view's own coordinates): the topmost that draws or takes touches. */
	private static View topAt(View view, float x, float y) {
		// A see-through view that takes no touches, such as an empty overlay, lets the finger
		// through to what lies below it.
		return at(view, x, y, v -> draws(v) || v.isClickable() || v.isLongClickable());
	}

	/** The innermost shown view at the point (in the view's own coordinates) that takes taps (or a list's row), or null. */
	private static View clickableAt(View view, float x, float y) {
		return at(view, x, y, v -> v.isClickable() || v.getParent() instanceof android.widget.AdapterView);
	}

	/** The topmost, innermost shown view at the point (in the view's own coordinates) that is one of those sought, or null. */
	private static View at(View view, float x, float y, java.util.function.Predicate<View> sought) {
		// A point outside the view's bounds, or a view that is not VISIBLE, gives null. Children
		// are tried from last to first because later children draw on top, and they are tried
		// before the group itself, so the innermost match wins. The point is moved into each
		// child's coordinates using the group's scroll and the child's position.
		if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				View found = at(child, x + group.getScrollX() - child.getX(), y + group.getScrollY() - child.getY(), sought);
				if (found != null) {
					return found;
				}
			}
		}
		return sought.test(view) ? view : null;
	}

	/** Whether the view itself draws something: a background that is not see-through, a text or a picture. */
	private static boolean draws(View view) {
		android.graphics.drawable.Drawable background = view.getBackground();
		// A ColorDrawable with alpha 0 is see-through; any other background counts as drawing,
		// even one that shows nothing.
		if (background != null && !(background instanceof android.graphics.drawable.ColorDrawable
				&& ((android.graphics.drawable.ColorDrawable) background).getAlpha() == 0)) {
			return true;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text that is blank after trimming still counts as drawing when a non-empty hint is
			// set.
			if (text.getText().toString().trim().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
				return true;
			}
			if (view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).getButtonDrawable() != null) {
				return true;
			}
		}
		if (view instanceof android.widget.ProgressBar && ((android.widget.ProgressBar) view).getProgressDrawable() != null) {
			return true;
		}
		return view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null;
	}

	/** Whether a user sees something of the view: it draws something, or a shown child of a size does. */
	private static boolean shows(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		if (draws(view)) {
			return true;
		}
		// A group that draws nothing of its own still shows something when any visible child with
		// a size does, checked recursively.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The screen and the view, for a failure: "GoodsItemDetail view add_cart_btn". */
	private static String where(View view) {
		android.content.Context owner = ownerOf(view.getContext());
		// A view with no id is named by its class. idName falls back to class and number, such as
		// "TextView#12", when the id has no resource entry.
		String id = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : idName(view);
		return owner.getClass().getSimpleName() + " view " + id;
	}

	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException noName) {
			return view.getClass().getSimpleName() + "#" + view.getId();
		}
	}

	/** The texts below a view, as screenText gathers them. */
	private static String textOf(View view) {
		// Gathers every shown text, not only those a user sees, each trimmed and joined with " |
		// ".
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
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
		// Example: a title "Cart" and a button "Pay" give "Cart | Pay |", since the last trim
		// removes only the trailing space. Texts outside the window or under other views still
		// count.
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
		// With seenOnly set, a covered or size-less text is left out, but the walk still goes
		// through the groups below it.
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
			// receiveResult throws when no request for a result matches the intent, and that case
			// is ignored. Delivering the result before pause and resume makes onActivityResult run
			// before onResume.
			shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started without asking for a result
		}
		// Only pause and resume are replayed; the caller's stop and restart callbacks are not.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
	}

	/**
	 * Taps (or long-presses) the first shown row of a list whose texts contain the given text, as a
	 * user would; false when no such row is shown.
	 */
	public static boolean tapItem(Activity activity, String text, boolean longPress) {
		shadowOf(Looper.getMainLooper()).idle();
		return item(activity.getWindow().getDecorView(), text, longPress);
	}

	/** The first shown view below the given one whose text contains the given text, or the view itself. */
	private static View textView(View view, String text) {
		// Example: in a row holding an ImageView and a TextView "Apple 5", the text "Apple" gives
		// the TextView. When no descendant matches, the row itself is returned.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					View found = textView(child, text);
					if (found != child || child instanceof TextView && ((TextView) child).getText().toString().contains(text)) {
						return found;
					}
				}
			}
		}
		return view;
	}

	/** The first row of the list shown now whose texts contain the given text, or null. */
	private static View rowWith(android.widget.AdapterView<?> list, String text) {
		// Only the rows laid out now are children, so rows scrolled out of the list are not
		// searched here.
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			collect(list.getChildAt(i), sb);
			if (sb.indexOf(text) >= 0) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean item(View view, String text, boolean longPress) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
			View row = rowWith(list, text);
			if (row != null) {
				// scrolling it into the window may lay the rows out anew: the row is found again
				reveal(row);
				row = rowWith(list, text);
				if (row == null) {
					throw new AssertionError(where(list) + ": the row of " + text + " went away on scrolling to it");
				}
				reach(row);
				// The position comes from the view, not from its child index, so it stays right
				// after scrolling.
				int pos = list.getPositionForView(row);
				long id = list.getItemIdAtPosition(pos);
				if (!longPress) {
					// a finger on the text: a view there that takes taps gets it, else the list
					View label = textView(row, text);
					// The label's centre is moved into the row's coordinates by adding each
					// ancestor's position minus its parent's scroll. Example: a centre at (50, 20)
					// in a label placed at x 100 becomes (150, 20).
					float x = label.getWidth() / 2f;
					float y = label.getHeight() / 2f;
					for (View v = label; v != row; v = (View) v.getParent()) {
						x += v.getX() - ((View) v.getParent()).getScrollX();
						y += v.getY() - ((View) v.getParent()).getScrollY();
					}
					View hit = clickableAt(row, x, y);
					// With no clickable view under the point, the row itself is pressed as a list
					// item.
					return press(hit == null ? row : hit);
				}
				android.widget.AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
				// A long press calls the list's listener directly; with no listener set it returns
				// false.
				return l != null && l.onItemLongClick(list, row, pos, id);
			}
			// scrolls the list on, as a finger would, to the rows it has not shown yet
			if (list instanceof android.widget.AbsListView && list.getHeight() > 0
					&& ((android.widget.AbsListView) list).canScrollList(1)) {
				// Scrolls by half the list's height and searches again. The recursion ends when
				// the list cannot scroll further down, after which the list's children are
				// searched like any group.
				touchMode(list);
				((android.widget.AbsListView) list).scrollListBy(list.getHeight() / 2);
				frames(list.getRootView());
				return item(view, text, longPress);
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
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Only the most recently created dialog is looked at; if it is no longer showing, the call
		// returns false.
		View view = dialog == null || !dialog.isShowing() ? null : shown(dialog.getWindow().getDecorView(), id);
		if (view == null) {
			return false;
		}
		tap(view);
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
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = shownDialog();
		View view = dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
		if (view == null) {
			return false;
		}
		tap(view);
		return true;
	}

	/** The dialog opened last of those still showing (a loading dialog that came and went is passed over). */
	private static android.app.Dialog shownDialog() {
		java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		// Walks back from the newest shown dialog and takes the first one still showing.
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
		// The whole trimmed text must equal the given one, case included; partial matches are
		// ignored.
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
		reach(field);
		// Focusing the field and marking it as the screen's current focus lets code that reads the
		// focused view see it before the key events arrive.
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
		// Enter is sent as a down and then an up event straight to the field, so its key listeners
		// run.
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
	}

	/** Drags a finger over a view by dy pixels (downwards when positive) and lifts it: a pull to refresh or to load more. */
	public static void drag(View view, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// The finger starts at the view's centre in its own coordinates, and the events go to the
		// view directly rather than through the window. Example: dy 300 moves 30 px per step and
		// lifts 300 px lower.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A finger's touch on the given star (from 1) of a rating bar, brought into the window first and sent to the window. */
	public static void rate(android.widget.RatingBar bar, int star) {
		reach(bar);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		int stars = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// The touch lands three quarters of the way across the chosen star. Example: a 500 px bar
		// with no padding and 5 stars puts star 3 at x 275, inside 200 to 300. The window offset
		// is added because the events go to the root.
		float x = at[0] + bar.getPaddingLeft() + stars * (star - 0.25f) / bar.getNumStars();
		float y = at[1] + bar.getHeight() / 2f;
		View root = bar.getRootView();
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs what the touch posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view of the popup window shown last (a sort choice, a filter's confirm ...); false when none is showing. */
	public static boolean tapPopup(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		View view = popupView() == null ? null : shown(popupView(), id);
		if (view == null) {
			return false;
		}
		tap(view);
		return true;
	}

	/** Taps the first shown view of the screen whose text is the given one (a category, a tab ...); false when none. */
	public static boolean tapText(Activity activity, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View view = withText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			return false;
		}
		tap(view);
		return true;
	}

	/** Taps the first shown view of the popup window shown last whose text is the given one (a type, an activity); false when none. */
	public static boolean tapPopupText(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View view = popupView() == null ? null : withText(popupView(), text);
		if (view == null) {
			return false;
		}
		tap(view);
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
		// An intent without a component is named by its action. Only the part after the last dot
		// is kept, so "android.intent.action.VIEW" with no extras gives "VIEW null".
		String name = next.getComponent() == null ? String.valueOf(next.getAction()) : next.getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1) + " " + next.getExtras();
	}

	/**
	 * Whether a user sees the view on the laid-out screen: it is shown, has a size, and no shown view
	 * that draws something or takes touches, drawn after it in the same frame (an empty notice over a list) covers it.
	 */
	public static boolean seen(View view) {
		if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		// For each ancestor, a later sibling that is VISIBLE, draws or takes taps, and fully
		// encloses the ancestor's bounds in their shared parent's coordinates hides the view. A
		// partial overlap does not.
		for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
			ViewGroup parent = (ViewGroup) v.getParent();
			for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
				View over = parent.getChildAt(i);
				if (over.getVisibility() == View.VISIBLE && (draws(over) || over.isClickable()) && over.getLeft() <= v.getLeft()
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

	/**
	 * The texts of a screen while one of its lists is scrolled from its top to its end, half a screen
	 * at a time as a finger would; the list is left at its top.
	 */
	public static String scrolledText(Activity screen, android.widget.AbsListView list) {
		touchMode(list);
		// setSelection(0) puts the list at its top before the first reading.
		list.setSelection(0);
		settle(100);
		StringBuilder sb = new StringBuilder(screenText(screen));
		while (list.canScrollList(1)) {
			// Each half-list step appends the whole screen's text, so texts seen in several steps
			// repeat. The loop ends when the list cannot scroll further down.
			list.scrollListBy(list.getHeight() / 2);
			settle(50);
			sb.append(' ').append(screenText(screen));
		}
		// The list is put back at its top so that later calls see it as it started.
		list.setSelection(0);
		settle(100);
		return sb.toString();
	}

	/** The content of the popup window shown last (a sort or filter menu), or null when none is showing. */
	public static View popupView() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A dismissed popup gives null, as if none had been shown.
		return popup == null || !popup.isShowing() ? null : popup.getContentView();
	}
}
