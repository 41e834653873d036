/*
 * The upgrade offer has a setter and getter for each scalar field except relatedInfoString, which
 * only has a getter. getNeedUpgradeList returns the field itself, so checkbox changes written
 * through RelatedAppUpgradeInfo.setSelect show up in this object.
 */
package com.letv.component.upgrade.bean;

import java.util.ArrayList;

/**
 * The newer version the upgrade server offers. uptype 1 is a forced upgrade (the cancel button
 * reads "exit"), 2 an optional one.
 */
public class UpgradeInfo {

	private int uptype;
	private String title;
	private String desc;
	private String versionName;
	private String url;
	private long size;

	/**
	 * 关联应用的提示文字,服务端不下发时为空
	 */
	private String relatedInfoString;

	/**
	 * 关联应用列表,服务端不下发时为空列表
	 */
	private ArrayList<RelatedAppUpgradeInfo> needUpgradeList = new ArrayList<RelatedAppUpgradeInfo>();

	public int getUptype() {
		return uptype;
	}

	public void setUptype(int uptype) {
		this.uptype = uptype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getRelatedInfoString() {
		return relatedInfoString;
	}

	/**
	 * This is the live list rather than a copy. It is never null, because the field starts as an
	 * empty list and nothing here reassigns it.
	 */
	public ArrayList<RelatedAppUpgradeInfo> getNeedUpgradeList() {
		return needUpgradeList;
	}
}
