/*
 * Shows a water-heater picker that walks a device through connecting, Wi-Fi setup and binding to
 * the logged-in member. The top level has two panels: rlayout1 holds the device list (rlayout1One)
 * or the naming form (rlayout1Two), and rlayout2 holds the Wi-Fi list (rlayout2One) or the
 * password form (rlayout2Two), with tip overlays shown on top. Picks write the target MAC, address
 * and port into the MediaCenter singleton, then open or close the AppApplication socket. Other
 * code must call notifyAdapter after MediaCenter's device or Wi-Fi lists change, and doNetSuc or
 * bangDingSuc when results arrive. Timeouts post MSG_REQ_FAIL through MainActivity.handler.
 */
package com.lanvomex.kangquan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;
import com.lanvomex.kangquan.entity.WifiEntity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.tcp.UdpClient;
import com.lanvomex.kangquan.util.DeviceUtil;
import com.lanvomex.kangquan.util.HttpUtils;
import com.lanvomex.kangquan.util.LayoutUtil;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.ModuleUtil;
import com.lanvomex.kangquan.util.MyAnimationUtil;
import com.lanvomex.kangquan.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectWaterHeaterView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "SelectWaterHeater";

	private RelativeLayout rlayout1, rlayout2;
	private Button saveBtn;
	private EditText shuRuEdit;
	private TextView title;

	private LinearLayout rlayout1One, rlayout1Two, rlayout2One;
	private RelativeLayout rlayout2Two;

	private Context context;
	private MyListView listView1;
	private WaterHeaterAdapter waterHeaterAdapter;

	private TextView xuanZeName;
	private EditText editWifiPass;
	/**
	 * Index preselected in the four-entry name dialog; 3 is the last entry, the one that resets
	 * the label to the prompt.
	 */
	private int selectItem = 3;

	/**
	 * Copy of MediaCenter's Wi-Fi list that WifiAdapter reads; notifyAdapter refills it while
	 * rlayout2 is visible, and the back and network-result paths clear it.
	 */
	private List<WifiEntity> wifiList = new ArrayList<WifiEntity>();
	private String ssid;
	private WifiAdapter wifiAdapter;

	/**
	 * Copy of MediaCenter's heater list that WaterHeaterAdapter and both item handlers index; it
	 * is refilled in initComp and notifyAdapter.
	 */
	private List<WaterHeaterEntity> waterList = new ArrayList<WaterHeaterEntity>();

	private RelativeLayout tipHasWaterLayout, tipNoWaterLayout, tipBangDingSuc, tipShangWangLayout;

	/**
	 * Set when a Wi-Fi config is sent. It is cleared by the 15-second timer, doBack, or
	 * setConfiging, and the timer reports failure only if it is still true.
	 */
	private boolean isConfiging = false;
	/**
	 * Marks the view as being in the network-setup flow. toNetSetting and the direct-address
	 * unbound pick set it; initView, doBack and doNetSuc clear it.
	 */
	private boolean isToConfig = false;

	private ProgressBar wait_scanap_bar;

	/**
	 * Inflates the layout into this view and wires it all at once, so initView only resets the
	 * visible state afterwards.
	 */
	public SelectWaterHeaterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.select_waterheater_layout, this);
		initComp();
	}

	private void initComp() {

		rlayout1 = (RelativeLayout) findViewById(R.id.rlayout1);
		rlayout2 = (RelativeLayout) findViewById(R.id.rlayout2);
		// The root is clickable, so taps on empty areas end in onClick's default branch instead of
		// reaching views behind this overlay.
		setOnClickListener(this);
		rlayout1One = (LinearLayout) findViewById(R.id.layout1_one);
		rlayout1Two = (LinearLayout) findViewById(R.id.layout1_two);

		findViewById(R.id.back).setOnClickListener(this);
		saveBtn = (Button) findViewById(R.id.save);
		saveBtn.setOnClickListener(this);

		findViewById(R.id.layout_xuanze).setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		xuanZeName = (TextView) findViewById(R.id.select_name);
		shuRuEdit = (EditText) findViewById(R.id.edit_shuru);

		waterHeaterAdapter = new WaterHeaterAdapter();

		// Seeds the list from MediaCenter only when it has entries; otherwise the list stays empty
		// until notifyAdapter runs.
		if (MediaCenter.getIns().getWaterHeaterList() != null && MediaCenter.getIns().getWaterHeaterList().size() != 0) {
			waterList.clear();
			waterList.addAll(MediaCenter.getIns().getWaterHeaterList());
		}

		listView1 = (MyListView) findViewById(R.id.listview1);
		listView1.setAdapter(waterHeaterAdapter);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Chooses among four cases using the entity's bound, connected, local and IP flags.
			// Each case stores the target in MediaCenter before any connectSocket call.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (waterList != null) {
					// List position 1 maps to waterList index 0, because the handler subtracts one
					// before indexing.
					WaterHeaterEntity entity = waterList.get(position - 1);
					if (entity != null) {
						MediaCenter.getIns().setCurDevicePos(entity.getPos());
						MediaCenter.getIns().setCurDeviceName(entity.getName());

						// Bound but neither connected nor local: the device can't be reached, so
						// the target is cleared, the socket closed, and MainActivity gets message
						// 5005.
						if (entity.isBandding() && !entity.isConnected() && !entity.isLocalOp()) {
							AppApplication.getIns().closeSocket();
							MediaCenter.getIns().setMac(""); // 清空mac
							MediaCenter.getIns().setCurConnectIp("");
							setVisibility(View.GONE);
							MainActivity.sendHandlerMessage(5005, null);
						} else {
							LogUtil.d(TAG, "onItemClick() entity:" + entity);

							// Reached when the IP is not the fixed direct address and is either
							// present or the device is bound. For example, a bound device with an
							// empty IP enters here and takes the server branch below.
							if (!"10.10.10.1".equals(entity.getIp()) && (!StringUtil.isStringEmpty(entity.getIp()) || entity.isBandding())) {
								if (entity.isBandding() && (entity.isConnected() || entity.isLocalOp())) {
									AppApplication.getIns().closeSocket();
									setVisibility(View.GONE);
									MainActivity.sendHandlerMessage(5005, null);
									MediaCenter.getIns().setMac(entity.getMac());

									if (entity.isLocalOp()) {                                    // 本地连接,局域网的ip不能是服务器默认的ip
										MediaCenter.getIns().setCurConnectIp(entity.getIp());
										MediaCenter.getIns().setCurConnedtPort(8080);
									} else {
										if (StringUtil.isStringEmpty(entity.getIp())) {            // 服务器连接
											MediaCenter.getIns().setCurConnectIp("203.0.113.10");
											MediaCenter.getIns().setCurConnedtPort(28236);
										} else {                                            // mac连接
											MediaCenter.getIns().setCurConnectIp(entity.getIp());
											MediaCenter.getIns().setCurConnedtPort(8080);
										}
									}
									LogUtil.d(TAG, "onItemClick() mac :" + MediaCenter.getIns().getMac());
									AppApplication.getIns().connectSocket();
								} else if (!entity.isBandding()) {
									MediaCenter.getIns().setMac(entity.getMac());
									MediaCenter.getIns().setCurConnectIp(entity.getIp());
									MediaCenter.getIns().setCurConnedtPort(8080);

									AppApplication.getIns().connectSocket();

									shuRuEdit.setText("");
									rlayout1One.setVisibility(View.GONE);
									rlayout1Two.setVisibility(View.VISIBLE);
									title.setText(context.getString(R.string.bangdingreshuiqi));
									saveBtn.setText(context.getString(R.string.baocun));
								}
							} else if (entity.isBandding()) {
								AppApplication.getIns().closeSocket();
								setVisibility(View.GONE);
								MainActivity.sendHandlerMessage(5005, null);
								MediaCenter.getIns().setMac(entity.getMac());
								MediaCenter.getIns().setCurConnectIp("10.10.10.1");
								MediaCenter.getIns().setCurConnedtPort(8080);
							} else {
								tipHasWaterLayout.setVisibility(View.VISIBLE);
								saveBtn.setVisibility(View.GONE);
								title.setText(context.getString(R.string.zhaodaoreshuiqi));

								MediaCenter.getIns().setMac(entity.getMac());
								MediaCenter.getIns().setCurConnectIp(entity.getIp());
								if (StringUtil.isStringEmpty(entity.getIp())) {
									MediaCenter.getIns().setCurConnectIp("10.10.10.1");
								}
								MediaCenter.getIns().setCurConnedtPort(8080);
								AppApplication.getIns().connectSocket();

								isToConfig = true;
							}
						}
					}
				}

			}
		});

		// Skipped when DeviceUtil.is3G() is true. It acts on every device except one that is bound
		// but neither connected nor local, and it returns true so the long press is consumed.
		listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!DeviceUtil.is3G()) {
					WaterHeaterEntity entity = waterList.get(position - 1);
					if (entity != null) {
						if ((entity.isBandding() && (entity.isConnected() || entity.isLocalOp())) || !entity.isBandding()) {
							MediaCenter.getIns().setMac(entity.getMac());
							MediaCenter.getIns().setCurConnectIp(entity.getIp());
							MediaCenter.getIns().setCurConnedtPort(8080);
							AppApplication.getIns().connectSocket();

							toNetSetting();
						}
					}
				}
				return true;
			}
		});

		// Sends the machine-list request only when logged in. notifyAdapter, not this task, calls
		// onRefreshComplete after the list is updated.
		listView1.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (AppApplication.getIns().isLogin()) {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// The same ConfigApp.getuId() value is sent as both memberId and uid.
							String param = "memberId=" + ConfigApp.getuId() + "&uid=" + ConfigApp.getuId();
							HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MACHINELIST, "http://203.0.113.10:9000/api/machine/getMachineList?" + param, true);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
						}
					}.execute();
				}
			}
		});

		/**
		 * Wifi
		 */
		wifiAdapter = new WifiAdapter();
		// This is the Wi-Fi list, not the listView1 field. Only the Wi-Fi list below gets this
		// handler.
		ListView wifiListView = (ListView) findViewById(R.id.listview2);
		wifiListView.setAdapter(wifiAdapter);
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				rlayout2Two.setVisibility(View.VISIBLE);
				MyAnimationUtil.animationRightIn(rlayout2Two, 500);
				rlayout2One.setVisibility(View.GONE);
				// Reads the SSID from MediaCenter's list rather than wifiList; positions match
				// because notifyAdapter copies that list in order.
				ssid = MediaCenter.getIns().getWifiList().get(position).getSid(); // SSID

			}
		});

		rlayout2One = (LinearLayout) findViewById(R.id.layout2_one);
		rlayout2Two = (RelativeLayout) findViewById(R.id.layout2_two);
		findViewById(R.id.btn_lianjie).setOnClickListener(this);
		findViewById(R.id.btn_quxiao).setOnClickListener(this);

		editWifiPass = (EditText) findViewById(R.id.setting_wifi_pass);

		tipHasWaterLayout = (RelativeLayout) findViewById(R.id.tip_has_water_layout);
		tipNoWaterLayout = (RelativeLayout) findViewById(R.id.tip_no_water_layout);
		tipBangDingSuc = (RelativeLayout) findViewById(R.id.tip_bangding_suc_layout);
		tipShangWangLayout = (RelativeLayout) findViewById(R.id.tip_shangwang_suc_layout);
		tipHasWaterLayout.setOnClickListener(this);
		tipNoWaterLayout.setOnClickListener(this);
		tipBangDingSuc.setOnClickListener(this);
		tipShangWangLayout.setOnClickListener(this);
		findViewById(R.id.no_water_button).setOnClickListener(this);
		findViewById(R.id.has_water_button).setOnClickListener(this);
		findViewById(R.id.bangding_suc_button).setOnClickListener(this);
		findViewById(R.id.shangwang_suc_button).setOnClickListener(this);

		wait_scanap_bar = (ProgressBar) findViewById(R.id.wait_scanap_bar);
	}

	/**
	 * Resets to the device list with no tips, empty inputs and the "tianjia" save label. The save
	 * handler compares against that label to choose its action.
	 */
	public void initView() {
		selectItem = 3;
		xuanZeName.setText(context.getString(R.string.xuanzereshuiqi));

		saveBtn.setVisibility(View.VISIBLE);
		title.setText(context.getString(R.string.xuanzereshuiqi));
		saveBtn.setVisibility(View.VISIBLE);

		rlayout2.setVisibility(View.GONE);
		rlayout1.setVisibility(View.VISIBLE);

		tipHasWaterLayout.setVisibility(View.GONE);
		tipNoWaterLayout.setVisibility(View.GONE);
		tipBangDingSuc.setVisibility(View.GONE);

		rlayout1Two.setVisibility(View.GONE);
		rlayout1One.setVisibility(View.VISIBLE);
		saveBtn.setText(context.getString(R.string.tianjia));
		saveBtn.setVisibility(View.VISIBLE);

		editWifiPass.setText("");
		shuRuEdit.setText("");

		isToConfig = false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			doBack();
			break;
		case R.id.save:
			// The save button's label selects the mode. With "tianjia" it prompts the user to open
			// system Wi-Fi settings; with any other label it binds using the typed name.
			if (context.getString(R.string.tianjia).equals(saveBtn.getText().toString())) {
				showAddAlertDialog2();
			} else {
				String name = shuRuEdit.getText().toString();
				// An empty typed name falls back to the label chosen in the dialog, unless that
				// label still reads the prompt (nothing chosen, or "清空" chosen).
				if (StringUtil.isStringEmpty(name) && !context.getString(R.string.xuanzereshuiqi).equals(xuanZeName.getText().toString())) {
					name = xuanZeName.getText().toString();
				}

				if (StringUtil.isStringEmpty(name)) {
					LayoutUtil.showToast(context.getString(R.string.reshuiqimingzi_error));
				} else {
					LayoutUtil.hideSoftInputBoard(getContext(), shuRuEdit);
					bangding(name);
				}
			}
			break;

		case R.id.layout_xuanze:
			showAlertDialog();
			break;
		case R.id.btn_lianjie:
			// 发送wifi配置给硬件，并启动一个15秒钟的定时
			if (StringUtil.isStringEmpty(editWifiPass.getText().toString())) {
				LayoutUtil.showToast(context.getString(R.string.wuxianmima_error));
			} else {
				MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
				ModuleUtil.writeConfig(ssid, editWifiPass.getText().toString());
				LayoutUtil.hideSoftInputBoard(getContext(), editWifiPass);
				isConfiging = true;
				rlayout2.setVisibility(View.GONE);
				rlayout1.setVisibility(View.VISIBLE);
				editWifiPass.setText("");

				// Fires after 15000 ms and reports failure only if isConfiging is still set. A
				// caller that clears it first through setConfiging(false) suppresses the failure
				// message.
				MainActivity.handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isConfiging) {
							MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_FAIL, null);
							isConfiging = false;
						}
					}
				}, 15000);
			}
			break;
		case R.id.btn_quxiao:
			MyAnimationUtil.animationRightOut(rlayout2Two, 350);
			rlayout2One.setVisibility(View.VISIBLE);
			editWifiPass.setText("");
			break;

		// The bind-success tip's button closes the whole view.
		case R.id.bangding_suc_button:
			setVisibility(View.GONE);
			break;
		case R.id.has_water_button:
			tipHasWaterLayout.setVisibility(View.GONE);
			saveBtn.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.xuanzereshuiqi));
			toNetSetting();
			break;
		case R.id.no_water_button:
			udpSearch();
			break;
		// Checks findWaterEntityByMac1 once networking succeeds. A device already bound goes back
		// to the list with a toast; otherwise the naming form opens with the "baocun" label so the
		// next save binds.
		case R.id.shangwang_suc_button:

			WaterHeaterEntity entity = MediaCenter.getIns().findWaterEntityByMac1();
			if (entity != null && entity.isBandding()) {
				tipShangWangLayout.setVisibility(View.GONE);
				saveBtn.setVisibility(View.VISIBLE);
				saveBtn.setText(context.getString(R.string.tianjia));
				title.setText(context.getString(R.string.xuanzereshuiqi));

				LayoutUtil.showToast(context.getString(R.string.shebeiyibangding_kecaozuo));
			} else {
				tipShangWangLayout.setVisibility(View.GONE);
				saveBtn.setVisibility(View.VISIBLE);
				title.setText(context.getString(R.string.bangdingreshuiqi));
				shuRuEdit.setText("");

				rlayout1One.setVisibility(View.GONE);
				rlayout1Two.setVisibility(View.VISIBLE);
				saveBtn.setText(context.getString(R.string.baocun));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 局域网发送UDP搜索
	 */
	private void udpSearch() {
		// Starts a UDP search and posts MSG_REQ_FAIL after 20000 ms without checking whether
		// results came back.
		UdpClient.search();
		MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
		MainActivity.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_FAIL, null);
			}
		}, 20000);
	}

	/**
	 * Switches to the Wi-Fi panel and starts an access-point scan. After 20000 ms it posts
	 * MSG_REQ_FAIL, and it also shows a toast if the panel is still visible and no networks
	 * arrived.
	 */
	public void toNetSetting() {
		isToConfig = true;
		saveBtn.setVisibility(View.GONE);
		title.setText(context.getString(R.string.xuanzewangluo));
		rlayout1.setVisibility(View.GONE);
		rlayout2.setVisibility(View.VISIBLE);
		MyAnimationUtil.animationRightOut(rlayout2Two, 350);
		rlayout2One.setVisibility(View.VISIBLE);
		MyAnimationUtil.animationRightIn(rlayout2One, 500);
		editWifiPass.setText("");
		// 扫描热点
		ModuleUtil.scanAp();

		MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_CMD_SEND_REQUEST, null);
		MainActivity.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_REQ_FAIL, null);
				if (rlayout2.getVisibility() == View.VISIBLE && MediaCenter.getIns().getWifiList().size() == 0) {
					LayoutUtil.showToastOne("操作失败,请返回重试!");
				}
			}
		}, 20000);

		// Both Wi-Fi lists are emptied after the scan starts, so only entries added afterwards are
		// shown; the progress bar stays visible until notifyAdapter sees entries.
		MediaCenter.getIns().getWifiList().clear();
		wifiList.clear();
		wait_scanap_bar.setVisibility(View.VISIBLE);
		if (rlayout2One.getVisibility() != View.VISIBLE && rlayout2Two.getVisibility() == View.VISIBLE) {
			wait_scanap_bar.setVisibility(View.GONE);
		}

	}

	/**
	 * Unwinds one level per call, checked in this order: the online tip, the no-heater tip, the
	 * has-heater tip, the password form, the Wi-Fi list, the naming form, then the whole view. It
	 * returns false in every case.
	 */
	public boolean doBack() {
		if (tipShangWangLayout.getVisibility() == View.VISIBLE) {
			MyAnimationUtil.animationRightOut(tipShangWangLayout, 350);
			saveBtn.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.xuanzereshuiqi));
		} else if (tipNoWaterLayout.getVisibility() == View.VISIBLE) {
			MyAnimationUtil.animationRightOut(tipNoWaterLayout, 350);
			saveBtn.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.xuanzereshuiqi));
		} else if (tipHasWaterLayout.getVisibility() == View.VISIBLE) {
			MyAnimationUtil.animationRightOut(tipHasWaterLayout, 350);
			saveBtn.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.xuanzereshuiqi));
		} else if (rlayout2.getVisibility() == View.VISIBLE) {
			if (rlayout2Two.getVisibility() == View.VISIBLE) {
				MyAnimationUtil.animationRightOut(rlayout2Two, 350);
				rlayout2One.setVisibility(View.VISIBLE);
				editWifiPass.setText("");
			} else {
				saveBtn.setVisibility(View.VISIBLE);
				MyAnimationUtil.animationRightOut(rlayout2, 350);
				rlayout1.setVisibility(View.VISIBLE);

				isToConfig = false;
				MediaCenter.getIns().getWifiList().clear();
				wifiList.clear();
				isConfiging = false;
			}
		} else {
			saveBtn.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.xuanzereshuiqi));
			if (rlayout1Two.getVisibility() == View.VISIBLE) {
				MyAnimationUtil.animationRightOut(rlayout1Two, 350);
				rlayout1One.setVisibility(View.VISIBLE);
				saveBtn.setText(context.getString(R.string.tianjia));
				saveBtn.setVisibility(View.VISIBLE);
			} else {
				MyAnimationUtil.animationRightOut(this, 350);
				MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_BOTTOM_RESET, null);

				// 判断，如果当前设备未绑定或是直连地址，直接关闭socket
				WaterHeaterEntity entity = MediaCenter.getIns().findWaterEntityByMac();
				if (entity != null && !entity.isBandding()) {
					MediaCenter.getIns().setMac("");
					MediaCenter.getIns().setConnectMac("");
					MediaCenter.getIns().setCurConnectIp("10.10.10.1");
					MediaCenter.getIns().setCurConnedtPort(8080);
					AppApplication.getIns().closeSocket();
				} else if ("10.10.10.1".equals(MediaCenter.getIns().getCurConnectIp())) {
					MediaCenter.getIns().setMac("");
					MediaCenter.getIns().setConnectMac("");
					MediaCenter.getIns().setCurConnectIp("10.10.10.1");
					MediaCenter.getIns().setCurConnedtPort(8080);
					AppApplication.getIns().closeSocket();
				}
			}
		}

		return false;
	}

	/**
	 * 两个listview adapter通知刷新
	 */
	public synchronized void notifyAdapter() {

		// Refreshes only the panels that are visible. While rlayout1 shows, an empty heater list
		// raises the no-heater tip; a list that fills again restores the title and save button
		// only if that tip was up.
		if (rlayout1.getVisibility() == View.VISIBLE) {

			if (waterHeaterAdapter != null) {
				waterList.clear();
				if (MediaCenter.getIns().getWaterHeaterList() != null && MediaCenter.getIns().getWaterHeaterList().size() != 0) {
					waterList.addAll(MediaCenter.getIns().getWaterHeaterList());
				}
				waterHeaterAdapter.notifyDataSetChanged();
			}
			listView1.onRefreshComplete();
			if (waterList.size() == 0) {
				tipNoWaterLayout.setVisibility(View.VISIBLE);
				tipHasWaterLayout.setVisibility(View.GONE);
				saveBtn.setVisibility(View.GONE);
				title.setText(context.getString(R.string.zhaobudaoreshuiqi));
			} else {
				if (tipNoWaterLayout.getVisibility() == View.VISIBLE) {
					saveBtn.setVisibility(View.VISIBLE);
					title.setText(context.getString(R.string.xuanzereshuiqi));
				}
				tipNoWaterLayout.setVisibility(View.GONE);
			}

		}

		if (rlayout2.getVisibility() == View.VISIBLE) {
			if (wifiAdapter != null) {
				wifiList.clear();
				if (MediaCenter.getIns().getWifiList().size() != 0) {
					wifiList.addAll(MediaCenter.getIns().getWifiList());
				}
				wifiAdapter.notifyDataSetChanged();
			}
			// The progress bar stays on the Wi-Fi list panel until MediaCenter holds at least one
			// network, and it is always hidden on the password panel.
			wait_scanap_bar.setVisibility(View.VISIBLE);
			if (rlayout2One.getVisibility() == View.VISIBLE) {
				if (MediaCenter.getIns().getWifiList().size() != 0) {
					wait_scanap_bar.setVisibility(View.GONE);
				}
			} else if (rlayout2Two.getVisibility() == View.VISIBLE) {
				wait_scanap_bar.setVisibility(View.GONE);
			}
		}
	}

	// listview adapter
	static class ViewHolder {
		/**
		 * Caches an item row's two text views so that recycled rows skip findViewById.
		 */
		private TextView text1, text2;
	}

	/**
	 * Its status text follows the same split as the item click. Bound and reachable shows "caozuo"
	 * in orange, bound but unreachable shows "bukecaozuo" in grey, and unbound shows "weibangding"
	 * in orange.
	 */
	private class WaterHeaterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return waterList != null ? waterList.size() : 0;
		}

		/**
		 * It returns null and 0 because the click handlers index waterList directly and never call
		 * getItem or getItemId.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.waterheater_adapter_item, null);
				vh.text1 = (TextView) convertView.findViewById(R.id.text1);
				vh.text2 = (TextView) convertView.findViewById(R.id.text2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			WaterHeaterEntity entity = waterList.get(position);

			vh.text1.setText(entity.getName());
			if (entity.isBandding()) {
				if (entity.isConnected() || entity.isLocalOp()) {
					vh.text2.setText(context.getString(R.string.caozuo));
					vh.text2.setTextColor(Color.parseColor("#FF4600"));
				} else {
					vh.text2.setText(context.getString(R.string.bukecaozuo));
					vh.text2.setTextColor(Color.parseColor("#817F77"));
				}
			} else {
				vh.text2.setText(context.getString(R.string.weibangding));
				vh.text2.setTextColor(Color.parseColor("#FF4600"));
			}
			return convertView;
		}

	}

	static class ViewHolder2 {
		private ImageView img;
		private TextView text;
	}

	private class WifiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return wifiList != null ? wifiList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 vh2;
			if (convertView == null) {
				vh2 = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.wifi_adapter_item, null);
				vh2.img = (ImageView) convertView.findViewById(R.id.img);
				vh2.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(vh2);
			} else {
				vh2 = (ViewHolder2) convertView.getTag();
			}
			WifiEntity entity = wifiList.get(position);

			vh2.text.setText(entity.getSid());
			// Chooses a signal icon by checking ranges in order: 0 to 24 gives icon 1, 25 to 50
			// gives icon 2 (50 matches here first), 51 to 74 gives icon 3, and 75 to 100 gives
			// icon 4. Anything else, such as -5 or 101, gives icon 1.
			if (entity.getSingal() >= 0 && entity.getSingal() < 25) {
				vh2.img.setImageResource(R.drawable.icon_wifi_1);
			} else if (25 <= entity.getSingal() && entity.getSingal() <= 50) {
				vh2.img.setImageResource(R.drawable.icon_wifi_2);
			} else if (50 <= entity.getSingal() && entity.getSingal() < 75) {
				vh2.img.setImageResource(R.drawable.icon_wifi_3);
			} else if (75 <= entity.getSingal() && entity.getSingal() <= 100) {
				vh2.img.setImageResource(R.drawable.icon_wifi_4);
			} else {
				vh2.img.setImageResource(R.drawable.icon_wifi_1);
			}

			return convertView;
		}

	}

	/**
	 * Opens the dialog with selectItem preselected, and a choice updates both the index and the
	 * label. Choosing "清空" restores the prompt text, which the save handler treats as no name
	 * picked.
	 */
	private void showAlertDialog() {
		try {
			final String[] items = { "厨房热水器", "主卫热水器", "客卫热水器", "清空" };
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.tishi);
			builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectItem = which;
					if ("清空".equals(items[which])) {
						xuanZeName.setText(context.getString(R.string.xuanzereshuiqi));
					} else {
						xuanZeName.setText(items[which]);
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.quxiao, null);
			builder.create();
			builder.show();
		} catch (Exception e) {
			LogUtil.error("SelectWaterHeaterView", "updateShow() e:" + e.toString());
		}
	}

	/**
	 * Posts the member IDs and the name together with MediaCenter's machine code bytes, tagged
	 * with the bind request type. With no machine code it shows a toast and sends no request.
	 */
	private void bangding(String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", ConfigApp.getuId());
		map.put("uid", ConfigApp.getuId());
		map.put("machineName", name);

		byte[] bytes = MediaCenter.getIns().getMachineCode();
		if (bytes != null) {
			LogUtil.systemLog(TAG, "onLongPress() ConfigApp.getuId():" + ConfigApp.getuId() + " lenth:" + bytes.length);
			String host = "http://203.0.113.10:9000/api/machine/bingingMachineToMember?";
			HttpUtils.postRequestWithByte(host, map, bytes, Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_BANGDINGMACHINE);
		} else {
			LayoutUtil.showToastOne("未获取到模块数据，请稍后重试!");
		}
	}

	/**
	 * Success returns the view to the device list, while failure stays on the network panel and
	 * shows the Wi-Fi list again. In both cases, if the current device is missing or unbound,
	 * writeToBangDing starts binding.
	 */
	public void doNetSuc(boolean suc) {
		isToConfig = false;
		editWifiPass.setText("");
		if (suc) {
			saveBtn.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.xuanzereshuiqi));
			rlayout2Two.setVisibility(View.GONE);
			rlayout2One.setVisibility(View.VISIBLE);

			rlayout2.setVisibility(View.GONE);
			rlayout1.setVisibility(View.VISIBLE);
		} else {
			rlayout2Two.setVisibility(View.GONE);
			rlayout2One.setVisibility(View.VISIBLE);
		}
		MediaCenter.getIns().getWifiList().clear();
		wifiList.clear();

		// 设备未绑定时，发connect并进入绑定提示
		WaterHeaterEntity entity = MediaCenter.getIns().findWaterEntityByMac();
		if (entity == null || !entity.isBandding()) {
			writeToBangDing();
		}
	}

	/**
	 * Reconnects and shows the online tip; its button, handled in onClick, then moves on to the
	 * naming form or confirms the device is already bound.
	 */
	public void writeToBangDing() {
		AppApplication.getIns().connectSocket();
		tipShangWangLayout.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.GONE);
		title.setText(context.getString(R.string.peizhiwangluochenggong));
	}

	/**
	 * Resets the naming form so the next visit starts on the list, then shows the success tip,
	 * whose button closes the view.
	 */
	public void bangDingSuc() {
		rlayout1Two.setVisibility(View.GONE);
		rlayout1One.setVisibility(View.VISIBLE);
		saveBtn.setText(context.getString(R.string.tianjia));
		saveBtn.setVisibility(View.GONE);
		title.setText(context.getString(R.string.fuwuqiyilianjie));
		tipBangDingSuc.setVisibility(View.VISIBLE);
	}

	/**
	 * The positive button starts the system Wi-Fi settings screen through its standard intent
	 * action.
	 */
	private void showAddAlertDialog2() {
		try {

			AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.tishi)).setMessage("须绑定热水器," + context.getString(R.string.xuanzewangluo_tip))
					.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.settings.WIFI_SETTINGS");
							context.startActivity(intent);
						}
					}).setNegativeButton(R.string.quxiao, null).create();
			dialog.show();
		} catch (Exception e) {
		}
	}

	public boolean isConfiging() {
		return isConfiging;
	}

	/**
	 * Lets outside code clear the flag before the 15-second timer fires, which stops the failure
	 * message.
	 */
	public void setConfiging(boolean isConfiging) {
		this.isConfiging = isConfiging;
	}

	public boolean isToConfig() {
		return isToConfig;
	}

	public void setToConfig(boolean isToConfig) {
		this.isToConfig = isToConfig;
	}

}
