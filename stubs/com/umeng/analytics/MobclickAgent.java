// Stand-in for the analytics library imported as com.umeng.analytics (not served by any
// registry): page tracking calls that do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
