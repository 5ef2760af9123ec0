// Stand-in for the share library imported as com.umeng.socialize (not served by any registry):
// keeps the share text and image and shares the text through the system share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final String descriptor;

	private final RequestType type;

	private final SocializeConfig config = new SocializeConfig();

	private UMImage media;

	private String content;

	UMSocialService(String descriptor, RequestType type) {
		this.descriptor = descriptor;
		this.type = type;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Opens the system chooser to send the share text as plain text.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		// The image and forceLogin are ignored here; Umeng's own panel also shares the image.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
