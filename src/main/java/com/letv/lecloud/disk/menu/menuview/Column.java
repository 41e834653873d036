/*
 * Plain holder for one menu column's items and icons; setItems and getItems pass the same list
 * reference, so changes made to that list are seen by both sides.
 */
package com.letv.lecloud.disk.menu.menuview;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 菜单的一列：选项、图标和VIP图标
 */
public class Column {

	/** 选项 */
	private ArrayList<String> items;
	/** 列图标 */
	private Bitmap icon;
	/** VIP图标 */
	private Bitmap vipIcon;

	public ArrayList<String> getItems() {
		return items;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public Bitmap getVipIcon() {
		return vipIcon;
	}
}
