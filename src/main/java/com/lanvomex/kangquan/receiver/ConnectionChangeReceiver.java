/*
 * On each broadcast it receives, it asks DeviceUtil for a connected active network. Only when
 * there is none does it post MSG_NETINFO_DISCONNECT, with no payload, to MainActivity's handler.
 */
package com.lanvomex.kangquan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.util.DeviceUtil;

/**
 * 网络断开时关闭连接
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DeviceUtil.isNetworkConnected()) {
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_NETINFO_DISCONNECT, null);
		}
	}
}
