/*
 * Lets subclasses build list rows in getScaleView while getView scales each newly created row's
 * root view once through ScaleCalculator. Reused rows come back unscaled by this class, and
 * mInflater is shared with subclasses for inflating rows.
 */
package com.letv.lecloud.disk.view.scaleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter whose new rows are scaled once through ScaleCalculator. Subclasses build their rows in
 * getScaleView.
 */
public abstract class ScaleAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;

	public ScaleAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public abstract View getScaleView(int position, View convertView, ViewGroup parent);

	/**
	 * Final so the scaling step cannot be skipped. Subclasses must return the given convertView
	 * when they reuse it, because a fresh view returned while convertView is non-null would stay
	 * unscaled.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getScaleView(position, convertView, parent);
		// 只缩放新建的行，复用的行已缩放过
		if (convertView == null) {
			// Before ScaleCalculator.init has run, this is null and rows keep their inflated pixel
			// sizes.
			ScaleCalculator calculator = ScaleCalculator.getInstance();
			if (calculator != null) {
				calculator.scaleView(view);
			}
		}
		return view;
	}
}
