package com.lanvomex.kangquan.timepicker;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.lanvomex.kangquan.R;

/**
 * Drives the hour and minute wheels of the R.layout.timepicker view. Each wheel has an extra
 * last item "FF" meaning "not set".
 */
public class WheelMain {

	private static final String UNSET = "FF";

	private final View view;
	private WheelView wvHour;
	private WheelView wvMins;

	/** Screen height in pixels, used to scale the wheels' text. */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * Fills the wheels and selects hour/minute; a value outside 0-23 / 0-59 (such as 255)
	 * selects the "FF" item.
	 */
	public void initTimePicker(Context context, int hour, int minute) {
		wvHour = (WheelView) view.findViewById(R.id.hour);
		wvMins = (WheelView) view.findViewById(R.id.minites);

		// Integer division comes first: 1920 px gives 19 * 4 = 76 px. With screenheight left at 0,
		// the 16 sp minimum is used.
		int textSize = (screenheight / 100) * 4;
		int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		if (textSize < minSize) {
			textSize = minSize;
		}

		// 24 hours plus "FF" gives 25 items, so an hour of 24 or 255 selects index 24, "FF".
		setupWheel(wvHour, buildItems(24), hour, textSize);
		setupWheel(wvMins, buildItems(60), minute, textSize);
	}

	private static void setupWheel(WheelView wheel, String[] items, int value, int textSize) {
		wheel.setAdapter(new ArrayWheelAdapter(items));
		wheel.setCyclic(true);
		wheel.setTextSize(textSize);
		int unsetIndex = items.length - 1;
		// The adapter must be set before this; setCurrentItem does nothing on an empty wheel.
		wheel.setCurrentItem(value >= 0 && value < unsetIndex ? value : unsetIndex);
	}

	/** "00".."(count-1)" followed by the unset item. */
	private static String[] buildItems(int count) {
		String[] items = new String[count + 1];
		for (int i = 0; i < count; i++) {
			items[i] = i < 10 ? "0" + i : String.valueOf(i);
		}
		items[count] = UNSET;
		return items;
	}

	/** Selected hour as two characters, e.g. "07", or "FF" when unset. */
	public String getHour() {
		return currentText(wvHour);
	}

	/** Selected minute prefixed with ':', e.g. ":05", or ":FF" when unset. */
	public String getMins() {
		return ":" + currentText(wvMins);
	}

	private static String currentText(WheelView wheel) {
		if (wheel == null || wheel.getAdapter() == null) {
			// Until initTimePicker has run, the getters report "FF".
			return UNSET;
		}
		String text = wheel.getAdapter().getItem(wheel.getCurrentItem());
		return text == null ? UNSET : text;
	}

	/** Simple adapter over a String array. */
	private static class ArrayWheelAdapter implements WheelAdapter {
		private final String[] items;
		private final int maxLength;

		ArrayWheelAdapter(String[] items) {
			this.items = items;
			int max = 0;
			for (String item : items) {
				max = Math.max(max, item.length());
			}
			maxLength = max;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		public String getItem(int index) {
			if (index >= 0 && index < items.length) {
				return items[index];
			}
			return null;
		}

		@Override
		public int getMaximumLength() {
			return maxLength;
		}
	}
}
