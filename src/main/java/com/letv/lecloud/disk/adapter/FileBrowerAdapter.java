/*
 * Binds file items to browser tiles, each showing a name and either a preview thumbnail or a
 * category icon. Items in the recommendation category get a freshly inflated layout of their own
 * instead. For every other item the adapter starts an image load, and its listener switches
 * between the thumbnail view and the icon view once the outcome is known. showIcon chooses the
 * icon from the item's category. Rows are recycled through a holder kept in the view tag.
 */
package com.letv.lecloud.disk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.view.scaleview.ScaleAdapter;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * The lint suppression covers the toLowerCase and toUpperCase calls in showIcon, which use the
 * default locale.
 */
@SuppressLint("DefaultLocale")
public class FileBrowerAdapter extends ScaleAdapter {

	public Context mContext = null;
	private List<FileItem> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public FileBrowerAdapter(Context context, List<FileItem> list,
			ImageLoader mImageLoader) {
		super(context);
		mContext = context;
		mList = list;
		this.mImageLoader = mImageLoader;
		// No loading, empty or failure placeholders are set here; the loading listener hides the
		// thumbnail view and shows the category icon instead.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Null or empty input is ignored, leaving the current list in place.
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
	 * Picks an icon drawable from the category and makes the view visible. The category must be
	 * non-null, and so must the extension of app items, since both are case-converted. App items
	 * split on extension, compared in lower case: "APK" becomes "apk" and gets the app icon, while
	 * any other extension gets the generic one. Only the folder test upper-cases the category
	 * before comparing.
	 */
	private void showIcon(ImageView mImageView, FileItem mFileItem) {
		String mType = mFileItem.getCategory();
		mImageView.setVisibility(View.VISIBLE);
		if (FileItem.CAREGORY_APP.equals(mType)) {
			String extname = mFileItem.getExtname();
			if ("apk".equals(extname.toLowerCase()))
				mImageView.setImageResource(R.drawable.icon_app);
			else {
				mImageView.setImageResource(R.drawable.icon_other);
			}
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
		} else if (FileItem.CAREGORY_TUIJIAN.equals(mType)) {
			mImageView.setImageResource(R.drawable.icon_set_store);
		} else {
			mImageView.setImageResource(R.drawable.icon_other);
		}
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		View currentView = null;
		if (mList != null && mList.size() != 0) {
			FileItem mFileItem = mList.get(position);
			String mType = mFileItem.getCategory();
			// Recommendation rows are inflated anew on each call and get no holder tag, so
			// convertView is not reused for them.
			if (FileItem.CAREGORY_TUIJIAN.equals(mType)) {
				currentView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_app_file_tuijian, null);

			} else {
				if (convertView == null) {
					viewholder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.file_browser_item,
							null);
					viewholder.mFileIcon = (ImageView) convertView
							.findViewById(R.id.file_icon);
					viewholder.mFolderIcon = (ImageView) convertView
							.findViewById(R.id.folder_icon);
					viewholder.mFileName = (ScaleTextView) convertView
							.findViewById(R.id.file_name);
					viewholder.mFrameLayout = (FrameLayout) convertView
							.findViewById(R.id.item_bg);
					convertView.setTag(viewholder);
				} else {
					// A recycled view may be a recommendation row, which has no holder in its tag.
					// In that case it is replaced by a freshly inflated file row rather than
					// reused.
					viewholder = (ViewHolder) convertView.getTag();
					if (viewholder == null) {
						viewholder = new ViewHolder();
						convertView = mInflater.inflate(
								R.layout.file_browser_item, null);
						viewholder.mFileIcon = (ImageView) convertView
								.findViewById(R.id.file_icon);
						viewholder.mFolderIcon = (ImageView) convertView
								.findViewById(R.id.folder_icon);
						viewholder.mFileName = (ScaleTextView) convertView
								.findViewById(R.id.file_name);
						viewholder.mFrameLayout = (FrameLayout) convertView
								.findViewById(R.id.item_bg);
						convertView.setTag(viewholder);
					}
				}
				if (viewholder != null) {
					// Movie and picture tiles leave the icon views for the load listener to
					// settle. All other tiles hide the thumbnail and show the category icon at
					// once.
					if (FileItem.CAREGORY_MOV.equals(mType)
							|| FileItem.CAREGORY_PIC.equals(mType)) {
						viewholder.mFrameLayout.setVisibility(View.VISIBLE);
					} else {
						viewholder.mFileIcon.setVisibility(View.GONE);
						viewholder.mFrameLayout.setVisibility(View.VISIBLE);
						showIcon(viewholder.mFolderIcon, mFileItem);
					}
					String mPreview = mFileItem.getPreviewImage();
					// The listener captures this holder's views and this item, and the progress
					// callback does nothing.
					mImageLoader.displayImage(mPreview, viewholder.mFileIcon,
							options, new FileSimpleImageLoadingListener(
									viewholder, mFileItem),
							new ImageLoadingProgressListener() {

								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
								}
							});
					String fileNameStr = mFileItem.getFname();
					viewholder.mFileName.setText(fileNameStr);
				}
				currentView = convertView;
			}
		} else {
			// With a null or empty list, the recycled view, which may be null, is returned
			// untouched.
			currentView = convertView;
		}
		return currentView;
	}

	private static class ViewHolder {
		public ScaleTextView mFileName;
		public ImageView mFileIcon;
		public ImageView mFolderIcon;
		public FrameLayout mFrameLayout;
	}

	/**
	 * Loading start and failure both hide the thumbnail and show the category icon in the folder
	 * view. Completion shows the thumbnail only when the URI is non-empty.
	 */
	class FileSimpleImageLoadingListener extends SimpleImageLoadingListener {
		private ImageView FileIcon;
		private ImageView FolderIcon;
		private FileItem mFileItem;

		public FileSimpleImageLoadingListener(ViewHolder holder, FileItem mFileItem) {
			FileIcon = holder.mFileIcon;
			FolderIcon = holder.mFolderIcon;
			this.mFileItem = mFileItem;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			FileIcon.setVisibility(View.GONE);
			FolderIcon.setVisibility(View.VISIBLE);
			showIcon(FolderIcon, mFileItem);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			FileIcon.setVisibility(View.GONE);
			FolderIcon.setVisibility(View.VISIBLE);
			showIcon(FolderIcon, mFileItem);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// An empty URI means there was no preview to load, so the category icon is kept
			// instead of the thumbnail.
			if (TextUtils.isEmpty(imageUri)) {
				FileIcon.setVisibility(View.GONE);
				FolderIcon.setVisibility(View.VISIBLE);
				showIcon(FolderIcon, mFileItem);
			} else {
				FileIcon.setVisibility(View.VISIBLE);
				FolderIcon.setVisibility(View.GONE);
			}
		}
	}
}
