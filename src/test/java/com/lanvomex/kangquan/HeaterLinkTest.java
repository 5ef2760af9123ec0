/*
 * Covers how the app finds and links heaters: LAN search on loopback addresses, links made
 * straight to a heater or through the relay at ConfigApp.SERVER_IP, flipping between bound
 * heaters, relinking after a loss and dropping the link when the network goes. Each test picks its
 * path before the app starts by calling useWifi, stopping the HeaterSearch, or both. The expected
 * rows show 13800138000 with only MAC1 bound and 13900139000 with both heaters bound. Link state 2
 * means linked and 3 means lost, as linkedTo and the asserts read getConncect.
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Heater;

/**
 * LAN search, connect (LAN and relay), flip, network loss, against the heater
 * stand-ins.
 */
public class HeaterLinkTest extends AppTest {

	@Test
	public void lanSearchMarksBoundHeaterLocalAndListsNewOneUnbound() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		click(R.id.add_device_img);
		// Each row reads name then state: the bound heater shows its cloud name with the operate
		// label, the unbound one its MAC with the unbound label.
		waitUntil("rows", () -> rows().equals(java.util.Arrays.asList("厨房热水器 " + s(R.string.caozuo),
				MAC2 + " " + s(R.string.weibangding))));
		assertTrue(heater(MAC1).isLocalOp());
		assertEquals("127.0.0.1", heater(MAC1).getIp());
		assertEquals("127.0.0.2", heater(MAC2).getIp());
		// Only the bound heater is stored in the user's database; the one found only by search is
		// not.
		assertEquals(1, com.lanvomex.kangquan.db.WaterHeaterDao.query().size());
	}

	/**
	 * Resource id the view's background was created from, the background counterpart of
	 * drawableId.
	 */
	private static int backgroundId(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tapLinksOverLanAndMainScreenShowsHeaterState() throws Exception {
		useWifi();
		// Set before start so the first state the app reads already carries 52.
		heater1.setTemp = 52;
		startInstalled();
		login("13800138000", "123456");
		tapHeater(MAC1);
		waitUntil("heater state", () -> linkedTo(heater1));
		waitUntil("screen", () -> "52".equals(((TextView) view(R.id.main_set_wendu_text)).getText().toString()));
		assertEquals("38", ((TextView) view(R.id.main_real_wendu_text)).getText().toString());
		assertEquals("厨房热水器", ((TextView) view(R.id.device_name_text)).getText().toString());
		assertEquals(50, ((ProgressBar) view(R.id.progressbar_2, R.id.progressbar_1)).getProgress());
		assertEquals(R.drawable.icon4, drawableId(view(R.id.water_status_img)));
		assertEquals(R.drawable.icon2, backgroundId(view(R.id.main_left_img)));
		assertEquals(R.drawable.icon1_2, backgroundId(view(R.id.main_left_img2)));
		assertEquals("127.0.0.1", MediaCenter.getIns().getCurConnectIp());
		assertFalse(shown(view(R.id.guzhang_layout)));
		// main_right_img2 only changes after the periodic status poll, so this waits instead of
		// asserting at once.
		waitUntil("status poll", () -> backgroundId(view(R.id.main_right_img2)) == R.drawable.icona_4);
		assertEquals(R.drawable.icon3, backgroundId(view(R.id.main_right_img)));
	}

	@Test
	public void lostLinkIsReconnectedByStatusPoll() throws Exception {
		useWifi();
		startInstalled();
		login("13800138000", "123456");
		tapHeater(MAC1);
		waitUntil("link", () -> linkedTo(heater1));
		// Stopping the heater must move the app to link state 3 and switch the left icon to
		// icon2_2.
		heater1.stop();
		waitUntil("link lost", () -> AppApplication.getIns().getConncect() == 3);
		assertEquals(R.drawable.icon2_2, backgroundId(view(R.id.main_left_img)));
		// A new setTemp before the restart shows that the screen value came from a read made after
		// the relink.
		heater1.setTemp = 60;
		heater1.start();
		waitUntil("relinked", () -> AppApplication.getIns().getConncect() == 2
				&& "60".equals(((TextView) view(R.id.main_set_wendu_text)).getText().toString()));
	}

	@Test
	public void afterLoginLinksToLastHeaterThroughRelayAndShowsFault() throws Exception {
		search.stop(); // on mobile data no LAN search reaches the heaters
		heater1.error = Heater.ERR_DRY_BURN;
		// The saved last MAC makes the app link on its own after login, with no tap.
		ConfigApp.setLastConnectMac(MAC1);
		startInstalled();
		login("13800138000", "123456");
		waitUntil("relay link", () -> linkedTo(heater1));
		// The current IP being the server's shows the link went through the relay.
		assertEquals(ConfigApp.SERVER_IP, MediaCenter.getIns().getCurConnectIp());
		// ERR_DRY_BURN, set before start, must bring up the fault layout with icon_gs.
		waitUntil("fault", () -> shown(view(R.id.guzhang_layout)));
		assertEquals(R.drawable.icon_gs, drawableId(view(R.id.gu_img)));
		assertEquals(R.drawable.icon1, backgroundId(view(R.id.main_left_img2)));
	}

	@Test
	public void heatersOffTheLanAreTappedAndFlippedToThroughRelay() throws Exception {
		useWifi();
		search.stop(); // on this Wi-Fi no heater answers: they have no LAN address
		startInstalled();
		login("13900139000", "123456");
		tapHeater(MAC1);
		// Checked right after the tap: the relay is chosen when the row is tapped, before the link
		// is up.
		assertEquals(ConfigApp.SERVER_IP, MediaCenter.getIns().getCurConnectIp());
		waitUntil("first heater", () -> linkedTo(heater1));
		// A right-to-left drag of 200 pixels on the main screen flips to the next bound heater.
		swipe(view(R.id.main_view_id), 300, 100, 100, 100);
		idle();
		assertEquals(ConfigApp.SERVER_IP, MediaCenter.getIns().getCurConnectIp());
		waitUntil("second heater", () -> linkedTo(heater2));
	}

	@Test
	public void swipeFlipsToOtherBoundHeaterThenToAddPage() throws Exception {
		useWifi();
		startInstalled();
		login("13900139000", "123456");
		tapHeater(MAC1);
		waitUntil("first heater", () -> linkedTo(heater1));
		swipe(view(R.id.main_view_id), 300, 100, 100, 100);
		waitUntil("second heater", () -> linkedTo(heater2));
		assertEquals("主卫热水器", ((TextView) view(R.id.device_name_text)).getText().toString());
		// A second swipe past the last bound heater shows root3 and hides root.
		swipe(view(R.id.main_view_id), 300, 100, 100, 100);
		idle();
		assertTrue(shown(view(R.id.root3)));
		assertFalse(shown(view(R.id.root)));
	}

	@Test
	public void backClosesTopPageThenAsksToExitAndNetworkLossClosesLink() throws Exception {
		useWifi();
		startInstalled();
		login("13800138000", "123456");
		tapHeater(MAC1);
		waitUntil("link", () -> linkedTo(heater1));
		click(R.id.bm_bar3);
		assertTrue(shown(view(R.id.setting_view_id)));
		// The first back only closes the settings page; the second, with no page open, asks to
		// exit.
		activity.onBackPressed();
		assertFalse(shown(view(R.id.setting_view_id)));
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.ninquedingyaotuichu),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// No active network plus the connectivity broadcast must drop the link to state 3.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(3, AppApplication.getIns().getConncect());
	}

	@Test
	public void noHeaterAnswersShowsTipAndRetrySearchesAgain() throws Exception {
		// With no search answers the app shows the choose-network dialog after login, and the
		// heater list shows the not-found tip with no rows.
		search.stop();
		startInstalled();
		login("13600136000", "123456");
		waitUntil("no heater found dialog", () -> dialog(s(R.string.xuanzewangluo_tip)) != null);
		click(R.id.add_device_img);
		waitUntil("not-found tip", () -> shown(view(R.id.tip_no_water_layout)));
		assertEquals(s(R.string.zhaobudaoreshuiqi), ((TextView) view(R.id.select_waterheater_view_id, R.id.title)).getText().toString());
		assertTrue(rows().isEmpty());

		// Assigning the new search to the field lets stopAll stop it; the retry button then finds
		// both heaters, MAC1 still unbound for this account.
		search = new standin.HeaterSearch("127.0.0.1", com.lanvomex.kangquan.tcp.UdpClient.PORT);
		search.start();
		click(R.id.no_water_button);
		waitUntil("heaters found", () -> rows().size() == 2 && !shown(view(R.id.tip_no_water_layout)));
		assertFalse(heater(MAC1).isBandding());
	}
}
