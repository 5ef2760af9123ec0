/*
 * Runs a lazily created singleton timer. Once started, it posts MSG_CHECK_NETCONNECT to
 * MainActivity every 4 seconds from the Timer's own thread, starting after an initial 4-second
 * delay. stopGetStatusTimer cancels the timer. clear also drops the singleton, so the next getIns
 * builds a fresh instance.
 */
package com.lanvomex.kangquan.logic;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class KqTimerManager {
	private static KqTimerManager ins;
	private Timer getStatusTimer;

	public static KqTimerManager getIns() {
		if (ins == null) {
			ins = new KqTimerManager();
		}
		return ins;
	}

	public void startGetStatusTimer() {
		getStatusTimer = new Timer();
		getStatusTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CHECK_NETCONNECT, null);
			}
		}, 4000, 4000);
	}

	public void stopGetStatusTimer() {
		if (getStatusTimer != null) {
			getStatusTimer.cancel();
			getStatusTimer = null;
		}
	}

	public void clear() {
		stopGetStatusTimer();

		ins = null;
	}
}
