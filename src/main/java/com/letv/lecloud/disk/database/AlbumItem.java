/*
 * Adds album-specific state to FileItem and fills an instance from one server JSON object for a
 * picture entry. getPICItem writes the parsed values into this object through the inherited
 * setters and returns this same instance. isMore marks entries that are compared against
 * MORE_ITEM, and the class keeps its own categoryId field behind the overridden accessors.
 */
package com.letv.lecloud.disk.database;

import org.json.JSONObject;

public class AlbumItem extends FileItem {
	
	/**图片更多标志
	 * 
	 */
	public static final String MORE_ITEM="1";
	
	/**是否是分组请求到的条目 不需要存数据库
	 */
	private String isMore; 
	
	
	public String getIsMore() {
		return isMore;
	}

	public void setIsMore(String isMore) {
		this.isMore = isMore;
	}

	/**获取时间的时间戳
	 * 
	 */
	private String timeTemp;
	
	/**是否分享*/
	private boolean isShare;

	
	public String getTimeTemp() {
		return timeTemp;
	}

	public void setTimeTemp(String timeTemp) {
		this.timeTemp = timeTemp;
	}
	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	

	
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	//获取图分类ID
	private long categoryId;
	
	/**
	 * Reads this class's private categoryId, not the public field of the same name declared in
	 * FileItem.
	 */
	@Override
	public long getCategoryId() {
		return categoryId;
	}



	@Override
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}



	/**
	 * playUrl starts as sourceurl and is replaced by preview.compress.dsturl when that object
	 * exists; previewStr is preview."200".dsturl, or "" without it. The category defaults to "PIC"
	 * and goes only to mediaType, leaving the category field untouched. utime is read in seconds
	 * and stored in milliseconds, so 1500 becomes 1500000.
	 */
	public FileItem getPICItem(JSONObject mJSONObject) {
		String jId = mJSONObject.optString("fid");
		String jPid = mJSONObject.optString("is_scan");
		String jName = mJSONObject.optString("fname");
		long jTime = mJSONObject.optLong("utime");

		String jUrl = mJSONObject.optString("sourceurl");
		int jIsHide = mJSONObject.optInt("is_hide", 0);
		String jExtname = mJSONObject.optString("extname");

		mJSONObject.optInt("itemnum", 0);
		long jSize = mJSONObject.optLong("fsize");
		String jMark = mJSONObject.optString("is_mark");
		String JDsturl = jUrl;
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
	
		String jCategory = mJSONObject.optString("category", "PIC");
		String jUid = mJSONObject.optString("uid");
		mJSONObject.optString("longitude");
		mJSONObject.optString("latitude");
		int jDownload = mJSONObject.optInt("download", 1);
		setFsize(jSize + "");
		setFid(jId);
		// The is_scan value, not a parent id, is what parentId receives here.
		setParentId(jPid);
		setFname(jName);
		setUpdateTime(jTime * 1000);

		setMediaType(jCategory);
		
		setNativeFile(0);
		 setExtname(jExtname);
	
		setFavorite(jMark);
		setSourceurl(jUrl);
		setUserID(jUid);

		setIs_hide(jIsHide+"");
		
		// The check is case-insensitive, so "dir" also marks a directory.
		if("DIR".equals(jCategory.toUpperCase())){
			setDir(true);
		}else{
			setDir(false);
		}
		
		setDownload(jDownload);
		return this;
	}
	
}
