package com.lanvomex.kangquan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.logic.ConfigApp;

/**
 * Compares the server's app version with this app's (R.string.version) and offers the download.
 */
public class UpdateManager {
	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * A newer server version shows the update dialog; otherwise the "newest" toast is shown when
	 * asked for.
	 */
	public void kqCkUpdate(float serverVersion, boolean isShowToast) {
		// R.string.version must parse as a float, or Float.valueOf throws; versions compare as
		// numbers, so "1.10" counts as 1.1, below "1.9".
		float version = Float.valueOf(context.getString(R.string.version));
		if (serverVersion > version) {
			showNoticeDialog();
		} else if (isShowToast) {
			LayoutUtil.showToast(context.getString(R.string.soft_update_no));
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(context).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both this dialog and the ACTION_VIEW start need an Activity context.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigApp.getDownloadUrl())));
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}
}
