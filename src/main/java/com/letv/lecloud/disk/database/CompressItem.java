/*
 * Serializable holder for one server-side preview rendition of a file: a target URL, its width and
 * height, and EXIF GPS and capture-time values, all kept as strings. FileItem keeps these in its
 * preview map under keys such as "compress" and "200" and reads only dsturl from them.
 */
package com.letv.lecloud.disk.database;

import java.io.Serializable;

public class CompressItem implements Serializable{
	public String getDsturl() {
		return dsturl;
	}

	public void setDsturl(String dsturl) {
		this.dsturl = dsturl;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getExif_gps_latitude() {
		return exif_gps_latitude;
	}

	public void setExif_gps_latitude(String exif_gps_latitude) {
		this.exif_gps_latitude = exif_gps_latitude;
	}

	public String getExif_gps_longitude() {
		return exif_gps_longitude;
	}

	public void setExif_gps_longitude(String exif_gps_longitude) {
		this.exif_gps_longitude = exif_gps_longitude;
	}

	public String getExif_time_original() {
		return exif_time_original;
	}

	public void setExif_time_original(String exif_time_original) {
		this.exif_time_original = exif_time_original;
	}
	
	/**
	 * The URL that FileItem.getFileItem(FileItem) copies into playUrl or previewImage.
	 */
	private String dsturl;
	private String width;
	private String height;
	
	private String exif_gps_latitude;
	private String exif_gps_longitude;
	private String exif_time_original;

}
