/*
 * A settings screen that inflates one layout holding an option list and two slide-in panels, one
 * for changing the password and one for changing the bound phone number. Tapping a row either
 * starts another activity, posts a message through MainActivity's handler, sends an HTTP request
 * through HttpUtils, or slides in a panel. The save button checks the visible panel's fields and
 * sends the matching request. doBack closes whichever panel is open, or hides the whole view when
 * none is. The list rows and itemClick both use the index into arr, so reordering arr changes what
 * each row does.
 */
package com.lanvomex.kangquan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.HelpActivity;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.SettingActivity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.util.HttpUtils;
import com.lanvomex.kangquan.util.LayoutUtil;
import com.lanvomex.kangquan.util.MyAnimationUtil;
import com.lanvomex.kangquan.util.StringUtil;

public class SettingView1 extends LinearLayout implements View.OnClickListener {
	private Context context;
	
	private TextView tvTitle;
	private ImageView ivBack;
	
	private Button btnSure;
	
	private RelativeLayout modifyLayout;
	private EditText etOldPwd;
	private EditText etNewPwd;
	private EditText etConfirmPwd;
	
	/**
	 * Field initializers run after super() and before the constructor body, so
	 * AppApplication.getIns() must already return a live instance when this view is inflated. The
	 * twelve entries give getCount() its value, and the last empty entry becomes the blank row at
	 * position 11.
	 */
	private String[] arr = new String[]{
			 AppApplication.getIns().getString(R.string.shiyonggonglue),
			 AppApplication.getIns().getString(R.string.mimaxiugai),
			 AppApplication.getIns().getString(R.string.xiugaibangdingshoujihao),
			 AppApplication.getIns().getString(R.string.checkversionupdate),
			 AppApplication.getIns().getString(R.string.reshuiqiguanli),
			 AppApplication.getIns().getString(R.string.gongnengjieshao),
			 AppApplication.getIns().getString(R.string.shiyongbangzhu),
			 AppApplication.getIns().getString(R.string.jieshouxinxi),
			 AppApplication.getIns().getString(R.string.guanyukangquan),
			 AppApplication.getIns().getString(R.string.guanyuwulianwangreshuiqi),
			 AppApplication.getIns().getString(R.string.tuichudenglu),
			 ""};
	private SettingAdapter settingAdapter;
	private EditText changePhoneEdit;
	private RelativeLayout changePhone;
	private TextView curPhone;


	public SettingView1(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.setting_layout1, this);
		
		// The back and save views must be looked up before initView() or itemClick() touch them;
		// both methods dereference them without null checks.
		initFirstView();
		
		initModifyView();
		
		ListView listView = (ListView) findViewById(R.id.listview);
		settingAdapter = new SettingAdapter(context);
		listView.setAdapter(settingAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemClick(position);
			}
		});
		
		// These are only read on clicks and in initView(), after construction ends, so assigning
		// them after the list is wired is enough.
		changePhone = (RelativeLayout) findViewById(R.id.modify_phone_layout_1);
		curPhone = (TextView) findViewById(R.id.cur_phone);
		changePhoneEdit = (EditText) findViewById(R.id.change_phone_edit);
	}
	
	/**
	 * Resets the header to the plain list state. The phone label is left unchanged when ConfigApp
	 * has no bound number, so it keeps whatever text the layout gave it.
	 */
	public void initView() {
		ivBack.setVisibility(View.GONE);
		btnSure.setVisibility(View.GONE);
		
		tvTitle.setText(context.getString(R.string.shezhi));
		if(!StringUtil.isStringEmpty(ConfigApp.getBangPhone()))
			curPhone.setText("您当前绑定的手机号为: " + ConfigApp.getBangPhone());
	}
	
	private void initModifyView() {
		modifyLayout = (RelativeLayout) findViewById(R.id.modify_pwd_layout_1);
		modifyLayout.setOnClickListener(this);
		
		btnSure = (Button) findViewById(R.id.save);
		btnSure.setOnClickListener(this);
		
		etOldPwd = (EditText) findViewById(R.id.old_pwd);
		etNewPwd = (EditText) findViewById(R.id.new_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.confirm_pwd);
	}
	
	private void initFirstView() {
		ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
	}
	
	/**
	 * pos is the arr index. Position 7 (the push toggle row) and the blank row 11 have no case, so
	 * tapping them does nothing here. For example, tapping position 8 starts SettingActivity with
	 * extra "type" = 0.
	 */
	private void itemClick(int pos) {
		switch (pos) {
		case 0: //使用攻略
			Intent intent = new Intent(context, SettingActivity.class);
			intent.putExtra("type", 5);
			context.startActivity(intent);
			break;
		case 2: // 修改绑定手机，弹出侧边栏
			ivBack.setVisibility(View.VISIBLE);
			changePhone.setVisibility(View.VISIBLE);
			// The panel is made visible before the 500 ms slide-in starts, so the animation runs
			// on a shown view. The bottom bar is hidden below so that save and the panel are not
			// covered.
			MyAnimationUtil.animationRightIn(changePhone, 500);
			btnSure.setVisibility(View.VISIBLE);
			tvTitle.setText("修改绑定手机号");
			// The label is hidden rather than left stale when no number is stored.
			if(!StringUtil.isStringEmpty(ConfigApp.getBangPhone())) {
				curPhone.setText("您当前绑定的手机号为: " + ConfigApp.getBangPhone());
				curPhone.setVisibility(VISIBLE);
			} else 
				curPhone.setVisibility(GONE);
			
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_HIDE_BOTTOM_BAR, null);
			break;
		case 1: // 弹出修改密码界面
			ivBack.setVisibility(View.VISIBLE);
			modifyLayout.setVisibility(View.VISIBLE);
			MyAnimationUtil.animationRightIn(modifyLayout, 500);
			btnSure.setVisibility(View.VISIBLE);
			tvTitle.setText("密码修改");
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_HIDE_BOTTOM_BAR, null);
			break;
		case 3: // 版本检测
			// Only the user id is sent. The reply is handled wherever HttpUtils delivers
			// REQUEST_TYPE_GETVERSION, not here.
			String param = "uid=" + ConfigApp.getuId();
			HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_GETVERSION, "http://203.0.113.10:9000/api/member/checkApkUpdate?" + param, true);
			break;
		case 4: { // 热水器管理
			// In virtual-user mode, management is blocked with a dialog instead of switching
			// views.
			if(MediaCenter.getIns().isXuNiMode()) {//虚拟用户
				showAlertDialog2();
			} else {
				MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_TO_SELECTWATERVIEW, null);
			}
		}
			break;
        case 5:
            context.startActivity(new Intent(context, HelpActivity.class));
            break;
		case 6: { // 使用帮助
			Intent help = new Intent(context, SettingActivity.class);
			help.putExtra("type", 3);
			context.startActivity(help);
		}
			break;
		case 8: { // 关于康泉
			Intent about = new Intent(context, SettingActivity.class);
			about.putExtra("type", 0);
			context.startActivity(about);
		}
			break;
		case 9: { // 关于物联网热水器
			Intent about = new Intent(context, SettingActivity.class);
			about.putExtra("type", 1);
			context.startActivity(about);
		}
			break;
		case 10: // 退出登陆
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_EXITLOGIN, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false when it closed a panel and true only when no panel was open and the whole view
	 * was hidden, so a caller can tell whether the back press was used inside the view. The
	 * password panel is checked first, so if both panels were visible, one call closes only that
	 * one.
	 */
	public boolean doBack() {
		if (modifyLayout.getVisibility() == View.VISIBLE) {
			// The keyboard is hidden and the bottom bar restored before the 350 ms slide-out,
			// which mirrors the steps itemClick took to open the panel.
			LayoutUtil.hideSoftInputBoard(getContext(), modifyLayout);
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR, null);
			MyAnimationUtil.animationRightOut(modifyLayout, 350);

			btnSure.setVisibility(View.GONE);
			tvTitle.setText(context.getResources().getString(R.string.shezhi));

			// Clearing the fields means reopening the panel starts empty, and typed passwords do
			// not stay in the view.
			etOldPwd.setText("");
			etNewPwd.setText("");
			etConfirmPwd.setText("");

			ivBack.setVisibility(View.GONE);
		} else  if (changePhone.getVisibility() == View.VISIBLE) {
			LayoutUtil.hideSoftInputBoard(getContext(), changePhone);
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR, null);
			MyAnimationUtil.animationRightOut(changePhone, 350);
			
			btnSure.setVisibility(View.GONE);
			tvTitle.setText(context.getResources().getString(R.string.shezhi));
			changePhoneEdit.setText("");
			ivBack.setVisibility(View.GONE);
		}  else {
			setVisibility(View.GONE);
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			doBack();
			break;
		case R.id.save:
			// Virtual users are stopped before any panel is checked, so neither request can be
			// sent in that mode.
			if(MediaCenter.getIns().isXuNiMode()) {//虚拟用户
				showAlertDialog2();
			} else {
				// The phone panel is checked first. It is validated for emptiness and then by
				// StringUtil.matchPhone. The number is put in the query as typed, with no
				// Uri.encode.
				if(changePhone.getVisibility() == VISIBLE) {
					if(StringUtil.isStringEmpty(changePhoneEdit.getText().toString())) {
						LayoutUtil.showToast(context.getString(R.string.shoujihaoma_error));
					} else if(!StringUtil.matchPhone(changePhoneEdit.getText().toString())) {
						LayoutUtil.showToast(context.getString(R.string.shoujihaomageshi_error));
					} else {
						LayoutUtil.hideSoftInputBoard(getContext(), changePhone);
						// 提交修改绑定手机号的请求
						String param = "phoneNum=" + changePhoneEdit.getText().toString() + "&uid=" + ConfigApp.getuId();
						HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_CHANGE_PHONE, "http://203.0.113.10:9000/api/member/changeBingPhone?" + param, true);
					}
				} else if(modifyLayout.getVisibility() == VISIBLE) {
					// Checks run in a fixed order: old, new, confirm, then match. The first
					// failure shows a toast and focuses that field, so only one message appears
					// per tap.
					if(StringUtil.isStringEmpty(etOldPwd.getText().toString())) {
						LayoutUtil.showToast("请输入原密码");
						etOldPwd.requestFocus();
					} else if(StringUtil.isStringEmpty(etNewPwd.getText().toString())) {
						LayoutUtil.showToast("请输入新密码");
						etNewPwd.requestFocus();
					} else if(StringUtil.isStringEmpty(etConfirmPwd.getText().toString())) {
						LayoutUtil.showToast("请输入确认密码");
						etConfirmPwd.requestFocus();
					} else if(!etNewPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
						LayoutUtil.showToast(context.getString(R.string.repeatmima_error));
						etConfirmPwd.requestFocus();
					} else {
						LayoutUtil.hideSoftInputBoard(getContext(), modifyLayout);
						// 提交修改密码的请求
						String param = "oldPwd=" + Uri.encode(etOldPwd.getText().toString()) + "&newPwd=" + Uri.encode(etConfirmPwd.getText().toString()) + "&uid=" + ConfigApp.getuId();
						HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_UPDATEPASS, "http://203.0.113.10:9000/api/member/changPwd?" + param, true);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	private class SettingAdapter extends BaseAdapter {
		private Context context;
		public SettingAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// The row count comes from arr, including the trailing blank entry.
			return arr.length;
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
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled. Listeners and the holder are attached only when a view is first
			// inflated, so a reused view keeps them, and every case below must set all four
			// visibilities.
			if(view == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.setting_layout_item, null);
				vh.text = ((TextView)view.findViewById(R.id.text));
				vh.btn = ((Button)view.findViewById(R.id.exit));
				vh.slipButton = (Button) view.findViewById(R.id.receiver_btn);
				vh.pView = view.findViewById(R.id.padding_view);
				vh.layout = (RelativeLayout) view.findViewById(R.id.layout);
				
				vh.slipButton.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Reacts only to the press. The button background and the push setting
						// stored through ConfigApp are both changed, chosen by the current
						// isOpenPush() value. Returning false passes the touch on to the button's
						// own handling.
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							if(ConfigApp.isOpenPush()) {//打开状态
								v.setBackgroundResource(R.drawable.notice_off);
								ConfigApp.setOpenPush("open");
							} else {
								v.setBackgroundResource(R.drawable.notice_on);
								ConfigApp.setOpenPush("");
							}
						}
						return false;
					}
				});
				
				vh.btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The logout button in row 10 sends the same logout message as tapping
						// that row in itemClick.
						MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_EXITLOGIN, null);
					}
				});
				
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			vh.text.setText(arr[pos]);
			switch (pos) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
            case 9:
			case 8:
				vh.text.setVisibility(View.VISIBLE);
				vh.btn.setVisibility(View.GONE);
				vh.slipButton.setVisibility(View.GONE);
				vh.layout.setVisibility(View.VISIBLE);
				break;
			case 7:
				vh.text.setVisibility(View.VISIBLE);
				vh.btn.setVisibility(View.GONE);
				vh.slipButton.setVisibility(View.VISIBLE);
				vh.layout.setVisibility(View.VISIBLE);
				break;
			case 10:
				vh.text.setVisibility(View.GONE);
				vh.btn.setVisibility(View.VISIBLE);
				vh.slipButton.setVisibility(View.GONE);
				vh.layout.setVisibility(View.GONE);
				break;
			// The blank row hides everything, so the list ends with an empty cell.
			case 11: //空白
				vh.text.setVisibility(View.GONE);
				vh.btn.setVisibility(View.GONE);
				vh.slipButton.setVisibility(View.GONE);
				vh.layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// The padding view is hidden only after positions 4 and 7.
			if(pos == 4 || pos == 7) {
				vh.pView.setVisibility(View.GONE);
			} else {
				vh.pView.setVisibility(View.VISIBLE);
			}
			// Runs for every row, including rows where slipButton is hidden, so a recycled view
			// always shows the stored push state.
			if(ConfigApp.isOpenPush()) {
				vh.slipButton.setBackgroundResource(R.drawable.notice_on);
			} else {
				vh.slipButton.setBackgroundResource(R.drawable.notice_off);
			}
			
			return view;
		}
	}
	
	static class ViewHolder {
		private TextView text;
		private Button btn;
		private Button slipButton;
		private View pView;
		private RelativeLayout layout;
	}

	/**
	 * Any exception thrown while building or showing the dialog is caught and dropped, so callers
	 * carry on as if it had been shown.
	 */
	private void showAlertDialog2() {
		try {
    		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(R.string.tishi)
			.setMessage("虚拟用户无法使用此功能!")
			.setPositiveButton(R.string.queding, null)
			.setNegativeButton(null, null)
			.create();
    		dialog.show();
		} catch (Exception e) {
			
		}
	}
	/**
	 * Copies the edit box text straight into ConfigApp as the bound phone. Nothing in this method
	 * checks the text.
	 */
	public void changePhone() {
		ConfigApp.setBangPhone(changePhoneEdit.getText().toString());
	}
}
