/*
 * Shows the current time as 24-hour HH:mm text, with month and day in front when showDate is set,
 * and refreshes it on each whole minute. Attaching runs the ticker at once so the text is right
 * immediately. The ticker reschedules itself, and detaching removes the pending run.
 */
package com.letv.lecloud.disk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.letv.lecloud.disk.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 显示当前时间的时钟，每分钟更新一次；属性 showDate 为 true 时同时显示日期。
 * Updating runs only while the view is attached to a window.
 */
public class DigitalClock extends TextView {

	private boolean showDate = false;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			updateTime();
			// 对齐到下一分钟整
			long now = System.currentTimeMillis();
			// Delay to the next whole minute: at 45.3 s past a minute, now % 60000 is 45300, so
			// the next run is 14700 ms later.
			postDelayed(this, 60 * 1000 - now % (60 * 1000));
		}
	};

	/**
	 * Without attributes, showDate stays false and only the time is shown.
	 */
	public DigitalClock(Context context) {
		super(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public DigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitalClock);
		showDate = a.getBoolean(R.styleable.DigitalClock_showDate, false);
		a.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ticker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}

	private void updateTime() {
		String pattern = showDate ? "MM月dd日 HH:mm" : "HH:mm";
		setText(new SimpleDateFormat(pattern).format(new Date()));
	}
}
