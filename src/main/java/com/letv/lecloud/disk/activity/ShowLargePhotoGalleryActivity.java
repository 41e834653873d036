/*
 * Shows full-screen photos in a horizontal Gallery, starting at the index passed as the int extra
 * "position". initData reads the screen size, builds disk-only loading options, takes a copy of
 * the application's shared large-photo list and then clears that list. initView attaches MyAdapter
 * and selects the start page. Every entry is shown, with no category filter. onResume leaves the
 * screen through onBackPressed when LoginUtils reports no login. D-pad up and down rotate the
 * selected image by 90 degrees; left and right show a toast at either end.
 */
package com.letv.lecloud.disk.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ShowLargePhotoGalleryActivity extends BaseActivity implements CloseActivity {

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Screen size in pixels, applied to each page and its ImageView in getView.
	 */
	private int screenWidth;
	private int screenHeigh;

	private Gallery gallery = null;
	private List<FileItem> list = null;
	/**
	 * Start page from the intent, as an index in the shared photo list's order, since list copies
	 * that list unchanged.
	 */
	private int mPosition = 0;
	/**
	 * Latest rotated bitmap; the view shows it until the next rotation or a page reload.
	 */
	private Bitmap rotatedBMP = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 参照大图
		setContentView(R.layout.activity_show_large_via_gallery);
		DiskApplication.getInstance().addCloseActivityHistory(this);
		// initData fills list and mPosition before initView hands them to the adapter.
		initData();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root_view);
		gallery = (Gallery) findViewById(R.id.gallery);
		// 获取图片列表在更新UI
		gallery.setAdapter(new MyAdapter());
		gallery.setSelection(mPosition);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取屏幕大小属性
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		mImageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent) // 添加了网络链接的初始图片
				.showImageForEmptyUri(R.drawable.transparent) // 添加了URI
				.showImageOnFail(R.drawable.transparent) // 添加了路径出错提示
				.cacheInMemory(false) // 只缓存硬盘
				.cacheOnDisk(true) // 添加了硬盘缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		list = new ArrayList<FileItem>();
		// The copy has to be taken before the clear below; a second onCreate without the shared
		// list being refilled gets an empty gallery.
		list.addAll(DiskApplication.getInstance().getLargePhotoList());
		DiskApplication.getInstance().getLargePhotoList().clear();

		// Defaults to 0 when the extra is missing.
		mPosition = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back to this screen while logged out leaves it at
		// once.
		if (!LoginUtils.getInstance().isLogined()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (gallery.getSelectedItemPosition() == (list.size() - 1)) {
				Toast.makeText(getApplicationContext(), "已经是最后一页啦", Toast.LENGTH_SHORT).show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (gallery.getSelectedItemPosition() == 0) {
				Toast.makeText(getApplicationContext(), "已经是第一页啦", Toast.LENGTH_SHORT).show();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// There is no repeat-count check here, so each repeated event of a held key turns the
		// image another 90 degrees, e.g. three events of down give 270.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			rotateImage(-90);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			rotateImage(90);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 
	 * function:@param rotationAngel 旋转角度
	 */
	private void rotateImage(int rotationAngel) {
		// 列表为空时没有选中项
		if (gallery.getSelectedView() == null) {
			return;
		}
		ImageView img = (ImageView) gallery.getSelectedView().findViewById(R.id.tem_iv);
		if (img == null) {
			return;
		}
		Drawable dra = img.getDrawable();
		// 错误背景图片等不处理
		if (dra != null && dra instanceof GradientDrawable) {
			return;
		}
		// 从ImageView中获取bitmap，必须转一次型，才可以转换成BitmapDrawable
		BitmapDrawable bd = (BitmapDrawable) img.getDrawable();
		if (bd == null) {
			return;
		}
		Bitmap bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
		if (bmp == null) {
			return;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();

		// 创建一个matrix，并按指定角度旋转
		Matrix mtx = new Matrix();
		mtx.postRotate(rotationAngel);

		// Only the reference is dropped. When the same page is rotated again, the old rotated
		// bitmap is the one read back as bmp and recycled below.
		if (rotatedBMP != null && !rotatedBMP.isRecycled()) {
			rotatedBMP = null;
		}
		// 建立新的bitmap，其内容是对原bitmap旋转后的图像
		// 返回一个新的Bitmap, 该Bitmap是将source进行矩阵变换后得到的. 矩阵变换包括缩放,旋转,平移.
		rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
		// 回收原图
		bmp.recycle();
		// Each turn starts from the drawable now shown, so rotations add up: down then up returns
		// to the first orientation.
		BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);
		img.setImageDrawable(bmd);

	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Recycles the last rotated bitmap before the views are torn down and list is nulled.
		if (rotatedBMP != null && !rotatedBMP.isRecycled()) {
			rotatedBMP.recycle();
			rotatedBMP = null;
		}
		gallery.destroyDrawingCache(); // 销毁画图缓存
		gallery.removeAllViewsInLayout();
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		gallery = null;
		rootView = null;
		list = null;
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		super.onDestroy();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reports 0 once onDestroy has set list to null, so any later call sees an empty
			// adapter.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			final ViewHolder holder;
			// Reuses the tagged ViewHolder of a recycled page; otherwise inflates a page and
			// caches its child views.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(ShowLargePhotoGalleryActivity.this, R.layout.show_large_pic_item, null);
				holder = new ViewHolder();
				holder.mImg = (ImageView) view.findViewById(R.id.tem_iv);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.large_pb);
				holder.mFaileTips = (TextView) view.findViewById(R.id.load_faile_tips_tv);
				view.setTag(holder);
			}
			// 加载原图
			String path = list.get(position).getPlayUrl();
			// Loads this position's URL into the possibly reused ImageView; the callbacks only
			// touch this holder's views.
			mImageLoader.displayImage(path, holder.mImg, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Toast.makeText(getApplicationContext(), "图片加载失败，请重试", Toast.LENGTH_LONG).show();
					holder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// On success both the failure tip and the progress bar are hidden; on failure
					// the progress bar is hidden and a toast is shown.
					holder.mFaileTips.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// Every page is exactly screen-sized, so one photo fills the Gallery.
			view.setLayoutParams(new Gallery.LayoutParams(screenWidth, screenHeigh));
			holder.mImg.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeigh));
			return view;
		}

		class ViewHolder {
			ImageView mImg;
			ProgressBar progressBar;
			TextView mFaileTips;
		}

	}
}
