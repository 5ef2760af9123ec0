/*
 * Full-screen help pager whose back key stays disabled until the pager calls pageEnd, which closes
 * the activity; onDestroy releases the pager's bitmaps.
 */
package com.lanvomex.kangquan;

import android.app.Activity;
import android.os.Bundle;

import com.lanvomex.kangquan.view.HelpViewPager;

public class HelpActivity extends Activity implements HelpViewPager.ViewCallback {

	private HelpViewPager helpViewPager;
	private boolean isPageEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		helpViewPager = new HelpViewPager(this);
		helpViewPager.setViewCallback(this);
		this.setContentView(helpViewPager);
	}

	@Override
	public void pageEnd() {

		isPageEnd = true;
		finish();
	}

	@Override
	public void onBackPressed() {

		// Before the last page, back is ignored.
		if (isPageEnd) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {

		helpViewPager.recycleBitmap();
		super.onDestroy();
	}

}
