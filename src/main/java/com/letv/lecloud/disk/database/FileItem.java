/*
 * Represents one cloud disk file and moves it between three shapes: a server JSON object, a SQLite
 * row and this plain object. getFileItem(JSONObject) fills this instance from a server reply,
 * getConentValues turns it into column values that VideoTable inserts, and getFileItem(Cursor)
 * reads such a row back into this instance. getFileItem(FileItem) post-processes a given item,
 * scaling its times and choosing play and preview URLs from this object's preview map. Most fields
 * are public and also exposed through accessors, so both routes change the same state.
 */
package com.letv.lecloud.disk.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class FileItem implements Serializable {
	/**
	 * Category codes compared by string equality against category or mediaType; they are not
	 * final, so reassigning one changes every comparison that uses it.
	 */
	public static String CAREGORY_ALL = "ALL";
	public static String CAREGORY_MUS = "MUS";
	public static String CAREGORY_PIC = "PIC";
	public static String CAREGORY_MOV = "MOV";
	public static String CAREGORY_DOC = "DOC";
	public static String CAREGORY_APP = "APP";
	public static String CAREGORY_ZIP = "ZIP";
	public static String CAREGORY_FAV = "FAV";
	public static String CAREGORY_DIR = "DIR";
	public static String CAREGORY_TUIJIAN = "TUIJIAN";

	public Map<String, CompressItem> getPreview() {
		return preview;
	}

	public void setPreview(Map<String, CompressItem> preview) {
		this.preview = preview;
	}

	/** 对应返回的数据 */

	public String fid;
	public String fname;
	public String fsize;
	public String category;
	public String extname;
	public String opath;
	/**
	 * Preview renditions keyed by size label; getFileItem(FileItem) looks up "compress" and "200".
	 */
	public Map<String, CompressItem> preview;
	/**
	 * Stored in the database column preview; the JSON parsers fill previewStr instead, so a
	 * freshly parsed item keeps previewImage unset until something sets it.
	 */
	public String previewImage;

	public String duration;
	public String client_ip;

	public String cdnurl;
	public int download;
	public String conver;
	/**
	 * utime and ctime arrive in seconds; getFileItem(FileItem) multiplies utime by 1000 into
	 * updateTime and scales ctime in place.
	 */
	public long utime;
	public long dtime;
	public long ctime;
	public String sourceurl;
	public String is_mark;
	/** 1隐藏相册，0为正常相册 */
	public String is_hide;
	public String itemnum;
	public String is_scan;
	/**文件夹*/	
	public boolean isDir;
	// 自定义字段
	public String playUrl;
	public String playStatus;
	
	public String uploadStatus;
	public String parentId;

	/**云端更新时间戳*/
	private long updateTime;
	/**
	 * AlbumItem hides this field with its own, so its accessors never touch this one.
	 */
	public long categoryId;
	
	public int getVideoCurrentTime() {
		return videoCurrentTime;
	}

	public void setVideoCurrentTime(int videoCurrentTime) {
		this.videoCurrentTime = videoCurrentTime;
	}
	
	/**
	 * Playback position saved in column videoCurrentTime; VideoTable.searchVideo reads that column
	 * directly.
	 */
	private int videoCurrentTime;
	
	public int getVideoDurationTime() {
		return videoDurationTime;
	}

	public void setVideoDurationTime(int videoDurationTime) {
		this.videoDurationTime = videoDurationTime;
	}

	///视频标记播放时长
	private int videoDurationTime;
	//添加时间戳
	private long addTime;
	//用户ID
	private String userID;
	
	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFsize() {
		return fsize;
	}

	public void setFsize(String fsize) {
		this.fsize = fsize;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getExtname() {
		return extname;
	}

	public void setExtname(String extname) {
		this.extname = extname;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public long getDtime() {
		return dtime;
	}

	public void setDtime(long dtime) {
		this.dtime = dtime;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getOpath() {
		return opath;
	}

	public void setOpath(String opath) {
		this.opath = opath;
	}

	public String getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(String uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
	

	public String getIs_mark() {
		return is_mark;
	}

	public void setIs_mark(String is_mark) {
		this.is_mark = is_mark;
	}
	

	public String getIs_hide() {
		return is_hide;
	}

	public void setIs_hide(String is_hide) {
		this.is_hide = is_hide;
	}
	
	public String getItemnum() {
		return itemnum;
	}

	public void setItemnum(String itemnum) {
		this.itemnum = itemnum;
	}
	
	
	public String getIs_scan() {
		return is_scan;
	}

	public void setIs_scan(String is_scan) {
		this.is_scan = is_scan;
	}
	
	

	public String getClient_ip() {
		return client_ip;
	}

	public void setClient_ip(String client_ip) {
		this.client_ip = client_ip;
	}

	public String getCdnurl() {
		return cdnurl;
	}

	public void setCdnurl(String cdnurl) {
		this.cdnurl = cdnurl;
	}
	
	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	public String getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(String previewImage) {
		this.previewImage = previewImage;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(String playStatus) {
		this.playStatus = playStatus;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	
	public boolean isDir() {
		return isDir;
	}

	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	
	

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	
	

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getConver() {
		return conver;
	}

	public void setConver(String conver) {
		this.conver = conver;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}




	/**
	 * Writes into mItemDB, not this object, yet takes renditions from this object's preview map;
	 * mItemDB's category must be non-null. updateTime is recomputed from utime each call, but
	 * ctime is scaled in place, so a second call multiplies it again: 20 becomes 20000, then
	 * 20000000.
	 */
	public FileItem getFileItem(FileItem mItemDB) {
		mItemDB.setUpdateTime(mItemDB.getUtime()*1000);
		mItemDB.setCtime(mItemDB.getCtime()*1000);
		if (mItemDB.getCategory().equals(CAREGORY_PIC)) {
			CompressItem compressItem=null;
			// Without a compress rendition the play URL stays sourceurl, and without a "200"
			// rendition the preview falls back to the play URL, so a picture with no preview map
			// gets sourceurl for both.
			String JDsturl = mItemDB.getSourceurl();
			String JPreview;
			if(preview!=null){
				compressItem=preview.get("compress");
			}
			if (compressItem != null) {
				JDsturl = compressItem.getDsturl();
			}
			
			
			// compressItem is overwritten here, so a missing "200" entry gives null and triggers
			// the fallback even when "compress" existed.
			if(preview!=null){
				compressItem=preview.get("200");
			}
			
			if (compressItem != null) {
				JPreview = compressItem.getDsturl();
			} else {
				JPreview = JDsturl;
			}
			mItemDB.setPreviewImage(JPreview);
			mItemDB.setPlayUrl(JDsturl);
			
		} else if (mItemDB.getCategory().equals(CAREGORY_MOV)) {
			String jPlaySatuts = mItemDB.getPlayStatus();
			// This sets playUrl on this object, not on mItemDB.
			setPlayUrl(jPlaySatuts);
			CompressItem compressItem=null;
			if(preview!=null){
				compressItem=preview.get("200");
			}
			if (compressItem != null) {
				mItemDB.setPreviewImage(compressItem.getDsturl());
			}
		
		}
		// Case-insensitive, unlike the exact PIC and MOV checks above.
		if(CAREGORY_DIR.equals(mItemDB.getCategory().toUpperCase())){
			mItemDB.setDir(true);
		}else{
			mItemDB.setDir(false);
		}
		return mItemDB;
	}

	/**
	 * The column names must match those read by getFileItem(Cursor); fields not listed, such as
	 * parentId, ctime and the mediaType field, do not survive a store and reload. isDir is stored
	 * as 1 or 0.
	 */
	public ContentValues getConentValues(){
		ContentValues contentValues=new ContentValues();
		contentValues.put("id", getFid());
		contentValues.put("name", getFname());
		contentValues.put("fileSize", getFsize());
		contentValues.put("fileType", getExtname());
		contentValues.put("mediaType", getCategory());
		contentValues.put("remoteUrl", getSourceurl());
		contentValues.put("preview", getPreviewImage());
		contentValues.put("userId", getUserID());
		contentValues.put("addTime", getAddTime());
		contentValues.put("updateTime", getUpdateTime());
		contentValues.put("isDir", isDir()?1:0);
		contentValues.put("playUrl", getPlayUrl());
		contentValues.put("isHide", getIs_hide());
		contentValues.put("videoCurrentTime", getVideoCurrentTime());
		contentValues.put("videoDurationTime", getVideoDurationTime());		
		return contentValues;
	}
	/**
	 * Fills this instance from the cursor's current row, so the cursor must already be positioned
	 * on a row with every column written by getConentValues. The stored category lands in
	 * category, not mediaType, and isDir is true only when the column holds exactly 1.
	 */
	public FileItem getFileItem(Cursor cursor){
		
		
		fid=cursor.getString(cursor.getColumnIndex("id"));
		fname=cursor.getString(cursor.getColumnIndex("name"));
		fsize=cursor.getString(cursor.getColumnIndex("fileSize"));
		extname=cursor.getString(cursor.getColumnIndex("fileType"));
		category=cursor.getString(cursor.getColumnIndex("mediaType"));
		sourceurl=cursor.getString(cursor.getColumnIndex("remoteUrl"));
		previewImage=cursor.getString(cursor.getColumnIndex("preview"));
		userID=cursor.getString(cursor.getColumnIndex("userId"));
		addTime=cursor.getLong(cursor.getColumnIndex("addTime"));
		updateTime=cursor.getLong(cursor.getColumnIndex("updateTime"));
		isDir=(cursor.getInt(cursor.getColumnIndex("isDir"))==1)?true:false;
		playUrl=cursor.getString(cursor.getColumnIndex("playUrl"));
		is_hide=cursor.getString(cursor.getColumnIndex("isHide"));
		videoCurrentTime=cursor.getInt(cursor.getColumnIndex("videoCurrentTime"));
		videoDurationTime=cursor.getInt(cursor.getColumnIndex("videoDurationTime"));

		return this;
	}

	

	public String getmStream() {
		return mStream;
	}

	public void setmStream(String mStream) {
		this.mStream = mStream;
	}

	/**
	 * These private fields have no database column and are set by the JSON parsers or by callers.
	 */
	private String mStream;

	private String singerName;

	private String mediaType;

	/**
	 * Kept apart from previewImage: the JSON parsers write previewStr, while getFileItem(FileItem)
	 * and the database use previewImage.
	 */
	private String previewStr;
	private String showTime;
	
	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getPreviewStr() {
		return previewStr;
	}

	public void setPreviewStr(String previewStr) {
		this.previewStr = previewStr;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getNativeFile() {
		return nativeFile;
	}

	public void setNativeFile(int nativeFile) {
		this.nativeFile = nativeFile;
	}

	private int nativeFile;
	
	
	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	private String favorite;

	/**
	 * Parses one server JSON object into this instance and returns it. A missing category defaults
	 * to "DIR", so an object without one becomes a directory. utime and ctime are read in seconds
	 * and stored in milliseconds; pid goes to parentId and is_mark to favorite. fsize and is_hide
	 * become strings, so a missing fsize gives "0" and a missing is_hide gives "0".
	 */
	public FileItem getFileItem(JSONObject mJSONObject) {

		String jId = mJSONObject.optString("fid");
		String jPid = mJSONObject.optString("pid");
		String jName = mJSONObject.optString("fname");
		long jTime = mJSONObject.optLong("utime");

		String jMediaType = mJSONObject.optString("category", "DIR");
		String jUrl = mJSONObject.optString("sourceurl");
		String jUid = mJSONObject.optString("uid");
		String jExtname = mJSONObject.optString("extname");
		String jMark=mJSONObject.optString("is_mark");
		long jSize = mJSONObject.optLong("fsize");
		mJSONObject.optString("longitude");
		mJSONObject.optString("latitude");
		int jDownload=mJSONObject.optInt("download",1);
		int jIsHide=mJSONObject.optInt("is_hide",0);
		
		// PIC and MOV use exact, case-sensitive matching; any other category leaves playUrl and
		// previewStr as they were.
		if (jMediaType.equals(""+CAREGORY_PIC)) {
			// Playback uses preview.compress.dsturl when present, else sourceurl; the preview uses
			// preview."200".dsturl, else "".
			String JDsturl =jUrl;
			String JPreview = "";
			JSONObject jPreview = mJSONObject.optJSONObject("preview");
			if (jPreview != null) {
				JSONObject jCompress = jPreview.optJSONObject("compress");
				if (jCompress != null) {
					JDsturl = jCompress.optString("dsturl");
				}
				JSONObject JPreview_200 = jPreview.optJSONObject("200");
				if (JPreview_200 != null) {
					JPreview = JPreview_200.optString("dsturl");
				}
			}
			setPreviewStr(JPreview);
			setPlayUrl(JDsturl);
		}
		 if (jMediaType.equals(""+CAREGORY_MOV)) {
			 String jPreviewStr="";
			 JSONObject jPreview = mJSONObject.optJSONObject("preview");
				if (jPreview != null) {
				 JSONObject jCompress = jPreview.optJSONObject("compress");
					if (jCompress != null) {
						jCompress.optString("dsturl");
					}
					JSONObject jPreview_200 = jPreview.optJSONObject("200");
					if (jPreview_200 != null) {
						jPreviewStr= jPreview_200.optString("dsturl");
					}
				}
			
			// For a video, playUrl receives the server's playStatus value, and previewStr is ""
			// when there is no "200" rendition.
			String jPlaySatuts = mJSONObject.optString("playStatus");
			setPlayUrl(jPlaySatuts);
			setPreviewStr(jPreviewStr);
			
		 }
		
		
		setFsize(jSize + "");
		setFid(jId);
		setParentId(jPid);
		setFname(jName);
		setUpdateTime(jTime * 1000);
		setCtime(mJSONObject.optLong("ctime")*1000);
		setMediaType(jMediaType);
		setNativeFile(0);
		// The JSON category goes to both category and mediaType, and extname to extname.
		// getConentValues and getFileItem(FileItem) read getCategory().
		setCategory(jMediaType);
		setExtname(jExtname);
		setFavorite(jMark);
		setSourceurl(jUrl);
		setUserID(jUid);
		
		setIs_hide(jIsHide+"");
		
		if("DIR".equals(jMediaType.toUpperCase())){
			setDir(true);
		}else{
			setDir(false);
		}
		setDownload(jDownload);
		return this;
	}
}
