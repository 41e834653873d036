/*
 * Draws a view whose drawing goes through a RoundAngelViewManager, which every constructor builds
 * from the context, this view and its attributes. draw() hands the canvas to the manager, and
 * getAngleSize() asks the manager for its value.
 */
package com.letv.lecloud.disk.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制四周圆角
 * 
 */
public class RoundAngleView extends View implements RoundAngelViewInterface {

	private RoundAngelViewManager manager;

	public RoundAngleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RoundAngleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		manager = new RoundAngelViewManager(context, this, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		manager.draw(canvas);
	}

	@Override
	public void superDraw(Canvas canvas) {
		// Runs View's own draw, which the overridden draw() no longer reaches directly.
		super.draw(canvas);
	}

	@Override
	public int getAngleSize() {
		return manager.getAngleSize();
	}
}
