/*
 * Fills file list rows with a name, a formatted creation time, a size, and either a preview
 * thumbnail or a category icon, plus a video badge for movies that have a preview. getScaleView
 * decides every view's visibility from the item's category and whether it has a preview URL, then
 * starts the image load into the thumbnail view. Rows are recycled through a holder kept in the
 * view tag. Two listener classes toggle the same holder views from load callbacks: one swaps
 * between thumbnail and icon, and the other hides the video badge.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.scaleview.ScaleAdapter;
import com.letv.lecloud.disk.view.scaleview.ScaleFrameLayout;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class FileListAdapter extends ScaleAdapter {
	private List<FileItem> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context mContext;

	public FileListAdapter(Context context, List<FileItem> list,
			ImageLoader mImageLoader) {
		super(context);
		mList = list;
		this.mImageLoader = mImageLoader;
		mContext = context;
		// While a preview loads, the thumbnail view shows the generic picture icon.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.icon_pic).build();
	}

	/**
	 * A null or empty list is ignored, so the adapter keeps its old items.
	 */
	public void updateAdapter(List<FileItem> arrayList) {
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

	/**
	 * Uses the same category-to-icon mapping as the browser adapter, except that app items always
	 * get the app icon and there is no recommendation case. A null category throws at the
	 * upper-cased folder test.
	 */
	private void showIcon(ImageView mImageView, String mType) {
		mImageView.setVisibility(View.VISIBLE);
		if (FileItem.CAREGORY_APP.equals(mType)) {
			mImageView.setImageResource(R.drawable.icon_app);
		} else if (FileItem.CAREGORY_DOC.equals(mType)) {
			mImageView.setImageResource(R.drawable.icon_doc);
		} else if (FileItem.CAREGORY_ZIP.equals(mType)) {
			mImageView.setImageResource(R.drawable.icon_zip);
		} else if (FileItem.CAREGORY_MUS.equals(mType)) {
			mImageView.setImageResource(R.drawable.icon_muc);
		} else if (FileItem.CAREGORY_MOV.equals(mType)) {
			mImageView.setImageResource(R.drawable.icon_mov);
		} else if (FileItem.CAREGORY_PIC.equals(mType)) {
			mImageView.setImageResource(R.drawable.icon_pic);
		} else if (FileItem.CAREGORY_DIR.equals(mType.toUpperCase())) {
			mImageView.setImageResource(R.drawable.icon_folder);
		} else {
			mImageView.setImageResource(R.drawable.icon_other);
		}
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.file_list_item, null);
			viewholder.imageIcon = (ImageView) convertView
					.findViewById(R.id.image_icon);
			viewholder.folderIcon = (ImageView) convertView
					.findViewById(R.id.folder_icon);
			viewholder.fileName = (ScaleTextView) convertView
					.findViewById(R.id.file_name);
			viewholder.createTime = (ScaleTextView) convertView
					.findViewById(R.id.create_time);
			viewholder.fileSize = (ScaleTextView) convertView
					.findViewById(R.id.file_size);
			viewholder.videoBg = (ScaleFrameLayout) convertView
					.findViewById(R.id.mov_tips);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// With a null or empty list, the row is returned with whatever it held before, or blank if
		// it was newly inflated.
		if (mList != null && mList.size() != 0) {
			FileItem mFileItem = mList.get(position);
			String mType = mFileItem.getCategory();
			String mPreview = mFileItem.getPreviewImage();
			

			// Movie and picture rows show the thumbnail; the icon view is brought back only when
			// there is no preview.
			if (FileItem.CAREGORY_MOV.equals(mType)
					|| FileItem.CAREGORY_PIC.equals(mType)) {
				viewholder.folderIcon.setVisibility(View.GONE);
				viewholder.imageIcon.setVisibility(View.VISIBLE);
				// With no preview, the category icon is shown on top of the thumbnail slot
				// instead, and a recycled row's video badge is hidden.
				if(TextUtils.isEmpty(mPreview)){
					showIcon(viewholder.folderIcon, mType);
					viewholder.videoBg.setVisibility(View.GONE);
				} else{
					viewholder.folderIcon.setVisibility(View.GONE);
					// The video badge appears only on movie rows with a preview. Picture rows hide
					// it, since a recycled row may still be showing it.
					if (FileItem.CAREGORY_MOV.equals(mType)) {
						viewholder.videoBg.setVisibility(View.VISIBLE);
					} else {
						viewholder.videoBg.setVisibility(View.GONE);
					}
				}
			} else {
				// Other categories show only the category icon, so the thumbnail and badge are
				// hidden.
				viewholder.folderIcon.setVisibility(View.VISIBLE);
				viewholder.videoBg.setVisibility(View.GONE);
				viewholder.imageIcon.setVisibility(View.GONE);
				showIcon(viewholder.folderIcon, mType);
			}

			// For folders, INVISIBLE hides the size text but keeps its space in the layout. Only
			// an exact-case category matches here, unlike the case-insensitive test in showIcon.
			if (FileItem.CAREGORY_DIR.equals(mType)) {
				viewholder.fileSize.setVisibility(View.INVISIBLE);
			} else {
				viewholder.fileSize.setVisibility(View.VISIBLE);
			}

			// The load is started for every row, including those whose thumbnail view was just
			// hidden, and no extra listener is passed.
			mImageLoader.displayImage(mPreview, viewholder.imageIcon, options);

			String fileNameStr = mFileItem.getFname();
			viewholder.fileName.setText(fileNameStr);
			viewholder.createTime.setText(Tools.formatDateString(mContext,
					mFileItem.getCtime()));
			// The stored size must be a decimal string. Long.parseLong throws
			// NumberFormatException for null, empty or non-numeric text, while "2048" becomes 2048
			// before conversion.
			viewholder.fileSize.setText(Tools.convertToKB(Long
					.parseLong(mFileItem.getFsize())));
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView fileName;
		public TextView createTime;
		public TextView fileSize;
		public ImageView imageIcon;
		public ImageView folderIcon;
		public ScaleFrameLayout videoBg;
	}

	/**
	 * Captures the category at construction rather than the item. Start and failure show its icon
	 * in place of the thumbnail, and completion keeps the icon only when the URI is empty.
	 */
	class FileSimpleImageLoadingListener extends SimpleImageLoadingListener {
		private ImageView FileIcon;
		private ImageView FolderIcon;
		private String type;

		public FileSimpleImageLoadingListener(ViewHolder holder, FileItem mFileItem) {
			FileIcon = holder.imageIcon;
			FolderIcon = holder.folderIcon;
			type = mFileItem.getCategory();
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			FileIcon.setVisibility(View.GONE);
			FolderIcon.setVisibility(View.VISIBLE);
			showIcon(FolderIcon, type);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			FileIcon.setVisibility(View.GONE);
			FolderIcon.setVisibility(View.VISIBLE);
			showIcon(FolderIcon, type);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (TextUtils.isEmpty(imageUri)) {
				FileIcon.setVisibility(View.GONE);
				FolderIcon.setVisibility(View.VISIBLE);
				showIcon(FolderIcon, type);
			} else {
				FileIcon.setVisibility(View.VISIBLE);
				FolderIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Acts only for movie rows: a failed or cancelled load hides the video badge. Start and
	 * completion do nothing.
	 */
	private class LoadImageLoadingListener implements ImageLoadingListener {
		private ViewHolder viewholder;
		private String mType;

		public LoadImageLoadingListener(ViewHolder holder, String type) {
			viewholder = holder;
			mType = type;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			if (FileItem.CAREGORY_MOV.equals(mType)) {
				viewholder.videoBg.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (FileItem.CAREGORY_MOV.equals(mType)) {
				viewholder.videoBg.setVisibility(View.GONE);
			}
		}
	}
}
