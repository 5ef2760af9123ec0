/*
 * Turns swipes into MainActivity messages by comparing the ACTION_UP position with the ACTION_DOWN
 * position: a downward drag over 150 pixels sends 5002, a leftward one over 100 sends 5003, and a
 * rightward one over 100 sends 5004.
 */
package com.lanvomex.kangquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lanvomex.kangquan.MainActivity;

public class MyGrayView extends RelativeLayout{

	float x = 0;
	float y = 0;
	
	public MyGrayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The vertical test wins, so moving down 200 and left 300 sends only 5002.
			if(event.getY() - y >150) {
				MainActivity.sendHandlerMessage(5002, null);
			} else if(x - event.getX() > 100) {
				MainActivity.sendHandlerMessage(5003, null);
			} else if(event.getX() - x> 100) {
				MainActivity.sendHandlerMessage(5004, null);
			}
			break;
		}
		return  true;
	}
}
