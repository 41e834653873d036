/*
 * Holds one process-wide pair of ratios between the display's pixel size and a 1920x1080 layout,
 * and applies them to pixel values and to one view at a time. init must run before getInstance
 * returns anything. Horizontal values use the x ratio, vertical values the y ratio, and text uses
 * the smaller of the two.
 */
package com.letv.lecloud.disk.view.scaleview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 按屏幕与 1920x1080 设计稿的比例缩放像素值和控件。
 */
public class ScaleCalculator {

	/** 设计稿宽度 */
	private static final int DESIGN_WIDTH = 1920;
	/** 设计稿高度 */
	private static final int DESIGN_HEIGHT = 1080;

	/**
	 * Null until init runs. A later init replaces it with ratios taken from the display metrics at
	 * that time.
	 */
	private static ScaleCalculator sInstance;

	private final float mScaleX;
	private final float mScaleY;

	private ScaleCalculator(int screenWidth, int screenHeight) {
		// On a 1280x720 display both ratios are 2/3, so scaleWidth(300) gives 200 and
		// scaleHeight(90) gives 60.
		mScaleX = screenWidth / (float) DESIGN_WIDTH;
		mScaleY = screenHeight / (float) DESIGN_HEIGHT;
	}

	/**
	 * Called once from the application. getInstance() returns null before this.
	 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sInstance = new ScaleCalculator(dm.widthPixels, dm.heightPixels);
	}

	public static ScaleCalculator getInstance() {
		return sInstance;
	}

	public int scaleWidth(int px) {
		// Rounds to the nearest int with halves going up. With a ratio of 0.5, scaleWidth(3) =
		// round(1.5) = 2.
		return Math.round(px * mScaleX);
	}

	public int scaleHeight(int px) {
		return Math.round(px * mScaleY);
	}

	/**
	 * Scales the view's own width and height (only when positive, so match_parent and
	 * wrap_content stay), margins, padding and, for a TextView, the text size. Children are not
	 * touched.
	 */
	public void scaleView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = scaleWidth(params.width);
			}
			if (params.height > 0) {
				params.height = scaleHeight(params.height);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
				margin.leftMargin = scaleWidth(margin.leftMargin);
				margin.topMargin = scaleHeight(margin.topMargin);
				margin.rightMargin = scaleWidth(margin.rightMargin);
				margin.bottomMargin = scaleHeight(margin.bottomMargin);
			}
			// The params object is changed in place, and setting it again makes the view lay out
			// with the new sizes.
			view.setLayoutParams(params);
		}
		// Padding is scaled from its current value, so calling scaleView twice on one view scales
		// it twice. When there are no layout params, padding and text size are still scaled.
		view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
				scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// 文字按较小的比例缩放，保证不超出控件
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textView.getTextSize() * Math.min(mScaleX, mScaleY));
		}
	}
}
