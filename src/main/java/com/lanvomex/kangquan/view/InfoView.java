/*
 * Message list screen with pull-to-refresh. notifyAdapter copies the entries held by MediaCenter
 * into infoList and redraws, and tapping a row opens SettingActivity with that entry. A pull sends
 * a fetch request in the background, but the list itself only changes when notifyAdapter runs.
 * notifyAdapter also ends the refresh state and toggles the empty-list text.
 */
package com.lanvomex.kangquan.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.SettingActivity;
import com.lanvomex.kangquan.entity.InfoEntity;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;
import com.lanvomex.kangquan.util.HttpUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class InfoView extends LinearLayout implements View.OnClickListener{
	private MyListView listView;
	private InfoAdapter infoAdapter;
	private Context context;
	private List<InfoEntity> infoList=new ArrayList<InfoEntity>();

	public InfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initComp();
	}
	
	private void initComp(){
		LayoutInflater.from(context).inflate(R.layout.info_layout, this);
		findViewById(R.id.back).setOnClickListener(this);
		infoAdapter=new InfoAdapter();
		listView=(MyListView) findViewById(R.id.listview);
		listView.setAdapter(infoAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is one ahead of infoList, so position 1 opens the first
				// entry.
				InfoEntity entity=infoList.get(position-1);
				if(entity!=null){
					Intent intent=new Intent(context,SettingActivity.class);
					// type 4 plus the title, content and time extras are what the started screen
					// receives for this entry.
					intent.putExtra("type", 4);
					intent.putExtra("info_title", entity.getTitle());
					intent.putExtra("info_content", entity.getContent());
					intent.putExtra("info_time", entity.getTime());
					context.startActivity(intent);
				}
			}
		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						// The request runs off the main thread. onPostExecute does nothing, so
						// results are not applied here.
						String param="uid="+ConfigApp.getuId();
						HttpUtils.sendReq(Constant.HTTP_REQUEST_TYPE.REQUEST_TYPE_INFO, "http://203.0.113.10:9000/api/msg/fetchNotePost?"
								+param, true);
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
					}
				}.execute();
			}
		});
		// Called once here so that the list and the empty text reflect MediaCenter at creation.
		notifyAdapter();
	}
	
	/**
	 * 通知信息列表数据已更新
	 */
	public void notifyAdapter(){
		if(infoAdapter!=null){
			// The list is rebuilt from scratch each time, so entries dropped from MediaCenter
			// vanish, and a null or empty source leaves the list empty.
			infoList.clear();
			if(MediaCenter.getIns().getInfoiList()!=null&&MediaCenter.getIns().getInfoiList().size()!=0){
				infoList.addAll(MediaCenter.getIns().getInfoiList());
			}
			infoAdapter.notifyDataSetChanged();
		}
		if(infoList.size()==0){
			findViewById(R.id.info_text).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.info_text).setVisibility(View.GONE);
		}
		// Runs on every call, whether or not a pull was in progress.
		listView.onRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			doBack();
			break;
		}
	}
	
	/**
	 * Always hides this view and reports it closed.
	 */
	public boolean doBack(){
		setVisibility(View.GONE);
		return true;
	}
	
	private class InfoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return infoList!=null?infoList.size():0;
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
			ViewHolder vh = null;
			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.info_adapter_item, null);
				vh.img=(ImageView) convertView.findViewById(R.id.img);
				vh.title=(TextView) convertView.findViewById(R.id.title);
				vh.content=(TextView) convertView.findViewById(R.id.content);
				vh.time=(TextView) convertView.findViewById(R.id.time);
				convertView.setTag(vh);
			} else{
				vh = (ViewHolder) convertView.getTag();
			}
			InfoEntity entity=infoList.get(position);
			vh.title.setText(entity.getTitle());
			vh.content.setText(entity.getContent());
	        // Timestamp.toString gives a local "yyyy-mm-dd hh:mm:ss.fffffffff" string; keeping the
	        // first 16 characters drops the seconds and the fraction.
	        vh.time.setText(String.valueOf(new Timestamp(entity.getTime())).substring(0, 16));

			// Entries flagged by isImport get the blue icon, and the rest get the red one.
			if(entity.isImport()){
				vh.img.setImageResource(R.drawable.icon_blue);
			}else{
				vh.img.setImageResource(R.drawable.icon_red);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds a row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView content;
		private TextView time;
	}
}
