/*
 * Applies ScaleCalculator.scaleView to this FrameLayout once its XML children have been added.
 * Only its own sizes, margins and padding change. Children are scaled only if they scale
 * themselves.
 */
package com.letv.lecloud.disk.view.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that scales itself once through ScaleCalculator after inflation.
 */
public class ScaleFrameLayout extends FrameLayout {

	public ScaleFrameLayout(Context context) {
		super(context);
	}

	public ScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// Scaling happens after the super call, when inflation of this view's subtree is complete.
		super.onFinishInflate();
		// 未初始化时不缩放
		ScaleCalculator calculator = ScaleCalculator.getInstance();
		if (calculator != null) {
			calculator.scaleView(this);
		}
	}
}
