/*
 * Robolectric tests of app start. They cover the first screen, when the help pages open, push
 * registration when the application's onCreate runs, and the update check both at start and from
 * the settings list. The newest version is set through the cloud object.
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.lanvomex.kangquan.logic.ConfigApp;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/**
 * The app's start and the README's start command: the app starts against the stand-ins on this machine and
 * shows the login screen; the update check at start and from the settings.
 */
public class StartTest extends AppTest {

	@Test
	public void startShowsLoginAndOpensHelpOnFirstInstallOnly() {
		// start() is used here rather than startInstalled(), so the app sees a first install and
		// opens help.
		start();
		assertTrue(shown(view(R.id.login_view_id)));
		assertFalse(shown(view(R.id.main_view_id)));
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(activity.getString(R.string.version), ConfigApp.getVersion());

		// The activity is torn down and started again, and nothing is started the second time,
		// which shows the first-install state was saved.
		controller.pause().stop().destroy();
		start();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void helpOpensAgainAfterMajorVersionChange() {
		ConfigApp.setFirstInstall(false);
		// A stored earlier version of 0.9 makes help open again even though first install is off.
		ConfigApp.setVersion("0.9");
		start();
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushRegistersDeviceIdAndStopsWhenSwitchedOff() {
		AppApplication app = AppApplication.getIns();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// onCreate is called again by hand so it reads the device id set just above, and that id
		// becomes the push alias.
		app.onCreate();
		assertEquals("860000000000001", JPushInterface.getAlias());
		assertFalse(JPushInterface.isPushStopped(app));

		ConfigApp.setOpenPush("open");
		app.onCreate();
		assertTrue(JPushInterface.isPushStopped(app));
	}

	@Test
	public void newerServerVersionAtStartOffersDownload() throws Exception {
		String url = "http://127.0.0.1:9000/download/app-2.0.apk";
		// The version is set before start, so the check made at start sees a version newer than
		// the app's.
		cloud.setNewestVersion("2.0", url);
		startInstalled();
		String title = activity.getString(R.string.soft_update_title);
		waitUntil("update dialog", () -> dialog(title) != null);
		press(dialog(title), DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(url, download.getDataString());
	}

	@Test
	public void settingsCheckSaysNewestWhenServerIsNotNewer() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		click(R.id.bm_bar3);
		// Position 3 of the settings list runs the update check. Since the cloud's newest version
		// is not newer, a toast appears and no dialog does.
		clickItem((ListView) view(R.id.setting_view_id, R.id.listview), 3);
		waitForToast(activity.getString(R.string.soft_update_no));
		assertNull(dialog(activity.getString(R.string.soft_update_title)));
	}
}
