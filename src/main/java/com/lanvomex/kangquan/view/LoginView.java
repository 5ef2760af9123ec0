/*
 * Hosts a login screen built from one inflated layout holding several stacked panels: the login
 * panel, the registration panel regLayout, the panel wangLayout and the success tip
 * tipRegSucLayout. Only visibility changes move the user between them. A single onClick switch
 * routes every tap by view id. Each validated form is sent as a query-string request through
 * HttpUtils.sendReq with a request type. ConfigApp is the shared state: it holds the auto-login
 * flag and the saved user name, which are read when the view is built and by autoLogin, and
 * written by the toggle and the save methods. doBack closes whichever panel is on top.
 */
package com.lanvomex.kangquan.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.util.HttpUtils;
import com.lanvomex.kangquan.util.LayoutUtil;
import com.lanvomex.kangquan.util.LogUtil;
import com.lanvomex.kangquan.util.StringUtil;

public class LoginView extends LinearLayout implements View.OnClickListener{
	
	private static final String TAG = "LoginView";
	private Context context;
	private RelativeLayout loginLayout;
	private EditText loginEditUserName;
	private EditText loginEditPassword;
	private Button loginBtn;
	private LinearLayout loginAutoLayout;
	private LinearLayout loginZhuCeLayout;
	private TextView loginWang;
	private ImageView loginAutoImg;
	private ScrollView regLayout;
	private EditText regPhone;
	private EditText regPassword;
	private EditText regYZM;
	private EditText regRpPassword;
	private Button regBtn;
	private ImageView regXieYiImg;
	private ImageView regChaKanImg;
	private LinearLayout regLoginLayout;
	/**
	 * Set true only by tapping the agreement row or tick, and reset to false each time
	 * registration is opened from login; sendReg will not submit while it is false.
	 */
	private boolean isAgree;
	private TextView regXieYiDetial;
	private LinearLayout wangLayout;
	private EditText wangEdit1;
	private EditText wangEdit2;
	private EditText wangEdit3;
	private EditText wangEdit4;
	private RelativeLayout tipRegSucLayout;
	/**
	 * Y position of the last ACTION_DOWN, compared with the ACTION_UP position in onTouchEvent.
	 */
	float y = 0;
	
	/**
	 * The layout must be inflated before initComp, because every findViewById there looks up
	 * children of that layout.
	 */
	public LoginView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.login, this);
		initData();
		initComp();
	}

	/**
	 * Same setup as the one-argument constructor, for use when the view is declared in XML.
	 */
	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.login, this);
		initData();
		initComp();
	}

	/**
	 * wangLayout and tipRegSucLayout get this listener but have no case in onClick, so taps on
	 * their background are consumed and do nothing.
	 */
	private void initComp() {
		loginLayout = (RelativeLayout) findViewById(R.id.login_rlayout);
		loginEditUserName = (EditText) loginLayout.findViewById(R.id.login_edit_username);
		loginEditPassword = (EditText) loginLayout.findViewById(R.id.login_edit_password);
		loginBtn = (Button) loginLayout.findViewById(R.id.login_login_btn);
		loginAutoLayout = (LinearLayout) loginLayout.findViewById(R.id.login_autologin_layout);
		loginZhuCeLayout = (LinearLayout) loginLayout.findViewById(R.id.login_zhuce_layout);
		loginWang = (TextView) loginLayout.findViewById(R.id.login_wangjimima);
		// setFlags replaces all existing paint flags with just the underline flag.
		TextPaint tp = loginWang.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginAutoImg = (ImageView) loginLayout.findViewById(R.id.login_auto_gou);
		// A stored user name pre-fills the field; no password is restored, only a hint, so
		// sendLogin still needs the user to type one.
		if(!StringUtil.isStringEmpty(ConfigApp.getUserName())) {
			loginEditUserName.setText(ConfigApp.getUserName());
			loginEditPassword.setHint("******");
		}
		loginBtn.setOnClickListener(this);
		loginAutoLayout.setOnClickListener(this);
		loginZhuCeLayout.setOnClickListener(this);
		loginWang.setOnClickListener(this);
		
		regLayout = (ScrollView) findViewById(R.id.reg_layout);
		regPassword = (EditText) regLayout.findViewById(R.id.reg_edit_pass);
		regRpPassword = (EditText) regLayout.findViewById(R.id.reg_edit_rep_pass);
		regPhone = (EditText) regLayout.findViewById(R.id.reg_edit_shouji);
		regYZM = (EditText) regLayout.findViewById(R.id.reg_edit_yanzhengma);
		regBtn = (Button) regLayout.findViewById(R.id.reg_register_btn);
		regXieYiImg = (ImageView) regLayout.findViewById(R.id.reg_agree_gou);
		regChaKanImg = (ImageView) regLayout.findViewById(R.id.reg_chakan_xieyi);
		regLoginLayout = (LinearLayout) regLayout.findViewById(R.id.reg_login_layout);
		regXieYiDetial = (TextView) regLayout.findViewById(R.id.reg_xieyi_detial);
		regBtn.setOnClickListener(this);
		regChaKanImg.setOnClickListener(this);
		regLoginLayout.setOnClickListener(this);
		regXieYiImg.setOnClickListener(this);
		findViewById(R.id.reg_agree_layout).setOnClickListener(this);
		findViewById(R.id.reg_btn_yanzheng).setOnClickListener(this);
		// Must run after loginAutoImg is assigned above, since it sets that image from the stored
		// flag.
		updateView();
		
		wangEdit1 = (EditText) findViewById(R.id.wang_edit1);
		wangEdit2 = (EditText) findViewById(R.id.wang_edit2);
		wangEdit3 = (EditText) findViewById(R.id.wang_edit3);
		wangEdit4 = (EditText) findViewById(R.id.wang_edit4);
		wangLayout = (LinearLayout) findViewById(R.id.wangjimima_layout);
		wangLayout.setOnClickListener(this);
		
		findViewById(R.id.wang_yanzheng).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		
		tipRegSucLayout = (RelativeLayout) findViewById(R.id.tip_reg_suc_layout);
		tipRegSucLayout.setOnClickListener(this);
		findViewById(R.id.reg_back).setOnClickListener(this);
		findViewById(R.id.reg_suc_button).setOnClickListener(this);
	}

	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_login_btn:
			sendLogin();
			break;
		case R.id.login_autologin_layout:
			// Flips the stored flag and the tick image together so they keep matching the rule in
			// updateView.
			if(ConfigApp.isAutoLogin()) {
				loginAutoImg.setImageResource(R.drawable.kq_login_un_gou);
				ConfigApp.setAutoLogin(false);
			} else {
				loginAutoImg.setImageResource(R.drawable.kq_login_gou);
				ConfigApp.setAutoLogin(true);
			}
			break;
		// Hides the agreement text and clears isAgree, so agreement has to be given again on every
		// visit.
		case R.id.login_zhuce_layout:
			loginLayout.setVisibility(View.GONE);
			regLayout.setVisibility(View.VISIBLE);
			regXieYiDetial.setVisibility(View.GONE);
			isAgree  = false;
			regXieYiImg.setImageResource(R.drawable.kq_login_un_gou);
			break;
		case R.id.login_wangjimima:
			wangLayout.setVisibility(View.VISIBLE);
			break;
		// A code is requested only for a non-empty phone that passes matchPhone; focus moves to
		// the code field ready for entry.
		case R.id.reg_btn_yanzheng:
			if(StringUtil.isStringEmpty(regPhone.getText().toString())) {
				LayoutUtil.showToast(context.getString(R.string.shoujihaoma_error));
			} else if(!StringUtil.matchPhone(regPhone.getText().toString())) {
				LayoutUtil.showToast(context.getString(R.string.shoujihaomageshi_error));
			} else {
				regYZM.requestFocus();
				String param = "phoneNum=" + regPhone.getText().toString();
				HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_MSG_CODE, "http://203.0.113.10:9000/api/member/getRegistAuthCode?" + param, true);
			}
			break;
		case R.id.reg_chakan_xieyi:
			if(regXieYiDetial.getVisibility() == View.VISIBLE) {
				regXieYiDetial.setVisibility(View.GONE);
			} else {
				regXieYiDetial.setVisibility(View.VISIBLE);
			}
			break;
		// The row and the tick image both toggle the same flag.
		case R.id.reg_agree_layout:
		case R.id.reg_agree_gou:
			if(isAgree) {
				regXieYiImg.setImageResource(R.drawable.kq_login_un_gou);
				isAgree = false;
			} else {
				regXieYiImg.setImageResource(R.drawable.kq_login_gou);
				isAgree = true;
			}
			break;
		case R.id.reg_register_btn:
			sendReg();
			break;
		// Returns to login but leaves the registration fields filled, unlike doBack.
		case R.id.reg_login_layout:
			loginLayout.setVisibility(View.VISIBLE);
			regLayout.setVisibility(View.GONE);
			break;
			
		// Same phone checks as reg_btn_yanzheng, applied to wangEdit1 with a different request
		// type and path.
		case  R.id.wang_yanzheng:
			if(StringUtil.isStringEmpty(wangEdit1.getText().toString())) {
				LayoutUtil.showToast(context.getString(R.string.shoujihaoma_error));
			} else if(!StringUtil.matchPhone(wangEdit1.getText().toString())) {
				LayoutUtil.showToast(context.getString(R.string.shoujihaomageshi_error));
			} else {
				String param = "phoneNum=" + wangEdit1.getText().toString();
				HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_WANG_MSG_CODE, "http://203.0.113.10:9000/api/member/getForgetPwdAuthCode?" + param, true);
			}
			break;
		case  R.id.save:
			sendWang();
			break;
		case  R.id.back:
			wangLayout.setVisibility(View.GONE);
			break;
		// Hides the tip and posts a login-type message with a null payload to MainActivity.
		case  R.id.reg_suc_button:
			tipRegSucLayout.setVisibility(View.GONE);
			MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN, null);
			break;
		case  R.id.reg_back:
			tipRegSucLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is toasted; e.g. a valid phone with
	 * an empty code shows yanzhengma_error without ever checking the passwords.
	 */
	private void sendReg() {
		if(StringUtil.isStringEmpty(regPhone.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.shoujihaoma_error));
		} else if(!StringUtil.matchPhone(regPhone.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.shoujihaomageshi_error));
		} else if(StringUtil.isStringEmpty(regYZM.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.yanzhengma_error));
		} else if(StringUtil.isStringEmpty(regPassword.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.mima_error));
		} else if(StringUtil.isStringEmpty(regRpPassword.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.remima_error));
		} else if(!regPassword.getText().toString().equals(regRpPassword.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.repeatmima_error));
		} else if(!isAgree) {
			showAlertDialog2();
		} else if(isAgree) {
			// Only the password is URL-encoded; the code has every space removed, so "12 34 "
			// becomes "1234".
			String param = "phone=" + regPhone.getText().toString() + "&" +
					"pwd=" + Uri.encode(regPassword.getText().toString()) + "&" +
					"authCode=" + regYZM.getText().toString().trim().replace(" ", "");
			LogUtil.systemLog(TAG, "sendReg() phone:" + regPhone.getText().toString());
			HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_REGISTER, "http://203.0.113.10:9000/api/member/regist?" + param, true);
		}
	}
	
	/**
	 * 发送忘记密码
	 */
	private void sendWang() {
		// Same validation chain as sendReg on wangEdit1 to wangEdit4, with no agreement step; the
		// keyboard is hidden only once every check passes.
		if(StringUtil.isStringEmpty(wangEdit1.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.shoujihaoma_error));
		} else if(!StringUtil.matchPhone(wangEdit1.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.shoujihaomageshi_error));
		} else if(StringUtil.isStringEmpty(wangEdit2.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.yanzhengma_error));
		} else if(StringUtil.isStringEmpty(wangEdit3.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.mima_error));
		} else if(StringUtil.isStringEmpty(wangEdit4.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.remima_error));
		} else if(!wangEdit3.getText().toString().equals(wangEdit4.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.repeatmima_error));
		} else {
			LayoutUtil.hideSoftInputBoard(getContext(), wangLayout);
			String param = "phone=" + wangEdit1.getText().toString() + "&" +
					"newPwd=" + Uri.encode(wangEdit3.getText().toString()) + "&" +
					"authCode=" + wangEdit2.getText().toString().trim().replace(" ", "");
			LogUtil.systemLog(TAG, "sendReg() phone:" + wangEdit1.getText().toString());
			HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_FORGET_PASS, "http://203.0.113.10:9000/api/member/forgetPwd?" + param, true);
		}
	}
	
	/**
	 * 重置注册页面
	 */
	public void resetReqView() {
		// Clears both the registration and the login fields, then re-syncs the auto-login tick;
		// isAgree and which panel is visible are not changed.
		regPhone.setText("");
		regPassword.setText("");
		regYZM.setText("");
		regRpPassword.setText("");
		
		loginEditUserName.setText("");
		loginEditPassword.setText("");
		
		updateView();
	}
	
	private void sendLogin() {
		// Only emptiness is checked; the user name goes into the query as typed, while the
		// password is URL-encoded, so "a&b" becomes "a%26b".
		if(StringUtil.isStringEmpty(loginEditUserName.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.yonghuming_error));
		} else if(StringUtil.isStringEmpty(loginEditPassword.getText().toString())) {
			LayoutUtil.showToast(context.getString(R.string.mima_error));
		} else {
			LayoutUtil.hideSoftInputBoard(getContext(), loginLayout);
			String param = "username=" + loginEditUserName.getText().toString() + "&" +
					"pwd=" + Uri.encode(loginEditPassword.getText().toString());
			HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN, "http://203.0.113.10:9000/api/member/verify?" + param, true);
		}
	}
	
	// 虚拟登陆
	public void xuNiLogin() {
		// Fixed account, sent with false as the last sendReq argument unlike the user-started
		// requests; autoLogin skips this same user name.
		String param = "username=KQVirtual&pwd=kq123";
		HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN, "http://203.0.113.10:9000/api/member/verify?" + param, false);
	}
	
	/**
	 * Stores the phone as user name only when auto-login is on. doBack runs first, so an open
	 * registration panel is hidden and cleared; then resetReqView clears the login fields. The tip
	 * is shown last so that doBack does not hide it.
	 */
	public void saveRegUserInfo() {
		if(ConfigApp.isAutoLogin()) {
			ConfigApp.setUserName(regPhone.getText().toString());
		}
		doBack();
		resetReqView();
		tipRegSucLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores the typed user name whatever the auto-login flag is.
	 */
	public void saveLoginUserInfo() {
		ConfigApp.setUserName(loginEditUserName.getText().toString());
	}
	
	/**
	 * Closes one panel per call, checking tip, then wangLayout, then registration; returns true
	 * only when none of them was open, e.g. on the bare login panel.
	 */
	public boolean doBack() {
		boolean isToBack = false;
		if(tipRegSucLayout.getVisibility() == View.VISIBLE) {
			tipRegSucLayout.setVisibility(View.GONE);
		} else if(wangLayout.getVisibility() == View.VISIBLE) {
			wangLayout.setVisibility(View.GONE);
			wangEdit1.setText("");
			wangEdit2.setText("");
			wangEdit3.setText("");
			wangEdit4.setText("");
		} else if(regLayout.getVisibility() == View.VISIBLE) {
			loginLayout.setVisibility(View.VISIBLE);
			regLayout.setVisibility(View.GONE);
			regPassword.setText("");
			regRpPassword.setText("");
			regPhone.setText("");
			regYZM.setText("");
		} else {
			isToBack = true;
		}
		return isToBack;
	}
	
	private void updateView() {
		if(ConfigApp.isAutoLogin()) {
			loginAutoImg.setImageResource(R.drawable.kq_login_gou);
		} else {
			loginAutoImg.setImageResource(R.drawable.kq_login_un_gou);
		}
	}
	
	/**
	 * Posts the "auto" login message only when a user name is stored and the flag is on, and never
	 * for the KQVirtual account used by xuNiLogin.
	 */
	public void autoLogin() {
		if(!StringUtil.isStringEmpty(ConfigApp.getUserName())&& ConfigApp.isAutoLogin()) {
			if(!"KQVirtual".equals(ConfigApp.getUserName())) {
				MainActivity.sendHandlerMessage(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_LOGIN,"auto");
			}
		}
	}
	
	/**
	 * Shows a dialog with only a confirm button; any exception while building or showing it is
	 * caught and ignored.
	 */
	private void showAlertDialog2() {
		try {
			Dialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.tishi)
					.setMessage("请查看并同意用户许可安装协议!")
					.setPositiveButton(R.string.queding, null)
					.setNegativeButton(null, null)
					.create();
			dialog.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returning true claims the whole gesture. An upward drag of more than 150 pixels posts 5001,
	 * but only while neither regLayout nor wangLayout is showing; e.g. down at y=600 and up at
	 * y=400 gives 200 and fires.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = event.getY();
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if(y - event.getY() > 150) {
				if(regLayout.getVisibility() != View.VISIBLE && wangLayout.getVisibility() != View.VISIBLE) {
					MainActivity.sendHandlerMessage(5001, null);
				}
			}
			break;
		}
		return  true;
	}
}
