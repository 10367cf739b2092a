// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api). There is no push service
// here: alias and tags are only remembered, and the app's receiver gets a message only when
// someone sends a broadcast with one of the ACTION_* actions below (extras EXTRA_*), as the
// push service would.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	/** a null alias or null tags leave that part unchanged, as with the real service */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				JPushInterface.alias = alias;
			}
			if (tags != null) {
				JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
			}
			Log.i(TAG, "alias=" + JPushInterface.alias + " tags=" + JPushInterface.tags);
		}
	}

	/** usage statistics are not collected here; the call is only logged */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}
}
