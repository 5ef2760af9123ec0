/*
 * Inflates the main screen of a water heater app into this LinearLayout and keeps its widgets in
 * step with the shared state in the MediaCenter and AppApplication singletons. Taps do one of two
 * things. In XuNi mode they change local mode fields and are redrawn by refreshClickIcon,
 * initShowIcon and shengDian. Otherwise they send commands through ModuleUtil, and
 * refreshClickIcon1, initShowIcon1 and shengDian1 redraw from the device state. updateShow and
 * updateTopStatusImg copy the current state into the widgets, so they have to run again whenever
 * that state changes. Bottom-bar taps switch among the info, select-heater, setting and feedback
 * sub-views, and doBack unwinds them; swipes go to MainActivity, come back through flipView,
 * animate between roots and end in connect, which switches the device connection.
 */
package com.lanvomex.kangquan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvomex.kangquan.AppApplication;
import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.MainActivity;
import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.entity.WaterHeaterEntity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.util.HttpUtils;
import com.lanvomex.kangquan.util.ModuleUtil;
import com.lanvomex.kangquan.util.MyAnimationUtil;
import com.lanvomex.kangquan.util.StringUtil;
import com.lanvomex.kangquan.util.TimePickerUtil;

/**
 * progressBar2 reports slider drags through MoveCallback: move for each step and up on release,
 * with the slider position offset by 20 to give a temperature.
 */
@SuppressLint("NewApi")
public class MainView extends LinearLayout implements View.OnClickListener, MyProgressbarView1.MoveCallback {
	
	/**
	 * Drawable alpha runs from 0 to 255: 255 draws a selected or active icon at full strength, 200
	 * an unselected choice, and 150 a dimmed icon.
	 */
	private static final int ALPHA255 = 255;
	private static final int ALPHA150 = 150;
	private static final int ALPHA200 = 200;
	/**
	 * progressBar2 is the first view in the whole tree with the progressbar_2 id, and
	 * progressBar2_2 is the one looked up inside root2.
	 */
	private  MyProgressbarView1 progressBar2,progressBar2_2;
	private ImageView img1,img2,img3,img4;
	private RelativeLayout root1, root2, root3;
	private RelativeLayout inView, outView;
	private View grayView;
	private ImageView topImg1,topImg2,topImg3,topImg4;
	private SelectWaterHeaterView selectWaterHeaterView;
	private InfoView infoView;
	private SettingView1 settingView;
	private FeedbackView feedbackView;
	private LinearLayout layoutBar1,layoutBar2,layoutBar3,layoutBar4;
	private MyTextView textRealWenDu,textSetWenDu;
	private MyTextView textRealWenDu2,textSetWenDu2;
	/**
	 * Both counts start at 30 and are replaced from the device info in updateShow; setProCount
	 * also follows the slider, at its position plus 20.
	 */
	private int realProCount = 30;
	private int setProCount = 30;
	private ImageView imgP1,imgP2,imgP3;
	private ImageView imgSheng;
	private ImageView imgYe;
	private ImageView imgYe24H;
	private ImageView imgYeYuYue;
	private ImageView waterHeatStatusImg;
	private LinearLayout selTimeLayout;
	private TextView selTime;
	private RelativeLayout guZhangRlayout;
	private ImageView guImg;
	private TextView deviceNameText;
	private Context context;
	private LinearLayout layout24h,layoutP1;
	
	 /**
	  * Touch-down coordinates, kept so that ACTION_UP can measure how far and which way the finger
	  * moved.
	  */
	 float x = 0, y = 0;
	 /**
	  * Device picked by flipView for the page being swiped to, and read by connect once the
	  * animation ends; null means connect changes nothing.
	  */
	 WaterHeaterEntity entity = null;
	/**
	 * Order matters: the layout must be inflated before initComp looks up views, and
	 * refreshClickIcon needs the icon fields that initComp fills.
	 */
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.main, this);
		initComp();
		refreshClickIcon(true, true, true);
	}
	/**
	 * Same sequence as the XML constructor, for creating the view in code.
	 */
	public MainView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.main, this);
		initComp();
		refreshClickIcon(true, true, true);
	}
	
	/**
	 * Looks up every child view, wires click listeners to this, sets placeholder text and finally
	 * calls updateShow, which uses fields assigned here (deviceNameText among them), so that call
	 * has to stay last.
	 */
	private void initComp(){
		root1 = (RelativeLayout) findViewById(R.id.root);
		root2 = (RelativeLayout) findViewById(R.id.root2);
		root3 = (RelativeLayout) findViewById(R.id.root3);
		findViewById(R.id.add_device_img).setOnClickListener(this);
		progressBar2 =(MyProgressbarView1) findViewById(R.id.progressbar_2);
		// Searching inside root2 reaches the slider on that page, which a search of the whole tree
		// would not return if root1's comes first.
		progressBar2_2 =(MyProgressbarView1) this.root2.findViewById(R.id.progressbar_2);
		// Only the first slider reports drags; the root2 copy is only updated from code.
		progressBar2.setMoveCallback(this);
		findViewById(R.id.main_left_img).setOnClickListener(this);
		findViewById(R.id.main_right_img).setOnClickListener(this);
		textSetWenDu = (MyTextView) findViewById(R.id.main_set_wendu_text);
		textRealWenDu = (MyTextView) findViewById(R.id.main_real_wendu_text);
		textSetWenDu2 = (MyTextView) root2.findViewById(R.id.main_set_wendu_text);
		textRealWenDu2 = (MyTextView) root2.findViewById(R.id.main_real_wendu_text);

		imgSheng = (ImageView) findViewById(R.id.main_icon_shengdian);
		imgSheng.setOnClickListener(this);
		layout24h = (LinearLayout) findViewById(R.id.main_24h_layout);
		imgYe = (ImageView) findViewById(R.id.main_icon_yejian);
		imgYe24H = (ImageView) findViewById(R.id.main_icon_24h);
		imgYeYuYue = (ImageView) findViewById(R.id.main_icon_yuyue);

		imgYe.setOnClickListener(this);
		imgYe24H.setOnClickListener(this);
		imgYeYuYue.setOnClickListener(this);
		layoutP1 = (LinearLayout) findViewById(R.id.main_p1_layout);
		imgP1 = (ImageView) findViewById(R.id.main_icon_p1);
		imgP2 = (ImageView) findViewById(R.id.main_icon_p2);
		imgP3 = (ImageView) findViewById(R.id.main_icon_p3);
		imgP1.setOnClickListener(this);
		imgP2.setOnClickListener(this);
		imgP3.setOnClickListener(this);
		settingView = (SettingView1) findViewById(R.id.setting_view_id);
		infoView = (InfoView) findViewById(R.id.info_view_id);
		selectWaterHeaterView = (SelectWaterHeaterView) findViewById(R.id.select_waterheater_view_id);
		feedbackView = (FeedbackView) findViewById(R.id.feedbackview_id);
		layoutBar1 = (LinearLayout) findViewById(R.id.bm_bar1);
		layoutBar2 = (LinearLayout) findViewById(R.id.bm_bar2);
		layoutBar3 = (LinearLayout) findViewById(R.id.bm_bar3);
		layoutBar4 = (LinearLayout) findViewById(R.id.bm_bar4);
		img1 = (ImageView) findViewById(R.id.bm_img1);
		img2 = (ImageView) findViewById(R.id.bm_img2);
		img3 = (ImageView) findViewById(R.id.bm_img3);
		img4 = (ImageView) findViewById(R.id.bm_img4);
		// The first bottom tab starts out highlighted, matching the screen being shown.
		img1.setImageResource(R.drawable.icon5_2);
		layoutBar1.setOnClickListener(this);
		layoutBar2.setOnClickListener(this);
		layoutBar3.setOnClickListener(this);
		layoutBar4.setOnClickListener(this);
		// Placeholder values until updateShow or a slider move replaces them.
		textRealWenDu.setText("30");
		textSetWenDu.setText(""+setProCount);

		waterHeatStatusImg = (ImageView) findViewById(R.id.water_status_img);
		// topImg1 and topImg3 are the same views as the left and right images that got click
		// listeners above; here they are only kept for status drawing.
		topImg1 = (ImageView) findViewById(R.id.main_left_img);
		topImg2 = (ImageView) findViewById(R.id.main_left_img2);
		topImg3 = (ImageView) findViewById(R.id.main_right_img);
		topImg4 = (ImageView) findViewById(R.id.main_right_img2);

		selTime = (TextView) findViewById(R.id.seltimetext);
		// Placeholder booking time; updateShow overwrites it with the device's preheat time in
		// YuYue heat mode.
		selTime.setText("17:30");
		selTimeLayout = (LinearLayout) findViewById(R.id.seltime);
		findViewById(R.id.seltime).setOnClickListener(this);
		// Registering a listener makes the gray overlay clickable, so it absorbs taps meant for
		// the controls beneath it; onClick has no branch for its id, so nothing else happens.
		findViewById(R.id.gray_view).setOnClickListener(this);
	
		guZhangRlayout = (RelativeLayout) findViewById(R.id.guzhang_layout);
		guImg = (ImageView) findViewById(R.id.gu_img);
		guZhangRlayout.setOnClickListener(this);
		findViewById(R.id.gu_lianxikq).setOnClickListener(this);

		// grayView is shown or hidden by updateOpView according to the connection state.
		grayView = findViewById(R.id.gray_view);
		deviceNameText = (TextView) findViewById(R.id.device_name_text);
		updateShow();
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; ids without a case, such as the gray overlay
		// and the top images, fall through with no effect.
		switch (v.getId()) {
		
		case R.id.gu_lianxikq:
			showDialAlertDialog2() ;
			break;
		case R.id.add_device_img:
			// MainActivity still receives the select message, with "device" as its argument; in
			// XuNi mode the notice dialog is shown as well.
			if(MediaCenter.getIns().isXuNiMode()){
				showAlertDialog3();
			}
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_TO_SELECTWATERVIEW, "device") ;
			break;
		case R.id.bm_bar1:
			// Each bottom tab first asks MainActivity to show the bottom bar, then sets which
			// sub-view is visible and which tab icon is highlighted.
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR, null) ;
			infoView.setVisibility(GONE);
			selectWaterHeaterView.setVisibility(GONE);
			settingView.setVisibility(GONE);
			feedbackView.setVisibility(GONE);
			img1.setImageResource(R.drawable.icon5_2) ;
			img2.setImageResource(R.drawable.kq_bottom_icon2) ;
			img3.setImageResource(R.drawable.kq_bottom_icon3) ;
			img4.setImageResource(R.drawable.kq_bottom_icon4) ;
			break;
		case R.id.bm_bar2:
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR, null) ;
			// The info list is fetched only while MediaCenter's list is empty, so later taps reuse
			// what is already loaded; the user id goes in the query string.
			if(MediaCenter.getIns().getInfoiList().size()==0){
				String param = "uid=" + ConfigApp.getuId() ;
				HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO, "http://203.0.113.10:9000/api/msg/fetchNotePost?" + param,true) ;
			}
			infoView.setVisibility(VISIBLE);	
			selectWaterHeaterView.setVisibility(GONE);
			settingView.setVisibility(GONE);
			feedbackView.setVisibility(GONE);
			// Both mode selectors are closed so they do not stay open behind the info view.
			layoutP1.setVisibility(GONE);
			layout24h.setVisibility(GONE);
			img1.setImageResource(R.drawable.kq_bottom_icon1) ;
			img2.setImageResource(R.drawable.icon6_2) ;
			img3.setImageResource(R.drawable.kq_bottom_icon3) ;
			img4.setImageResource(R.drawable.kq_bottom_icon4) ;
			break;
		case R.id.bm_bar3:
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR, null) ;
			// toSettingView does the hiding, icon swap and setting initialisation itself.
			toSettingView();
			break;
		case R.id.bm_bar4:
			MainActivity.sendHandlerMessage(Constant.VIEW_REFRESH.MSG_SHOW_BOTTOM_BAR, null) ;
			infoView.setVisibility(GONE);
			selectWaterHeaterView.setVisibility(GONE);
			settingView.setVisibility(GONE);
			feedbackView.setVisibility(VISIBLE);
			img1.setImageResource(R.drawable.kq_bottom_icon1) ;
			img2.setImageResource(R.drawable.kq_bottom_icon2) ;
			img3.setImageResource(R.drawable.kq_bottom_icon3) ;
			img4.setImageResource(R.drawable.icon8_2) ;
			// initView runs after the feedback view is made visible, so it starts fresh on each
			// visit.
			feedbackView.initView() ;
			break;
		case R.id.seltime:
			// Real device: the picker opens only while the device is on. XuNi mode: it needs
			// progressBar2 to be open. For example, not XuNi and device on gives
			// (true||false)&&(x||true), which is true whatever the switch shows.
			if((MediaCenter.getIns().isOpen()||MediaCenter.getIns().isXuNiMode())&&(progressBar2.isOpen()||!MediaCenter.getIns().isXuNiMode())){
				TimePickerUtil.showTimePicker((Activity)context, selTime, selTime.getText().toString(),new TimePickerUtil.TimerClickListener() {
					@Override
					public void click(String time) {
						// A picked time containing "FF" is sent to the device unchanged but shown
						// as "--:--"; any other time is shown as picked. XuNi mode only changes
						// the text.
						if(!StringUtil.isStringEmpty(time)&&time.contains("FF")){
							if(!MediaCenter.getIns().isXuNiMode())
							  ModuleUtil.setBookTime(time);
							selTime.setText("--:--");
						}else{
							if(!MediaCenter.getIns().isXuNiMode())
							   ModuleUtil.setBookTime(time);
							selTime.setText(time);
						}
		
					}
				});
			}
			break;
			
			/**
			 * 省电
			 */
		case R.id.main_icon_shengdian:
			if(MediaCenter.getIns().isXuNiMode()){
				// XuNi saving toggles ModeZhiNeng between MODE_SHENGDIAN and -1, and only while
				// the switch is open and the night mode is not YuYue; otherwise the break also
				// skips closing the selectors below.
				if(progressBar2.isOpen()&&MediaCenter.getIns().getModeYeJian()!=Constant.MODE_YEJIAN.MODE_YEJIAN_YUYUE.getValue()){
					if(MediaCenter.getIns().getModeZhiNeng()!=Constant.MODE_ZHINENG.MODE_SHENGDIAN.getValue()){
						MediaCenter.getIns().setModeZhiNeng(Constant.MODE_ZHINENG.MODE_SHENGDIAN.getValue());
					}else{
						MediaCenter.getIns().setModeZhiNeng(-1);
					}
					refreshClickIcon(true, true, true);
					shengDian();	
				}else{
					break;
				}
			}else{
				// The command is sent only when the heat mode is not YuYue and the device is on;
				// the icons are redrawn later, when new device data reaches updateShow.
				if(MediaCenter.getIns().getHeatMode()!=Constant.HEAT_MODE.MODE_YUYUE.getValue()&&MediaCenter.getIns().isOpen()){
					ModuleUtil.changeHeatModeShengDian();
				}else{
					break;
				}
			}
			// Reached only after a saving change was made; both selectors are closed.
			layout24h.setVisibility(GONE);
			layoutP1.setVisibility(GONE);
			break;
			
			
		/**24h*/
		case R.id.main_icon_24h:
				 
				// The 24h icon works in two taps: the first opens the selector and marks the
				// choices, and a tap while it is open picks 24h and closes it.
				if(MediaCenter.getIns().isXuNiMode()){
					if(progressBar2.isOpen()){
						if(layout24h.getVisibility()==View.VISIBLE){
							if(MediaCenter.getIns().getModeYeJian()!=Constant.MODE_YEJIAN.MODE_YEJIAN_24H.getValue()){
								MediaCenter.getIns().setModeYeJian(Constant.MODE_YEJIAN.MODE_YEJIAN_24H.getValue());
							}
							refreshClickIcon(true, true, true);
							layout24h.setVisibility(GONE);
						}else{
							layout24h.setVisibility(VISIBLE);
							layoutP1.setVisibility(GONE);
							// initShowIcon marks the current choice; refreshClickIcon(true, false,
							// true) then closes the P selector through refreshPower and leaves the
							// 24h selector open, because refreshNightMode is false.
							initShowIcon();
							refreshClickIcon(true, false, true);
						}
					}
				}else{
					if(MediaCenter.getIns().isOpen()){
						if(layout24h.getVisibility()==View.VISIBLE){
							layout24h.setVisibility(GONE);
							// The 24h command is sent only if the device is not already in that
							// mode; the selector closes either way.
							if(MediaCenter.getIns().getHeatMode()!=Constant.HEAT_MODE.MODE_24H.getValue()){
								ModuleUtil.changeHeatModeTo24h();
							}
						}else{
							layout24h.setVisibility(VISIBLE);
							layoutP1.setVisibility(GONE);
							initShowIcon1();
							// refreshHeatMode false keeps layout24h open, while closeSelectors
							// with refreshPower hides layoutP1.
							refreshClickIcon1(true, false, true,true);
						}
					}
				}
	

			break;
			
			/**
			 * 夜间
			 */
		case R.id.main_icon_yejian:
			if(MediaCenter.getIns().isXuNiMode()){
				if(progressBar2.isOpen()){
					// The night and YuYue icons sit inside the 24h selector; in XuNi mode
					// refreshClickIcon closes that selector through its night-mode branch.
					MediaCenter.getIns().setModeYeJian(Constant.MODE_YEJIAN.MODE_YEJIAN_YE.getValue());
					refreshClickIcon(true, true, true);
				}
			}else{
				if(MediaCenter.getIns().isOpen()){
					if(MediaCenter.getIns().getHeatMode()!=Constant.HEAT_MODE.MODE_YEDIAN.getValue()){
						// The YeDian command is sent only on a change; the selector is closed here
						// because the redraw waits for the device's reply.
						ModuleUtil.changeHeatModeToYeDian();
					}
					layout24h.setVisibility(GONE);
				}
			}
	
			break;
		case R.id.main_icon_yuyue:
			if(MediaCenter.getIns().isXuNiMode()){
				if(progressBar2.isOpen()){
					// Setting YuYue in XuNi mode also makes refreshClickIcon show the booking time
					// row and dim the saving icon to 150.
					MediaCenter.getIns().setModeYeJian(Constant.MODE_YEJIAN.MODE_YEJIAN_YUYUE.getValue());
					refreshClickIcon(true, true, true);
				}
			}else{
				if(MediaCenter.getIns().isOpen()){
					if(MediaCenter.getIns().getHeatMode()!=Constant.HEAT_MODE.MODE_YUYUE.getValue()){
						ModuleUtil.changeHeatModeToYuYue();
					}
					layout24h.setVisibility(GONE);
				}
			}
	
			break;
			
		case R.id.main_icon_p1:
			if(MediaCenter.getIns().isXuNiMode()){
				// In XuNi mode the P selector cannot open while saving is active; shengDian keeps
				// the P icon dimmed in that state.
				if(progressBar2.isOpen()&&MediaCenter.getIns().getModeZhiNeng()!=Constant.MODE_ZHINENG.MODE_SHENGDIAN.getValue()){
					if(layoutP1.getVisibility()==View.VISIBLE){
						layoutP1.setVisibility(GONE);
						if( MediaCenter.getIns().getModeDangWei()!=Constant.MODE_P.MODE_P_P1.getValue()){
							MediaCenter.getIns().setModeDangWei(Constant.MODE_P.MODE_P_P1.getValue());
						}
						refreshClickIcon(true, true, true);
					}else{
						layoutP1.setVisibility(VISIBLE);
						layout24h.setVisibility(GONE);
						initShowIcon();
						// refreshNightMode true closes the 24h selector and resets the time row;
						// refreshPower false keeps the just-opened P selector visible.
						refreshClickIcon(true, true, false);
					}
				}
			}else{
				// The condition reduces to "saving off, or heat mode YuYue": for example, saving
				// on with heat mode 24h gives false||(true&&false), so nothing happens.
				if(!MediaCenter.getIns().isModeShengDian()||(MediaCenter.getIns().isModeShengDian()&&MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YUYUE.getValue())){
					if(MediaCenter.getIns().isOpen()){
						if(layoutP1.getVisibility()==View.VISIBLE){
							layoutP1.setVisibility(GONE);
							// P1 is also sent when SuRe is active, even if the power mode already
							// reads P1, so that picking P1 leaves the SuRe state.
							if(MediaCenter.getIns().getPowerMode()!=Constant.POWER_MODE.MODE_P1.getValue()||MediaCenter.getIns().isModeSuRe()){
								ModuleUtil.changePowerModeP1();
							}
						}else{
							layoutP1.setVisibility(VISIBLE);
							layout24h.setVisibility(GONE);
							initShowIcon1();
							// refreshHeatMode with closeSelectors hides layout24h; refreshPower
							// false keeps layoutP1 open.
							refreshClickIcon1(true, true, false,true);
						}
					}
	
				}
	
			}
			
			
			break;
		case R.id.main_icon_p3:
			if(MediaCenter.getIns().isXuNiMode()){
				if(progressBar2.isOpen()){
					MediaCenter.getIns().setModeDangWei(Constant.MODE_P.MODE_P_P3.getValue());
					refreshClickIcon(true, true, true);
				}
			}else{
				if(!MediaCenter.getIns().isModeShengDian()||(MediaCenter.getIns().isModeShengDian()&&MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YUYUE.getValue())){
					if(MediaCenter.getIns().isOpen()){
						// (notP3||SuRe)&&!SuRe reduces to notP3&&!SuRe, so P3 is never sent while
						// SuRe is active, and the selector still closes.
						if((MediaCenter.getIns().getPowerMode()!=Constant.POWER_MODE.MODE_P3.getValue()||MediaCenter.getIns().isModeSuRe())&&!MediaCenter.getIns().isModeSuRe()){
							ModuleUtil.changePowerModeP3();
						}
						layoutP1.setVisibility(GONE);
					}
				}
			}
			break;
		case R.id.main_icon_p2:
			if(MediaCenter.getIns().isXuNiMode()){
				if(progressBar2.isOpen()){
					MediaCenter.getIns().setModeDangWei(Constant.MODE_P.MODE_P_P2.getValue());
					refreshClickIcon(true, true, true);
				}
			}else{
				if(!MediaCenter.getIns().isModeShengDian()||(MediaCenter.getIns().isModeShengDian()&&MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YUYUE.getValue())){
					if(MediaCenter.getIns().isOpen()){
						// As with P1, P2 is sent when the mode differs or SuRe is active.
						if(MediaCenter.getIns().getPowerMode()!=Constant.POWER_MODE.MODE_P2.getValue()||MediaCenter.getIns().isModeSuRe()){
							ModuleUtil.changePowerModeP2();
						}
						layoutP1.setVisibility(GONE);
					}
				}
			}
			break;
		}
	}
	/**
	 * Does nothing in XuNi mode. The select view is initialised before it is shown, slides in from
	 * the right over 500 ms, refreshes its list, and the first tab is highlighted.
	 */
	public void toSelectWaterHeaterView(){
		if(!MediaCenter.getIns().isXuNiMode()){
			selectWaterHeaterView.initView();
			selectWaterHeaterView.setVisibility(VISIBLE);
			MyAnimationUtil.animationRightIn(selectWaterHeaterView, 500L);
			selectWaterHeaterView.notifyAdapter() ;
			img1.setImageResource(R.drawable.icon5_2) ;
			img2.setImageResource(R.drawable.kq_bottom_icon2) ;
			img3.setImageResource(R.drawable.kq_bottom_icon3) ;
			img4.setImageResource(R.drawable.kq_bottom_icon4) ;
		}
	}
	
	/**
	 * Hides the other sub-views, highlights the third tab and calls settingView.initView last,
	 * once the view is visible.
	 */
	public void toSettingView(){
		infoView.setVisibility(GONE);
		selectWaterHeaterView.setVisibility(GONE);
		settingView.setVisibility(VISIBLE);
		feedbackView.setVisibility(GONE);
		settingView.setVisibility(VISIBLE);
		img1.setImageResource(R.drawable.kq_bottom_icon1) ;
		img2.setImageResource(R.drawable.kq_bottom_icon2) ;
		img3.setImageResource(R.drawable.icon7_2) ;
		img4.setImageResource(R.drawable.kq_bottom_icon4) ;
		settingView.initView();
	}
	/**
	 * Changes only the visibility of two sub-views; the bottom-bar icons are left as they are.
	 */
	public void showSettingView(){
		settingView.setVisibility(VISIBLE);
		infoView.setVisibility(GONE);
	}
	/**
	 * Returns true only when no sub-view is visible, or when the select view's own doBack returns
	 * true, so the caller can handle back itself; any other case returns false. Tab icons reset to
	 * the first tab when the setting, info or feedback view's doBack returns true, or when the
	 * select view's returns false.
	 */
	public boolean doBack(){
		boolean result = false ;
		if(settingView.getVisibility() == View.VISIBLE){
			if(settingView.doBack()){
				img1.setImageResource(R.drawable.icon5_2) ;
				img2.setImageResource(R.drawable.kq_bottom_icon2) ;
				img3.setImageResource(R.drawable.kq_bottom_icon3) ;
				img4.setImageResource(R.drawable.kq_bottom_icon4) ;
			}
		}else if(infoView.getVisibility() == View.VISIBLE){
			if(infoView.doBack()){
				img1.setImageResource(R.drawable.icon5_2) ;
				img2.setImageResource(R.drawable.kq_bottom_icon2) ;
				img3.setImageResource(R.drawable.kq_bottom_icon3) ;
				img4.setImageResource(R.drawable.kq_bottom_icon4) ;
			}
		}else if(selectWaterHeaterView.getVisibility() == View.VISIBLE){
			result = selectWaterHeaterView.doBack() ;
			if(!result){
				img1.setImageResource(R.drawable.icon5_2) ;
				img2.setImageResource(R.drawable.kq_bottom_icon2) ;
				img3.setImageResource(R.drawable.kq_bottom_icon3) ;
				img4.setImageResource(R.drawable.kq_bottom_icon4) ;
			}
		}else if(feedbackView.getVisibility() == View.VISIBLE){
			if(feedbackView.doBack()){
				img1.setImageResource(R.drawable.icon5_2) ;
				img2.setImageResource(R.drawable.kq_bottom_icon2) ;
				img3.setImageResource(R.drawable.kq_bottom_icon3) ;
				img4.setImageResource(R.drawable.kq_bottom_icon4) ;
			}
		}else{
			result = true ;
		}
		return result ;
	}

	/**
	 * Forwards a screen-size flag to the first slider only.
	 */
	public void setIs480(boolean is480){
		progressBar2.setIs480(is480);
	}
	
	public void setIs720(boolean is720){
		progressBar2.setIs720(is720);
	}
	@Override
	public void move(int progress) {
		setProCount = progress+20;
		textSetWenDu.setText(""+setProCount);
	}
	@Override
	public void up(int progress) {
		if(!MediaCenter.getIns().isXuNiMode()){
			ModuleUtil.changeTemperature(progress+20);
		}
	}

	/**
	 * Synchronized on this view; only a sub-view that is currently visible has its list refreshed.
	 */
	public synchronized void notifyAdapter() {
		if(selectWaterHeaterView!=null&&selectWaterHeaterView.getVisibility() == View.VISIBLE) {
			selectWaterHeaterView.notifyAdapter() ;
		}
		if(infoView!=null&&infoView.getVisibility()==View.VISIBLE){
			infoView.notifyAdapter();
		}
	}
	
	
	public void updateShow(){
		// When no user is logged in, nothing on the screen is updated.
		if(AppApplication.getIns().isLogin()){
			progressBar2.updateSwitchView();
			// Defaults to 1 when there is no device info, which gives a water-level value of 16.
			int heatWater = 1;
			if(MediaCenter.getIns().getCmdnet2comInfo()!=null){
				setProCount = MediaCenter.getIns().getCmdnet2comInfo().getHeat_temperature_set();
				realProCount = MediaCenter.getIns().getCmdnet2comInfo().getHeat_temperature_real();
				heatWater = MediaCenter.getIns().getCmdnet2comInfo().getHeat_water_status();
				

				if(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YUYUE.getValue()){

					// Masking with 0xff reads each byte as unsigned, so a byte of -1 becomes 255.
					// For example 7 and 5 are padded to "07:05", and 255 in either field shows
					// "--:--".
					int h = MediaCenter.getIns().getCmdnet2comInfo().getPreheat_time()[0]&0xff;
					int m = MediaCenter.getIns().getCmdnet2comInfo().getPreheat_time()[1]&0xff;
					selTimeLayout.setVisibility(VISIBLE);
					String hh = h+"";
					String mm = m+"";
					if(h < 10) {
						hh = "0" + h;
					}
					if(m < 10) {
						mm = "0" + m;
					}
					selTime.setText(hh+":"+mm);
					if("255".equals(hh)||"255".equals(mm)){
						selTime.setText("--:--");
					}
				}else{
					selTimeLayout.setVisibility(GONE);
				}


			     // The GuGanShao fault is checked before GuLouDian, so when both are set only its
			     // icon shows; the layout is hidden when neither is set.
			     if(MediaCenter.getIns().isGuGanShao()){
			    	 guZhangRlayout.setVisibility(VISIBLE);
			    	 guImg.setImageResource(R.drawable.icon_gs);
			     }else if(MediaCenter.getIns().isGuLouDian()){
			    	 guZhangRlayout.setVisibility(VISIBLE);
			    	 guImg.setImageResource(R.drawable.icon_ld);
			     }else{
			    	 guZhangRlayout.setVisibility(GONE);
			     }
			     


			}
			// Set and real temperatures go to the labels on both roots, and the set value also
			// goes to the slider.
			textSetWenDu.setText(""+setProCount);
			textSetWenDu2.setText(""+setProCount);
			textRealWenDu.setText(""+realProCount);
			textRealWenDu2.setText(""+realProCount);
			progressBar2.updateShow(setProCount) ;
			// A real reading of 0 shows "30" on the first root's label only.
			if(realProCount==0){
				textRealWenDu.setText("30");
			}

			// The water status is scaled by about 16.67 and truncated, so 3 gives 49 and 6 gives
			// 99.
			progressBar2.updateProgressbar1((int)(heatWater*16.666666F));
			progressBar2_2.updateProgressbar1((int)(heatWater*16.666666F));
			// The icons are refreshed with closeSelectors false, so the open 24h and P selectors stay as they
			// are during a data update.
			refreshClickIcon1(true, true, true,false);
			// initShowIcon1 can redraw imgP1 at 200 or 255 while the P selector is open, so
			// shengDian1 runs again afterwards to put back the dimmed saving look.
			initShowIcon1();
			shengDian1();

			if(MediaCenter.getIns().isHeatStatus()){
				waterHeatStatusImg.setImageResource(R.drawable.icon4) ;
			}else{
				waterHeatStatusImg.setImageResource(R.drawable.icon4_2) ;
			}

			updateOpView() ;
			// The name label is hidden while MediaCenter has no current device name.
			if(!StringUtil.isStringEmpty(MediaCenter.getIns().getCurDeviceName())){
				deviceNameText.setVisibility(VISIBLE);
				deviceNameText.setText(MediaCenter.getIns().getCurDeviceName()) ;
			}else{
				deviceNameText.setVisibility(GONE);
			}
		}
     
	}
	
	
	public void updateTopStatusImg(){
		// topImg1 shows as active only when the socket is connected and the current address is not
		// the fixed one; topImg2 shows as active whenever the current address is the fixed one,
		// whatever the socket state.
		if(AppApplication.getIns().getConncect()==Constant.SOCKET_STATUS.STATUS_CONNECTED&&!"203.0.113.10".equals(MediaCenter.getIns().getCurConnectIp())){
			topImg1.setBackgroundResource(R.drawable.icon2) ;
		}else{
			topImg1.setBackgroundResource(R.drawable.icon2_2) ;
		}
		
		if("203.0.113.10".equals(MediaCenter.getIns().getCurConnectIp())){
			topImg2.setBackgroundResource(R.drawable.icon1) ;
		}else{
			topImg2.setBackgroundResource(R.drawable.icon1_2) ;
		}
		
		// The signal value picks one of four bars: 0 to 24, 25 to 50, 51 to 74 and 75 to 100. For
		// example 50 matches the second branch before the third, and 60 the third. Negative or
		// larger values get the lowest bar.
		int sigal = MediaCenter.getIns().getCmdSigal();
		if(sigal >= 0 && sigal < 25) {
			topImg4.setBackgroundResource(R.drawable.icona_1) ;
		}else if(25 <= sigal && sigal <= 50) {
			topImg4.setBackgroundResource(R.drawable.icona_2) ;
		}else if(50 <= sigal && sigal < 75) {
			topImg4.setBackgroundResource(R.drawable.icona_3) ;
		}else if(75 <= sigal && sigal <= 100) {
			topImg4.setBackgroundResource(R.drawable.icona_4) ;
		}else {
			topImg4.setBackgroundResource(R.drawable.icona_1) ;
		}
		
		// A disconnected socket forces the lowest bar whatever the signal value.
		if(AppApplication.getIns().getConncect()!=Constant.SOCKET_STATUS.STATUS_CONNECTED){
			topImg4.setBackgroundResource(R.drawable.icona_1) ;
		}
		
		// topImg3 shows as active only when the signal is above 0 and the socket is connected.
		if(sigal > 0&&AppApplication.getIns().getConncect()==Constant.SOCKET_STATUS.STATUS_CONNECTED){
			topImg3.setBackgroundResource(R.drawable.icon3) ;
		}else{
			topImg3.setBackgroundResource(R.drawable.icon3_2) ;
		}
		updateOpView() ;
	}
	
	
	/**
	 * Icon refresh for a real device. refreshSaving is the saving icon, refreshHeatMode the heat-mode icon and refreshPower the
	 * power icon. closeSelectors also closes the open selectors. Saving is drawn at alpha 200 when off, 255
	 * when on, and 150 in booking mode, which takes precedence.
	 */
	public void refreshClickIcon1(boolean refreshSaving,boolean refreshHeatMode,boolean refreshPower,boolean closeSelectors){
		
		if(refreshSaving){
			// The same drawable object gets its alpha set up to three times, and the last one
			// applied wins: 200 by default, 255 when saving is on, and 150 in YuYue heat mode.
			Drawable res = getResources().getDrawable(R.drawable.main_icon_shengdian_pre);
			res.setAlpha(ALPHA200);
			imgSheng.setImageDrawable(res);
			if(MediaCenter.getIns().isModeShengDian()){
				res.setAlpha(ALPHA255);
				imgSheng.setImageDrawable(res);
			}
			if(MediaCenter.getIns().getHeatMode()==(Constant.HEAT_MODE.MODE_YUYUE.getValue())){
				res.setAlpha(ALPHA150);
				imgSheng.setImageDrawable(res);
			}
		}
		if(refreshHeatMode){
			
			// imgYe24H shows the current heat mode's icon; when the mode is none of the three, the
			// icon is left as it was.
			if(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_24H.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_24h_pre);
				res.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res);
			}else if(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YEDIAN.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_yejian_pre);
				res.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res);
			}else if(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YUYUE.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_yuyue_pre);
				res.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res);
			}
			
			if(closeSelectors){
				layout24h.setVisibility(GONE);
			}
		}
		if(refreshPower){
			// imgP1 shows the current power level; SuRe is shown with the P3 icon and takes
			// priority over the power mode.
			if(MediaCenter.getIns().isModeSuRe()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p3_pre);
				res.setAlpha(ALPHA255);
				imgP1.setImageDrawable(res);
			}else{
				if(MediaCenter.getIns().getPowerMode()==(Constant.POWER_MODE.MODE_P1.getValue())){
					Drawable res = getResources().getDrawable(R.drawable.main_icon_p1_pre);
					res.setAlpha(ALPHA255);
					imgP1.setImageDrawable(res);
				}else if(MediaCenter.getIns().getPowerMode()==(Constant.POWER_MODE.MODE_P2.getValue())){
					Drawable res = getResources().getDrawable(R.drawable.main_icon_p2_pre);
					res.setAlpha(ALPHA255);
					imgP1.setImageDrawable(res);
				}
			}
			
			// The P selector is closed whenever power saving is on, even without closeSelectors.
			if(closeSelectors||MediaCenter.getIns().isModeShengDian()){
				layoutP1.setVisibility(GONE);
			}
		}
		// Runs last so that the dimmed saving look on imgP1 overrides the full alpha set above.
		shengDian1();
	}
	
	
	/**
	 * For each open selector, draws every choice at alpha 200 and then the current one at 255.
	 */
	public void initShowIcon1(){
		// Same saving-icon rule as refreshClickIcon1, applied whether or not a selector is open.
		Drawable res  = getResources().getDrawable(R.drawable.main_icon_shengdian_pre);
		res.setAlpha(ALPHA200);
		imgSheng.setImageDrawable(res);
		if(MediaCenter.getIns().isModeShengDian()){
			res.setAlpha(ALPHA255);
			imgSheng.setImageDrawable(res);
		}
		if(MediaCenter.getIns().getHeatMode()==(Constant.HEAT_MODE.MODE_YUYUE.getValue())){
			res.setAlpha(ALPHA150);
			imgSheng.setImageDrawable(res);
		}
		
		// Each choice gets its own drawable so that its alpha can be set on its own; only the
		// current heat mode is raised to 255.
		if(layout24h.getVisibility()==View.VISIBLE){
			Drawable res24h  = getResources().getDrawable(R.drawable.main_icon_24h_pre);
			Drawable resYeJian  = getResources().getDrawable(R.drawable.main_icon_yejian_pre);
			Drawable resYuYue  = getResources().getDrawable(R.drawable.main_icon_yuyue_pre);
			res24h.setAlpha(ALPHA200);
			resYeJian.setAlpha(ALPHA200);
			resYuYue.setAlpha(ALPHA200);
			imgYe24H.setImageDrawable(res24h);
			imgYe.setImageDrawable(resYeJian);
			imgYeYuYue.setImageDrawable(resYuYue);
			
			if(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_24H.getValue()){
				res24h.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res24h);
			}else if(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YEDIAN.getValue()){
				resYeJian.setAlpha(ALPHA255);
				imgYe.setImageDrawable(resYeJian);
			}else if(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YUYUE.getValue()){
				resYuYue.setAlpha(ALPHA255);
				imgYeYuYue.setImageDrawable(resYuYue);
			}
		}
		
		// Lights the current choice in an open P selector; SuRe lights P3 and takes priority over
		// the power mode.
		if(layoutP1.getVisibility()==View.VISIBLE){
			Drawable resP1  = getResources().getDrawable(R.drawable.main_icon_p1_pre);
			Drawable resP2  = getResources().getDrawable(R.drawable.main_icon_p2_pre);
			Drawable resP3  = getResources().getDrawable(R.drawable.main_icon_p3_pre);
			resP1.setAlpha(ALPHA200);
			resP2.setAlpha(ALPHA200);
			resP3.setAlpha(ALPHA200);
			imgP1.setImageDrawable(resP1);
			imgP2.setImageDrawable(resP2);
			imgP3.setImageDrawable(resP3);
			
			if(MediaCenter.getIns().isModeSuRe()){
				resP3.setAlpha(ALPHA255);
				imgP3.setImageDrawable(resP3);
			}else{
				if(MediaCenter.getIns().getPowerMode()==Constant.POWER_MODE.MODE_P1.getValue()){
					resP1.setAlpha(ALPHA255);
					imgP1.setImageDrawable(resP1);
				}else if(MediaCenter.getIns().getPowerMode()==Constant.POWER_MODE.MODE_P2.getValue()){
					resP2.setAlpha(ALPHA255);
					imgP2.setImageDrawable(resP2);
				}
			}
			
		}
	}
	
	/**
	 * XuNi-mode counterpart of refreshClickIcon1, reading ModeZhiNeng, ModeYeJian and ModeDangWei.
	 * Every flag that is set also closes its own selector: the night-mode flag closes layout24h
	 * and the power flag closes layoutP1.
	 */
	public void refreshClickIcon(boolean refreshSaving,boolean refreshNightMode,boolean refreshPower){
		if(refreshSaving){
			Drawable res = getResources().getDrawable(R.drawable.main_icon_shengdian_pre);
			res.setAlpha(ALPHA200);
			imgSheng.setImageDrawable(res);
			if(MediaCenter.getIns().getModeZhiNeng()==Constant.MODE_ZHINENG.MODE_SHENGDIAN.getValue()){
				res.setAlpha(ALPHA255);
				imgSheng.setImageDrawable(res);
			}
			if(MediaCenter.getIns().getModeYeJian()==(Constant.MODE_YEJIAN.MODE_YEJIAN_YUYUE.getValue())){
				res.setAlpha(ALPHA150);
				imgSheng.setImageDrawable(res);
			}
		}
		if(refreshNightMode){
			// The booking time row is hidden first and shown again only when the night mode is
			// YuYue.
			selTimeLayout.setVisibility(GONE);
			
			if(MediaCenter.getIns().getModeYeJian()==Constant.MODE_YEJIAN.MODE_YEJIAN_24H.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_24h_pre);
				res.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res);
			}else if(MediaCenter.getIns().getModeYeJian()==Constant.MODE_YEJIAN.MODE_YEJIAN_YE.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_yejian_pre);
				res.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res);
			}else if(MediaCenter.getIns().getModeYeJian()==Constant.MODE_YEJIAN.MODE_YEJIAN_YUYUE.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_yuyue_pre);
				res.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res);
				selTimeLayout.setVisibility(VISIBLE);
			}
			layout24h.setVisibility(GONE);
		}
		if(refreshPower){
			// imgP1 takes the icon of the current level, including P3; an unknown level leaves it
			// as it was.
			if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P1.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p1_pre);
				res.setAlpha(ALPHA255);
				imgP1.setImageDrawable(res);
			}else if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P2.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p2_pre);
				res.setAlpha(ALPHA255);
				imgP1.setImageDrawable(res);
			}else if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P3.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p3_pre);
				res.setAlpha(ALPHA255);
				imgP1.setImageDrawable(res);
			}
			layoutP1.setVisibility(GONE);
		}
		// Runs last, so saving mode dims the power icon that was just drawn at 255.
		shengDian();
	}
	
	
	/**
	 * The saving icon is drawn at 255 whatever the saving state, and at 150 in booking mode.
	 */
	public void initShowIcon(){
		Drawable res = getResources().getDrawable(R.drawable.main_icon_shengdian_pre);
		res.setAlpha(ALPHA255);
		imgSheng.setImageDrawable(res);
		if(MediaCenter.getIns().getModeZhiNeng()==Constant.MODE_ZHINENG.MODE_SHENGDIAN.getValue()){
			res.setAlpha(ALPHA255);
			imgSheng.setImageDrawable(res);
		}
		if(MediaCenter.getIns().getModeYeJian()==(Constant.MODE_YEJIAN.MODE_YEJIAN_YUYUE.getValue())){
			res.setAlpha(ALPHA150);
			imgSheng.setImageDrawable(res);
		}
		
		// Only an open 24h selector has its three choices redrawn, each at 200, with the current
		// night mode raised to 255.
		if(layout24h.getVisibility()==View.VISIBLE){
			Drawable res24h  = getResources().getDrawable(R.drawable.main_icon_24h_pre);
			res24h.setAlpha(ALPHA200);
			Drawable resYeJian  = getResources().getDrawable(R.drawable.main_icon_yejian_pre);
			resYeJian.setAlpha(ALPHA200);
			Drawable resYuYue  = getResources().getDrawable(R.drawable.main_icon_yuyue_pre);
			resYuYue.setAlpha(ALPHA200);
			imgYe24H.setImageDrawable(res24h);
			imgYe.setImageDrawable(resYeJian);
			imgYeYuYue.setImageDrawable(resYuYue);
			
			if(MediaCenter.getIns().getModeYeJian()==Constant.MODE_YEJIAN.MODE_YEJIAN_24H.getValue()){
				res24h.setAlpha(ALPHA255);
				imgYe24H.setImageDrawable(res24h);
			}else if(MediaCenter.getIns().getModeYeJian()==Constant.MODE_YEJIAN.MODE_YEJIAN_YE.getValue()){
				resYeJian.setAlpha(ALPHA255);
				imgYe.setImageDrawable(resYeJian);
			}else if(MediaCenter.getIns().getModeYeJian()==Constant.MODE_YEJIAN.MODE_YEJIAN_YUYUE.getValue()){
				resYuYue.setAlpha(ALPHA255);
				imgYeYuYue.setImageDrawable(resYuYue);
			}
		}
		
		// Same for an open P selector, keyed on ModeDangWei instead of the device's power mode.
		if(layoutP1.getVisibility()==View.VISIBLE){
			Drawable resP1  = getResources().getDrawable(R.drawable.main_icon_p1_pre);
			resP1.setAlpha(ALPHA200);
			Drawable resP2  = getResources().getDrawable(R.drawable.main_icon_p2_pre);
			resP2.setAlpha(ALPHA200);
			Drawable resP3  = getResources().getDrawable(R.drawable.main_icon_p3_pre);
			resP3.setAlpha(ALPHA200);
			resP1.setAlpha(ALPHA200);
			resP2.setAlpha(ALPHA200);
			resP3.setAlpha(ALPHA200);
			imgP1.setImageDrawable(resP1);
			imgP2.setImageDrawable(resP2);
			imgP3.setImageDrawable(resP3);
			
			if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P1.getValue()){
				resP1.setAlpha(ALPHA255);
				imgP1.setImageDrawable(resP1);
			}else if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P2.getValue()){
				resP2.setAlpha(ALPHA255);
				imgP2.setImageDrawable(resP2);
			}else if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P3.getValue()){
				resP3.setAlpha(ALPHA255);
				imgP3.setImageDrawable(resP3);
			}
		}
	}
	
	/**
	 * In virtual saving mode, the current power icon is drawn at alpha 150.
	 */
	public void shengDian(){
		if(MediaCenter.getIns().getModeZhiNeng()==Constant.MODE_ZHINENG.MODE_SHENGDIAN.getValue()){
			
			// Only imgP1 changes: it takes the current level's icon at alpha 150, and the selector
			// icons keep their look.
			if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P1.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p1_pre);
				res.setAlpha(ALPHA150);
				imgP1.setImageDrawable(res);
			}else if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P2.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p2_pre);
				res.setAlpha(ALPHA150);
				imgP1.setImageDrawable(res);
			}else if(MediaCenter.getIns().getModeDangWei()==Constant.MODE_P.MODE_P_P3.getValue()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p3_pre);
				res.setAlpha(ALPHA150);
				imgP1.setImageDrawable(res);
			}
		}
	}
	public void shengDian1(){
		// Dims only when saving is on and the heat mode is not YuYue, which matches the YuYue
		// exception in the P-icon handlers of onClick.
		if(MediaCenter.getIns().isModeShengDian()&&!(MediaCenter.getIns().getHeatMode()==Constant.HEAT_MODE.MODE_YUYUE.getValue())){
			
			if(MediaCenter.getIns().isModeSuRe()){
				Drawable res = getResources().getDrawable(R.drawable.main_icon_p3_pre);
				res.setAlpha(ALPHA150);
				imgP1.setImageDrawable(res);
			}else{
				if(MediaCenter.getIns().getPowerMode()==Constant.POWER_MODE.MODE_P1.getValue()){
					Drawable res = getResources().getDrawable(R.drawable.main_icon_p1_pre);
					res.setAlpha(ALPHA150);
					imgP1.setImageDrawable(res);
				}else if(MediaCenter.getIns().getPowerMode()==Constant.POWER_MODE.MODE_P2.getValue()){
					Drawable res = getResources().getDrawable(R.drawable.main_icon_p2_pre);
					res.setAlpha(ALPHA150);
					imgP1.setImageDrawable(res);
				}
			}
			
		}
	}
	
	public void initXuNiView(){
		// Shows the title in place of the center image, resets both temperatures to 30 on the
		// first root and the slider, and sets topImg2's background to icon1_2; updateOpView hides
		// the gray overlay if XuNi mode is already set.
		findViewById(R.id.title).setVisibility(VISIBLE);
		findViewById(R.id.main_center_img).setVisibility(GONE);
		realProCount = 30;
		setProCount = 30;
		textSetWenDu.setText(""+setProCount);
		textRealWenDu.setText(""+realProCount);
		progressBar2.updateShow(setProCount);
		progressBar2.updateSwitchView();
		updateOpView();
		topImg2.setBackgroundResource(R.drawable.icon1_2) ;
	}
	public void initView(){
		// The title or the center image is chosen by mode, the same way initXuNiView does for XuNi
		// mode.
		if(MediaCenter.getIns().isXuNiMode()){
			findViewById(R.id.title).setVisibility(VISIBLE);
			findViewById(R.id.main_center_img).setVisibility(GONE);
		}else{
			findViewById(R.id.title).setVisibility(GONE);
			findViewById(R.id.main_center_img).setVisibility(VISIBLE);
		}
		
		// The counts are reset without redrawing the labels; the next updateShow or slider move
		// shows them.
		realProCount = 30;
		setProCount = 30;
		selectWaterHeaterView.setVisibility(GONE);
		infoView.setVisibility(GONE);
		settingView.setVisibility(GONE);
		feedbackView.setVisibility(GONE);
		img1.setImageResource(R.drawable.icon5_2) ;
		img2.setImageResource(R.drawable.kq_bottom_icon2) ;
		img3.setImageResource(R.drawable.kq_bottom_icon3) ;
		img4.setImageResource(R.drawable.kq_bottom_icon4) ;
		// Returns to the first root and hides root3; root2 is not touched.
		root1.setVisibility(VISIBLE);
		root3.setVisibility(GONE);
	}
	/**
	 * Passes the network-setting step to the select view.
	 */
	public void toNetSetting() {
		selectWaterHeaterView.toNetSetting() ;
	}
	
	/**
	 * Passes the result of the network setup, with its auto-config flag, to the select view.
	 */
	public void doNetSuc(boolean isAutoConfig) {
		selectWaterHeaterView.doNetSuc(isAutoConfig) ;
	}
	
	
	private void showAlertDialog3(){
		// Any exception while building or showing the notice dialog is caught and dropped, so the
		// tap that led here still completes.
		try{
			Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.tishi)
					.setMessage("虚拟用户无法使用此功能!").setPositiveButton(R.string.queding, null)
					.setNegativeButton(null, null).create();
			dialog.show();	
		}catch (Exception e) {
		}
		
	}
	
	
	/**
	 * Passes the write-binding request to the select view.
	 */
	public void writeToBangDing(){
		selectWaterHeaterView.writeToBangDing();
	}
	
	
	/**
	 * Highlights the first tab and unhighlights the other three.
	 */
	public void resetBottomView() {
		img1.setImageResource(R.drawable.icon5_2) ;
		img2.setImageResource(R.drawable.kq_bottom_icon2) ;
		img3.setImageResource(R.drawable.kq_bottom_icon3) ;
		img4.setImageResource(R.drawable.kq_bottom_icon4) ;
	}
	/**
	 * Passes a successful binding to the select view.
	 */
	public void bangDingSuc(){
		selectWaterHeaterView.bangDingSuc();
	}
	public boolean isSettingViewVisible(){
		return settingView.getVisibility()==View.VISIBLE;
	}
	/**
	 * The bottom bar is found by id on each call instead of being kept in a field.
	 */
	public void hideBottomBar(){
		findViewById(R.id.bottom_bar_layout).setVisibility(GONE);
	}
	
	public void showBottomBar(){
		findViewById(R.id.bottom_bar_layout).setVisibility(VISIBLE);
	}
	
	/**
	 * In XuNi mode the overlay is always hidden. Otherwise it is shown only while MediaCenter has
	 * no mac and the socket is not connected, which blocks the controls until a device is known or
	 * reachable.
	 */
	public void updateOpView() {
		if(MediaCenter.getIns().isXuNiMode()){
			grayView.setVisibility(GONE);
		}else{
			if(StringUtil.isStringEmpty(MediaCenter.getIns().getMac())&&AppApplication.getIns().getConncect()!=Constant.SOCKET_STATUS.STATUS_CONNECTED){
				grayView.setVisibility(VISIBLE);
			}else{
				grayView.setVisibility(GONE);
			}
		}
	}
	/**
	 * Passes the phone-change request to the setting view.
	 */
	public void  changePhone(){
		settingView.changePhone();
	}
	
	/**
	 * True while any of the four sub-views is visible.
	 */
	public boolean isNoShowToast(){
		return selectWaterHeaterView.getVisibility()==View.VISIBLE||infoView.getVisibility()==View.VISIBLE||settingView.getVisibility()==View.VISIBLE||feedbackView.getVisibility()==View.VISIBLE;
	}
	

	
	
	private void showDialAlertDialog2(){
		try{
			// The message is built from the boda string and the fixed number shown in the dialog.
			AlertDialog dialDialog = new AlertDialog.Builder(context).setTitle("拨打电话")
					.setMessage("您是否要" + context.getString(R.string.boda) + " " + "4000000000" + " ?")
					.setPositiveButton(R.string.boda, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call; any exception from the dialog is caught and dropped.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
							context.startActivity(intent);			
						}
					}).setNegativeButton(R.string.quxiao, null).create();
			dialDialog.show();
		}catch (Exception e) {
		}

	}
	/**
	 * Reports whether the select view is in the middle of device configuration.
	 */
	public boolean isConfiging(){
		return  selectWaterHeaterView.isConfiging();
	}
	
	/**
	 * Reports whether the select view is waiting to start device configuration.
	 */
	public boolean isToConfig(){
		return selectWaterHeaterView.isToConfig();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps this view receiving the rest of the gesture, so
		// ACTION_UP arrives after ACTION_DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			//抬起的时候如果偏移量过小则不进行切屏操作
			if ((event.getY() - y) > 150)
				MainActivity.sendHandlerMessage(5002, null) ;
			else if (x-event.getX() > 100) {
			    MainActivity.sendHandlerMessage(5003, null) ;
			}else if (event.getX()-x > 100) {
				MainActivity.sendHandlerMessage(5004, null) ;
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 5003 moves forward, to the next bound device or to root3 at the end; any other value moves
	 * backward. In each case inView and outView are chosen, entity is set or cleared, and the
	 * early returns leave the screen unchanged.
	 */
	public void flipView(int type){
		if (type == 5003) {
			// In XuNi mode the forward swipe always goes from root1 to root3 and never changes the
			// device.
			if(MediaCenter.getIns().isXuNiMode()){
				if(root3.getVisibility() == View.VISIBLE){
					return;
				}
				this.inView = this.root3;
				this.outView = this.root1;
				entity = null;
			}else{
				if(root3.getVisibility() == View.VISIBLE){
					return;
				}
				// Forward on a real device goes to root3 when there are no bound devices, when
				// there is one, or when the current position is the last.
				int curPos = MediaCenter.getIns().getCurDevicePos();
				if(MediaCenter.getIns().getBangList().size()==0){
					this.inView = this.root3;
					this.outView = this.root1;
					entity = null;
				}else if(MediaCenter.getIns().getBangList().size()==1) {
					if(root3.getVisibility() == View.VISIBLE){
						return;
					}
					this.inView = this.root3;
					this.outView = this.root1;
					entity = null;
				} else {
					// For example, with three bound devices: position 2 goes to root3, and
					// position 0 moves to 1 and picks that device.
					if(curPos == MediaCenter.getIns().getBangList().size()-1){
						this.inView = this.root3;
						this.outView = this.root1;
						entity = null;
					}else {
						// An unset position of -1 counts as 0, so the first forward swipe picks
						// the device at position 1.
						if(curPos == -1){
							curPos = 0;
						}
						MediaCenter.getIns().setCurDevicePos(curPos+1);
						this.inView = this.root1;
						this.outView = this.root2;
						entity = MediaCenter.getIns().findFlipDeviceByPos(curPos+1);
						// The 24h selector is closed before the device changes.
						layout24h.setVisibility(GONE);
					}
				}
			}
		    //先让两个View都可见，避免切换时闪烁
		    this.inView.setVisibility(View.VISIBLE);
		    this.outView.setVisibility(View.VISIBLE);
		    // The old page slides out to the left and the new one comes in from the right, both
		    // over 500 ms.
		    MyAnimationUtil.animationLeftOut(this.outView, 500L);
		    MyAnimationUtil.animationRightIn(this.inView, 500L,new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Connecting waits for the animation to end, so the socket switch happens
					// after the new page is in place.
					connect();
					
				}
			});
		} else {
			// Backward in XuNi mode returns from root3 to root1 unless root1 is already showing.
			if(MediaCenter.getIns().isXuNiMode()){
				if(root1.getVisibility() == View.VISIBLE){
					return;
				}
				this.inView = this.root1;
				this.outView = this.root3;
				entity = null;
			}else{
				int curPos = MediaCenter.getIns().getCurDevicePos();
				if(MediaCenter.getIns().getBangList().size()==0) {
					if(this.root1.getVisibility() == View.VISIBLE){
						return;
					}
					this.inView = this.root1;
					this.outView = this.root3;
					entity = null;
				} else if(MediaCenter.getIns().getBangList().size()==1) {
					// With one bound device, going back is possible only from root3, and it picks
					// position 0 so connect reconnects to it.
					if(root3.getVisibility() == View.VISIBLE){
						this.inView = this.root1;
						this.outView = this.root3;
						entity = MediaCenter.getIns().findFlipDeviceByPos(0);
					}else{
						return;
					}
				} else {
					// With several devices, leaving root3 clears entity, so connect changes
					// nothing and the position stays on the last device.
					if(root3.getVisibility() == View.VISIBLE){
						entity = null;
						this.inView = this.root1;
						this.outView = this.root3;
					}else{
						// Going back from position 0 or from an unset position does nothing.
						if(curPos == 0||curPos==-1){
							return;
						}
						// The position moves back one and that device is picked.
						MediaCenter.getIns().setCurDevicePos(curPos-1);
						this.inView = this.root1;
						this.outView = this.root2;
						entity = MediaCenter.getIns().findFlipDeviceByPos(curPos-1);
						layout24h.setVisibility(GONE);
					}
				}
			}
		    //先让两个View都可见，避免切换时闪烁
		    this.inView.setVisibility(View.VISIBLE);
		    this.outView.setVisibility(View.VISIBLE);
		    // The mirror of the forward case: the old page slides out to the right and the new one
		    // comes in from the left.
		    MyAnimationUtil.animationRightOut(this.outView, 500L);	
		    MyAnimationUtil.animationLeftIn(this.inView, 500L,new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					connect();
					
				}
			});
		}
	}

	private void connect(){
		 
		 // With no entity, the current connection is kept. Otherwise the socket is closed and the
		 // mac, connect mac and address are cleared before updateShow runs, so the screen is
		 // redrawn with the new name and no old address.
		 if(entity!=null){
			 AppApplication.getIns().closeSocket();
			 
			 MediaCenter.getIns().setMac("");
			 MediaCenter.getIns().setConnectMac(""); 
			 MediaCenter.getIns().setCurConnectIp(""); 
			 
			 MediaCenter.getIns().setCurDeviceName(entity.getName());
			 updateShow();

			 // Unbound devices pass the outer test but fail the inner one, so they stay
			 // disconnected. A bound device that is connected or local gets its mac and address,
			 // then connectSocket is called.
			 if(!entity.isBandding()||entity.isConnected()||entity.isLocalOp()){
				 if(!"10.10.10.1".equals(entity.getIp())||!entity.isBandding()){
					 if(entity.isBandding()&&(entity.isConnected()||entity.isLocalOp())){
						 MediaCenter.getIns().setMac(entity.getMac()); 
						 // Local devices use their own address on port 8080; remote ones with an
						 // empty address use the fixed address on port 28236.
						 if(entity.isLocalOp()){
							 MediaCenter.getIns().setCurConnectIp(entity.getIp()); 
							 MediaCenter.getIns().setCurConnedtPort(8080);
						 }else{
							 if(StringUtil.isStringEmpty(entity.getIp())){
								 MediaCenter.getIns().setCurConnectIp("203.0.113.10"); 
								 MediaCenter.getIns().setCurConnedtPort(28236);
							 }else{
								 MediaCenter.getIns().setCurConnectIp(entity.getIp()); 
								 MediaCenter.getIns().setCurConnedtPort(8080);
							 }
						 }
						 AppApplication.getIns().connectSocket(); 
					 }
				 }else{
					 MediaCenter.getIns().setMac(entity.getMac()); 
					 MediaCenter.getIns().setCurConnectIp("10.10.10.1"); 
					 MediaCenter.getIns().setCurConnedtPort(8080);
				 }
			 }    

		 }
	}

	/**
	 * Resets the screen to the first root and hides root3, the same way initView ends.
	 */
	public void initOpView(){

		root1.setVisibility(VISIBLE);
		root3.setVisibility(GONE);
	}
}
