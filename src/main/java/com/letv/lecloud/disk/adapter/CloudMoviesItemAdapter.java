package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the movies in one group, each a poster with its name. Built on DramaItemAdapter, which
 * holds the list and the image options.
 */
public class CloudMoviesItemAdapter extends DramaItemAdapter {

	public CloudMoviesItemAdapter(Context context, ArrayList<MoviesItem> list,
			ImageLoader mImageLoader) {
		super(context, list, mImageLoader);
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
