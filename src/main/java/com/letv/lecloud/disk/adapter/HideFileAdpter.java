/*
 * Binds FileItem entries to file_browser_item cells, each showing the file's name plus either its
 * preview image or an icon chosen from its category. getScaleView gets the cell's views through a
 * ViewHolder kept in the view tag and sets the first icon state from the category. It then asks
 * the ImageLoader for the preview. A FileSimpleImageLoadingListener, built on each bind from the
 * same holder, switches between the preview ImageView and the category-icon ImageView as loading
 * starts, fails or completes. showIcon holds the category-to-drawable mapping that both paths use.
 */
package com.letv.lecloud.disk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
 * 文件视图Adapter
 * 
 */
public class HideFileAdpter extends ScaleAdapter {

	public HideFileAdpter(Context context, List<FileItem> list,ImageLoader mImageLoader) {
		super(context);
		this.mList = list;
		this.mImageLoader = mImageLoader;
		// No placeholder drawables are set here; the listener instead shows the category icon
		// while loading and on failure.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Null or empty input is ignored and the current list stays on screen.
	 */
	public void updateAdapter(List<FileItem> arrayList) {
		if (arrayList != null && arrayList.size() != 0) {
			mList = arrayList;
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		public ImageView mFileIcon;
		public ImageView mFolderIcon;
		public ScaleTextView mFileName;
		public FrameLayout mFrameLayout;
	}

	private List<FileItem> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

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
		String fileNameStr = null;
		String mType = null;
		final FileItem mFileItem = mList.get(position);
		ViewHolder viewholder;
		
		if(convertView == null){
			viewholder = new ViewHolder();
			// mInflater is inherited from ScaleAdapter; the holder is stored as the tag so
			// recycled cells skip findViewById.
			convertView = mInflater.inflate(R.layout.file_browser_item, null);
			viewholder.mFileIcon = (ImageView)(convertView.findViewById(R.id.file_icon));
			viewholder.mFolderIcon = (ImageView)convertView.findViewById(R.id.folder_icon);
			viewholder.mFileName = (ScaleTextView)(convertView.findViewById(R.id.file_name));
			viewholder.mFrameLayout = (FrameLayout)convertView.findViewById(R.id.item_bg);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)convertView.getTag();
		}
				
		mType = mFileItem.getCategory();
		
		// Files that are neither movies nor pictures start with the preview hidden and the
		// category icon shown; for movies and pictures the icon visibility is left to the loading
		// listener callbacks.
		if(!FileItem.CAREGORY_MOV.equals(mType) && !FileItem.CAREGORY_PIC.equals(mType)){
			viewholder.mFileIcon.setVisibility(View.GONE);
			viewholder.mFrameLayout.setVisibility(View.VISIBLE);
			showIcon(viewholder.mFolderIcon,mType);
		}else{
			viewholder.mFrameLayout.setVisibility(View.VISIBLE);
		}
		
		String mPreview = mFileItem.getPreviewImage();
		// The listener captures this holder's two ImageViews and the item's category when it is
		// created; progress updates are ignored.
		mImageLoader.displayImage(mPreview, viewholder.mFileIcon,options,new FileSimpleImageLoadingListener(viewholder,mFileItem),new ImageLoadingProgressListener(){
						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {								
						}				
		});

		fileNameStr = mFileItem.getFname();
		viewholder.mFileName.setText(fileNameStr);
		return convertView;
	}
	
	/**
	 * A non-static inner class, so its callbacks can call the adapter's showIcon.
	 */
	class FileSimpleImageLoadingListener extends SimpleImageLoadingListener{
		
		private ImageView FileIcon;
		private ImageView FolderIcon;
		private String type;
		
		public FileSimpleImageLoadingListener(ViewHolder holder,FileItem mFileItem) {
			 FileIcon = holder.mFileIcon;
			 FolderIcon = holder.mFolderIcon;
			 type = mFileItem.getCategory();
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			FileIcon.setVisibility(View.GONE);
			FolderIcon.setVisibility(View.VISIBLE);
			showIcon(FolderIcon,type);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
			FileIcon.setVisibility(View.GONE);
			FolderIcon.setVisibility(View.VISIBLE);
			showIcon(FolderIcon,type);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			// A completed load with an empty URI has no real preview, so the category icon stays;
			// otherwise the preview replaces the icon.
			if(TextUtils.isEmpty(imageUri)){
				FileIcon.setVisibility(View.GONE);
				FolderIcon.setVisibility(View.VISIBLE);
				showIcon(FolderIcon,type);
			}else{
				FileIcon.setVisibility(View.VISIBLE);
				FolderIcon.setVisibility(View.GONE);		
			}
		}		
	}
	
	/**
	 * The target is made visible before its drawable is set, and any type that matches no known
	 * category falls back to icon_other.
	 */
	private void showIcon(ImageView mImageView,String mType){
		mImageView.setVisibility(View.VISIBLE);
		// Only the directory check compares against the upper-cased type; every other category
		// must match its constant exactly.
		if(FileItem.CAREGORY_APP.equals(mType))
			mImageView.setImageResource(R.drawable.icon_app);
		else if(FileItem.CAREGORY_DOC.equals(mType))
			mImageView.setImageResource(R.drawable.icon_doc);
		else if(FileItem.CAREGORY_ZIP.equals(mType))
			mImageView.setImageResource(R.drawable.icon_zip);
		else if(FileItem.CAREGORY_MUS.equals(mType))
			mImageView.setImageResource(R.drawable.icon_muc);
		else if(FileItem.CAREGORY_MOV.equals(mType))
			mImageView.setImageResource(R.drawable.icon_mov);
		else if(FileItem.CAREGORY_PIC.equals(mType))
			mImageView.setImageResource(R.drawable.icon_pic);
		else if(FileItem.CAREGORY_DIR.equals(mType.toUpperCase()))
			mImageView.setImageResource(R.drawable.icon_folder);
		else{
			mImageView.setImageResource(R.drawable.icon_other);
		}
	}
}
