/*
 * Feedback screen with a menu panel and a detail panel that holds three sub-panels: written
 * feedback, a cloud-service question and a care hotline. Menu taps route through onClick to
 * showViewByType, which swaps the menu for the chosen sub-panel; doBack reverses that or hides the
 * whole view. The submit button picks the request type and content field by which sub-panel is
 * visible, validates the text and sends it with HttpUtils. Two other menu entries open a dial
 * confirmation or a social share panel instead.
 */
package com.lanvomex.kangquan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.util.HttpUtils;
import com.lanvomex.kangquan.util.LayoutUtil;
import com.lanvomex.kangquan.util.MyAnimationUtil;
import com.lanvomex.kangquan.util.StringUtil;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socom.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackView extends LinearLayout implements View.OnClickListener{
	private LinearLayout layout1,layout2,layout2_1,layout2_2,layout2_3;
	private Button tiJiao;
	private EditText edit1,edit2;
	private TextView title;
	private Context context;
	public FeedbackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.feedback_layout, this);
		initComp();
	}
	
	private void initComp(){
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.text1).setOnClickListener(this);
		findViewById(R.id.text2).setOnClickListener(this);
		findViewById(R.id.text3).setOnClickListener(this);
		findViewById(R.id.text4).setOnClickListener(this);
		findViewById(R.id.dial_img).setOnClickListener(this);
		tiJiao=(Button) findViewById(R.id.tijiao);
		tiJiao.setOnClickListener(this);
		// Registering the root as a listener makes it clickable, so taps on its empty areas are
		// consumed here instead of reaching views beneath it.
		setOnClickListener(this);
		layout1=(LinearLayout) findViewById(R.id.layout1);
		layout2=(LinearLayout) findViewById(R.id.layout2);
		layout2_1=(LinearLayout) findViewById(R.id.layout2_1);
		layout2_2=(LinearLayout) findViewById(R.id.layout2_2);
		layout2_3=(LinearLayout) findViewById(R.id.layout2_3);
		edit1=(EditText) findViewById(R.id.edit1);
		edit2=(EditText) findViewById(R.id.edit2);
		title=(TextView) findViewById(R.id.title);
	}
	
	/**
	 * Resets the header for the menu state: back and submit are hidden and the title is set to the
	 * feedback heading.
	 */
	public void initView() {
		findViewById(R.id.back).setVisibility(View.GONE);
		title.setText(context.getString(R.string.fankui));
		tiJiao.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_img:
			showAlertDialog2();
			break;
		case R.id.back:
			doBack();
			break;
		case R.id.text1:
			tiJiao.setVisibility(View.VISIBLE);
			showViewByType(0);
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			// Each detail entry also asks MainActivity to hide the bottom bar; doBack sends the
			// matching show message when it returns to the menu.
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_HIDE_BOTTOM_BAR, null);
			break;
		case R.id.text2:
			tiJiao.setVisibility(View.VISIBLE);
			showViewByType(1);
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_HIDE_BOTTOM_BAR, null);
			break;
		case R.id.text3:
			showViewByType(2);
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_HIDE_BOTTOM_BAR, null);
			break;
		case R.id.text4:
			share2();
			break;
		case R.id.tijiao:
			int type;
			String param;
			// The visible sub-panel decides the request. The feedback panel is checked first, and
			// any other state, including the consultation panel, falls to the consultation branch.
			if(layout2_1.getVisibility()==View.VISIBLE){
				if(StringUtil.isStringEmpty(edit1.getText().toString())){
					LayoutUtil.showToast("请输入反馈内容!");
					return;
				}
				// Length counts the UTF-16 chars of the untrimmed text, so "abcd" is rejected and
				// "abcde" passes.
				if(edit1.getText().toString().length()<5){
					LayoutUtil.showToast("反馈内容不少于5个字!");
					return;
				}
				type=Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_YIJIANFANKUI;
				// Content is URL-encoded so that spaces, ampersands and non-ASCII text cannot
				// break the query; uid is inserted as ConfigApp returns it.
				param="uid="+ConfigApp.getuId()+"&content="+encodeParam(edit1.getText().toString())+"&type=Advice_Heater";
			}else{
				if(StringUtil.isStringEmpty(edit2.getText().toString())){
					LayoutUtil.showToast("请输入咨询内容!");
					return;
				}
				type=Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_ZIXUN;
				param="uid="+ConfigApp.getuId()+"&content="+encodeParam(edit2.getText().toString())+"&type=Advice_Cloud";
			}
			HttpUtils.sendReq(type, "http://203.0.113.10:9000/api/msg/addAdvicePost?"
					+param, true);
			break;
		}
	}
	
	/**
	 * Every Java platform must support UTF-8, so the checked exception is rethrown unchecked
	 * rather than handled. For example, "a b&c" encodes to "a+b%26c".
	 */
	private static String encodeParam(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns false when it only steps back from a detail panel to the menu, and true when it
	 * hides the whole view, so a caller can tell whether this screen has closed.
	 */
	public boolean doBack(){
		boolean isFinish=false;
		if(layout2.getVisibility()==View.VISIBLE){
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR, null);
			edit1.setText("");
			edit2.setText("");
			tiJiao.setVisibility(View.VISIBLE);
			MyAnimationUtil.animationRightOut(layout2, 350);
			layout1.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.fankui));
			findViewById(R.id.back).setVisibility(View.GONE);
			tiJiao.setVisibility(View.GONE);
			// The keyboard is hidden through edit1's window token, which serves for both edit
			// fields since they sit in the same window.
			showInputMethod(false,edit1);
		}else{
			setVisibility(View.GONE);
			isFinish=true;
		}
		return isFinish;
	}
	
	/**
	 * 0-意见反馈，1-云服务咨询，其他-关怀中心热线
	 */
	private void showViewByType(int type){
		// Each branch shows one sub-panel with a 500 ms slide-in and hides the other two. Only the
		// two text panels show submit and request the keyboard for their field.
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		if(type==0){
			layout2_1.setVisibility(View.VISIBLE);
			MyAnimationUtil.animationRightIn(layout2_1, 500);
			layout2_2.setVisibility(View.GONE);
			layout2_3.setVisibility(View.GONE);
			tiJiao.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.yijianfankui));
			showInputMethod(true,edit1);
		}else if(type==1){
			layout2_1.setVisibility(View.GONE);
			layout2_2.setVisibility(View.VISIBLE);
			MyAnimationUtil.animationRightIn(layout2_2, 500);
			layout2_3.setVisibility(View.GONE);
			tiJiao.setVisibility(View.VISIBLE);
			title.setText(context.getString(R.string.yunfuwuzixun));
			showInputMethod(true,edit2);
		}else{
			layout2_1.setVisibility(View.GONE);
			layout2_2.setVisibility(View.GONE);
			layout2_3.setVisibility(View.VISIBLE);
			MyAnimationUtil.animationRightIn(layout2_3, 500);
			tiJiao.setVisibility(View.GONE);
			title.setText(context.getString(R.string.guanhuaizhongxinrexian));
		}
	}
	
   private void showInputMethod(boolean show,EditText edit){
	   InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	   if(show){
		   imm.showSoftInput(edit,0);
	   }else{
		   imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	   }
   }
    
	private void showAlertDialog2() {
			 // Any failure while building or showing the dialog is swallowed, so a tap can end
			 // with no dialog.
			 try {
				 AlertDialog dialog2 = new AlertDialog.Builder(context).setTitle("拨打电话").setMessage("您是否要" + context.getString(R.string.boda) + " " + "4001234567" + " ?")
							.setPositiveButton(R.string.boda, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
										// ACTION_DIAL opens the dialer with the number filled in;
										// the user still places the call there.
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
										context.startActivity(intent);
									}
							}).setNegativeButton(R.string.quxiao, null).create();
				     dialog2.show();
			 } catch (Exception e) {
			 }
		}
	
		/**
		 * Builds the share setup anew on each call: image, text with the download URL, and WeChat
		 * friend and moments platforms tied to that URL, then opens the panel. context must be an
		 * Activity because of the cast in openShare.
		 */
		private void share2() {
			Log.LOG = true;
			final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
			
			String content="#康泉云热水器#我正在使用康泉云热水器，无论何时何地，我都可以掌控我的热水器，炫酷的APP应用，现在，我的热水器在我的手里，哈哈！太棒了有木有！亲们想要体验，请猛戳 "
			+ ConfigApp.getDownloadUrl();
			mController.setShareMedia(new UMImage(context,R.drawable.logo_icon));
			// 设置分享内容
			mController.setShareContent(content);
			String appId = "YOUR_WECHAT_APP_ID";
			String contentUrl = ConfigApp.getDownloadUrl();
			// 支持微信好友分享
			mController.getConfig().supportWXPlatform(context, appId,contentUrl);
			// 支持微信朋友圈分享
			mController.getConfig().supportWXCirclePlatform(context, appId,contentUrl);
				mController.openShare((Activity) context, false);
		}
		
}
