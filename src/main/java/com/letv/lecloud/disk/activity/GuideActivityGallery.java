/*
 * Shows a three-page guide as a Gallery of bitmaps loaded through bitmapCache, with a row of
 * indicator points. The point matching the selected page is lit and the rest are dimmed. The
 * activity registers itself for closing when created, and onDestroy tears down the views, clears
 * the bitmap cache and unregisters it.
 */
package com.letv.lecloud.disk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivityGallery extends BaseActivity implements CloseActivity{

	/**
	 * Filled with three bitmaps in onCreate. Its size gives the adapter's count.
	 */
	private List<Bitmap> mGuidePic = new ArrayList<Bitmap>(5);
	/**
	 * Drawable ids in display order: entry i is shown as gallery page i.
	 */
	private int[] ids = {R.drawable.guide2,R.drawable.guide1,R.drawable.guide3};
		private LinearLayout mPointGroup = null;
		private Gallery gallery = null;
		private RelativeLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_guide_galley);
		DiskApplication.getInstance().addCloseActivityHistory(this);
		// The loop count of 3 must not exceed ids.length.
		for (int i = 0; i < 3; i++) {
			
			mGuidePic.add(bitmapCache.getBitmap(ids[i],this,1));
		}
		initView();
	}
	
	
	private void initView() { 
		setTitle((ScaleTextView)findViewById(R.id.common_title), R.string.ledisk_guide);
		rootView=(RelativeLayout)findViewById(R.id.root_view);
		gallery = (Gallery)this.findViewById(R.id.guide_gy);
		// Zero duration switches pages with no transition animation.
		gallery.setAnimationDuration(0);
		gallery.setAdapter(new MyAdapter()); 
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// highlight the indicator point of the selected page
				for(int i=0;i<mPointGroup.getChildCount();i++){
					if(position==i){
						mPointGroup.getChildAt(i).setBackgroundResource(R.drawable.point_light);
					}else{
						mPointGroup.getChildAt(i).setBackgroundResource(R.drawable.point_dark);
					}
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The listener reads mPointGroup only when it runs, so looking it up here, after the
		// listener is installed, is enough.
		mPointGroup = (LinearLayout) this.findViewById(R.id.point_group);
		
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mGuidePic.size();
		}
		@Override
		public Object getItem(int position) {
			return mGuidePic.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}else {
				view = View.inflate(GuideActivityGallery.this, R.layout.show_large_pic_item, null);
				holder = new ViewHolder();
				holder.mImg = (ImageView) view.findViewById(R.id.tem_iv);
				view.setTag(holder);
			}
			
			holder.mImg.setImageBitmap(bitmapCache.getBitmap(ids[position], GuideActivityGallery.this,1));
			return view;
		}
		
	}
	
	class ViewHolder {
		ImageView mImg;
	}

	@Override
	protected void onStop() {
		super.onStop();	
	}
	@Override
	public void closeActivity() {
		this.finish();		
	}
	
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		gallery.destroyDrawingCache();
		gallery.removeAllViewsInLayout();
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		rootView=null;
		// The shared bitmap cache is cleared after the gallery and root views are torn down.
		bitmapCache.clearCache();
		DiskApplication.getInstance().removeCloseActivityHistory(this);
	}

}
