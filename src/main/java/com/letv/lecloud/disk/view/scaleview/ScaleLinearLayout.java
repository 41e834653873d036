/*
 * LinearLayout that passes itself to ScaleCalculator.scaleView when inflation ends. This changes
 * its own width, height, margins and padding by the display ratios. The views inside it keep their
 * sizes unless they scale themselves.
 */
package com.letv.lecloud.disk.view.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that scales itself once through ScaleCalculator after inflation.
 */
public class ScaleLinearLayout extends LinearLayout {

	public ScaleLinearLayout(Context context) {
		super(context);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// The super call comes first so the framework's post-inflation steps are done before the
		// layout values are changed.
		super.onFinishInflate();
		// 未初始化时不缩放
		ScaleCalculator calculator = ScaleCalculator.getInstance();
		if (calculator != null) {
			calculator.scaleView(this);
		}
	}
}
