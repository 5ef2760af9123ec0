/*
 * Robolectric tests on the shared AppTest base that start the app and drive its messages, settings
 * and feedback tabs by tapping views. They check toasts, dialogs, started intents, values kept in
 * ConfigApp and what the cloud object recorded. Every test begins with startInstalled, and all but
 * the demo test log in as 13800138000. Replies from the cloud arrive later, so they are awaited
 * with waitUntil or waitForToast. Refusals the app makes before any reply are read at once with
 * toast().
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Messages (notes from the cloud), settings, feedback, consulting, hotline and share.
 */
public class MessageSettingsFeedbackTest extends AppTest {

	// ---------------------------------------------------------------- messages

	@Test
	public void messagesTabListsNotesAndOpensOne() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		// The notice text is visible before the tab loads anything and must hide once notes
		// arrive.
		assertTrue(shown(view(R.id.info_view_id, R.id.info_text)));
		click(R.id.bm_bar2);
		ListView list = view(R.id.info_view_id, R.id.listview);
		// The adapter count includes the list's header view: 4 means one header plus three note
		// rows, which matches the three icons checked next.
		waitUntil("notes", () -> list.getAdapter().getCount() == 4);
		assertFalse(shown(view(R.id.info_view_id, R.id.info_text)));
		// icons() reads the rows in list order after the header, so this fixes both the note order
		// and each row's icon.
		assertEquals(Arrays.asList(R.drawable.icon_red, R.drawable.icon_blue, R.drawable.icon_red), icons(list));
		clickItem(list, 2);
		// Position 2 comes after the header and the first note row, so the started page must carry
		// the second note's title.
		Intent note = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), note.getComponent().getClassName());
		assertEquals(4, note.getIntExtra("type", -1));
		assertEquals("重要：系统维护通知", note.getStringExtra("info_title"));
	}

	@Test
	public void unreachableNotesLeaveNoMessageTextAndPullAsksAgain() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		// With the cloud stopped, the notes request made when the tab opens below cannot succeed.
		cloud.stop();
		click(R.id.bm_bar2);
		String sending = activity.getString(R.string.zhengzaifasongqingqiu);
		// The sending dialog closing marks the end of the failed request, so the checks below see
		// its outcome.
		waitUntil("request failed", () -> dialog(sending) == null);
		ListView list = view(R.id.info_view_id, R.id.listview);
		// Only header views remain, so no note row was added.
		assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount());
		assertTrue(shown(view(R.id.info_view_id, R.id.info_text)));

		cloud.start();
		// A downward drag on the list, from y 10 to y 200, pulls for a new request, which is now
		// answered because the cloud was restarted.
		swipe(list, 100, 10, 100, 200);
		waitUntil("notes", () -> list.getAdapter().getCount() == 4);
		assertFalse(shown(view(R.id.info_view_id, R.id.info_text)));
	}

	// ---------------------------------------------------------------- settings

	@Test
	public void changePasswordChecksConfirmationThenServer() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		openSetting(1);
		assertTrue(shown(view(R.id.modify_pwd_layout_1)));
		type(R.id.old_pwd, "123456");
		type(R.id.new_pwd, "65&4+3#21");
		// The confirmation differs from the new password, so the refusal toast is read at once
		// without waiting for the cloud.
		type(R.id.confirm_pwd, "654320");
		save();
		assertEquals(activity.getString(R.string.repeatmima_error), toast());
		// The confirmation now matches but the old password is wrong, so the toast shows the
		// cloud's changePwd refusal text.
		type(R.id.old_pwd, "12345");
		type(R.id.confirm_pwd, "65&4+3#21");
		save();
		waitForToast("原密码错误");
		type(R.id.old_pwd, "123456");
		save();
		waitForToast("修改成功!");
		// The cloud decodes the query with URLDecoder, which reads an unescaped + as a space, so
		// getting 65&4+3#21 back shows the app escaped &, + and #.
		assertEquals("65&4+3#21", cloud.passwordOf("13800138000"));
		assertFalse(shown(view(R.id.modify_pwd_layout_1)));
	}

	@Test
	public void changeBoundPhoneChecksFormatThenStoresIt() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		openSetting(2);
		assertTrue(shown(view(R.id.modify_phone_layout_1)));
		// Ten digits fail the app's own phone format check, so the toast is read at once.
		type(R.id.change_phone_edit, "1380013800");
		save();
		assertEquals(activity.getString(R.string.shoujihaomageshi_error), toast());
		// The cloud refuses a number that another member already uses as a phone or login name.
		type(R.id.change_phone_edit, "13900139000");
		save();
		waitForToast("该手机号码已被其他用户绑定");
		type(R.id.change_phone_edit, "13500135000");
		save();
		waitForToast("修改成功");
		// Member id 2 is the one logged in as 13800138000, and the advice record below carries the
		// same uid.
		assertEquals("13500135000", cloud.phoneOf(2));
		// Once the cloud accepts the number, it is also kept locally.
		assertEquals("13500135000", ConfigApp.getBangPhone());
		assertFalse(shown(view(R.id.modify_phone_layout_1)));
	}

	@Test
	public void settingsItemsOpenTheirPagesAndPushSwitchFlips() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		ListView list = openSetting(0);
		// Item 0 starts a page right away, with type 5.
		assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
		// Pairs of a list position and the type extra expected on the SettingActivity that
		// position opens.
		int[][] itemAndType = {{6, 3}, {8, 0}, {9, 1}};
		for (int[] it : itemAndType) {
			clickItem(list, it[0]);
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals(SettingActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(it[1], page.getIntExtra("type", -1));
		}
		clickItem(list, 5);
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the help row, drawn into a row view recycled from the log-out row, shows its text
		View help = list.getAdapter().getView(6, list.getAdapter().getView(10, null, list), list);
		assertTrue(shown(help.findViewById(R.id.layout)) && shown(help.findViewById(R.id.text)));
		assertFalse(shown(help.findViewById(R.id.exit)));

		// Position 7 holds the push switch, and a fresh install starts with push on.
		View push = list.getAdapter().getView(7, null, list).findViewById(R.id.receiver_btn);
		assertTrue(shown(push));
		assertEquals(R.drawable.notice_on, background(push));
		// touchDown sends only ACTION_DOWN, so the switch flips on touch down alone, and each
		// touch toggles both the stored flag and the drawable.
		touchDown(push);
		assertFalse(ConfigApp.isOpenPush());
		assertEquals(R.drawable.notice_off, background(push));
		touchDown(push);
		assertTrue(ConfigApp.isOpenPush());
		assertEquals(R.drawable.notice_on, background(push));
	}

	@Test
	public void demoMemberIsRefusedHeaterManagement() throws Exception {
		startInstalled();
		// An upward drag on the login screen, from y 400 to y 100, enters demo mode without a
		// login call.
		swipe(view(R.id.login_view_id), 100, 400, 100, 100);
		waitUntil("demo main screen", () -> MediaCenter.getIns().isXuNiMode() && shown(view(R.id.main_view_id)));
		openSetting(4);
		assertNotNull(dialog("虚拟用户无法使用此功能!"));
		assertFalse(shown(view(R.id.select_waterheater_view_id)));
	}

	@Test
	public void logOutOnlyAfterConfirmation() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		// -1 opens the settings tab without tapping any item.
		ListView list = openSetting(-1);
		// Row 10 is the log-out row, and its exit view is clicked directly.
		View exit = list.getAdapter().getView(10, null, list).findViewById(R.id.exit);
		String question = activity.getString(R.string.ninquedingyaotuichudenglu);
		exit.performClick();
		idle();
		// Declining keeps the session, so the main screen and the stored user name stay unchanged.
		press(dialog(question), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shown(view(R.id.main_view_id)));
		assertEquals("13800138000", ConfigApp.getUserName());

		exit.performClick();
		idle();
		press(dialog(question), DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown(view(R.id.login_view_id)));
		assertFalse(shown(view(R.id.main_view_id)));
		assertFalse(AppApplication.getIns().isLogin());
		assertEquals("", ConfigApp.getUserName());
	}

	// ---------------------------------------------------------------- feedback

	@Test
	public void adviceRefusedWhenShortOrBlankElseStoredAndConsultingStoredAsTyped() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		click(R.id.bm_bar4);
		// text1 opens the advice form, whose submissions are stored with the type Advice_Heater.
		feedback(R.id.text1);
		write(R.id.edit1, "水不热");
		// Three characters are under the five-character minimum, so the app refuses and the toast
		// is read at once.
		feedback(R.id.tijiao);
		assertEquals("反馈内容不少于5个字!", toast());
		write(R.id.edit1, "     ");
		// Five spaces pass the length check; the toast matches the cloud's refusal of blank
		// content, and nothing is stored.
		feedback(R.id.tijiao);
		waitForToast("反馈内容不能为空");
		assertTrue(cloud.advice().isEmpty());
		write(R.id.edit1, "热水不够热，请检查");
		feedback(R.id.tijiao);
		waitForToast("提交成功!");
		// Each stored record holds the uid, the content as typed and the type.
		assertArrayEquals(new String[] {"2", "热水不够热，请检查", "Advice_Heater"}, cloud.advice().get(0));
		assertTrue(shown(view(R.id.feedbackview_id, R.id.layout1)));

		feedback(R.id.text2);
		// The cloud splits the raw query on & and = before decoding, so an unescaped & would cut
		// the content to 水温=多少 with a trailing space. The full text coming back shows the app
		// escaped it.
		write(R.id.edit2, "水温=多少 & 如何预约?");
		feedback(R.id.tijiao);
		waitUntil("consulting stored", () -> cloud.advice().size() == 2);
		assertArrayEquals(new String[] {"2", "水温=多少 & 如何预约?", "Advice_Cloud"}, cloud.advice().get(1));
	}

	@Test
	public void hotlineDialsAndShareSendsDownloadLink() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		click(R.id.bm_bar4);
		feedback(R.id.text3);
		assertTrue(shown(view(R.id.feedbackview_id, R.id.layout2_3)));
		// The dial icon asks first, and only the positive button starts ACTION_DIAL with the
		// hotline number.
		feedback(R.id.dial_img);
		press(dialog("拨打电话"), DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		feedback(R.id.back);
		// The share text must end with the download link, so the test waits until ConfigApp holds
		// the link the cloud gives.
		waitUntil("download link from the cloud", () -> "http://127.0.0.1:9000/download/app.apk".equals(ConfigApp.getDownloadUrl()));
		feedback(R.id.text4);
		// Sharing opens the system chooser, and the chooser's wrapped ACTION_SEND intent carries
		// the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(ConfigApp.getDownloadUrl()));
	}

	/** Settings tab, then a tap on the item at pos (none when pos is negative); the list. */
	private ListView openSetting(int pos) {
		click(R.id.bm_bar3);
		ListView list = view(R.id.setting_view_id, R.id.listview);
		if (pos >= 0) {
			clickItem(list, pos);
		}
		return list;
	}

	private void save() {
		// performClick returns true only when a click listener ran, so a save button without one
		// fails here.
		assertTrue(view(R.id.setting_view_id, R.id.save).performClick());
		idle();
	}

	private void write(int id, String text) {
		this.<EditText>view(R.id.feedbackview_id, id).setText(text);
	}

	private void feedback(int id) {
		assertTrue(view(R.id.feedbackview_id, id).performClick());
		idle();
	}

	private static List<Integer> icons(ListView list) {
		List<Integer> icons = new ArrayList<>();
		// The loop starts after the header views and builds each row with no recycled view, so
		// each icon comes from a freshly drawn row.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			icons.add(drawableId((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.img)));
		}
		return icons;
	}

	private static int background(View v) {
		// The drawable's shadow gives the resource id the drawable was created from, which tells
		// the on and off images apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static void touchDown(View v) {
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) with no matching ACTION_UP, so no click is produced and
		// only a touch-down listener can react.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}
}
