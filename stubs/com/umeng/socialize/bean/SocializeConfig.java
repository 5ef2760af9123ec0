// Stand-in for the share library imported as com.umeng.socialize (not served by any registry):
// share platform settings; the chat platform switches do nothing here.
package com.umeng.socialize.bean;

import android.content.Context;

public class SocializeConfig {

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
	}
}
