/*
 * Feeds a Gallery of MoviesItem entries, each showing a poster, file name, formatted series label
 * and play-state marker. Two indices drive the look: playIndex marks the item that is playing and
 * selectedIndex the item that is enlarged. notifyDataSetChanged(int) moves both together, while
 * notifyItemSelectedChanged moves only the selection. Each then triggers a rebind through
 * getScaleView, which recomputes the marker visibility and size for each row.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.scaleview.ScaleAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class VideoCloudAdapter extends ScaleAdapter {

	private List<MoviesItem> movieListData = new ArrayList<MoviesItem>();
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Both indices start at the constructor's playIndex, so the playing item is also the enlarged
	 * one until the selection moves.
	 */
	private int playIndex = 0;
	private int selectedIndex;


	public VideoCloudAdapter(Context context, List<MoviesItem> movieListData, int playIndex, ImageLoader mImageLoader) {
		super(context);
		this.context = context;
		this.movieListData = movieListData;
		this.playIndex= playIndex;
		this.selectedIndex = playIndex;
		this.mImageLoader = mImageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.move_w_default)
				.showImageForEmptyUri(R.drawable.move_w_default)
				.showImageOnFail(R.drawable.move_w_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Reads the list directly, so movieListData must not be null.
		return movieListData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged(int playIndex) {
		this.playIndex=playIndex;
		this.selectedIndex = playIndex;
		super.notifyDataSetChanged();
	}
	/**
	 * Changes only which item is enlarged; the play marker stays on playIndex.
	 */
	public void notifyItemSelectedChanged(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		super.notifyDataSetChanged();
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.video_cloud_list_item, null);

			viewHolder.playStateText = (TextView) convertView.findViewById(R.id.video_playState);
			viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.video_iv);
			viewHolder.videoNameText = (TextView) convertView.findViewById(R.id.video_name_tv);
			viewHolder.videoTitleText = (TextView) convertView.findViewById(R.id.video_title_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(movieListData.get(position).getPostersUrl(),viewHolder.videoImage, options);
		viewHolder.videoNameText.setText(movieListData.get(position).getFname());
		viewHolder.videoTitleText.setText(movieListData.get(position).getSeries());
		// The series value is inserted into the ledisk_mov_ser format string, and this formatted
		// text is what the title finally shows.
		viewHolder.videoTitleText.setText(String.format(context.getResources().getString(R.string.ledisk_mov_ser), movieListData.get(position).getSeries()));

		//设置播放状态显示
		if(position == playIndex){
			viewHolder.playStateText.setVisibility(View.VISIBLE);
		}else{
			viewHolder.playStateText.setVisibility(View.GONE);
		}
		// 改变选中项和未选中项的item尺寸大小
		if (position == selectedIndex) {
			// Layout params are reset on every bind so a recycled view takes the size for its
			// current position: 350 by 250 for the selected item and 260 by 190 otherwise, each
			// passed through Tools.dip2px.
			convertView.setLayoutParams(new Gallery.LayoutParams(Tools.dip2px(context, 350.0F), Tools.dip2px(context, 250.0F)));

		} else {
			convertView.setLayoutParams(new Gallery.LayoutParams(Tools.dip2px(context, 260.0F), Tools.dip2px(context, 190.0F)));
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView playStateText;
		private ImageView videoImage;
		private TextView videoNameText;
		private TextView videoTitleText;
	}

}
