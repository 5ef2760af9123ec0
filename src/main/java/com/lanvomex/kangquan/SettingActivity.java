/*
 * Shows one information screen chosen by the integer "type" extra of the launching intent.
 * initComp binds every section layout, then sets the title and makes one section visible. Types 0
 * to 2 show fixed sections in the scroll view. Types 3 and 5 hide the scroll view and load a help
 * page into their own WebView. Type 4 fills the title, content and time from further extras.
 * onDestroy tears down only the WebView that the chosen type created.
 */
package com.lanvomex.kangquan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.sql.Timestamp;

public class SettingActivity extends Activity {
	
	private LinearLayout gongNengLayout;
	private LinearLayout aboutKqLayout;
	private LinearLayout aboutWlwLayout;
	private LinearLayout helpLayout;
	private LinearLayout infoDetailLayout;
	private LinearLayout gongLueLayout;
	
	private ScrollView scrollview;
	private TextView title;
	private int type;
	private WebView webview1;
	private WebView webviewGL;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, the about section. A value outside 0 to 5 leaves the scroll
		// view shown with no section made visible and no title set.
		type = this.getIntent().getIntExtra("type", 0);
		setContentView(R.layout.setting_detail_layout);
		initComp();
	}
	
	private void initComp(){
		scrollview=(ScrollView)findViewById(R.id.kq_layout);
		title=(TextView)findViewById(R.id.title);
		aboutKqLayout=(LinearLayout)findViewById(R.id.xx_aboutkq_layout);
		aboutWlwLayout=(LinearLayout)findViewById(R.id.xx_about_wulianwang_layout);
		gongNengLayout=(LinearLayout)findViewById(R.id.xx_gongnengjieshao_layout);
		helpLayout=(LinearLayout)findViewById(R.id.xx_shiyongbangzhu_layout);
		infoDetailLayout=(LinearLayout) findViewById(R.id.xx_info_detail_layout);
		gongLueLayout=(LinearLayout) findViewById(R.id.xx_gonglue_layout);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Visible by default; only types 3 and 5 hide it, because their page is shown in
		// helpLayout or gongLueLayout instead.
		scrollview.setVisibility(View.VISIBLE);

		if (type==0) {
			title.setText(getString(R.string.guanyukangquan));
			aboutKqLayout.setVisibility(View.VISIBLE);
		}else if (type==1) {
			title.setText(getString(R.string.wulianwangreshuiqi));
			aboutWlwLayout.setVisibility(View.VISIBLE);
		}else if (type==2) {
			title.setText(getString(R.string.gongnengjieshao));
			gongNengLayout.setVisibility(View.VISIBLE);
		}else if (type==3) {
			scrollview.setVisibility(View.GONE);
			title.setText(getString(R.string.shiyongbangzhu));
			helpLayout.setVisibility(View.VISIBLE);
			webview1 = (WebView) findViewById(R.id.webview_id1);
            webview1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		    // 设置可以支持缩放
            webview1.getSettings().setSupportZoom(true);
            // 设置出现缩放工具
            webview1.getSettings().setBuiltInZoomControls(true);
            //扩大比例的缩放
            webview1.getSettings().setUseWideViewPort(true);
            // Wide viewport together with overview mode lays the page out wide, then zooms out to
            // fit the screen width.
            webview1.getSettings().setLoadWithOverviewMode(true);
            
            webview1.loadUrl("http://app.example/phonenew.jsp");
		}else if (type == 4) {
			
			title.setText(getString(R.string.xinxi));
			infoDetailLayout.setVisibility(View.VISIBLE);
			
			TextView infoTitle = (TextView) findViewById(R.id.info_title);
			infoTitle.setText(getIntent().getStringExtra("info_title"));
		
			TextView infoContent = (TextView) findViewById(R.id.info_content);
			infoContent.setText(getIntent().getStringExtra("info_content"));
			
			TextView infoTime = (TextView) findViewById(R.id.info_time);
			// getLongExtra returns 0 when the extra is missing, so zero means no time and the row
			// is hidden.
			if (0 != getIntent().getLongExtra("info_time", 0)) {
				// Timestamp.toString() gives yyyy-mm-dd hh:mm:ss.fffffffff in the default time
				// zone; keeping the first 16 characters leaves the date, hour and minute.
				infoTime.setText(String.valueOf(new Timestamp(getIntent().getLongExtra("info_time", 0))).substring(0, 16));
			} else {
				infoTime.setVisibility(View.GONE);
			}
		
		}else if (type==5) {
			scrollview.setVisibility(View.GONE);
			title.setText(getString(R.string.shiyonggonglue));
			gongLueLayout.setVisibility(View.VISIBLE);
			webviewGL = (WebView) findViewById(R.id.webview_gonglue);
			webviewGL.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			//设置可以支持缩放
			webviewGL.getSettings().setSupportZoom(true);
			//设置出现缩放工具
			webviewGL.getSettings().setBuiltInZoomControls(true);
			//扩大比例的缩放
			webviewGL.getSettings().setUseWideViewPort(true);
			webviewGL.getSettings().setLoadWithOverviewMode(true);
			webviewGL.loadUrl("http://app.example/help.jsp");
		}
	} 
	
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only the WebView for this screen's type was assigned, so only that one is checked: it is
		// hidden, destroyed, and its field cleared.
		if (type == 3) {
			if (webview1 != null) {
				webview1.setVisibility(View.GONE);
				webview1.destroy();
				webview1.destroyDrawingCache();
				webview1=null;
			}
		} else if (type == 5){
			if (webviewGL != null) {
				webviewGL.setVisibility(View.GONE);
				webviewGL.destroy();
				webviewGL.destroyDrawingCache();
				webviewGL=null;
			}
		}
	}
	
}
