/*
 * Draws progress as a bar growing from the left or as an arc, sized by progress/max within the
 * view's own bounds. Every setter redraws at once. setProgress either jumps to the value or
 * animates from the current value over ANIM_DURATION ms.
 */
package com.letv.lecloud.disk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条：横条或圆环，背景用 View 自己的背景色。
 */
public class MyProgress extends View {

	/** 横条 */
	public static final int STYLE_HORIZONTAL = 0;
	/** 圆形，从顶部顺时针 */
	public static final int STYLE_ROUND = 1;

	/** 动画时长 */
	private static final int ANIM_DURATION = 300;

	/**
	 * Any value other than STYLE_ROUND draws the horizontal bar.
	 */
	private int style = STYLE_HORIZONTAL;
	private int max = 100;
	private int progress = 0;

	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public MyProgress(Context context) {
		super(context);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStyle(int style) {
		this.style = style;
		invalidate();
	}

	public void setProgressPaintStyle(Paint.Style paintStyle) {
		progressPaint.setStyle(paintStyle);
		invalidate();
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/**
	 * 设置进度
	 * 
	 * @param value
	 *            进度值
	 * @param animate
	 *            是否从当前进度动画过渡
	 */
	public void setProgress(int value, boolean animate) {
		if (!animate) {
			progress = value;
			invalidate();
			return;
		}
		// Animates from the progress currently drawn to the target, redrawing on each frame.
		ValueAnimator animator = ValueAnimator.ofInt(progress, value);
		animator.setDuration(ANIM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A max of 0 or less draws nothing, which also avoids dividing by zero.
		if (max <= 0) {
			return;
		}
		// Progress above max is clamped: 150 of 100 gives 1, while 30 of 120 gives 0.25, which is
		// a quarter-width bar or a 90-degree arc.
		float ratio = Math.min(progress, max) / (float) max;
		if (style == STYLE_ROUND) {
			// 描边时圆环不超出控件
			float inset = progressPaint.getStrokeWidth() / 2;
			// The ring fits the square on the shorter side, anchored top-left: a 200x100 view
			// draws in its left 100x100.
			float size = Math.min(getWidth(), getHeight());
			rect.set(inset, inset, size - inset, size - inset);
			// FILL, the Paint default, draws a wedge through the center; other styles draw only
			// the arc line.
			canvas.drawArc(rect, -90, 360 * ratio, progressPaint.getStyle() == Paint.Style.FILL, progressPaint);
		} else {
			canvas.drawRect(0, 0, getWidth() * ratio, getHeight(), progressPaint);
		}
	}
}
