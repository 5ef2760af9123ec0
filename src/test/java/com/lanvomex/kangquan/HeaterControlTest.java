/*
 * Drives the app's heater controls, the booking-time wheels and Wi-Fi setup with binding through
 * MainActivity. Each result is checked against a local Heater's fields and against the app's own
 * screen and toasts. The control tests link to heater1 over the LAN first: Wi-Fi is made active,
 * the app starts as installed, the user logs in, the heater's row is tapped and the test waits for
 * linkedTo. A write counts as done only when the heater field and the set-ok toast agree, and then
 * three more seconds of main-looper time are run.
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.ListView;

import com.lanvomex.kangquan.timepicker.WheelView;
import com.lanvomex.kangquan.view.MyProgressbarView1;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Heater;

/**
 * Control, Wi-Fi setup and bind, against the heater and cloud stand-ins over the LAN.
 */
public class HeaterControlTest extends AppTest {
	/**
	 * Compared with equals against toast(), so any change to the app's text makes every write wait
	 * time out.
	 */
	private static final String SET_OK = "热水器设置成功!";

	/**
	 * On return the app is linked to heater1, so callers may use the main-screen controls at once.
	 */
	private void linkOverLan(String user) throws Exception {
		useWifi();
		startInstalled();
		login(user, "123456");
		tapHeater(MAC1);
		waitUntil("link", () -> linkedTo(heater1));
	}

	/** Waits until the heater took the write and the app shows the set-ok toast. */
	private void waitForWrite(String what, java.util.concurrent.Callable<Boolean> heaterState) throws Exception {
		waitUntil(what, () -> heaterState.call() && SET_OK.equals(toast()));
		// Runs work the app posted with a delay after the write before the next control is
		// pressed.
		shadowOf().idleFor(java.time.Duration.ofSeconds(3));
	}

	/**
	 * Takes no argument and returns the main looper's shadow; it is named like Robolectric's
	 * helper.
	 */
	private static org.robolectric.shadows.ShadowLooper shadowOf() {
		return org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
	}

	@Test
	public void controlsWriteToHeaterAndScreenFollows() throws Exception {
		linkOverLan("13800138000");
		MyProgressbarView1 slider = view(R.id.progressbar_2);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at x 10, y 200 with the same time is a tap on the slider; the test
		// expects the heater to end at 28 from that point.
		slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
		waitForWrite("temperature", () -> heater1.setTemp == 28);

		// Mode icons are clicked in pairs, main_icon_24h first and then the mode under test; only
		// heatMode is checked, 2 for night here and 3 for booking below.
		click(R.id.main_icon_24h);
		click(R.id.main_icon_yejian);
		waitForWrite("night mode", () -> heater1.heatMode == 2);
		click(R.id.main_icon_p1);
		click(R.id.main_icon_p3);
		waitForWrite("P3 fast heat", () -> (heater1.heatStatus1 & Heater.S1_FAST_HEAT) != 0);
		// P1 is clicked twice after P3; the expected end state is powerMode 1 with the fast-heat
		// bit of heatStatus1 cleared.
		click(R.id.main_icon_p1);
		click(R.id.main_icon_p1);
		waitForWrite("P1", () -> heater1.powerMode == 1 && (heater1.heatStatus1 & Heater.S1_FAST_HEAT) == 0);
		click(R.id.main_icon_shengdian);
		waitForWrite("power saving", () -> (heater1.heatStatus1 & Heater.S1_POWER_SAVING) != 0);
		click(R.id.main_icon_24h);
		click(R.id.main_icon_yuyue);
		waitForWrite("booking", () -> heater1.heatMode == 3);
		assertTrue(shown(view(R.id.seltime)));

		// A long press on the switch image inside the slider toggles power: the first press clears
		// S2_ON and shows kq_switch_img2, the second sets it again.
		assertTrue(view(R.id.progressbar_2, R.id.img3).performLongClick());
		waitForWrite("off", () -> (heater1.heatStatus2 & Heater.S2_ON) == 0);
		assertEquals(R.drawable.kq_switch_img2, drawableId(view(R.id.progressbar_2, R.id.img3)));
		assertTrue(view(R.id.progressbar_2, R.id.img3).performLongClick());
		// Uses waitUntil rather than waitForWrite, so it waits on the heater bit and
		// MediaCenter.isOpen without needing the toast.
		waitUntil("on", () -> (heater1.heatStatus2 & Heater.S2_ON) != 0 && MediaCenter().isOpen());
	}

	/**
	 * Shorthand for the MediaCenter singleton, named like the class so the lambda above reads as a
	 * static call.
	 */
	private static com.lanvomex.kangquan.logic.MediaCenter MediaCenter() {
		return com.lanvomex.kangquan.logic.MediaCenter.getIns();
	}

	@Test
	public void bookingTimeFromWheelsAndUnsetWheelSendsFF() throws Exception {
		// heatMode 3 is booking, set before start so the booking row shows after linking without
		// any click.
		heater1.heatMode = 3;
		linkOverLan("13800138000");
		waitUntil("booking row", () -> shown(view(R.id.seltime)));
		pickTime(7, 30);
		waitForWrite("07:30", () -> heater1.preheat[0] == 7 && heater1.preheat[1] == 30);
		assertEquals("07:30", ((android.widget.TextView) view(R.id.seltimetext)).getText().toString());
		// Hour item 24 is the unset entry: the heater then gets 0xFF as its first preheat byte and
		// the row reads --:--.
		pickTime(24, 30);
		waitForWrite("unset hour", () -> heater1.preheat[0] == (byte) 0xFF);
		assertEquals("--:--", ((android.widget.TextView) view(R.id.seltimetext)).getText().toString());
	}

	/**
	 * Wheels are set by item index, not by value; for hours 0 to 23 and minutes the index matches
	 * the time shown, as 7 and 30 give 07:30.
	 */
	private void pickTime(int hourItem, int minuteItem) {
		click(R.id.seltime);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(hourItem);
		((WheelView) dialog.findViewById(R.id.minites)).setCurrentItem(minuteItem);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void wifiSetupWritesConfigAndBindingNamesHeater() throws Exception {
		String mac3 = "AC:CF:23:00:00:03";
		Heater heater3 = new Heater("127.0.0.3", mac3);
		heater3.start();
		try {
			setUpAndBind(heater3);
		} finally {
			heater3.stop();
		}
	}

	private void setUpAndBind(Heater heater3) throws Exception {
		useWifi();
		startInstalled();
		login("13800138000", "123456");
		ListView list = heaterList(heater3.mac);
		// The long-press listener is called directly with no row view; it opens Wi-Fi setup for
		// that heater.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(heater3.mac), 0);
		ListView aps = view(R.id.listview2);
		// Three access points are expected; row 0 must show icon_wifi_4 and row 2 icon_wifi_1.
		waitUntil("AP list", () -> aps.getAdapter().getCount() == 3);
		assertEquals(R.drawable.icon_wifi_4, drawableId(aps.getAdapter().getView(0, null, aps).findViewById(R.id.img)));
		assertEquals(R.drawable.icon_wifi_1, drawableId(aps.getAdapter().getView(2, null, aps).findViewById(R.id.img)));
		aps.performItemClick(null, 0, 0);
		// With an empty password the app must only show the password error toast and open no
		// progress dialog.
		click(R.id.btn_lianjie);
		assertEquals(activity.getString(R.string.wuxianmima_error), toast());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		type(R.id.setting_wifi_pass, "secret88");
		click(R.id.btn_lianjie);
		// The heater's staSsid and staKey record what the app wrote; HomeWiFi is the row 0 access
		// point chosen above.
		waitUntil("config written", () -> "HomeWiFi".equals(heater3.staSsid) && "secret88".equals(heater3.staKey));
		waitUntil("binding tip", () -> shown(view(R.id.tip_shangwang_suc_layout)));

		click(R.id.shangwang_suc_button);
		assertTrue(shown(view(R.id.layout1_two)));
		// Saving with no name chosen gives the heater-name error; item 2 of the name dialog
		// supplies the name checked at the end.
		assertTrue(view(R.id.select_waterheater_view_id, R.id.save).performClick());
		assertEquals(activity.getString(R.string.reshuiqimingzi_error), toast());
		click(R.id.layout_xuanze);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 0);
		idle();
		assertTrue(view(R.id.select_waterheater_view_id, R.id.save).performClick());
		// Binding is confirmed on the cloud side first, then in the app's own heater entry with
		// its bound flag and name.
		waitUntil("bound", () -> cloud.boundMacs(2).contains(heater3.mac));
		waitUntil("bound tip", () -> shown(view(R.id.tip_bangding_suc_layout)));
		waitUntil("list shows it bound", () -> heater(heater3.mac) != null && heater(heater3.mac).isBandding()
				&& "客卫热水器".equals(heater(heater3.mac).getName()));
	}
}
