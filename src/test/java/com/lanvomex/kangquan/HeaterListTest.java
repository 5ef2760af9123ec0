/*
 * Logs in with an account that has two bound heaters and checks the cloud's list in two places. It
 * must be stored by WaterHeaterDao in MAC1, MAC2 order, and shown as operable rows in the heater
 * list, reached either from settings or from the add icon. After heater2 stops, a pull to refresh
 * must fetch again and mark it not operable while the stored list still holds both.
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanvomex.kangquan.db.WaterHeaterDao;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The member's heater list from the cloud, stored in the user's database and shown with each
 * heater's state in the heater list (bound and reachable, bound but offline).
 */
public class HeaterListTest extends AppTest {

	@Test
	public void loginStoresListAndSettingsShowsItOperable() throws Exception {
		startInstalled();
		login("13900139000", "123456");
		waitUntil("stored list", () -> macs(WaterHeaterDao.query()).equals(Arrays.asList(MAC1, MAC2)));
		click(R.id.bm_bar3);
		// Position 4 of the settings list, header rows counted, opens the heater list.
		clickItem((ListView) view(R.id.setting_view_id, R.id.listview), 4);
		assertTrue(shown(view(R.id.select_waterheater_view_id)));
		List<String> rows = Arrays.asList("厨房热水器 " + s(R.string.caozuo), "主卫热水器 " + s(R.string.caozuo));
		waitUntil("rows", () -> rows.equals(rows()));
	}

	@Test
	public void pullToRefreshFetchesListAgain() throws Exception {
		startInstalled();
		login("13900139000", "123456");
		click(R.id.add_device_img);
		waitUntil("rows", () -> rows().equals(Arrays.asList("厨房热水器 " + s(R.string.caozuo), "主卫热水器 " + s(R.string.caozuo))));
		heater2.stop();
		// A downward drag from y 10 to y 200 at the top of the list is the pull-to-refresh
		// gesture.
		swipe(view(R.id.select_waterheater_view_id, R.id.listview1), 100, 10, 100, 200);
		waitUntil("refetched rows", () -> rows().equals(Arrays.asList("厨房热水器 " + s(R.string.caozuo), "主卫热水器 " + s(R.string.bukecaozuo))));
		assertEquals(Arrays.asList(MAC1, MAC2), macs(WaterHeaterDao.query()));
	}

	/**
	 * Keeps the order the DAO returned, so the equals checks also check order.
	 */
	private static List<String> macs(List<WaterHeaterEntity> heaters) {
		List<String> macs = new ArrayList<>();
		for (WaterHeaterEntity h : heaters) {
			macs.add(h.getMac());
		}
		return macs;
	}
}
