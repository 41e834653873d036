/*
 * Fills each movie row with three things: a cover picture fetched asynchronously through Universal
 * Image Loader, the item's name, and a series line built from a string resource. Rows are recycled
 * through a holder stored in the view tag. updateAdapter replaces the whole backing list before
 * asking the view to redraw.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.view.scaleview.ScaleAdapter;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class DramaItemAdapter extends ScaleAdapter {

	protected ArrayList<MoviesItem> mList;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;
	protected Context context;

	public DramaItemAdapter(Context context, ArrayList<MoviesItem> list,
			ImageLoader mImageLoader) {
		super(context);
		this.mList = list;
		this.context = context;
		this.mImageLoader = mImageLoader;
		// One placeholder drawable covers loading, an empty URI and a failed load. Images are
		// cached in memory and on disk, downsampled by an integer factor, and decoded as RGB_565,
		// which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.move_w_default)
				.showImageForEmptyUri(R.drawable.move_w_default)
				.showImageOnFail(R.drawable.move_w_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A null or empty list is ignored, so the previous items stay on screen; this method cannot
	 * clear the adapter.
	 */
	public void updateAdapter(ArrayList<MoviesItem> arrayList) {
		if (arrayList == null || arrayList.size() == 0)
			return;
		mList = arrayList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		// Unlike getCount and getItem, this reads the list without a null check, so it relies on
		// no row being requested while the list is null.
		MoviesItem mFileItem = mList.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cloud_drama_item, null);
			viewholder.mMovImg = (ImageView) convertView
					.findViewById(R.id.drama_img);
			viewholder.mMovName = (ScaleTextView) convertView
					.findViewById(R.id.drama_name_txt);
			viewholder.mSeries = (ScaleTextView) convertView
					.findViewById(R.id.drama_series_txt);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		String coverUrl = mFileItem.getPreviewImage();
		String mFileName = mFileItem.getFname();
		String mSerName = mFileItem.getSeries();
		viewholder.mMovName.setText(mFileName);
		// The series text is the only argument handed to the ledisk_mov_ser format string.
		viewholder.mSeries.setText(String.format(context.getResources()
				.getString(R.string.ledisk_mov_ser), mSerName));
		mImageLoader.displayImage(coverUrl, viewholder.mMovImg, options);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mMovImg;
		public ScaleTextView mMovName;
		public ScaleTextView mSeries;
	}
}
