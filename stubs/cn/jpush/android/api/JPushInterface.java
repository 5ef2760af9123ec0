// Stand-in for the push service library imported as cn.jpush.android.api (not served by any
// registry): no network, it only records the alias, tags and whether push is stopped, so tests can
// check them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	private static volatile boolean pushStopped = false;

	private static volatile String alias;

	private static volatile Set<String> tags;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Push runs after init, so the stopped flag is cleared.
	 */
	public static void init(Context context) {
		pushStopped = false;
	}

	/**
	 * Records the alias and tags and answers at once with code 0 (success).
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		if (callback != null) {
			// JPush itself calls back later, once its server has replied.
			callback.gotResult(0, alias, tags);
		}
	}

	public static void setLatestNotifactionNumber(Context context, int maxNum) {
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static String getAlias() {
		return alias;
	}
}
