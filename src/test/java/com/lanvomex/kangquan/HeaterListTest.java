package com.lanvomex.kangquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvomex.kangquan.db.WaterHeaterDao;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * J8: the member's heater list from the cloud, stored in the user's database and shown with each
 * heater's state in the heater list (bound and reachable, bound but offline, found unbound on the
 * LAN, none at all).
 */
public class HeaterListTest extends AppTest {

	@Test
	public void loginStoresListAndSettingsShowsItOperable() throws Exception {
		startInstalled();
		logIn("13900139000", "123456");
		waitUntil("stored list", () -> macs(WaterHeaterDao.query()).equals(Arrays.asList(MAC1, MAC2)));
		click(R.id.bm_bar3);
		clickItem((ListView) view(R.id.setting_view_id, R.id.listview), 4);
		assertTrue(shown(view(R.id.select_waterheater_view_id)));
		List<String> rows = Arrays.asList("厨房热水器 " + s(R.string.caozuo), "主卫热水器 " + s(R.string.caozuo));
		waitUntil("rows", () -> rows.equals(rows()));
	}

	@Test
	public void pullToRefreshFetchesListAgain() throws Exception {
		startInstalled();
		logIn("13900139000", "123456");
		click(R.id.add_device_img);
		waitUntil("rows", () -> rows().equals(Arrays.asList("厨房热水器 " + s(R.string.caozuo), "主卫热水器 " + s(R.string.caozuo))));
		heater2.stop();
		swipe(view(R.id.select_waterheater_view_id, R.id.listview1), 100, 10, 100, 200);
		waitUntil("refetched rows", () -> rows().equals(Arrays.asList("厨房热水器 " + s(R.string.caozuo), "主卫热水器 " + s(R.string.bukecaozuo))));
		assertEquals(Arrays.asList(MAC1, MAC2), macs(WaterHeaterDao.query()));
	}

	@Test
	public void unboundHeaterFoundOnLanIsListedButNotStored() throws Exception {
		startInstalled();
		logIn("13800138000", "123456");
		click(R.id.add_device_img);
		waitUntil("rows", () -> rows().equals(Arrays.asList("厨房热水器 " + s(R.string.caozuo), MAC2 + " " + s(R.string.weibangding))));
		assertEquals(Arrays.asList(MAC1), macs(WaterHeaterDao.query()));
	}

	@Test
	public void noHeatersShowsNotFoundTip() throws Exception {
		get("member/getRegistAuthCode?phoneNum=13700137000");
		get("member/regist?phone=13700137000&pwd=123456&authCode=" + cloud.codeFor("13700137000"));
		heater1.stop();
		heater2.stop();
		startInstalled();
		logIn("13700137000", "123456");
		waitUntil("no heater found dialog", () -> dialog(s(R.string.xuanzewangluo_tip)) != null);
		click(R.id.add_device_img);
		waitUntil("not found tip", () -> shown(view(R.id.tip_no_water_layout)));
		assertEquals(s(R.string.zhaobudaoreshuiqi), ((TextView) view(R.id.select_waterheater_view_id, R.id.title)).getText().toString());
		assertFalse(shown(view(R.id.select_waterheater_view_id, R.id.save)));
		assertTrue(rows().isEmpty());
		assertTrue(WaterHeaterDao.query().isEmpty());
	}

	private String s(int id) {
		return activity.getString(id);
	}

	/** Each heater row's name and state text. */
	private List<String> rows() {
		ListView list = view(R.id.select_waterheater_view_id, R.id.listview1);
		List<String> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.text1)).getText() + " " + ((TextView) row.findViewById(R.id.text2)).getText());
		}
		return rows;
	}

	private static List<String> macs(List<WaterHeaterEntity> heaters) {
		List<String> macs = new ArrayList<>();
		for (WaterHeaterEntity h : heaters) {
			macs.add(h.getMac());
		}
		return macs;
	}

	/** A request straight to the cloud stand-in (to set up a member the test needs). */
	private static void get(String path) throws Exception {
		new URL("http://127.0.0.1:9000/api/" + path).openStream().close();
	}
}
