/*
 * Shows one full-screen picture at a time in a horizontal Gallery, opened on the FileItem passed
 * under the intent extra "OBJECT". onCreate runs initData first, which reads the screen size,
 * builds disk-only loading options and reads that item. It then runs initView, which copies the
 * picture-category entries out of the application's shared large-picture list, finds the start
 * index by matching play URLs, and clears the shared list. MyAdapter loads each page's image by
 * URL into a view sized to the screen and shows a progress bar while it loads. D-pad up and down
 * rotate the selected image by 90 degrees; left and right show a toast at either end.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ShowLargeGalleryActivity extends BaseActivity implements CloseActivity {

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Screen size in pixels; getView gives every page and its ImageView this exact size.
	 */
	private int screenWidth;
	private int screenHeigh;
	/**
	 * Item that opened this screen; only its play URL is used, to find the start page.
	 */
	private FileItem mFileItem;

	private Gallery gallery = null;
	private List<FileItem> list = null;
	/**
	 * Index into the filtered list, not the shared list; it stays 0 when no URL matches.
	 */
	private int mPosition = 0;
	/**
	 * Latest bitmap made by rotateImage, recycled in onDestroy.
	 */
	private Bitmap rotatedBMP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 参照大图
		setContentView(R.layout.activity_show_large_via_gallery);
		// Paired with removeCloseActivityHistory in onDestroy.
		DiskApplication.getInstance().addCloseActivityHistory(this);
		// Order matters: initPath reads mFileItem, and getView reads the screen size and options,
		// all of which initData sets.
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
		list = new ArrayList<FileItem>();
		initPath();
		// Cleared only after initPath has copied the pictures into list, so the adapter works on
		// its own copy; a later start without refilling the shared list would find no pictures.
		DiskApplication.getInstance().getLargePciList().clear();
		gallery.setAdapter(new MyAdapter());
		// mPosition was set by initPath; the selection has to follow setAdapter.
		gallery.setSelection(mPosition);
	}

	/**
	 * 遍历图片列表确定当前选中
	 */
	private void initPath() {
		List<FileItem> temlist = DiskApplication.getInstance().getLargePciList();

		for (FileItem item : temlist) {

			// Keeps pictures only, e.g. a shared list [pic A, video B, pic C] becomes [A, C], so C
			// moves from index 2 to 1.
			if (FileItem.CAREGORY_PIC.equals(item.getCategory())) {
				list.add(item);
			}

		}
		// Case-insensitive match with no break, so with duplicate URLs the last match wins.
		for (int i = 0; i < list.size(); i++) {
			if (mFileItem.getPlayUrl().equalsIgnoreCase(list.get(i).getPlayUrl())) {
				mPosition = i;
			}
		}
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
		// The inherited imageLoader is kept in a field for the adapter's loads.
		mImageLoader = imageLoader;
		// Every placeholder is transparent, so a page that is loading or failed looks blank.
		// Images are cached only on disk and decoded as RGB_565, which uses 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent) // 添加了网络链接的初始图片
				.showImageForEmptyUri(R.drawable.transparent) // 添加了URI
				.showImageOnFail(R.drawable.transparent) // 添加了路径出错提示
				.cacheInMemory(false) // 只缓存硬盘
				.cacheOnDisk(true) // 添加了硬盘缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The extras must exist and hold a FileItem under "OBJECT"; initPath dereferences it
		// without a check.
		mFileItem = (FileItem) getIntent().getExtras().getSerializable("OBJECT");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Toast only at the end, e.g. with 5 pictures and index 4 selected; the key still goes
			// on to super.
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
		// A repeat count of 0 limits rotation to the first event of a held key, so holding the key
		// down turns the image only once.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getRepeatCount() == 0) {
			// Up turns 90 degrees counterclockwise and down turns clockwise; both return true, so
			// the Gallery never sees these keys.
			rotateImage(-90);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getRepeatCount() == 0) {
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
		// No selected view means nothing to rotate, e.g. with an empty list.
		if (gallery == null || gallery.getSelectedView() == null) {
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
		// Rotating by 90 swaps the dimensions, e.g. an 800×600 bitmap comes out 600×800.
		mtx.postRotate(rotationAngel);

		// 建立新的bitmap，其内容是对原bitmap旋转后的图像
		// 返回一个新的Bitmap, 该Bitmap是将source进行矩阵变换后得到的. 矩阵变换包括缩放,旋转,平移.
		rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
		// 回收原图
		bmp.recycle();
		// The next rotation reads this drawable back, so turns add up: up then up gives -180
		// degrees.
		BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);
		img.setImageDrawable(bmd);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Recycles the last rotated bitmap before the views are torn down.
		if (rotatedBMP != null && !rotatedBMP.isRecycled()) {
			rotatedBMP.recycle();
			rotatedBMP = null;
		}

		list = null;
		gallery.destroyDrawingCache(); // 销毁画图缓存
		gallery.removeAllViewsInLayout();
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		gallery = null;
		rootView = null;
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		super.onDestroy();
	}

	/**
	 * Adapter over list; the item id is simply the position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
			// A recycled page keeps its ViewHolder in its tag; a new page is inflated and its
			// child views are cached.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(ShowLargeGalleryActivity.this, R.layout.show_large_pic_item, null);
				holder = new ViewHolder();
				holder.mImg = (ImageView) view.findViewById(R.id.tem_iv);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.large_pb);
				holder.mFaileTips = (TextView) view.findViewById(R.id.load_faile_tips_tv);
				view.setTag(holder);
			}

			// 加载原图
			String path = list.get(position).getPlayUrl();
			// Loads the URL for this position into the possibly reused ImageView; the callbacks
			// only toggle this holder's progress bar, plus a long toast on failure.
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
					holder.progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// Full-screen sizing makes the Gallery show a single picture per page.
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
