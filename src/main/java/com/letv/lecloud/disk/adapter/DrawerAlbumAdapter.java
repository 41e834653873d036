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
import com.letv.lecloud.disk.database.AlbumItem;
import com.letv.lecloud.disk.view.StickyGridHeadersSimpleAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Album thumbnails grouped by day. The header id is the item's category id, which the album
 * screen gives each day, and the header text is the item's show time.
 */
public class DrawerAlbumAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private Context mContext;
	private List<AlbumItem> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public DrawerAlbumAdapter(Context context, List<AlbumItem> list,
			ImageLoader mImageLoader) {
		mContext = context;
		mList = list;
		this.mImageLoader = mImageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_pic)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Takes the whole list to show, not only the new items.
	 */
	public void update(List<AlbumItem> list) {
		mList = list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItem mAlbumItem = mList.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.drawer_album_item, parent, false);
			viewholder.mAlbumImg = (ImageView) convertView
					.findViewById(R.id.iv_album);
			viewholder.mMoreIcon = (ImageView) convertView
					.findViewById(R.id.more_icon);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The screens read an empty content description as a filler cell the grid put in, so
		// every real cell gets a non-empty one.
		convertView.setContentDescription(String.valueOf(position));
		mImageLoader.displayImage(mAlbumItem.getPreviewStr(),
				viewholder.mAlbumImg, options);
		// Only the "more" cell of a day with more photos than the album shows gets the more icon.
		viewholder.mMoreIcon.setVisibility("1".equals(mAlbumItem.getIsMore()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return mList.get(position).getCategoryId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.album_categroy_header, parent, false);
			holder.mHeaderText = (TextView) convertView
					.findViewById(R.id.tv_album_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.mHeaderText.setText(mList.get(position).getShowTime());
		return convertView;
	}

	private static class ViewHolder {
		public ImageView mAlbumImg;
		public ImageView mMoreIcon;
	}

	private static class HeaderViewHolder {
		public TextView mHeaderText;
	}
}
