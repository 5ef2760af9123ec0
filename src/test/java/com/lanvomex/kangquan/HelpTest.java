/*
 * Robolectric test that builds the help activity, moves its pager with setCurrentItem, and after
 * each move checks whether Back or reaching the last page finishes the activity.
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help pager ignores Back until it has been swiped past its fourth page, which closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void backIgnoredUntilSwipedPastLastPage() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = help.findViewById(R.id.vp);
		for (int page = 1; page <= 3; page++) {
			pager.setCurrentItem(page);
			// Runs the work queued on the main looper, so the page change is handled before Back
			// is pressed.
			shadowOf(Looper.getMainLooper()).idle();
			help.onBackPressed();
			assertFalse(help.isFinishing());
		}
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(help.isFinishing());
	}
}
