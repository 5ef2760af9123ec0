/*
 * Hosts one screen that stacks a login view and a main view, slides between them, and runs all
 * screen updates through one static Handler. Other code posts request results, socket events and
 * view commands through sendHandlerMessage. handleMessage switches on msg.what to show or dismiss
 * the progress dialog, show toasts, refresh the main view or move the flow along. onCreate must
 * call initHandler before initData sends its first request, and initComp before getPixels, which
 * writes into mainView. A login starts the database, the status timer and the heater list fetch.
 * The list result then prompts for a network on first install, or reconnects to the last device.
 */
package com.lanvomex.kangquan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.db.SqliteDatabaseDb;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.KqTimerManager;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.receiver.ConnectionChangeReceiver;
import com.lanvomex.kangquan.tcp.TcpClient;
import com.lanvomex.kangquan.tcp.UdpClient;
import com.lanvomex.kangquan.util.DeviceUtil;
import com.lanvomex.kangquan.util.HttpUtils;
import com.lanvomex.kangquan.util.LayoutUtil;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.ModuleUtil;
import com.lanvomex.kangquan.util.MyAnimationUtil;
import com.lanvomex.kangquan.util.StringUtil;
import com.lanvomex.kangquan.util.UpdateManager;
import com.lanvomex.kangquan.view.LoginView;
import com.lanvomex.kangquan.view.MainView;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {
	@SuppressWarnings("unused")
	private static final String TAG = "MainActivity";
	/**
	 * Static, so sendHandlerMessage can reach it without the activity; messages sent before
	 * initHandler runs in onCreate are dropped.
	 */
	public static Handler handler;
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	private AlertDialog dialog2;
	private MainView mainView;
	private LoginView loginView;
	/**
	 * Set only in onCreate; when true, a heater list result shows the network prompt instead of
	 * calling autoConnect, and loginSuc opens the heater selection view.
	 */
	private boolean isFirstInstall = false;
	/**
	 * One-shot guard for autoConnect, set on the first call even when no last MAC is stored, so
	 * only the first heater list result of this activity can auto-connect.
	 */
	private boolean isFirstReq;
	public static TextView selfToast;
	// 网络连接变化的广播接收器
	private ConnectionChangeReceiver connectionChangeReceiver;

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Created in onCreate on the main thread, so handleMessage runs on the UI thread and may
		// touch views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST:
					showProgressDialog(true);
					break;
				case Constant.VIEW_REFRESH.MSG_SEND_REQUEST:
					showProgressDialog(true);
					break;
				case Constant.VIEW_REFRESH.MSG_REQ_FAIL:
					// The dialog is kept up while mainView is configuring, so a failed request
					// does not hide the configuration progress.
					if (!mainView.isConfiging()) {
						dismissProgressDialog();
					}

					if (msg.obj != null) {
						// msg.obj must print as an integer request type or Integer.valueOf throws;
						// only heater list and info failures refresh the adapter.
						if (Integer.valueOf(String.valueOf(msg.obj)) == Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST) {
							mainView.notifyAdapter();
						} else if (Integer.valueOf(String.valueOf(msg.obj)) == Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO) {
							mainView.notifyAdapter();
						}
					}
					break;
				case Constant.VIEW_REFRESH.MSG_REQ_TIMEOUT:
					if (!mainView.isConfiging()) {
						dismissProgressDialog();
					}
					if (msg.obj != null) {
						if (Integer.valueOf(String.valueOf(msg.obj)) == Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST) {
							mainView.notifyAdapter();
						} else if (Integer.valueOf(String.valueOf(msg.obj)) == Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO) {
							mainView.notifyAdapter();
						}
					} else {
						// A timeout that carries no request type gets the generic network toast.
						LayoutUtil.showToast(getString(R.string.wangluobugeili));
					}
					break;
				case Constant.VIEW_REFRESH.MSG_SOCKET_CONNECT: {// 可以发数据了
					if (!mainView.isConfiging()) {
						dismissProgressDialog();
					}

					// With a MAC selected, reads heater status and config, marks it as the
					// connected MAC and stores it as the last MAC that autoConnect uses on a later
					// launch.
					if (!StringUtil.isStringEmpty(MediaCenter.getIns()
							.getMac())) {
						ModuleUtil.readHeatWaterStatus();
						MediaCenter.getIns().setConnectMac(
								MediaCenter.getIns().getMac());
						ModuleUtil.readConfig();

						mainView.updateTopStatusImg();

						ConfigApp.setLastConnectMac(MediaCenter.getIns()
								.getMac());
					}

					// A successful connection resets the failure counter.
					MediaCenter.getIns().setConnectFialCount(0);

					// On Wi-Fi with a pending network configuration, the config is read again and
					// an access point scan is started.
					if (DeviceUtil.isWifi() && mainView.isToConfig()) {
						ModuleUtil.readConfig();

						ModuleUtil.scanAp();
					}

					break;
				}
				case Constant.VIEW_REFRESH.MSG_SOCKET_CLOSED: {
					mainView.updateTopStatusImg();
					break;
				}
				case Constant.VIEW_REFRESH.MSG_STATUS_REFRESH: {
					mainView.updateShow();
					break;
				}
				// Case 37 refreshes the list and calls showAlertDialog2, which only prompts when
				// the heater list is empty.
				case 37: {
					if (!mainView.isConfiging()) {
						dismissProgressDialog();
					}

					mainView.notifyAdapter();

					showAlertDialog2(getString(R.string.xuanzewangluo_tip));

					break;
				}
				case Constant.VIEW_REFRESH.MSG_AP_SEARCH: {
					mainView.notifyAdapter();
					break;
				}
				case Constant.VIEW_REFRESH.MSG_NETINFO_DISCONNECT: {
					AppApplication.getIns().closeSocket();
					break;
				}
				case Constant.VIEW_REFRESH.MSG_SHOW_SCAN_TIP:
					showProgressDialog();
					break;
				case Constant.VIEW_REFRESH.MSG_HIDE_SCAN_TIP:
					dismissProgressDialog();
					mainView.notifyAdapter();
					break;
				case Constant.VIEW_REFRESH.MSG_REFRESH_TOPSTATUS:
					mainView.updateTopStatusImg();
					break;
				case Constant.VIEW_REFRESH.MSG_CHECK_NETCONNECT: {
					// Runs only once at least 5000 ms have passed since the stored timeout start
					// and the user is logged in; for example, start 10000 and now 15000 gives
					// 5000, so it is handled.
					if (System.currentTimeMillis()
							- MediaCenter.getIns().getTimeOutStime() >= 5000
							&& AppApplication.getIns().isLogin()) {// 连接超时提示
						// The no-response toast needs both a pending operation and a visible
						// progress dialog.
						if (MediaCenter.getIns().isOp() && isProgressShow()) {// 无反应处理
							LayoutUtil.showToast(getString(R.string.caozuowuxiangying));
						}

						// The dialog stays only when configuration is running and the socket is
						// connecting at the same time.
						if (!mainView.isConfiging()
								|| AppApplication.getIns().getConncect() != Constant.SOCKET_STATUS.STATUS_CONNECTING) {// 正在配网不进行此操作
							dismissProgressDialog();
						}

						MediaCenter.getIns().setOp(false);

					}

					// Reconnect and, when logged in, a fresh status query run on every check,
					// whether or not the timeout branch ran.
					AppApplication.getIns().connectSocket();// 尝试重连

					if (AppApplication.getIns().isLogin()) {
						MediaCenter.getIns().setCmdSigal(0);
						ModuleUtil.cmdGetStatus();
					}

					mainView.updateTopStatusImg();
					break;
				}
				// Case 48 returns early when toasts are suppressed, skipping super.handleMessage;
				// the controller flag takes precedence over the app flag.
				case 48: {
					dismissProgressDialog();
					if (!mainView.isNoShowToast()) {
						if (MediaCenter.getIns().isControlSetOk()) {
							LayoutUtil.showToastOne("\u63a7\u5236\u5668\u8bbe\u7f6e\u66f4\u6539!");
						} else if (MediaCenter.getIns().isAppSetOk()) {
							LayoutUtil.showToastOne("\u70ed\u6c34\u5668\u8bbe\u7f6e\u6210\u529f!");
						}

					} else {
						return;
					}
					break;
				}
				case Constant.VIEW_REFRESH.MSG_EXITLOGIN://检测登录状态
					exitLogin();
					break;
				case Constant.VIEW_REFRESH.MSG_TO_SELECTWATERVIEW://找热水器
					// A null obj resets the main view before searching; a non-null obj keeps the
					// current view state.
					if (msg.obj == null) {
						mainView.initView();
					}
					UdpClient.search();
					mainView.toSelectWaterHeaterView();
					break;
				case Constant.VIEW_REFRESH.MSG_WRITE_CONFIG: {// 配网成功
					// The toast and doNetSuc run only when obj is non-null.
					if (msg.obj != null) {
						LayoutUtil
								.showToast("\u914d\u7f6e\u7f51\u7edc\u6210\u529f,\u8bf7\u7a0d\u7b49\u5927\u7ea615S\u540e\u7ee7\u7eed\u64cd\u4f5c!");
						mainView.doNetSuc(true);
					}
					break;
				}
				case Constant.VIEW_REFRESH.MSG_BOTTOM_RESET:
					mainView.resetBottomView();
					break;
				case Constant.VIEW_REFRESH.MSG_HIDE_BOTTOM_BAR: {
					mainView.hideBottomBar();
					break;
				}
				case Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR: {
					mainView.showBottomBar();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN: {// 登录成功
					dismissProgressDialog();
					// loginSuc receives msg.obj; non-null makes it post an immediate list message
					// before a delayed fetch.
					loginSuc(msg.obj);
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_REGISTER: {// 注册成功
					dismissProgressDialog();
					LayoutUtil.showToast(getString(R.string.zhucechenggong));
					loginView.saveRegUserInfo();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MSG_CODE: {// 获取验证码成功
					dismissProgressDialog();
					LayoutUtil.showToast(getString(R.string.yanzhengmaget_suc));
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_BANGDINGMACHINE: {// 绑定设备成功
					dismissProgressDialog();
					LayoutUtil.showToast(getString(R.string.bangding_suc));
					mainView.bangDingSuc();
					// Refetches the heater list so the new binding shows up, through the
					// list-result case below.
					queryWaterList();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST: {// 获取会员热水器列表成功
					dismissProgressDialog();

					mainView.notifyAdapter();

					UdpClient.search();

					// autoConnect does nothing after its first call because of isFirstReq, so
					// later list results only refresh and search.
					if (isFirstInstall) {
						showAlertDialog2(getString(R.string.xuanzewangluo_tip));
					} else {
						autoConnect();
					}

					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_GETVERSION: {// 检测更新成功
					dismissProgressDialog();
					checkVersion();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_YIJIANFANKUI: {
					dismissProgressDialog();
					LayoutUtil.showToast("\u63d0\u4ea4\u6210\u529f!");
					mainView.doBack();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_ZIXUN: {
					dismissProgressDialog();
					LayoutUtil.showToast("\u63d0\u4ea4\u6210\u529f!");
					mainView.doBack();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO:
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO_FAIL:
					dismissProgressDialog();
					mainView.notifyAdapter();
					break;
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_UPDATEPASS: {
					dismissProgressDialog();
					LayoutUtil.showToast("\u4fee\u6539\u6210\u529f!");
					mainView.doBack();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_FORGET_PASS: {
					loginView.doBack();
					dismissProgressDialog();
					LayoutUtil.showToast("\u63d0\u4ea4\u6210\u529f!");
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_WANG_MSG_CODE: {// 修改密码获取验证码成功
					dismissProgressDialog();
					LayoutUtil.showToast(getString(R.string.yanzhengmaget_suc));
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_CHANGE_PHONE: {// 修改手机号成功
					dismissProgressDialog();
					LayoutUtil.showToast("\u4fee\u6539\u6210\u529f");
					mainView.changePhone();
					mainView.doBack();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN_FAIL: {// 登录失败
					dismissProgressDialog();
					if (msg.obj != null) {
						LayoutUtil.showToast(String.valueOf(msg.obj));
					}
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_REGISTER_FAIL: {// 注册失败
					dismissProgressDialog();
					if (msg.obj != null) {
						LayoutUtil.showToast(String.valueOf(msg.obj));
					}
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MSG_CODE_FAIL: {// 获取验证码失败
					dismissProgressDialog();
					// String concatenation appends the text null when obj is null.
					LayoutUtil.showToast(getString(R.string.yanzhengmaget_error)
							+ msg.obj);
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_BANGDINGMACHINE_FAIL: {// 绑定设备失败
					dismissProgressDialog();
					String tip = getString(R.string.bangding_error);
					if (msg.obj != null) {
						// A server message replaces the default text, and it is shown in a dialog
						// rather than a toast.
						tip = String.valueOf(msg.obj);
					}
					showAlertDialog3(tip);
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST_FAIL: {// 会员热水器列表失败
					dismissProgressDialog();
					showAlertDialog2(getString(R.string.xuanzewangluo_tip));
					mainView.notifyAdapter();
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_YIJIANFANKUI_FAIL:
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_ZIXUN_FAIL:
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_FORGET_PASS_FAIL:
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_UPDATEPASS_FAIL: {
					dismissProgressDialog();
					if (msg.obj != null) {
						LayoutUtil.showToast("" + msg.obj);
					}
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_WANG_MSG_CODE_FAIL: {// 修改密码获取验证码失败
					dismissProgressDialog();
					LayoutUtil.showToast(getString(R.string.yanzhengmaget_error));
					break;
				}
				case Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_CHANGE_PHONE_FAIL: {// 修改手机失败
					dismissProgressDialog();
					if (msg.obj != null) {
						LayoutUtil.showToast(String.valueOf(msg.obj));
					}
					break;
				}
				case 5001://虚拟登录
					loginView.xuNiLogin();
					// Virtual mode is set before the main view is built, so initXuNiView and later
					// code see it; main slides in over 700 ms, login out over 800 ms.
					MediaCenter.getIns().setXuNiMode(true);
					mainView.initXuNiView();
					mainView.setVisibility(View.VISIBLE);
					MyAnimationUtil.animationBottomIn(mainView, 700);
					MyAnimationUtil.animationTopOut(loginView, 800);
					break;
				case 5002://退出虚拟模式 返回登录界面
					// Mirrors the first branch of onBackPressed: it only returns to login when
					// mainView.doBack reports it has no inner page left.
					if (MediaCenter.getIns().isXuNiMode()//虚拟模式
							&& mainView.getVisibility() == View.VISIBLE) {//主界面显示
						if (mainView.doBack()) {//虚拟模式要返回到登录界面
							loginView.setVisibility(View.VISIBLE);
							MyAnimationUtil.animationTopIn(loginView, 700);
							MyAnimationUtil.animationBottomOut(mainView, 800);
						}
					}
					break;
				case 5003:
					mainView.flipView(5003);
					break;
				case 5004:
					mainView.flipView(5004);
					break;
				case 5005:
					mainView.initOpView();
					mainView.updateShow();
					break;
				case 10001://设备未发现
					// Refreshes the list, prompts if it is empty, and retries the socket
					// connection.
					mainView.notifyAdapter();
					showAlertDialog2(getString(R.string.xuanzewangluo_tip));
					AppApplication.getIns().connectSocket();
					break;
				default:
					break;
				}
				// Reached by every case except the early return in case 48.
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 发送给主线程 处理的消息
	 *
	 * @param what
	 * @param object
	 */
	public static void sendHandlerMessage(int what, Object object) {
		// obtainMessage takes a pooled Message; sendMessage queues it to the handler's looper, so
		// callers on any thread are handled on the UI thread.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 自动连接最后一个连接设备
	 */
	private void autoConnect() {
		 // Reconnects to the MAC stored by the socket-connect case. When no MAC is stored, it
		 // neither shows a dialog nor connects.
		 LogUtil.d("MainActivity", "autoConnect() mac:" + ConfigApp.getLastConnectMac());
		if (!isFirstReq) {
			isFirstReq = true;
			if (!StringUtil.isStringEmpty(ConfigApp.getLastConnectMac())) {
				showProgressDialog();
				// If the MAC is not in the current heater list, the dialog is shown but no
				// connection starts; the 10 s timer below still dismisses it.
				WaterHeaterEntity info = MediaCenter.findFindUdpDataByMac(
						ConfigApp.getLastConnectMac(),
						MediaCenter.getIns().getWaterHeaterList());
				 LogUtil.d("MainActivity", "autoConnect() info:" + info);
				if (info != null) {
					WaterHeaterEntity en = MediaCenter.getIns()
							.findFlipDeviceByMac(info.getMac());
					if (en != null) {
						MediaCenter.getIns().setCurDevicePos(en.getPos());
					}

					MediaCenter.getIns().setCurDeviceName(info.getName());
					MediaCenter.getIns().setMac(ConfigApp.getLastConnectMac());

					// On Wi-Fi a known device IP is tried directly on port 8080; with no IP, or on
					// mobile data, a fixed remote host on port 28236 is used.
					if (DeviceUtil.isWifi()) {// wifi 下有可能是同一局域网
						if (StringUtil.isStringEmpty(info.getIp())) {
							MediaCenter.getIns().setCurConnectIp(
									"203.0.113.10");
							MediaCenter.getIns().setCurConnedtPort(28236);
						} else {
							MediaCenter.getIns().setCurConnectIp(
									info.getIp());
							MediaCenter
									.getIns()
									.setCurConnedtPort(8080);
						}
					} else {// 3G,4G 肯定是外网
						MediaCenter.getIns().setCurConnectIp(
								"203.0.113.10");
						MediaCenter.getIns().setCurConnedtPort(
								28236);
					}
					AppApplication.getIns().connectSocket();
				}

				// Dismisses the dialog after 10000 ms whatever the connection outcome; the connect
				// case may dismiss it earlier.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 10000);
			}
		}
	}

	private void queryWaterList() {
		// The same user id fills both memberId and uid.
		String param = "memberId=" + ConfigApp.getuId() + "&uid="
				+ ConfigApp.getuId();
		// Tagged with the list request type, so the handler's list cases handle the outcome; this
		// call passes true where the others pass false.
		HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST,
				"http://203.0.113.10:9000" + "/api/machine/getMachineList?" + param,
				true);
	}

	private void loginSuc(Object obj) {// 登陆成功
		// These view and data resets run in both modes; everything after the virtual-mode check
		// runs only for a real login.
		mainView.initView();
		mainView.updateShow();
		mainView.resetBottomView();

		MediaCenter.getIns().initWaterInfo();

		if (!MediaCenter.getIns().isXuNiMode()) {
			SqliteDatabaseDb.getIns().openDb();

			AppApplication.getIns().setLogin(true);

			// Credentials are saved only when auto-login is enabled.
			if (ConfigApp.isAutoLogin()) {

				loginView.saveLoginUserInfo();
			}

			mainView.setVisibility(View.VISIBLE);
			MyAnimationUtil.animationBottomIn(mainView, 700);
			MyAnimationUtil.animationTopOut(loginView, 800);

			KqTimerManager.getIns().startGetStatusTimer();

			// A non-null obj first posts an empty list message, which runs the list-result case,
			// including autoConnect, on the list already held, then fetches the real list 2500 ms
			// later.
			if (obj != null) {
				sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST, null);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						String param = "memberId=" + ConfigApp.getuId()
								+ "&uid=" + ConfigApp.getuId();
						HttpUtils
								.sendReq(
										Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST,
										"http://203.0.113.10:9000"
												+ "/api/machine/getMachineList?"
												+ param, false);
					}
				}, 2500);
			} else {
				String param = "memberId=" + ConfigApp.getuId() + "&uid="
						+ ConfigApp.getuId();
				HttpUtils
						.sendReq(
								Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST,
								"http://203.0.113.10:9000"
										+ "/api/machine/getMachineList?"
										+ param, false);
			}

			// On first install the UDP search starts and the selection view opens right after
			// login.
			if (isFirstInstall) {
				UdpClient.search();
				mainView.toSelectWaterHeaterView();
			}

			// Sends device details after login, once the user id is known.
			postInfo();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Logs disk and network access on the main thread on API levels above 9; penaltyLog only
		// logs and does not throw.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		selfToast = (TextView) findViewById(R.id.self_toast);

		// Compares only the integer parts of the versions: current 2.1 against saved 1.9 gives 2 >
		// 1 and counts as first install, while 1.9 against 1.2 does not. Parse errors are ignored.
		if(!StringUtil.isStringEmpty(ConfigApp.getVersion())&&!StringUtil.isStringEmpty(getString(R.string.version))) {
			try {
				float currentVersion = Float.valueOf(getString(R.string.version));
				float savedVersion = Float.valueOf(ConfigApp.getVersion());
				if ((int) currentVersion > (int) savedVersion) {
					ConfigApp.setFirstInstall(true);
				}
			} catch (Exception e) {

			}
		}

		// Opens the help screen with request code 2, then clears the flag and stores the current
		// version so the next launch is not a first install.
		if (ConfigApp.isFirstInstall()) {
			isFirstInstall = true;
			startActivityForResult(new Intent(this, HelpActivity.class), 2);
			ConfigApp.setFirstInstall(false);
			ConfigApp.setVersion(getString(R.string.version));
		}

		// The handler must exist before initData, since its version result comes back through
		// sendHandlerMessage.
		initHandler();

		initData();

		initComp();

		getPixels();

		register();

		// Runs last, after the handler and both views are ready to receive the login result.
		loginView.autoLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void getPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		MediaCenter.getIns().setScreen_h(dm.heightPixels);
		MediaCenter.getIns().setScreen_w(dm.widthPixels);
		
		
		// Widths from 720 to 1079 set is720 and widths below 720 set is480; a 1080 px width sets
		// neither.
		if(720<=dm.widthPixels&&1080>dm.widthPixels){
			mainView.setIs720(true);
		}
		else if(720>dm.widthPixels){
			mainView.setIs480(true);
		}
		
	}

	private void initData() {
		String param = "uid=" + ConfigApp.getuId();

		HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_GETVERSION, "http://203.0.113.10:9000"
				+ "/api/member/checkApkUpdate?" + param, false);

	}

	private void checkVersion() {
		/**
		 * 检测更新
		 */
		Float serverversion = (float) 0.0;
		// A missing server version counts as 0.0; a non-numeric one makes Float.valueOf throw.
		if (MediaCenter.getIns().getServerAppVersion() != null)
			serverversion = Float.valueOf(MediaCenter.getIns()
					.getServerAppVersion());
		UpdateManager manager = new UpdateManager(this);
		boolean isShowToast = false;
		// The update check shows its toast only when the settings view is open.
		if (mainView.isSettingViewVisible()) {
			isShowToast = true;
		}
		manager.kqCkUpdate(serverversion, isShowToast);
	}

	private void initComp() {
		mainView = (MainView) findViewById(R.id.main_view_id);
		loginView = (LoginView) findViewById(R.id.login_view_id);
	}

	@Override
	public void onBackPressed() {
		// In virtual mode with the main view showing, back never exits; it returns to login once
		// mainView.doBack returns true.
		if (MediaCenter.getIns().isXuNiMode()//虚拟模式
				&& mainView.getVisibility() == View.VISIBLE) {//主界面显示
			if (mainView.doBack()) {//虚拟模式要返回到登录界面
				loginView.setVisibility(View.VISIBLE);
				MyAnimationUtil.animationTopIn(loginView, 700);
				MyAnimationUtil.animationBottomOut(mainView, 800);
			}
		}
		else if (loginView.getVisibility() == View.VISIBLE) {
			if (loginView.doBack()) {
				exit();
			}
		} else if (mainView.getVisibility() != View.VISIBLE || mainView.doBack()) {
			exit();
		}
	}

	@Override
	protected void onDestroy() {
		// Shared state is cleared before the network receiver is unregistered and the activity is
		// destroyed.
		MediaCenter.getIns().clear();
		unRegister();
		super.onDestroy();
	}

	public void showProgressDialog(boolean flag) {
		try {

			// Both overloads share one dialog; if it is already showing, the call returns without
			// changing its message or cancelable flag.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			} else if (progressDialog.isShowing()) {
				return;
			}
			progressDialog.setTitle(R.string.tishi);
			progressDialog.setMessage(getString(R.string.zhengzaifasongqingqiu));
			progressDialog.show();
			// Cancelable is set after show and persists for later calls of the overload without a
			// flag, which never sets it.
			progressDialog.setCancelable(flag);
		} catch (Exception e) {
		}
	}
    
	/**
	 * Same as the flagged overload, but uses a fixed search message and leaves cancelability as
	 * last set.
	 */
	public void showProgressDialog() {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			} else if (progressDialog.isShowing()) {
				return;
			}
			progressDialog.setTitle(R.string.tishi);
			progressDialog.setMessage("\u6b63\u5728\u641c\u7d22,\u8bf7\u7a0d\u7b49\u2026");
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	
    public void dismissProgressDialog() {
        try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
        } catch (Exception e) {
        }
    }

	private boolean isProgressShow() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public void exit() {

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.ninquedingyaotuichu));
			builder.setTitle(R.string.tishi);
			builder.setPositiveButton(R.string.queding,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Teardown order: log out, show a non-cancelable dialog, then close
							// the database, socket, timers and shared state.
							AppApplication.getIns().setLogin(false);
							showProgressDialog(false);
							SqliteDatabaseDb.getIns().closeDb();

							TcpClient.closeSocket();

							KqTimerManager.getIns().clear();

							MediaCenter.getIns().clear();

							// The 500 ms delay lets the dialog appear before the app state is
							// cleared and the process ends.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									AppApplication.getIns().clear();
									System.exit(0);
								}
							}, 500);

						}
					}).setNegativeButton(R.string.quxiao, null);
			// show builds its own dialog, so the dialog from create is not used.
			builder.create();
			builder.show();
		} catch (Exception e) {
		}
	}

	public void exitLogin() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.ninquedingyaotuichudenglu));
			builder.setTitle(R.string.tishi);
			builder.setPositiveButton(R.string.queding,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Virtual mode only switches views; a real logout also clears the last
							// MAC so autoConnect will not reconnect, and resets the stored user
							// settings.
							mainView.initView();
							if (MediaCenter.getIns().isXuNiMode()) {
								loginView.setVisibility(View.VISIBLE);
								MyAnimationUtil.animationTopIn(loginView, 700);
								MyAnimationUtil
										.animationBottomOut(mainView, 800);
							} else {
								ConfigApp.setLastConnectMac("");
								AppApplication.getIns().setLogin(false);
								SqliteDatabaseDb.getIns().closeDb();
								TcpClient.closeSocket();
								KqTimerManager.getIns().clear();
								MediaCenter.getIns().clearCash();

								ConfigApp.setUserName("");
								// The uid is reset to 2, not cleared.
								ConfigApp.setUid(2);
								ConfigApp.setAutoLogin(false);
								ConfigApp.setBangPhone("");
								loginView.resetReqView();
								loginView.setVisibility(View.VISIBLE);
								MyAnimationUtil.animationTopIn(loginView, 700);
								MyAnimationUtil
										.animationBottomOut(mainView, 800);
							}

						}
					}).setNegativeButton(R.string.quxiao, null);
			builder.create();
			builder.show();
		} catch (Exception e) {
		}
	}

	public void disAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
	 * activity.
	 */
	private void register() {
		// 创建一个接受类的实例
		connectionChangeReceiver = new ConnectionChangeReceiver();
		// 创建意图过滤器
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播
		registerReceiver(connectionChangeReceiver, filter);

	}

	private void unRegister() {
		// 取消广播
		if (connectionChangeReceiver != null) {
			unregisterReceiver(connectionChangeReceiver);
		}
	}

	public void showAlertDialog2(String msg) {
		 LogUtil.d("MainActivity", "showAlertDialog2() size:" + MediaCenter.getIns().getWaterHeaterList().size());
		// When any heater is known, any open prompt is closed and no new one is shown, so the
		// prompt only appears for an empty list.
		if(MediaCenter.getIns().getWaterHeaterList().size()!=0){
			disDialog2();
			return;
		}
		
		try {
			// Any earlier prompt is closed first, so at most one is open.
			if (dialog2 != null) {
				disDialog2();
			}

			dialog2 = new AlertDialog.Builder(this)
					.setTitle(R.string.tishi)
					.setMessage(msg)
					.setPositiveButton(R.string.queding,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// OK opens the system Wi-Fi settings; Cancel starts a new UDP
									// search.
									Intent intent = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
									startActivity(intent);
									disDialog2();
								}
							})
					.setNegativeButton(R.string.quxiao,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UdpClient.search();
									disDialog2();
								}
							}).create();

			dialog2.show();
		} catch (Exception e) {
			LogUtil.error("MainActivity",
					"showAlertDialog() e:" + e.toString());
		}
	}

	private void disDialog2() {
		// The field is set to null so the next showAlertDialog2 call builds a new dialog.
		if (dialog2 != null) {
			dialog2.cancel();
			dialog2.dismiss();
			dialog2 = null;
		}
	}
	private void postInfo(){
        // 获取Telephone Manager服务
        TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
        // 获取当前设备的IMEI号  
        String imei = mTm.getDeviceId();  
        // 获取当前设备的IMSI号  
        String imsi = mTm.getSubscriberId();  
        String mtype =android.os.Build.MODEL; // 手机型号
        String numer = mTm.getLine1Number();  //手机号码 
        LogUtil.d("MainActivity", "getInfo() imei:" + imei + " imsi:" + imsi + " mtype:" + mtype + " " +
                "numer:" + numer + " |" + mTm.getPhoneType());
		// The IMEI is sent as the token, together with the product name, OS release and user id.
		String param = "token=" + imei + "&sourceId=2" +
				"&name=" + Build.PRODUCT +
				"&sysName=" + "" +
				"&sysVer=" + Build.VERSION.RELEASE +
				"&model=" + "Android" +
				"&localsizeModel=" + "Android" +
				"&uid=" + ConfigApp.getuId();
		HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_POST_INFO,
				"http://203.0.113.10:9000" + "/api/ntf/push_token?" + param, false);
	}

	private void showAlertDialog3(String msg) {

		try {
			// A one-off dialog that is not kept in a field, with only an OK button.
			Dialog dialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.tishi)
					.setMessage(msg)
					.setPositiveButton(R.string.queding, null)
					.setNegativeButton(null, null).create();

			dialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; the result of the help screen started with request code 2 is not used.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
