/*
 * Turns marquee scrolling on and off by switching single-line mode, the ellipsis and the selected
 * state.
 */
package com.letv.lecloud.disk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text scrolls (marquee) between startMarqee and stopMarqee, without needing focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 开始跑马灯
	 */
	public void startMarqee() {
		setSingleLine(true);
		// -1 repeats the scroll without end.
		setMarqueeRepeatLimit(-1);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// 选中状态下跑马灯才会滚动
		setSelected(true);
	}

	/**
	 * 停止跑马灯
	 */
	public void stopMarqee() {
		setSelected(false);
		// Once scrolling stops, the text stays single-line and is cut with an ellipsis at the end.
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
