package com.letv.lecloud.disk.database;

import java.util.List;

/**
 * A cloud movie (isfilm 1) or a series or one of its episodes. Filled by Tools.readJson2List, so
 * the public field names, with those of FileItem (fid, fname, ...), are the JSON keys of
 * data.filedata[] and data.fileList[].
 */
public class MoviesItem extends FileItem {

	/** 系列剧id，打开剧集列表时传给服务器 */
	public String file_id;
	/** 1为电影，其他为系列剧 */
	public int isfilm;
	/** 海报地址 */
	public String postersUrl;
	/** 集数 */
	public String series;

	public String getFile_id() {
		return file_id;
	}

	public int getIsfilm() {
		return isfilm;
	}

	public String getPostersUrl() {
		return postersUrl;
	}

	public String getSeries() {
		return series;
	}

	/**
	 * Readies the episodes of a series for the grid and the player, the way CloudMoviesActivity
	 * readies a film: playUrl "1" (share protocol) and the poster as preview. Changes the items in
	 * place and returns the same list.
	 */
	public static List<MoviesItem> getDramaItem(List<MoviesItem> list) {
		for (MoviesItem item : list) {
			item.setPlayUrl("1");
			item.setPreviewImage(item.getPostersUrl());
		}
		return list;
	}
}
