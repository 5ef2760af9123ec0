package com.lanvomex.kangquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView subclass used by the main screen layouts for the temperature texts.
 */
public class MyTextView extends TextView {

	/**
	 * Only the XML inflation constructor exists; the view cannot be built from a Context alone.
	 */
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
