/*
 * Shows a three-page upload guide in a Gallery with no slide animation, with a row of dots in
 * which the selected page's dot is lit. onCreate preloads the three guide bitmaps through the
 * inherited bitmapCache, and that list sets the adapter's count. initView then sets the title, the
 * adapter and the selection listener. Each page view fetches its bitmap again from bitmapCache by
 * drawable id, indexed by position.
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

public class UploadActivityGallery extends BaseActivity implements CloseActivity {
	private RelativeLayout rootView;
	/**
	 * Its size is the adapter's page count, so it must line up with ids index for index.
	 */
	private List<Bitmap> mGuidePic = new ArrayList<Bitmap>();
	// 引导页画面
	// 分别对应 图片列表
	private int[] ids = { R.drawable.upload_guide1, R.drawable.upload_guide2, R.drawable.upload_guide3 };
	private LinearLayout mPointGroup = null;

	private Gallery gallery = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_galley);
		DiskApplication.getInstance().addCloseActivityHistory(this);

		// The bound 3 equals the length of ids; adding a page means changing both.
		for (int i = 0; i < 3; i++) {
			mGuidePic.add(bitmapCache.getBitmap(ids[i], this, 1));
		}
		initView();
	}

	private void initView() {
		setTitle((ScaleTextView) findViewById(R.id.common_title), R.string.ledisk_upload);
		rootView = (RelativeLayout) findViewById(R.id.root_view);
		gallery = (Gallery) findViewById(R.id.guide_gy);

		// A duration of 0 makes page changes instant.
		gallery.setAnimationDuration(0);

		gallery.setAdapter(new MyAdapter());

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Dot i is lit only when i equals the selected position, e.g. position 1 of 3
				// gives dark, light, dark.
				for (int i = 0; i < mPointGroup.getChildCount(); i++) {
					if (position == i) {
						mPointGroup.getChildAt(i).setBackgroundResource(R.drawable.point_light);
					} else {
						mPointGroup.getChildAt(i).setBackgroundResource(R.drawable.point_dark);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mPointGroup = (LinearLayout) findViewById(R.id.point_group);
	}

	class MyAdapter extends BaseAdapter {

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

		/**
		 * A single holder field shared across calls, overwritten by each getView and used only
		 * within that call.
		 */
		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(UploadActivityGallery.this, R.layout.show_large_pic_item, null);
				holder = new ViewHolder();
				holder.mImg = (ImageView) view.findViewById(R.id.tem_iv);
				view.setTag(holder);
			}
			// Uses ids by position, not the preloaded mGuidePic entry.
			holder.mImg.setImageBitmap(bitmapCache.getBitmap(ids[position], UploadActivityGallery.this, 1));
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
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the drawing caches and child views before leaving the close-history list.
		gallery.destroyDrawingCache(); // 销毁画图缓存
		gallery.removeAllViewsInLayout();
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		rootView = null;
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		super.onDestroy();
	}
}
