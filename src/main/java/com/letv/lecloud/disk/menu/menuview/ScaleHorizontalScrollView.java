/*
 * HorizontalScrollView that hands itself to the ScaleCalculator singleton once XML inflation has
 * finished, so its sizes follow that calculator. onFinishInflate runs only for inflated views, so
 * an instance built in code is never scaled here.
 */
package com.letv.lecloud.disk.menu.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.letv.lecloud.disk.view.scaleview.ScaleCalculator;

/**
 * HorizontalScrollView that scales itself once through ScaleCalculator after inflation. Base of
 * LetvMenuView.
 */
public class ScaleHorizontalScrollView extends HorizontalScrollView {

	public ScaleHorizontalScrollView(Context context) {
		super(context);
	}

	public ScaleHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 未初始化时不缩放
		ScaleCalculator calculator = ScaleCalculator.getInstance();
		if (calculator != null) {
			calculator.scaleView(this);
		}
	}
}
