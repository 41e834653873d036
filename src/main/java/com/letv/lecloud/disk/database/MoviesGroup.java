package com.letv.lecloud.disk.database;

/**
 * A shared movie group. Filled by Tools.readJson2List, so the public field names are the JSON
 * keys of data.list[].
 */
public class MoviesGroup {

	/** 分组id */
	public int group_id;
	/** 封面地址 */
	public String coverUrl;
	public String group_name;
	/** 分组内文件数 */
	public int file_count;
	/** 分组创建者 */
	public String group_hoster;

	public int getGroup_id() {
		return group_id;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getGroup_name() {
		return group_name;
	}

	public int getFile_count() {
		return file_count;
	}

	public String getGroup_hoster() {
		return group_hoster;
	}
}
