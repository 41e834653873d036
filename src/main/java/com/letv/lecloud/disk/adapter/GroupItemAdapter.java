/*
 * Binds a list of MoviesGroup entries to group_item rows, each showing the group's cover, name,
 * host name and a file-count label. The list is held in mList. updateAdapter swaps it and calls
 * notifyDataSetChanged, so rows are rebuilt through getScaleView. The first bind of a row inflates
 * the layout and caches its child views in a ViewHolder kept as the view's tag, and later binds
 * reuse that holder.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.MoviesGroup;
import com.letv.lecloud.disk.view.scaleview.ScaleAdapter;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GroupItemAdapter extends ScaleAdapter {

	private ArrayList<MoviesGroup> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context context;

	public GroupItemAdapter(Context context, ArrayList<MoviesGroup> list,
			ImageLoader mImageLoader) {
		super(context);
		this.mList = list;
		this.context = context;
		this.mImageLoader = mImageLoader;
		// One options object serves every row: group_default is shown while loading, for an empty
		// URI and on failure. Images are cached in memory and on disk and decoded with
		// IN_SAMPLE_INT subsampling and RGB_565 to cut bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_default)
				.showImageForEmptyUri(R.drawable.group_default)
				.showImageOnFail(R.drawable.group_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void updateAdapter(ArrayList<MoviesGroup> arrayList) {
		// A null or empty list is ignored, so the adapter keeps showing its previous data instead
		// of clearing.
		if (arrayList != null && arrayList.size() != 0) {
			mList = arrayList;
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		public ImageView mGroupCover;
		public ScaleTextView mGroupName;
		public ScaleTextView mFileCount;
		public ScaleTextView mHosterName;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		MoviesGroup mMoviesGroup = mList.get(position);
		ViewHolder viewholder;
		// A null convertView means there is nothing to reuse, so inflate group_item and cache its
		// children in a ViewHolder tag so that recycled rows skip findViewById.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_item, null);
			viewholder.mGroupCover = (ImageView) convertView
					.findViewById(R.id.group_cover);
			viewholder.mGroupName = (ScaleTextView) convertView
					.findViewById(R.id.group_name_txt);
			viewholder.mFileCount = (ScaleTextView) convertView
					.findViewById(R.id.file_count_txt);
			viewholder.mHosterName = (ScaleTextView) convertView
					.findViewById(R.id.hoster_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		String coverUrl = mMoviesGroup.getCoverUrl();
		String groupName = mMoviesGroup.getGroup_name();
		int fileCount = mMoviesGroup.getFile_count();
		String hosterName = mMoviesGroup.getGroup_hoster();

		// The count label has three bands: 0 shows tip1; 1 to 9999 shows the number followed by
		// the count suffix string, so 42 becomes "42" plus that suffix; anything above 9999 shows
		// tip2 instead of a number.
		if (fileCount == 0)
			viewholder.mFileCount.setText(R.string.ledisk_mov_file_count_tip1);
		else if (fileCount > 0 && fileCount <= 9999)
			viewholder.mFileCount.setText(fileCount
					+ context.getResources().getString(
							R.string.ledisk_mov_group_file_count));
		else if (fileCount > 9999)
			viewholder.mFileCount.setText(R.string.ledisk_mov_file_count_tip2);

		viewholder.mGroupName.setText(groupName);
		viewholder.mHosterName.setText(hosterName);
		// The cover is requested on every bind, so a recycled row's ImageView gets this group's
		// image or the default drawable.
		mImageLoader.displayImage(coverUrl, viewholder.mGroupCover, options);
		return convertView;
	}
}
