package com.letv.lecloud.disk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView whose picture can be shown in the video's own aspect ratio, 4:3 or 16:9. The modes
 * match the rows of the player menu's aspect column.
 */
public class MyVideoView extends VideoView {

	/** 自适应：按视频本身的比例 */
	public static final int MODE_AUTO = 0;
	/** 4:3 */
	public static final int MODE_4_3 = 1;
	/** 16:9 */
	public static final int MODE_16_9 = 2;

	private int mode = MODE_AUTO;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 切换画面比例
	 * 
	 * @param mode
	 *            0 自适应，1 4:3，2 16:9
	 */
	public void adjust(int mode) {
		this.mode = mode;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mode != MODE_4_3 && mode != MODE_16_9) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int ratioWidth = mode == MODE_4_3 ? 4 : 16;
		int ratioHeight = mode == MODE_4_3 ? 3 : 9;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 在可用区域内取最大的该比例矩形
		if (width * ratioHeight > height * ratioWidth) {
			width = height * ratioWidth / ratioHeight;
		} else {
			height = width * ratioHeight / ratioWidth;
		}
		setMeasuredDimension(width, height);
	}
}
