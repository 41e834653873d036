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

/**
 * Grid of the movies in one group, each a poster with its name.
 */
public class CloudMoviesItemAdapter extends ScaleAdapter {

	private ArrayList<MoviesItem> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context context;

	public CloudMoviesItemAdapter(Context context, ArrayList<MoviesItem> list,
			ImageLoader mImageLoader) {
		super(context);
		this.mList = list;
		this.context = context;
		this.mImageLoader = mImageLoader;
		// The poster placeholder shows while loading, for a blank URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.move_w_default)
				.showImageForEmptyUri(R.drawable.move_w_default)
				.showImageOnFail(R.drawable.move_w_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A null or empty list is ignored and the old items stay on screen.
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
		MoviesItem mMoviesItem = mList.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cloud_mov_item, null);
			viewholder.mMovImg = (ImageView) convertView
					.findViewById(R.id.mov_img);
			viewholder.mMovName = (ScaleTextView) convertView
					.findViewById(R.id.mov_name_txt);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.mMovName.setText(mMoviesItem.getFname());
		// Always called, so a recycled ImageView gets this row's poster or the placeholder.
		mImageLoader.displayImage(mMoviesItem.getPostersUrl(),
				viewholder.mMovImg, options);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mMovImg;
		public ScaleTextView mMovName;
	}
}
