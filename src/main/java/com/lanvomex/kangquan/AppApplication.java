/*
 * Process-wide singleton that sets up JPush at startup and owns the single TCP link to a water
 * heater. onCreate registers the device IMEI as the push alias and stops push when ConfigApp
 * reports push as off. connectSocket first checks the network, the device list, the MAC and the
 * conncect state. It then, on a worker thread, closes any old link and opens a new TcpClient,
 * either to the current local IP or, on 3G or after repeated failures, to a fixed address and
 * port. closeSocket and setConncect keep the shared state in step.
 */
package com.lanvomex.kangquan;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.tcp.TcpClient;
import com.lanvomex.kangquan.util.DeviceUtil;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.StringUtil;

import java.util.Set;

public class AppApplication extends Application implements TagAliasCallback {

	/**
	 * Set in onCreate and nulled by clear(); other classes reach this object through getIns().
	 */
	private static AppApplication ins;

	private TcpClient client;
	
	private boolean isLogin = false;  //是否已经登录

	/**
	 * Holds one SOCKET_STATUS value. It starts at STATUS_DEF, which lets the first connectSocket
	 * call try even when no current IP is known yet.
	 */
	private int conncect = Constant.SOCKET_STATUS.STATUS_DEF;
	
	@Override
	public void onCreate() {
		super.onCreate();

		ins = this;
		
		// 极光推送
		JPushInterface.setDebugMode(false);     // 关闭日志
        JPushInterface.init(this);     			// 初始化 JPush
		
        // 获取IMEI码
		TelephonyManager mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId(); 
        
        // 设置标准（别名、标签）
        JPushInterface.setAliasAndTags(getApplicationContext(), imei, null, this);
        JPushInterface.setLatestNotifactionNumber(this, 1);     		      // 设置显示最新的一条信息
        
        if (!ConfigApp.isOpenPush()) {
        	JPushInterface.stopPush(getIns());    // 暂停推送服务
		}
	}
	
	public static AppApplication getIns() {
		return ins;
	}
	
	
	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
    
    public void connectSocket() {
    	
    	LogUtil.d("AppApplication", "connectSocket() a mac:" + MediaCenter.getIns().getMac() + 
    												" size:" + MediaCenter.getIns().getWaterHeaterList().size()
    												+ " conncect:" + conncect
    												+ " ip:" + MediaCenter.getIns().getCurConnectIp()
    												+ " port:" + MediaCenter.getIns().getCurConnedtPort()
    												+ " fialCount:" + MediaCenter.getIns().getConnectFialCount());
    	
    	//  网络连接了 && 未连接上 && 有热水器 && 有MAC && (初始状态 || 有当前IP)
		if (DeviceUtil.isNetworkConnected() && conncect != Constant.SOCKET_STATUS.STATUS_CONNECTED && MediaCenter.getIns().getWaterHeaterList().size() != 0
				&& !StringUtil.isStringEmpty(MediaCenter.getIns().getMac())
				&& ((conncect != Constant.SOCKET_STATUS.STATUS_DISCONNECTED && conncect != Constant.SOCKET_STATUS.STATUS_CONNECTING) || !StringUtil.isStringEmpty(MediaCenter.getIns().getCurConnectIp()))) {
    		// The connect work runs off the calling thread, and every path below writes its result
    		// back into conncect.
    		new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Closing first drops any previous link and resets conncect to
						// DISCONNECTED, so each branch below starts from a known state.
						closeSocket();

						// The fail count picks the route. On WiFi with count 0 the try goes to the
						// local IP and the count becomes 1; the next call still goes local (1 to
						// 2). From count 2 on, or at once on 3G, the fallback branch runs. This
						// method only ever raises the count.
						if (!DeviceUtil.is3G() && MediaCenter.getIns().getConnectFialCount() < 2) {
							
							MediaCenter.getIns().setConnectFialCount(MediaCenter.getIns().getConnectFialCount() + 1);
							
							// If the current IP is already the fallback address and
							// findWaterByMac() is true, the MAC is cleared instead of connecting.
							// That makes the outer guard of connectSocket fail on later calls.
							if ("203.0.113.10".equals(MediaCenter.getIns().getCurConnectIp()) && MediaCenter.getIns().findWaterByMac()) {
								MediaCenter.getIns().setMac("");
								conncect = Constant.SOCKET_STATUS.STATUS_DISCONNECTED;
							} else {
								conncect = Constant.SOCKET_STATUS.STATUS_CONNECTING;
								client = new TcpClient(MediaCenter.getIns().getCurConnectIp(), MediaCenter.getIns().getCurConnedtPort());
							}
						
						//  3G网络或连接失败多次  连接云
						} else {
							
							MediaCenter.getIns().setConnectFialCount(MediaCenter.getIns().getConnectFialCount() + 1);
							if (MediaCenter.getIns().findWaterByMac()) {
								MediaCenter.getIns().setMac("");
								conncect = Constant.SOCKET_STATUS.STATUS_DISCONNECTED;
							} else {
								conncect = Constant.SOCKET_STATUS.STATUS_CONNECTING;
								MediaCenter.getIns().setCurConnectIp("203.0.113.10");
								MediaCenter.getIns().setCurConnedtPort(28236);
								client = new TcpClient();
							}
						}
					} catch (Exception e) {
						// Any exception while closing or creating the client leaves the state
						// DISCONNECTED.
						conncect = Constant.SOCKET_STATUS.STATUS_DISCONNECTED;
					}
				}
    		}).start();
    	}
    }
    
    public void closeSocket(){
		TcpClient.closeSocket();
		if (client != null) {
			client = null;
		}
		getIns().setConncect(Constant.SOCKET_STATUS.STATUS_DISCONNECTED);
    }
    
    public TcpClient getClient() {
    	return client;
    }
    
    public int getConncect() {
		return conncect;
	}

	public void setConncect(int conncect) {
		this.conncect = conncect;
	}

	public void clear() {
    	// After this, getIns() returns null.
    	ins = null;
    }

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
	}

    
}
