/*
 * Reads the default display's metrics once, in the constructor, and keeps the height in pixels.
 * Later display changes are not seen by an existing instance.
 */
package com.lanvomex.kangquan.timepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen height of an activity's display, in pixels.
 */
public class ScreenInfo {
	private final int height;

	@SuppressWarnings("deprecation")
	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
