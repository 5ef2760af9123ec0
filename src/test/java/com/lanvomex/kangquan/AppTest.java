package com.lanvomex.kangquan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvomex.kangquan.db.SqliteDatabaseDb;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.KqTimerManager;
import com.lanvomex.kangquan.tcp.TcpClient;
import com.lanvomex.kangquan.tcp.UdpClient;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;
import standin.Heater;
import standin.HeaterSearch;
import standin.Relay;

/**
 * Starts the cloud and heater stand-ins on this machine, points the app's address settings at
 * 127.0.0.1 and builds MainActivity as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String MAC1 = "AC:CF:23:00:00:01";
	protected static final String MAC2 = "AC:CF:23:00:00:02";

	protected CloudServer cloud;
	protected Heater heater1;
	protected Heater heater2;
	protected HeaterSearch search;
	private Relay relay;
	/**
	 * Threads alive before the test, so teardown waits only on threads this test started.
	 */
	private java.util.Set<Thread> threadsBefore;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startStandIns() throws Exception {
		// Taken before any server or app thread starts, so each of them counts as new at teardown.
		threadsBefore = Thread.getAllStackTraces().keySet();
		// Set before the app is built, so its cloud connections and LAN searches go to the local
		// servers.
		ConfigApp.setServerAddress("127.0.0.1");
		ConfigApp.setSearchAddress("127.0.0.1");
		cloud = new CloudServer(9000);
		// The cloud reports a MAC online only while Heater.byMac finds a heater for it.
		cloud.setOnline(mac -> Heater.byMac(mac) != null);
		cloud.start();
		heater1 = new Heater("127.0.0.1", MAC1);
		heater1.start();
		// Each heater gets its own loopback address, so tests can tell them apart by IP.
		heater2 = new Heater("127.0.0.2", MAC2);
		heater2.start();
		search = new HeaterSearch("127.0.0.1", UdpClient.PORT);
		search.start();
		relay = new Relay("127.0.0.1", 28236);
		relay.start();
	}

	@After
	public void stopAll() {
		// Null when the test never called start().
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Static fields outlive the test in the same JVM, so these are reset before the next
		// test's app starts.
		MainActivity.handler = null;
		KqTimerManager.getIns().clear();
		TcpClient.closeSocket();
		SqliteDatabaseDb.getIns().closeDb();
		SqliteDatabaseDb.getIns().clear();
		// Requests and searches the test started end before the next test's app starts.
		long end = System.currentTimeMillis() + 3000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!threadsBefore.contains(t) && !t.isDaemon()) {
				try {
					t.join(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					// Keeps the interrupt flag set instead of swallowing it.
					Thread.currentThread().interrupt();
				}
			}
		}
		// The servers stop only after that wait, so requests still in flight can be answered
		// rather than failing on a closed port.
		relay.stop();
		search.stop();
		heater2.stop();
		heater1.stop();
		cloud.stop();
	}

	protected MainActivity start() {
		// setup() takes the activity through create, start and resume. idle() then runs what those
		// steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** Starts the app as it starts after its first run (the help was shown before). */
	protected MainActivity startInstalled() {
		ConfigApp.setFirstInstall(false);
		ConfigApp.setVersion("1.0");
		return start();
	}

	/** Logs in through the login screen and waits for the main screen. */
	protected void login(String user, String pwd) throws Exception {
		type(R.id.login_edit_username, user);
		type(R.id.login_edit_password, pwd);
		click(R.id.login_login_btn);
		// Both must hold: the main view showing alone is not taken as a finished login.
		waitUntil("main screen", () -> shown(view(R.id.main_view_id)) && AppApplication.getIns().isLogin());
	}

	protected static com.lanvomex.kangquan.entity.WaterHeaterEntity heater(String mac) {
		// The tests treat null as "not listed yet".
		return com.lanvomex.kangquan.logic.MediaCenter.findFindUdpDataByMac(mac,
				com.lanvomex.kangquan.logic.MediaCenter.getIns().getWaterHeaterList());
	}

	/** The app holds a link and the heater's state, read from that heater. */
	protected static boolean linkedTo(Heater h) {
		com.lanvomex.kangquan.entity.CMDNET2COMInfo info = com.lanvomex.kangquan.logic.MediaCenter.getIns().getCmdnet2comInfo();
		return AppApplication.getIns().getConncect() == 2 && info != null && h.mac.equals(info.getMac());
	}

	/** Opens the heater list and taps the heater's row (row 0 is the pull-to-refresh header). */
	protected android.widget.ListView heaterList(String mac) throws Exception {
		click(R.id.add_device_img);
		android.widget.ListView list = view(R.id.listview1);
		// The adapter count counts the header, so count > row means the heater's row exists.
		waitUntil("list row", () -> heater(mac) != null && shown(view(R.id.select_waterheater_view_id))
				&& list.getAdapter().getCount() > row(mac));
		return list;
	}

	protected static int row(String mac) {
		// The row index is the list index plus 1 for the header row. The second heater gives 1 + 1
		// = 2. An unlisted MAC gives -1 + 1 = 0, the header.
		return com.lanvomex.kangquan.logic.MediaCenter.getIns().getWaterHeaterList().indexOf(heater(mac)) + 1;
	}

	protected void tapHeater(String mac) throws Exception {
		android.widget.ListView list = heaterList(mac);
		list.performItemClick(list.getAdapter().getView(row(mac), null, list), row(mac), 0);
		idle();
	}

	protected String s(int id) {
		return activity.getString(id);
	}

	/** Each heater row's name and state text. */
	protected java.util.List<String> rows() {
		android.widget.ListView list = view(R.id.select_waterheater_view_id, R.id.listview1);
		java.util.List<String> rows = new java.util.ArrayList<>();
		// Starts after the header rows, so only heater rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((android.widget.TextView) row.findViewById(R.id.text1)).getText() + " " + ((android.widget.TextView) row.findViewById(R.id.text2)).getText());
		}
		return rows;
	}

	/** Makes Wi-Fi the active network (Robolectric's default is mobile data). */
	protected static void useWifi() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) AppApplication.getIns()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
	}

	protected void type(int id, String text) {
		((android.widget.EditText) view(id)).setText(text);
	}

	protected void click(int id) {
		// performClick returns false when no click listener ran, so a dead button fails here.
		assertTrue(view(id).performClick());
		idle();
	}

	protected static void idle() {
		// The main looper is paused in these tests: posted work runs only when idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background replies are posted to it). */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Waits at most 10 s. Each round advances the looper clock 20 ms and sleeps 20 ms of real
		// time, so background threads can post replies.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// The last check after the deadline gives the failure its message.
		assertTrue("timed out waiting for " + what, condition.call());
	}

	protected String toast() {
		// An empty string when the toast view is hidden, so waitForToast never matches an old,
		// hidden text.
		return MainActivity.selfToast.getVisibility() == View.VISIBLE ? MainActivity.selfToast.getText().toString() : "";
	}

	protected void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, () -> text.equals(toast()));
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	/** The view with that id inside the view with parentId (several screens reuse ids). */
	protected <T extends View> T view(int parentId, int id) {
		return view(parentId).findViewById(id);
	}

	protected static int drawableId(android.widget.ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** A tap on the list's row at pos (header rows count). */
	protected static void clickItem(AdapterView<?> list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		idle();
	}

	/** The showing dialog whose title or message is that text, or null. */
	protected static AlertDialog dialog(String text) {
		AlertDialog found = null;
		// If several dialogs match, the last one shown is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()) {
				ShadowAlertDialog s = shadowOf((AlertDialog) d);
				if (text.equals(String.valueOf(s.getTitle())) || text.equals(String.valueOf(s.getMessage()))) {
					found = (AlertDialog) d;
				}
			}
		}
		return found;
	}

	/** Presses a dialog button (DialogInterface.BUTTON_POSITIVE ...) and runs what it posts. */
	protected static void press(AlertDialog d, int which) {
		assertTrue(d.getButton(which).performClick());
		idle();
	}

	protected static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	/** A finger moved from (x1, y1) to (x2, y2) on the view. */
	protected static void swipe(View v, float x1, float y1, float x2, float y2) {
		// All three events share the down time t. The move comes 50 ms after it and the up 100 ms
		// after it.
		long t = android.os.SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}
}
