package com.letv.component.upgrade.bean;

import java.io.Serializable;

/**
 * One apk download: where it comes from, where it goes, and how far it has got. UIAgentImpl reads
 * fileName, total and downloaded.
 */
public class DownloadInfo implements Serializable {

	/**
	 * 下载地址
	 */
	public String url;

	/**
	 * 文件名,也是通知栏上显示的名称
	 */
	public String fileName;

	/**
	 * 文件保存的完整路径
	 */
	public String filePath;

	/**
	 * 文件总大小(字节)
	 */
	public long total;

	/**
	 * 已下载大小(字节)
	 */
	public long downloaded;
}
