/*
 * Reuses PhotoTimeLineAdapter's lists, header handling and image options, passing a video header
 * layout and a video placeholder. It overrides only getView, adding the file name under each
 * thumbnail. Header ids and header text still come from the parent's category ids and time list.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Video thumbnails with their names, grouped by day as in PhotoTimeLineAdapter.
 */
public class VideoTimeLineAdapter extends PhotoTimeLineAdapter {

	public VideoTimeLineAdapter(Context context, List<FileItem> list,
			List<String> times, ImageLoader mImageLoader) {
		// The video header layout must still contain R.id.photo_header_tv, because the parent's
		// getHeaderView looks that id up.
		super(context, list, times, mImageLoader, R.layout.video_time_line_header,
				R.drawable.move_w_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItem mFileItem = mList.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.video_list_time_line_item, parent, false);
			viewholder.mVideoImg = (ImageView) convertView
					.findViewById(R.id.iv_video_img);
			viewholder.mVideoName = (TextView) convertView
					.findViewById(R.id.video_name_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// A non-empty content description marks a real cell, not a filler.
		convertView.setContentDescription(String.valueOf(position));
		// The name is set on every bind, so a recycled cell does not keep another file's name.
		viewholder.mVideoName.setText(mFileItem.getFname());
		mImageLoader.displayImage(mFileItem.getPreviewImage(),
				viewholder.mVideoImg, options);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mVideoImg;
		public TextView mVideoName;
	}
}
