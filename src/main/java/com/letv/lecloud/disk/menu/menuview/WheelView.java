/*
 * Draws a vertical list of adapter strings on the canvas and animates moves between them. The
 * wheel keeps only currentItem and fills the other rows from its neighbours, wrapping around when
 * cyclic. During scroll() a ValueAnimator drives scrollOffset, and currentItem changes only when
 * the animation ends. Touch and hover events go to an OnMouseClickDownListener, and columnIndex
 * tells it which wheel was touched.
 */
package com.letv.lecloud.disk.menu.menuview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮：竖直排列的选项，由 WheelAdapter 提供文字，用 Canvas 绘制。
 * The current item sits in row CURRENT_ROW of VISIBLE_ITEMS equal rows. scroll() slides the items
 * by whole rows and then calls the hand set by setHand.
 */
public class WheelView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 当前项所在行 */
	private static final int CURRENT_ROW = 1;

	/** 选中列当前项的颜色 */
	private static final int COLOR_CURRENT = Color.WHITE;
	/** 其他项的颜色 */
	private static final int COLOR_NORMAL = 0xFF8A8A8A;

	private WheelAdapter adapter;
	private boolean isCyclic = false;
	/**
	 * Index into the adapter; the setters, a finished scroll and a touch release keep it within 0
	 * to count - 1.
	 */
	private int currentItem = 0;
	private int columnIndex = 0;

	/** 滚动中的偏移，单位像素 */
	private float scrollOffset = 0;
	/**
	 * True from the start of scroll() until its animation ends; while it is true, a touch release
	 * selects nothing.
	 */
	private boolean isScrollingPerformed = false;
	private ValueAnimator scrollAnimator;

	private HandlerScrollInterface hand;
	private OnMouseClickDownListener mouseClickDownListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public void setOnMouseClickDownListener(OnMouseClickDownListener listener) {
		this.mouseClickDownListener = listener;
	}

	public void setHand(HandlerScrollInterface hand) {
		this.hand = hand;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * A cyclic wheel wraps the index into range. A wheel that is not cyclic ignores an index out
	 * of range.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Example with 5 items: -1 becomes 4 and 7 becomes 2.
			index = wrap(index, count);
		} else if (index < 0 || index >= count) {
			return;
		}
		currentItem = index;
		invalidate();
	}

	/**
	 * 不循环的滚轮设置当前项，超出范围时停在首项或末项
	 */
	public void setUnCyclicItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Example with 5 items: -3 becomes 0 and 9 becomes 4.
		currentItem = Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	public boolean isScrollingPerformed() {
		return isScrollingPerformed;
	}

	/**
	 * 滚动若干项，动画结束后回调 hand
	 * 
	 * @param items
	 *            滚动的项数，负数向上
	 * @param timeMs
	 *            动画时长
	 */
	public void scroll(int items, int timeMs) {
		// 上一次滚动未结束时先结束它
		if (scrollAnimator != null) {
			// end() runs the old animation's end listener right away, so its move is committed to
			// currentItem and the hand is called before the new target is computed.
			scrollAnimator.end();
		}
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int target = currentItem + items;
		if (!isCyclic) {
			// Example: at item 3 of 5, scroll(4, t) targets 7, which is clamped to 4, so distance
			// is 1.
			target = Math.max(0, Math.min(target, count - 1));
		}
		final int distance = target - currentItem;
		isScrollingPerformed = true;
		// The offset goes from 0 to minus distance rows: moving down 2 on a 500-pixel view, with
		// rows of 100, slides the text up 200 pixels.
		scrollAnimator = ValueAnimator.ofFloat(0, -distance * getItemHeight());
		scrollAnimator.setDuration(timeMs);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		scrollAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				scrollAnimator = null;
				scrollOffset = 0;
				isScrollingPerformed = false;
				// Wrapping keeps a cyclic target in range, e.g. 4 + 2 with 5 items gives 1; a
				// clamped non-cyclic target is already in range and stays as it is.
				currentItem = wrap(currentItem + distance, getItemsCount());
				invalidate();
				if (hand != null) {
					hand.handlerIt();
				}
			}
		});
		scrollAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float itemHeight = getItemHeight();
		paint.setTextSize(itemHeight * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		float x = getWidth() / 2f;
		// 多画上下各一行，滚动时不留空
		for (int row = -1; row <= VISIBLE_ITEMS; row++) {
			// With CURRENT_ROW 1, row -1 shows currentItem - 2 and row 5 shows currentItem + 4.
			int index = currentItem + row - CURRENT_ROW;
			if (isCyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The highlight needs a settled wheel and a selected view; mid-slide, every row uses
			// the normal colour.
			boolean current = row == CURRENT_ROW && scrollOffset == 0;
			paint.setColor(current && isSelected() ? COLOR_CURRENT : COLOR_NORMAL);
			float centerY = row * itemHeight + itemHeight / 2 + scrollOffset;
			// Subtracting half of descent plus ascent centres the glyphs on centerY instead of
			// putting the baseline there.
			canvas.drawText(text, x, centerY - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mouseClickDownListener == null || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 触摸的列成为焦点列
			mouseClickDownListener.onMouseTouchInvalidMenuView(columnIndex);
			return true;
		case MotionEvent.ACTION_UP:
			if (!isScrollingPerformed) {
				// On a 500-pixel view, y = 320 is row 3, which maps to currentItem + 2.
				int row = (int) (event.getY() / getItemHeight());
				int index = currentItem + row - CURRENT_ROW;
				if (isCyclic) {
					index = wrap(index, getItemsCount());
				}
				// A non-cyclic index past either end is dropped without a callback.
				if (index >= 0 && index < getItemsCount()) {
					currentItem = index;
					invalidate();
					mouseClickDownListener.onMouseClickDown(index, this);
				}
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		// 鼠标移入移出时通知菜单显示或隐藏
		if (mouseClickDownListener != null) {
			if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				mouseClickDownListener.onMouseTouchModeShowMenu();
			} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				mouseClickDownListener.onMouseTouchModeHideMenu();
			}
		}
		return super.onHoverEvent(event);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getItemHeight() {
		// Rows are a fifth of the height, e.g. 500 / 5 = 100 px; before layout the height is 0.
		return getHeight() / (float) VISIBLE_ITEMS;
	}

	private static int wrap(int index, int count) {
		// The second modulo after adding count fixes Java's negative remainder: wrap(-1, 5) is (-1
		// + 5) % 5 = 4. count must be above 0.
		return ((index % count) + count) % count;
	}

	/**
	 * 鼠标和触摸事件的回调
	 */
	public interface OnMouseClickDownListener {

		/**
		 * 点击某一行
		 * 
		 * @param row
		 *            点击的项
		 * @param wheelView
		 *            被点击的滚轮
		 */
		void onMouseClickDown(int row, WheelView wheelView);

		/** 鼠标移入，显示菜单 */
		void onMouseTouchModeShowMenu();

		/** 鼠标移出，隐藏菜单 */
		void onMouseTouchModeHideMenu();

		/**
		 * 触摸某一列
		 * 
		 * @param column
		 *            被触摸的列
		 */
		void onMouseTouchInvalidMenuView(int column);
	}
}
