package com.lanvomex.kangquan.timepicker;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks whether a text is a valid date/time in a given SimpleDateFormat pattern.
 */
public class JudgeDate {

	/**
	 * @return true when the whole text parses strictly (non-lenient) with the pattern
	 */
	public static boolean isDate(String text, String pattern) {
		if (text == null || pattern == null || text.length() == 0) {
			return false;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Non-lenient, so out-of-range fields fail: with "HH:mm", "25:00" is refused.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// The whole text must be used: "12:30x" parses only up to index 5 and is refused.
			return date != null && position.getErrorIndex() < 0
					&& position.getIndex() == text.length();
		} catch (IllegalArgumentException e) {
			// Bad pattern.
			return false;
		}
	}
}
