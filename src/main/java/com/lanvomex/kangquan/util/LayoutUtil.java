/*
 * Shows short messages in the in-app MainActivity.selfToast view and hides it later through
 * MainActivity.handler; also offers a system toast and soft keyboard dismissal. The two timed
 * variants share LayoutUtil.class as the handler token, so a later message cancels the earlier
 * pending hide.
 */
package com.lanvomex.kangquan.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.R;

public class LayoutUtil {
	
	/*
	 * 显示toast
	 */
	public static void showToast(String text) {
		// Does nothing while the activity has not set selfToast.
		if (MainActivity.selfToast != null) {
			MainActivity.selfToast.setText(text);
			MainActivity.selfToast.setVisibility(View.VISIBLE);
			// Without a handler nothing could hide the view later, so it is hidden at once.
			if (MainActivity.handler == null) {
				MainActivity.selfToast.setVisibility(View.GONE);
			} else {
				// a newer message takes over the hide that an earlier one scheduled
				MainActivity.handler.removeCallbacksAndMessages(LayoutUtil.class);
				// Hides after 2000 ms. If showToastOne is called 500 ms later, it cancels this
				// hide and the view instead hides 1500 ms after this call.
				MainActivity.handler.postAtTime(new Runnable() {
					public void run() {
						MainActivity.selfToast.setVisibility(View.GONE);
					}
				}, LayoutUtil.class, SystemClock.uptimeMillis() + 2000);
			}
		}
	}
	
	/**
	 * Same as showToast, but the view stays for 1000 ms.
	 */
	public static void showToastOne(String text) {
		if (MainActivity.selfToast != null) {
			MainActivity.selfToast.setText(text);
			MainActivity.selfToast.setVisibility(View.VISIBLE);
			if (MainActivity.handler == null) {
				MainActivity.selfToast.setVisibility(View.GONE);
			} else {
				// a newer message takes over the hide that an earlier one scheduled
				MainActivity.handler.removeCallbacksAndMessages(LayoutUtil.class);
				MainActivity.handler.postAtTime(new Runnable() {
					public void run() {
						MainActivity.selfToast.setVisibility(View.GONE);
					}
				}, LayoutUtil.class, SystemClock.uptimeMillis() + 1000);
			}
		}
	}
	
	public static void showTestToast() {
		Toast.makeText(AppApplication.getIns(),
				AppApplication.getIns().getString(R.string.gongnengzanweikaifang),
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Any failure, such as a null layout, is swallowed and the keyboard stays as it was.
	 */
	public static void hideSoftInputBoard(Context con, View layout) {
		try {
			InputMethodManager in = (InputMethodManager) con
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(layout.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			
		}
	}
}
