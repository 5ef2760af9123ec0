/*
 * Help pager that decodes four help images into a soft-reference cache, wraps each still-available
 * bitmap in an ImageView and shows these as pages, with dot indicators tracking the current page.
 * The adapter reports five pages. The last page yields no view, and selecting it fires
 * ViewCallback.pageEnd instead of moving a dot. Both constructors run the same setup, and
 * recycleBitmap frees the bitmaps once the pager is done.
 */
package com.lanvomex.kangquan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvomex.kangquan.R;
import com.lanvomex.kangquan.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HelpViewPager extends LinearLayout{
	private Context context;
	private ViewPager viewPager;
	private List<View> views=new ArrayList<View>();
	private MyAdapter myAdapter;
	private ViewCallback viewCallback;
	/**
	 * Keys "1" to "4" map to decoded help images. The values are soft references, so a bitmap not
	 * yet held by an ImageView can be cleared under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache=new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Dot indicators in page order, where index i marks page i for pages 0 to 3.
	 */
	private List<View> dotViews=new ArrayList<View>();
	public HelpViewPager(Context context) {
		super(context);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.help_layout, this);
		viewPager=(ViewPager) findViewById(R.id.vp);
		myAdapter=new MyAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		dotViews.add(findViewById(R.id.v_dot0));
		dotViews.add(findViewById(R.id.v_dot1));
		dotViews.add(findViewById(R.id.v_dot2));
		dotViews.add(findViewById(R.id.v_dot3));
		// decodeLoadingImg must run before initView, since pages are built only from bitmaps
		// already in the cache.
		decodeLoadingImg();
		initView();
	}

	public HelpViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.help_layout, this);
		viewPager=(ViewPager) findViewById(R.id.vp);
		myAdapter=new MyAdapter();
		viewPager.setAdapter(myAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		dotViews.add(findViewById(R.id.v_dot0));
		dotViews.add(findViewById(R.id.v_dot1));
		dotViews.add(findViewById(R.id.v_dot2));
		dotViews.add(findViewById(R.id.v_dot3));
		decodeLoadingImg();
		initView();
	}
	
	private void initView(){
		LogUtil.systemLog("Help", "initView() ");
		// Keys "1" to "5" are tried but only four are decoded, so at most four pages get views. A
		// key whose bitmap was cleared is skipped, and later pages shift down.
		for (int i = 0; i < 5; i++) {
            ImageView img=new ImageView(context);
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
    				LinearLayout.LayoutParams.FILL_PARENT));
            if(imageCache.get(String.valueOf(i+1))!=null&&imageCache.get(String.valueOf(i+1)).get()!=null){
    			img.setImageBitmap(imageCache.get(String.valueOf(i+1)).get());
    			views.add(img);
            }
        }
	}
	
	private void decodeLoadingImg() {
		LogUtil.systemLog("Help", "decodeLoadingImg()");
		imageCache.clear();
				Bitmap b1=BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_help01);
				imageCache.put("1", new SoftReference<Bitmap>(b1));
				Bitmap b2=BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_help02);
				imageCache.put("2", new SoftReference<Bitmap>(b2));
				Bitmap b3=BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_help03);
				imageCache.put("3", new SoftReference<Bitmap>(b3));
				Bitmap b4=BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_help04);
				imageCache.put("4", new SoftReference<Bitmap>(b4));
				LogUtil.systemLog("Help", "decodeLoadingImg() imageCache.size "+imageCache.size());
        
	}
	
	/**
	 * 回收
	 */
	public void recycleBitmap() {
		LogUtil.systemLog("Help", "recycleBitmap() ");
		// Recycles every cached bitmap still alive, then drops the map. The field is null
		// afterwards, so no later call may touch the cache, and the ImageViews showing these
		// bitmaps must no longer be drawn.
		if (imageCache.size() != 0) {
			Set<Map.Entry<String, SoftReference<Bitmap>>> set = imageCache
					.entrySet();

			for (Map.Entry<String, SoftReference<Bitmap>> entry : set) {
				Bitmap bitMap = entry.getValue().get();
				if (bitMap != null&&!bitMap.isRecycled()) {
					bitMap.recycle();
				}
			}
		}
		imageCache.clear();
		imageCache = null;

	}
	
	private class MyAdapter extends PagerAdapter{
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, so the object returned from instantiateItem is
			// the page view.
			return view==object;
		}

		@Override
		public int getCount() {
			//第5个页面是viewPager的滑动处理页面，第五个页面不住在任何view
			return 5;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Object page=null;
			// With all four images loaded, positions 0 to 3 add their view. Position 4 equals the
			// list size, so nothing is added there and null is returned.
			if(views.size()!=0&&position!=views.size()){
				((ViewPager)container).addView(views.get(position));
				page=views.get(position);
			}
			return page;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		private int oldPosition=0;
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page 4 is the empty last page, and reaching it calls pageEnd, so setViewCallback
			// must have been called first. Any other page moves the focused dot from oldPosition
			// to the new position.
			if(position==4){
				viewCallback.pageEnd();
			}else{
				dotViews.get(oldPosition).setBackgroundResource(R.drawable.dot_normal1);
				dotViews.get(position).setBackgroundResource(R.drawable.dot_focused1);
				oldPosition=position;
			}
		}
	}
	
	public void setViewCallback(ViewCallback viewCallback){
		this.viewCallback=viewCallback;
	}
	
	public interface ViewCallback{
		public void pageEnd();
	}
}
