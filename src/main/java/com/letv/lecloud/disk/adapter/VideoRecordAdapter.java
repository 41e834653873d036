/*
 * Lists watched videos as rows with a preview image, title, resume-time label and a progress bar
 * filled to the share already watched. Each FileItem supplies its preview URL, name, current
 * position and duration. getScaleView turns the position and duration into a 0 to 100 percentage
 * for MyProgress. Row views are cached in a ViewHolder tag, and the progress bar's fixed style and
 * background are set only once, when the row is inflated.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.MyProgress;
import com.letv.lecloud.disk.view.scaleview.ScaleAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 视频浏览记录适配器
 */
public class VideoRecordAdapter extends ScaleAdapter {

	class ViewHolder {
		ImageView mContent;
		TextView mTitle;
		TextView textTime;
		FrameLayout mItemLayout; // 文件项布局
		MyProgress myProgress;
	}

	private List<FileItem> mList;
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public VideoRecordAdapter(Context con, List<FileItem> list, ImageLoader mImageLoader) {
		super(con);
		this.mList = list;
		mContext = con;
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
		// There is no null check, so the list passed to the constructor must not be null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		FileItem fileItem = mList.get(position);
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.video_record_list_item, null);
			holder = new ViewHolder();
			holder.mContent = (ImageView) convertView.findViewById(R.id.content_iv);
			holder.mTitle = (TextView) convertView.findViewById(R.id.content_title_tv);
			holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.myProgress = (MyProgress) convertView.findViewById(R.id.videorecord_progress);
			// Style, fill paint and background colour do not depend on the item, so they are set
			// once at inflation rather than on each bind.
			holder.myProgress.setStyle(0);
			holder.myProgress.setProgressPaintStyle(Paint.Style.FILL);
			holder.myProgress.setBackgroundColor(mContext.getResources().getColor(R.color.ledisk_color_3c3c3c));
			holder.mItemLayout = (FrameLayout) convertView.findViewById(R.id.item_bg);
			convertView.setTag(holder);
		}
		String path;
		// 获取预览地址
		path = fileItem.getPreviewImage();
		mImageLoader.displayImage(path, holder.mContent, options);
		holder.mTitle.setText(fileItem.getFname());
		// The label is the fixed prefix followed by the resume position formatted by
		// Tools.long2time.
		holder.textTime.setText("看至"+ Tools.long2time(fileItem.getVideoCurrentTime()));
		holder.myProgress.setProgressColor(Color.parseColor("#00a0c9"));
		// 当前时间和总时长都为0时进度为0，避免除以0
		holder.myProgress.setProgress(fileItem.getVideoCurrentTime() == 0 && fileItem.getVideoDurationTime() == 0 ? 0
				: fileItem.getVideoCurrentTime()*100
				/ (fileItem.getVideoDurationTime() == 0 ? fileItem.getVideoCurrentTime(): fileItem.getVideoDurationTime()), false);
		// The progress set above is a percentage: current 30000 and duration 120000 give
		// 30000*100/120000 = 25. With duration 0 and a non-zero current time, the current time
		// becomes the divisor, giving 100. A max of 100 matches that scale.
		holder.myProgress.setMax(100);
		return convertView;
	}

}
