/*
 * Feeds a sticky-header grid of photo thumbnails, each loaded through the shared ImageLoader with
 * one set of display options. getView indexes mList and getHeaderView indexes mTimes by the same
 * position, so the two lists must match in length and order. The protected constructor lets a
 * subclass change the header layout and the placeholder image, which VideoTimeLineAdapter does.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.view.StickyGridHeadersSimpleAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Photo thumbnails grouped by day. The header id is the item's category id and the header text
 * comes from the day list, which the screen keeps parallel to the items.
 */
public class PhotoTimeLineAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	/**
	 * The item fields are protected so a subclass's getView can bind cells with the same list,
	 * loader and options.
	 */
	protected Context mContext;
	protected List<FileItem> mList;
	private List<String> mTimes;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;
	/**
	 * The header layout is inflated in getHeaderView and must contain R.id.photo_header_tv.
	 */
	private int mHeaderLayout;

	public PhotoTimeLineAdapter(Context context, List<FileItem> list,
			List<String> times, ImageLoader mImageLoader) {
		// The public constructor uses the photo header layout and icon_pic as the placeholder.
		this(context, list, times, mImageLoader, R.layout.photo_time_line_header, R.drawable.icon_pic);
	}

	/**
	 * headerLayout holds R.id.photo_header_tv; defaultImage shows while a thumbnail loads or fails.
	 */
	protected PhotoTimeLineAdapter(Context context, List<FileItem> list,
			List<String> times, ImageLoader mImageLoader, int headerLayout, int defaultImage) {
		mContext = context;
		mList = list;
		mTimes = times;
		this.mImageLoader = mImageLoader;
		mHeaderLayout = headerLayout;
		// The placeholder covers loading, an empty uri and a failed load. RGB_565 stores 2 bytes
		// per pixel instead of 4, and IN_SAMPLE_INT decodes at an integer down-sampling factor to
		// save memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid never calls getView with a null mList.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItem mFileItem = mList.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Inflating with the parent but without attaching keeps the layout params from the
			// item XML.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.photo_list_item, parent, false);
			viewholder.mPhotoImg = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The screen reads an empty content description as a filler cell the grid put in, so
		// every real cell gets a non-empty one.
		convertView.setContentDescription(String.valueOf(position));
		// Called on every bind, so a recycled cell gets this item's thumbnail or the placeholder
		// rather than the previous one.
		mImageLoader.displayImage(mFileItem.getPreviewImage(),
				viewholder.mPhotoImg, options);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Positions with equal category ids share one header. For example, ids 3, 3 and 5 give two
		// headers, the first over two cells.
		return mList.get(position).getCategoryId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					mHeaderLayout, parent, false);
			holder.mHeaderText = (TextView) convertView
					.findViewById(R.id.photo_header_tv);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// mTimes is read at the item's position, so it needs one entry per item, not per day. For
		// example, three photos from one day need three equal strings.
		holder.mHeaderText.setText(mTimes.get(position));
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mPhotoImg;
	}

	private static class HeaderViewHolder {
		public TextView mHeaderText;
	}
}
