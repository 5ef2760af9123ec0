/*
 * Shows a dialog with hour and minute wheels, seeded from an "HH:mm" string, and passes the chosen
 * time back as a string through TimerClickListener when the user confirms. WheelMain drives the
 * wheels inside the inflated timepicker layout. The same instance is read again in the confirm
 * handler, so one WheelMain spans both setup and callback.
 */
package com.lanvomex.kangquan.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.timepicker.JudgeDate;
import com.lanvomex.kangquan.timepicker.ScreenInfo;
import com.lanvomex.kangquan.timepicker.WheelMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerUtil {
	@SuppressLint("SimpleDateFormat")
	public static void showDatePicker(Activity context,TextView text,String showDate){
	}
	/**
	 * 弹出时间选择界面
	 */
	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	public static void showTimePicker(final Activity context, final TextView et,String showTime,final TimerClickListener listener) {
		View timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(context);
		final WheelMain wheelMain = new WheelMain(
				timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = showTime;
		Calendar calendar = Calendar.getInstance();
		DateFormat dateFormat = new SimpleDateFormat("HH:mm");
		// Only a non-empty string that JudgeDate accepts as "HH:mm" replaces the current time. A
		// parse failure is swallowed, so the wheels then start at the current hour and minute. For
		// example, "07:30" yields hour 7 and minute 30.
		if (time != null && !"".equals(time)) {
			try {
				if (JudgeDate.isDate(time, "HH:mm")) {
					calendar.setTime(dateFormat.parse(time));
				}
			} catch (Exception e) {
			}
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The literal "--:--" overrides both values, whatever the parse gave, and the 255 pair
		// goes to initTimePicker unchanged.
		if("--:--".equals(showTime)){
			hour=255;
			minute=255;
		}
		wheelMain.initTimePicker(context, hour, minute);
		new AlertDialog.Builder(context)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The listener gets the concatenation of the two wheel values, not
								// a parsed time, and listener must be non-null by the time the
								// user confirms.
								listener.click(wheelMain.getHour()+wheelMain.getMins());
							}
				 })
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog,int which) {
					 }
				 }).show();
	}
	
	public interface TimerClickListener{
		public void click(String time);
	}
}
